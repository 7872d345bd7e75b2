package app.exception;

/**
 * Base exception class for the SDK exceptions.
 */
public class SdkException extends RuntimeException {
    /**
     * Constructs a new SDK exception with the specified detail message.
     * 
     * @param message the detail message explaining the error
     */
    public SdkException(String message) {
        // Extends RuntimeException, so this and every subtype are unchecked.
        super(message);
    }

    /**
     * Constructs a new SDK exception with the specified detail message and cause.
     * 
     * @param message the detail message explaining the error
     * @param cause   the underlying exception that caused this error
     */
    public SdkException(String message, Throwable cause) {
        // Chains the cause so code catching SdkException can still reach the root failure.
        super(message, cause);
    }
}
