/*
 * Checks whether a touch on a dialog's window falls outside its content view. If it does, the
 * listener hands the dialog a rewritten copy of the event so the dialog's own outside-touch
 * handling runs. The constructor captures the dialog, a rectangle's top-left offset and the window
 * touch slop. onTouch adds that offset to the content view's position to get the content rectangle
 * in the event's coordinates.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * 触摸点落在 Dialog 内容区域之外时，把事件转交给 Dialog 处理。
 */
public class DismissOnTouchListener implements View.OnTouchListener {

    @NonNull
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public DismissOnTouchListener(@NonNull Dialog dialog, @NonNull Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        // The scaled window touch slop sets how far off-window the synthetic point is placed on
        // older platforms.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        View content = v.findViewById(android.R.id.content);
        // Example: left 100 and a content view at x 10 with width 300 give a horizontal range of
        // 110 to 410.
        int contentLeft = left + content.getLeft();
        int contentRight = contentLeft + content.getWidth();
        int contentTop = top + content.getTop();
        int contentBottom = contentTop + content.getHeight();

        RectF contentRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);
        if (contentRect.contains(event.getX(), event.getY())) {
            // 在内容范围内，跳过该事件
            return false;
        }
        MotionEvent cancel = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancel.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below API 28 this overrides any ACTION_OUTSIDE set above. With a slop of 8 the point
        // becomes (-9, -9), just beyond the slop outside the window's top-left corner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // API 28 以下改为窗口范围外的 ACTION_DOWN
            cancel.setAction(MotionEvent.ACTION_DOWN);
            int eventX = touchSlop + 1;
            int eventY = touchSlop + 1;
            cancel.setLocation(-eventX, -eventY);
        }
        v.performClick();
        // The dialog receives the copy, not the original event, and its result is what the
        // listener reports as consumed.
        boolean handled = dialog.onTouchEvent(cancel);
        return handled;
    }
}
