package http;

/**
 * Result of an HttpClient request, delivered on the main thread: the parsed response, or the error.
 */
public interface HttpCallback {
    void onSuccess(Object response);

    void onFailure(HttpError error);
}
