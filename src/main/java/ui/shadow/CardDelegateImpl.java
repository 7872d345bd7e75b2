/*
 * Keeps color, radius and shadow size in a RoundRectDrawable installed as the container's
 * background, while elevation lives on the View itself. initialize must run first, because every
 * other accessor casts the background to RoundRectDrawable. A change to the shadow size or either
 * padding flag pushes values into the drawable, then recomputes container padding from
 * ShadowDrawable's formulas.
 */
package ui.shadow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.Nullable;

public class CardDelegateImpl implements CardDelegate {

    /**
     * Throws ClassCastException if the background is anything other than a RoundRectDrawable.
     */
    public final RoundRectDrawable getCardBackground(CardContainer cardView) {
        return (RoundRectDrawable) cardView.getBackground();
    }

    @Override
    public void initStatic() {}

    @Override
    public void initialize(CardContainer cardView, Context context, ColorStateList colorStateList, float radius, float elevation, float shadowSize) {
        RoundRectDrawable background = new RoundRectDrawable(colorStateList, radius);
        cardView.setBackground(background);
        View view = cardView.getView();
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // The last argument is stored as the drawable's padding, which getShadowSize returns later
        // as the shadow size.
        setShadowSize(cardView, shadowSize);
    }

    @Override
    public void onCompatPaddingChanged(CardContainer cardView) {
        // Re-applies the current shadow size so the drawable and the container padding pick up the
        // changed flag.
        setShadowSize(cardView, getShadowSize(cardView));
    }

    @Override
    public void onPreventCornerOverlapChanged(CardContainer cardView) {
        setShadowSize(cardView, getShadowSize(cardView));
    }

    @Override
    public void setShadowSize(CardContainer cardView, float size) {
        getCardBackground(cardView).setPadding(size, cardView.getUseCompatPadding(), cardView.getPreventCornerOverlap());
        // This runs after the drawable update because updatePadding reads the size back through
        // getShadowSize.
        updatePadding(cardView);
    }

    public void updatePadding(CardContainer cardView) {
        if (!cardView.getUseCompatPadding()) {
            cardView.setPadding(0, 0, 0, 0);
            return;
        }
        float shadowSize = getShadowSize(cardView);
        float radius = getRadius(cardView);
        // Example with shadow 4, radius 8 and corner overlap prevention on: horizontal is 4 + (1 -
        // cos 45°)·8 ≈ 6.34, which rounds up to 7. Vertical is 4·1.5 + 2.34 ≈ 8.34, which rounds
        // up to 9.
        int hPadding = (int) Math.ceil(ShadowDrawable.calculateHorizontalPadding(shadowSize, radius, cardView.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(ShadowDrawable.calculateVerticalPadding(shadowSize, radius, cardView.getPreventCornerOverlap()));
        cardView.setPadding(
                hPadding,
                vPadding,
                hPadding,
                vPadding);
    }

    @Override
    public ColorStateList getBackgroundColor(CardContainer cardView) {
        return getCardBackground(cardView).getColor();
    }

    @Override
    public void setBackgroundColor(CardContainer cardView, @Nullable ColorStateList color) {
        getCardBackground(cardView).setColor(color);
    }

    @Override
    public float getShadowSize(CardContainer cardView) {
        return getCardBackground(cardView).getPadding();
    }

    @Override
    public void setRadius(CardContainer cardView, float radius) {
        getCardBackground(cardView).setRadius(radius);
    }

    @Override
    public float getRadius(CardContainer cardView) {
        return getCardBackground(cardView).getRadius();
    }

    @Override
    public void setElevation2(CardContainer cardView, float elevation) {
        cardView.getView().setElevation(elevation);
    }

    @Override
    public float getElevation2(CardContainer cardView) {
        return cardView.getView().getElevation();
    }

    @Override
    public float getMinWidth(CardContainer cardView) {
        // Two corner radii must fit across the card, for example 16 for a radius of 8.
        return 2 * getRadius(cardView);
    }

    @Override
    public float getMinHeight(CardContainer cardView) {
        return 2 * getRadius(cardView);
    }
}
