package app.report;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fire-and-forget: failures are dropped, and a response only has its body closed when it is
 * non-null.
 */
public final class EmptyCallback implements Callback {
    @Override
    public final void onFailure(final Call call, final IOException e) {
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        if(response.body() != null)
        {
            response.body().close();
        }
    }
}
