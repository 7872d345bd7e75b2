package app.exception;

/**
 * Runtime exception for SDK state violations.
 */
public class StateException extends SdkException {
    /**
     * Constructs a new state exception with the specified detail message.
     * 
     * @param message the detail message explaining the state violation
     */
    public StateException(String message) {
        // Unchecked, so callers need not declare it; only a message is taken.
        super(message);
    }
}
