package callback;

/**
 * Told once when a network SDK's initialisation ends, with the error message on failure.
 */
public interface AdCallbackBase {
    void onInitSuccess();

    void onInitFailed(String error);
}
