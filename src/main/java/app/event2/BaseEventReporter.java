/*
 * A BaseEvent subclass whose final overrides switch off the inherited flow. It reports itself
 * disabled, refuses to send, ignores schedule, sent and record calls, and returns -1 for any
 * backoff. getUploadUrl and sendEvent still pass through to the parent. Subclasses can only
 * override isUploadAllowed, which defaults to true.
 */
package app.event2;

import android.content.Context;

import app.analysis.BaseEvent;

public abstract class BaseEventReporter extends BaseEvent {
    public BaseEventReporter() {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean canSend(Context context) {
        return false;
    }

    @Override
    public final void scheduleSend(Context context, boolean firstTime) {
    }

    @Override
    public final int backoffDelay(int retryCount) {
        return -1;
    }

    @Override
    public final void onSent(Context context) {
    }

    @Override
    public final String getUploadUrl(Context context) {
        return super.getUploadUrl(context);
    }

    @Override
    public final void recordEvent(Context context, String event) {

    }

    public boolean isUploadAllowed(Context context) {
        return true;
    }

    @Override
    public final void sendEvent(Context context, String event, boolean flush) {
        super.sendEvent(context, event, flush);
    }
}
