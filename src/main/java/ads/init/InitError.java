/*
 * Wraps an SDK init failure message. create is the only way to build one, and toString returns the
 * bare message.
 */
package ads.init;

/**
 * Why an ad platform's SDK init failed.
 */
public final class InitError {
    private final String message;

    private InitError(String message) {
        this.message = message;
    }

    public static InitError create(String message) {
        return new InitError(message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
