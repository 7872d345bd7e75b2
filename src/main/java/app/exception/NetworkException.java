package app.exception;

/**
 * Runtime exception for network-related errors.
 */
public class NetworkException extends SdkException {
    /**
     * Constructs a new network exception with the specified detail message.
     * 
     * @param message the detail message explaining the network error
     */
    public NetworkException(String message) {
        // Carries a message only; no constructor here accepts an underlying cause.
        super(message);
    }
}
