// Stand-in for the BannerSlider library, which no registry serves: the slides as plain images in a row.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import bannerslider.banners.BannerItem;
import bannerslider.events.BannerClickListener;

/**
 * Shows the banners side by side in a horizontal scroller, each as an ImageView as wide as the
 * slider; a tap reports the slide's position to the click listener.
 */
public class BannerSlider extends HorizontalScrollView {

    private final LinearLayout row;
    private BannerClickListener clickListener;

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Replaces the slides shown. */
    public void setBanners(List<? extends BannerItem> banners) {
        row.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });
            banners.get(i).showIn(imageView);
            row.addView(imageView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }
}
