/*
 * Draws a rounded rectangle that fills its bounds in one paint color taken from a ColorStateList.
 * It also stores the corner radius and padding for its owner to read back. Each setter updates its
 * field and invalidates, so the next draw uses the new value. The drawable adds no shadow and does
 * not inset the shape by the padding.
 */
package ui.shadow;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * The card background CardDelegateImpl installs: a rounded rectangle in the card's color that
 * keeps the shadow size as its padding.
 */
public class RoundRectDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF bounds = new RectF();
    public float radius;
    public float padding;
    public ColorStateList color;

    public RoundRectDrawable(ColorStateList backgroundColor, float radius) {
        this.radius = radius;
        setColor(backgroundColor);
    }

    public ColorStateList getColor() {
        return color;
    }

    /**
     * A null color draws transparent.
     */
    public void setColor(@Nullable ColorStateList color) {
        // The color is resolved once, for the current state, with the default color as fallback;
        // nothing in this class resolves it again when the state changes later.
        this.color = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        paint.setColor(this.color.getColorForState(getState(), this.color.getDefaultColor()));
        invalidateSelf();
    }

    public float getPadding() {
        return padding;
    }

    /**
     * The flags shape the card's own padding (CardDelegateImpl.updatePadding); the drawable keeps
     * only the size.
     */
    public void setPadding(float padding, boolean useCompatPadding, boolean preventCornerOverlap) {
        this.padding = padding;
        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Copied into the reused RectF because drawRoundRect takes a RectF while getBounds returns
        // a Rect; reusing the field avoids an allocation on each draw.
        bounds.set(getBounds());
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
