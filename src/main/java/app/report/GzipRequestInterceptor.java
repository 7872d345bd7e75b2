/*
 * Compresses request bodies on the fly as an OkHttp interceptor. A request that has a body and a
 * gzip Content-Encoding header gets that body replaced by a wrapper, which streams the original
 * through a GzipSink. Every other request passes on unchanged.
 */
package app.report;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Gzips the body of a request that declares "Content-Encoding: gzip".
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null || !"gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            return chain.proceed(request);
        }
        RequestBody gzipped = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until the body is written, so -1 makes OkHttp
                // send it without a fixed Content-Length.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the sink writes the gzip trailer; without it the compressed body would
                // be incomplete.
                gzipSink.close();
            }
        };
        return chain.proceed(request.newBuilder().method(request.method(), gzipped).build());
    }
}
