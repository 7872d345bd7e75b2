package http;

/**
 * A JSON POST that HttpClient sends: the body object, and the class its JSON answer is read into.
 */
public final class HttpRequest {
    public final String url;
    public final Object body;
    public final Class<?> responseType;

    public HttpRequest(String url, Object body, Class<?> responseType) {
        this.url = url;
        this.body = body;
        this.responseType = responseType;
    }
}
