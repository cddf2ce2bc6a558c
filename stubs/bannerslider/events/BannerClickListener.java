// Stand-in for the BannerSlider library, which no registry serves: told which slide was tapped.
package bannerslider.events;

/** Receives the position of a tapped slide. */
public interface BannerClickListener {
    void onClick(int position);
}
