/*
 * Operations a card implementation performs on a CardContainer. initialize takes the background
 * color, radius, elevation and maximum elevation in one call. Setters and getters then adjust each
 * value, and the two flag callbacks let the implementation recompute padding. getMinWidth and
 * getMinHeight report the smallest size the card needs.
 */
package ui.shadow;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.Nullable;

/**
 * 卡片视图的背景、圆角、阴影与内边距操作接口。
 */
public interface CardDelegate {

    void initStatic();

    void initialize(CardContainer cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void onCompatPaddingChanged(CardContainer cardView);

    void onPreventCornerOverlapChanged(CardContainer cardView);

    void setShadowSize(CardContainer cardView, float size);

    ColorStateList getBackgroundColor(CardContainer cardView);

    void setBackgroundColor(CardContainer cardView, @Nullable ColorStateList color);

    float getShadowSize(CardContainer cardView);

    void setRadius(CardContainer cardView, float radius);

    float getRadius(CardContainer cardView);

    void setElevation2(CardContainer cardView, float elevation);

    float getElevation2(CardContainer cardView);

    float getMinWidth(CardContainer cardView);

    float getMinHeight(CardContainer cardView);
}
