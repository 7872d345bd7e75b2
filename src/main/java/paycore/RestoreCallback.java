package paycore;

import paymodel.RestoreResult;

/** Outcome of a restore: errors (one per failed query or verification), nothing to repair, and the records. */
public interface RestoreCallback {
    void onError(int code);

    void onEmpty();

    void onResult(RestoreResult result);
}
