/*
 * Resolves font family and style names to Typeface objects for a Lottie drawable, caching both the
 * base family typeface and each styled variant. getTypeface looks up a family and style pair; on a
 * miss it resolves the family through resolveTypeface and derives the variant with applyStyle.
 * Family lookup tries the delegate's fetchFont, then its getFontPath, then the asset path "fonts/"
 * plus family plus fileExtension. Assets come from the View that hosts the callback; otherwise
 * assetManager is null.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.model.MutablePair;

import com.airbnb.lottie.utils.Logger;

import com.airbnb.lottie.FontAssetDelegate;

public class TypefaceLoader {
    /**
     * A single pair mutated in place for each lookup, instead of allocating a new key per call.
     */
    public final MutablePair<String> reusableKey = new MutablePair<>();
    public final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
    public final Map<String, Typeface> typefaceByFamily = new HashMap<>();
    public final AssetManager assetManager;
    public String fileExtension = ".ttf";

    @Nullable
    public FontAssetDelegate fontProvider;

    public TypefaceLoader(Drawable.Callback callback, @Nullable FontAssetDelegate fontProvider) {
        this.fontProvider = fontProvider;

        if (callback instanceof View) {
            assetManager = ((View) callback).getContext().getAssets();
        } else {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assetManager = null;
        }
    }

    public final Typeface resolveTypeface(String fontFamily) {
        Typeface typeface = typefaceByFamily.get(fontFamily);

        if (typeface != null) {
            return typeface;
        }
        if (fontProvider != null) {
            typeface = fontProvider.fetchFont(fontFamily);
        }

        // A path from the delegate is loaded from the same assets, and it is tried only when
        // fetchFont gave nothing.
        if (fontProvider != null && typeface == null) {
            String path = fontProvider.getFontPath(fontFamily);
            if (path != null) {
                typeface = Typeface.createFromAsset(assetManager, path);
            }
        }
        if (typeface == null) {
            String path = "fonts/" + fontFamily + fileExtension;
            typeface = Typeface.createFromAsset(assetManager, path);
        }
        // The result is cached per family, including typefaces the delegate supplied, so the
        // delegate is asked once per family.
        typefaceByFamily.put(fontFamily, typeface);
        return typeface;
    }

    public Typeface getTypeface(String fontFamily, String style) {
        reusableKey.set(fontFamily, style);
        Typeface typeface = typefaceByKey.get(reusableKey);
        if (typeface != null) {
            return typeface;
        }

        Typeface tf = applyStyle(resolveTypeface(fontFamily), style);
        typefaceByKey.put(reusableKey, tf);
        return tf;
    }

    public void setFontProvider(@Nullable FontAssetDelegate fontProvider) {
        this.fontProvider = fontProvider;
    }

    /**
     * Style is matched by substring: "Bold Italic" gives BOLD_ITALIC, and "SemiBold" also counts
     * as BOLD. The typeface is returned unchanged when it already has that style.
     */
    public final Typeface applyStyle(Typeface typeface, String style) {
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int styleType = Typeface.NORMAL;
        if (italic && bold) {
            styleType = Typeface.BOLD_ITALIC;
        } else if (italic) {
            styleType = Typeface.ITALIC;
        } else if (bold) {
            styleType = Typeface.BOLD;
        }

        if (typeface.getStyle() == styleType) {
            return typeface;
        }
        return Typeface.create(typeface, styleType);
    }
}
