/*
 * Plugs Gson into Retrofit. For each requested type, the factory asks its Gson instance for a
 * TypeAdapter and wraps it in a request or response converter, so both directions share one Gson
 * configuration. Neither converter method ever declines a type, so Retrofit will pick this factory
 * for any body type it is asked about.
 */
package app.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@link Converter.Factory converter factory} which uses Gson for JSON.
 * <p>
 * This converter assumes that it can handle all types.
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        // The null check covers only this factory path; the public constructor stores whatever it
        // is given.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // The unchecked cast lets the wildcard adapter fit the converter's Object parameter, but
        // the adapter still handles only the requested type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }

}
