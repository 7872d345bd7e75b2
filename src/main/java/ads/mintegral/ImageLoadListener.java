package ads.mintegral;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;

/**
 * Registers the ad view with the Mintegral native handlers once its image is ready.
 */
public final class ImageLoadListener implements RequestListener<Drawable> {

    public final NativeHandlerHolder owner;
    public final ImageView imageView;
    public final Campaign campaign;

    public ImageLoadListener(NativeHandlerHolder owner, ImageView iconView, Campaign campaignData) {
        this.owner = owner;
        this.imageView = iconView;
        this.campaign = campaignData;
    }

    /**
     * Returning false lets Glide run its normal failure handling, and the view is never registered
     * for a failed image.
     */
    @Override
    public boolean onLoadFailed(
            GlideException error,
            Object model,
            Target<Drawable> target,
            boolean isFirstResource
    ) {
        // If the loading attempt fails, return `false`.
        return false;
    }

    @Override
    public boolean onResourceReady(
            Drawable resource,
            Object model,
            Target<Drawable> target,
            DataSource dataSource,
            boolean lastCached
    ) {
        // Holder for native ad handlers.
        MintegralNativeHolder holder = owner.handlers;
        // View to render the ad image.
        ImageView view = imageView;
        // Campaign data for the ad.
        Campaign data = campaign;
        // Non-bidding native handler (optional).
        MBNativeHandler clickHandler = holder.nativeHandler;
        if (clickHandler != null) {
            clickHandler.registerView(view, data);
        }
        // Bidding native handler (optional).
        MBBidNativeHandler bidClickHandler = holder.bidNativeHandler;
        if (bidClickHandler != null) {
            bidClickHandler.registerView(view, data);
        }
        // Returning false lets Glide still set the drawable on its target after the view is
        // registered.
        return false;
    }
}
