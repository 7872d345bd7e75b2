/*
 * Defines the abstract action bar API. Optional features get neutral defaults (false, null or
 * no-op), so a subclass overrides only what it supports, while title, display options, visibility
 * and menu handling are abstract. It also declares a menu-visibility listener, a deprecated Tab
 * contract, and layout params that carry a gravity for children of the bar.
 */
package ui.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

public abstract class ActionBar {

    public ActionBar() {
    }

    public boolean hasIcon() {
        return false;
    }

    public boolean isOverflowShowing() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public boolean onKeyMenu(KeyEvent event) {
        return false;
    }

    public boolean handleBackPressed(){
        return false;
    }

    /**
     * The default returns null, so callers must handle the case where no action mode is available.
     */
    public ActionMode createActionMode(ActionMode.Callback callback) {
        return null;
    }

    public abstract boolean collapseActionView();

    public abstract void setHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract int getDisplayOptions();

    public abstract Context getThemedContext();

    public abstract void invalidateOptionsMenu();

    public abstract boolean isShowing();

    public abstract boolean performKeyShortcut(int keyCode, KeyEvent event);

    public abstract void setLogo(@Nullable Drawable drawable);

    public abstract void setDisplayHomeAsUp(boolean showHomeAsUp);

    public abstract void setDisplayShowHomeEnabled(boolean showHome);

    public abstract void setDisplayShowTitle(boolean showTitle);

    public abstract void setTitle(CharSequence text);

    public abstract void setSubtitle(CharSequence text);

    public abstract void show();

    public interface OnMenuVisibilityListener {

        void onMenuVisibilityChanged(boolean isVisible);
    }

    @Deprecated
    public static abstract class Tab {

        public abstract Drawable getIcon();

        public abstract CharSequence getText();

        public abstract void select();

        public abstract CharSequence getTitle();

        public abstract View getCustomView();
    }

    /**
     * Holds a Gravity bit combination. Each constructor picks its own default.
     */
    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams{
        public int gravity;

        public ActionBarLayoutParams(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
            gravity = Gravity.NO_GRAVITY;
            // Reads layout_gravity from the XML attributes and falls back to NO_GRAVITY when the
            // attribute is absent. The TypedArray is recycled right after the read, as the
            // platform requires.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            gravity = array.getInt(R.styleable.ActionBarLayout_android_layout_gravity, Gravity.NO_GRAVITY);
            array.recycle();
        }

        public ActionBarLayoutParams(int width, int height) {
            super(width, height);
            // Code-created params default to vertically centred, start-aligned content.
            gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super(source);
            gravity = Gravity.NO_GRAVITY;
            // The NO_GRAVITY assignment is overwritten here by the source's gravity.
            this.gravity = source.gravity;
        }

        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // A generic LayoutParams carries no gravity, so only the margins or size are copied
            // and gravity stays NO_GRAVITY.
            gravity = Gravity.NO_GRAVITY;
        }
    }
}
