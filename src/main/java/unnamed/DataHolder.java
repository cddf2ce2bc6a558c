package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's cache of the banners the last banner request brought. */
public class DataHolder {

    public static List<BannerImage> banners = new ArrayList<>();
}
