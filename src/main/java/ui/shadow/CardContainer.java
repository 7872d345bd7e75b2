/*
 * Host view contract for the card delegate. It exposes the View, its background drawable, a
 * padding setter and the two padding flags.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 卡片容器接口，提供视图、背景及内边距的访问。
 */
public interface CardContainer {

    View getView();

    void setPadding(int left, int top, int right, int bottom);

    boolean getUseCompatPadding();

    Drawable getBackground();

    boolean getPreventCornerOverlap();

    void setBackground(Drawable drawable);
}
