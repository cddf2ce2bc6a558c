package unnamed;

/** One line under an outstanding record: a name and a date. */
public class OutDetailItem {

    private final String name;
    private final String date;

    public OutDetailItem(String name, String date) {
        this.name = name;
        this.date = date;
    }

    public String getName() { return name; }

    public String getDate() { return date; }

    public String getItemName() { return name; }

    public String getItemDate() { return date; }
}
