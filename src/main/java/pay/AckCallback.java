package pay;

/** Outcome of acknowledging (or consuming) a purchase with Google Play. */
public interface AckCallback {
    void onSuccess();

    void onFail(int code);
}
