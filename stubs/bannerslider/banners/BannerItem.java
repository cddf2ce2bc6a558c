// Stand-in for the BannerSlider library, which no registry serves: one slide of the slider.
package bannerslider.banners;

import android.widget.ImageView;

/** One slide: it knows how to put its picture into an ImageView. */
public abstract class BannerItem {

    /** Shows this slide's picture in the given view. */
    public abstract void showIn(ImageView imageView);
}
