// Stand-in for the BannerSlider library, which no registry serves: a slide whose picture is at a URL.
package bannerslider.banners;

import android.widget.ImageView;

import unnamed.ImageLoader;

/** A slide loaded from a URL through the app's image loader. */
public class UrlBannerItem extends BannerItem {

    private final String url;

    public UrlBannerItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void showIn(ImageView imageView) {
        ImageLoader.load(imageView, url, null);
    }
}
