package unnamed;

/** One tile of the dashboard's service grids: an id the click handler switches on, an icon, a label and a tag. */
public class GridItem {

    private final int id;
    private final int icon;
    private final String label;
    private final String tag;

    public GridItem(int id, int icon, String label, String tag) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }
}
