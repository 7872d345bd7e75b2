package http;

/**
 * A failed request: the HTTP status (0 when no response came) and the reason.
 */
public class HttpError extends Exception {
    public final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + getMessage() + "}";
    }
}
