/*
 * Wraps one inner Drawable, forwarding drawing, sizing, state, level, tint and visibility to it,
 * and acts as that drawable's callback. setDrawable moves the callback from the old inner drawable
 * to the new one. The inner drawable's invalidate and scheduling requests then come back through
 * the wrapper and are re-issued as the wrapper's own, reaching whatever callback the wrapper has.
 * Bounds and level reach the inner drawable through the base-class change hooks; state is
 * forwarded by full overrides.
 */
package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable that wraps another Drawable and forwards most of its methods to it.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * The field is public and can be written directly, but only setDrawable keeps the callback
     * wiring right. Every forwarding method dereferences it without a check, so it must be
     * non-null before the wrapper is drawn or queried.
     */
    public Drawable drawable;

    /**
     * Construct a new Drawable that wraps another Drawable.
     *
     * @param drawable Drawable to wrap.
     */
    public DrawableWrapper(final Drawable drawable) {
        setDrawable(drawable);
    }

    /**
     * Set the Drawable that this DrawableWrapper will wrap.
     *
     * @param drawable The Drawable.
     */
    public void setDrawable(@Nullable final Drawable drawable) {
        if (this.drawable != null) {
            // Detaching the old drawable stops its later invalidations from redrawing this
            // wrapper.
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (this.drawable != null) {
            this.drawable.setCallback(this);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean getPadding(final Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        // The source drawable is ignored: any invalidation becomes the wrapper's own
        // invalidateSelf, which goes to the wrapper's callback, such as a View.
        super.invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        drawable.jumpToCurrentState();
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        // Drawable.setBounds calls this only when the bounds differ, so the inner drawable follows
        // the wrapper's bounds after every real change.
        drawable.setBounds(bounds);
    }

    @Override
    public boolean onLevelChange(final int level) {
        // The inner drawable's answer becomes the result of the wrapper's setLevel, telling
        // callers whether a redraw is needed.
        return drawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what,
                                 final long when) {
        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(final int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(final boolean mirrored) {
        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(final int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public void setDither(final boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(final boolean filter) {
        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(final float x, final float y) {
        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(final int left, final int top, final int right, final int bottom) {
        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    @Override
    public boolean setState(final int[] stateSet) {
        // Because setState is overridden whole, the wrapper stores no state set of its own;
        // getState reads it back from the inner drawable.
        return drawable.setState(stateSet);
    }

    @Override
    public void setTint(final int tintColor) {
        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(@Nullable final ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    @Override
    public void setTintMode(@Nullable final PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        // The non-short-circuit | always updates the inner drawable. For example, if the wrapper
        // was already visible but the inner one hidden, super returns false, the inner returns
        // true, and the result is true.
        return super.setVisible(visible, restart) | drawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        super.unscheduleSelf(what);
    }

}
