package unnamed;

/** One picture tile: the image's address and its label. */
public class ImageItem {

    private String imageUrl;
    private String label;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
