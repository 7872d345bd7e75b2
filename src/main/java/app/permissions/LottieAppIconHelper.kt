package app.permissions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.TextDelegate

/**
 * Helper for putting the app icon and app name into a Lottie animation, plus a click debounce.
 */
object LottieAppIconHelper {

    private var lastClickTimeMillis: Long = 0

    /**
     * Returns true when called again within 300 ms of the last recorded click.
     */
    fun isRapidClick(): Boolean {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTimeMillis
        // The range starts at 1, so an elapsed time of 0 or less (clock moved back) counts as a
        // new click. Example: clicks at 1000 and 1250 ms give 250, a rapid click, and the stored
        // time stays 1000.
        if (elapsed in 1..299) {
            return true
        }
        lastClickTimeMillis = now
        return false
    }

    /**
     * Gets the app's icon resource ID from ApplicationInfo.
     */
    fun getAppIconResId(context: Context?): Int {
        return try {
            // 0 means no icon, and buildAppIconBitmap then returns null without touching the icon
            // asset.
            context?.applicationInfo?.icon ?: 0
        } catch (_: Throwable) {
            0
        }
    }

    /**
     * Gets the app's name/label, falling back to the package name.
     */
    fun getAppLabel(context: Context?): String {
        return try {
            // getString throws when labelRes is 0 or unknown, and the catch then falls back to the
            // package name.
            context?.getString(context.applicationInfo.labelRes) ?: context?.packageName ?: ""
        } catch (_: Throwable) {
            context?.packageName ?: ""
        }
    }

    /**
     * Converts drawable to bitmap with specified dimensions.
     */
    fun drawableToBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap? {
        // mutate() keeps the setBounds call below from changing other users of the same drawable
        // state.
        val mDrawable = drawable?.mutate() ?: return null
        mDrawable.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        mDrawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Builds app icon bitmap for Lottie animation and sets up the app name text.
     */
    fun buildAppIconBitmap(
        context: Context,
        lottieAnimationView: LottieAnimationView,
        width: Int,
        height: Int
    ): Bitmap? {
        lottieAnimationView.setFontAssetDelegate(DefaultFontDelegate())
        val appLabel = getAppLabel(context)
        lottieAnimationView.setTextDelegate(AppNameTextDelegate(lottieAnimationView, appLabel))

        var bitmap: Bitmap? = null
        val appIconResId = getAppIconResId(context)
        if (appIconResId != 0) {
            val drawable = ContextCompat.getDrawable(context, appIconResId)
            bitmap = drawableToBitmap(drawable, width, height)
            if (bitmap != null) {
                // The bitmap is swapped in only once a composition has loaded, and this happens
                // again on every later load.
                lottieAnimationView.addLottieOnCompositionLoadedListener { composition ->
                    applyAppIcon(lottieAnimationView, bitmap, composition)
                }
            }
        }

        return bitmap
    }

    /**
     * Puts the bitmap into the "app_icon" image asset of the animation.
     */
    private fun applyAppIcon(
        lottieAnimationView: LottieAnimationView,
        bitmap: Bitmap?,
        @Suppress("UNUSED_PARAMETER") composition: LottieComposition
    ) {
        lottieAnimationView.updateBitmap("app_icon", bitmap)
    }

    private class DefaultFontDelegate : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.DEFAULT
        }
    }

    /**
     * Custom TextDelegate that returns app name for "[appname]" placeholder.
     */
    private class AppNameTextDelegate(view: LottieAnimationView, val appName: String) :
        TextDelegate(view) {
        override fun getText(layerName: String?, input: String?): String {
            // Layer name and input must both equal the placeholder. Any other text keeps what
            // TextDelegate gives by default.
            return if ("[appname]" == layerName && "[appname]" == input) {
                this.appName
            } else if ("[Managemanually]" == layerName && "[Managemanually]" == input) {
                "Manage Manually"
            } else {
                super.getText(layerName, input)
            }
        }
    }
}
