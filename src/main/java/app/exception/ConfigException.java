package app.exception;

/**
 * Runtime exception for SDK configuration errors.
 */
public class ConfigException extends SdkException {
    /**
     * Constructs a new configuration exception with the specified detail message.
     * 
     * @param message the detail message explaining the configuration error
     */
    public ConfigException(String message) {
        // Message-only form for configuration errors found directly, with no underlying exception
        // to chain.
        super(message);
    }

    /**
     * Constructs a new configuration exception with the specified detail message
     * and cause.
     * 
     * @param message the detail message explaining the configuration error
     * @param cause   the underlying exception that caused this configuration error
     */
    public ConfigException(String message, Throwable cause) {
        // Keeps the original failure as the cause so its stack trace is not lost.
        super(message, cause);
    }
}
