package unnamed;

/**
 * One tile of the distributor panel: its position, icon, label and the code that picks the screen
 * it opens. The sub-label is optional.
 */
public class PanelItem {

    private int id;
    private int iconRes;
    private String label;
    private String code;
    private String subLabel = "";

    public PanelItem(int id, int iconRes, String label, String code) {
        this.id = id;
        this.iconRes = iconRes;
        this.label = label;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public PanelItem(int id, int iconRes, String label, String subLabel, String code) {
        this(id, iconRes, label, code);
        this.subLabel = subLabel;
    }
}
