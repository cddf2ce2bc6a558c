// Stand-in for the BannerSlider library, which no registry serves: a slide from a drawable resource.
package bannerslider.banners;

import android.widget.ImageView;

/** A slide showing a drawable of the app. */
public class ResourceBannerItem extends BannerItem {

    private final int drawableRes;

    public ResourceBannerItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public void showIn(ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }
}
