package unnamed;

/** One spinner choice: the code sent to the server and the label shown. */
public class SpinnerItem {

    private String code;
    private String label;

    public SpinnerItem(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    private String name;

    private int icon;

    /** A plan-screen entry: the name shown and its icon. */
    public SpinnerItem(String name, int icon) {
        this.name = name;
        this.icon = icon;
        this.label = name;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
