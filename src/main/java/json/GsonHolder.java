package json;

import com.google.gson.Gson;

/**
 * The one shared Gson instance.
 */
public final class GsonHolder {

    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson get() {
        return GSON;
    }
}
