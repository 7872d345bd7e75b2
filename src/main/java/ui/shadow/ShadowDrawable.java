package ui.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    /**
     * 1 − COS_45 ≈ 0.2929 is the part of the corner radius added to the padding when corners must
     * not overlap the content.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));

    /**
     * Calculates the vertical padding required for the card.
     *
     * @param maxShadowSize        The shadow size
     * @param cornerRadius         The radius to be used for rounded corners
     * @param addPaddingForCorners Whether to add padding for rounded corners or not
     */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Vertical padding uses 1.5 times the shadow size. Shadow 4 with radius 10 gives 6 +
            // 2.93 ≈ 8.93.
            return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize * 1.5f;
        }
    }

    /**
     * Calculates the horizontal padding required for the card.
     *
     * @param maxShadowSize        The shadow size
     * @param cornerRadius         The radius to be used for rounded corners
     * @param addPaddingForCorners Whether to add padding for rounded corners or not
     */
    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Horizontal padding uses the shadow size as is. Shadow 4 with radius 10 gives 4 +
            // 2.93 ≈ 6.93.
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    /**
     * Draws nothing. The class is used here only for its static padding helpers.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
