/*
 * Static view and context helpers. A pre-order, depth-first search over a view tree takes a
 * pluggable matcher and backs the checks for focus and for views of given classes. Another helper
 * unwraps a Context to its Activity. measureDisplayMetrics uses that Activity to get the window
 * size from WindowInfoProvider and pairs it with the context's display density.
 */
package app.storage2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.window.WindowInfo;
import app.window.WindowInfoProvider;

public final class ActivityViews {

    /**
     * An empty types array never matches, so the result is then false.
     */
    public static boolean containsViewOfTypes(@Nullable View view, Class<? extends View>[] types) {
        return findViewRecursive(view, v -> isInstanceOfAny(types, v));
    }

    @Nullable
    public static Activity findActivity(@Nullable Context context) {
        if (context == null){
            return null;
        }else {
            if (context instanceof Activity){
                return (Activity) context;
            }else if(context instanceof ContextWrapper){
                // Unwraps one ContextWrapper layer per call; a chain that ends in a context that
                // is neither an Activity nor a wrapper returns null.
                return findActivity(((ContextWrapper)context).getBaseContext());
            }else {
                return null;
            }
        }
    }

    public static boolean isFocused(View v) {
        return v.hasFocus();
    }

    public static boolean isInstanceOfAny(Class[] types, View v) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(v)){
                return true;
            }
        }
        return false;
    }

    public interface SizeCallback {

        /**
         * @param realWidth       窗口的宽
         * @param realHeight      窗口的高
         * @param displayDensity  屏幕密度
         */
        void onSize(float realWidth, float realHeight, float displayDensity);
    }

    /**
     * Tests the view itself before its children and stops at the first match; a null view,
     * including a null root, yields false.
     */
    public static boolean findViewRecursive(@Nullable View inputView, @NonNull ViewMatcher matcher) {
        if (null == inputView) {
            return false;
        }

        if (matcher.matches(inputView)){
            return true;
        }

        // 安全的方式递归查找
        if (inputView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) inputView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View childAt = vg.getChildAt(i);
                if (findViewRecursive(childAt, matcher)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ViewMatcher {

        /**
         * @param v View
         * @return true if matches
         */
        boolean matches(@NonNull View v);
    }

    /**
     * View.hasFocus is also true when a descendant holds focus, so a focused subtree is found at
     * the root without descending.
     */
    public static boolean hasFocusInTree(@Nullable View inputView) {
        return findViewRecursive(inputView, v -> isFocused(v));
    }

    public static void measureDisplayMetrics(@Nullable Context c, @NonNull SizeCallback callback) {
        Activity activity = findActivity(c);
        // Without an Activity the callback is never invoked, so a caller must not wait for it.
        if (null == activity) {
            // 获取不到屏幕的宽、高、密度
            return;
        }

        WindowInfo windowInfo = WindowInfoProvider.getInstance().getWindowInfo(activity);
        // Size comes from the Activity's window, while density comes from the context that was
        // passed in.
        callback.onSize(windowInfo.getSize().width(), windowInfo.getSize().height(),
                c.getResources().getDisplayMetrics().density);
    }
}
