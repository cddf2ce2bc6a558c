package unnamed;

/** One dashboard banner the server lists: the address of its picture. */
public class BannerImage {

    private final String url;

    public BannerImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
