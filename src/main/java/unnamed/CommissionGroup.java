package unnamed;

import java.util.List;

/**
 * One operator category of the commission structure: its name, the text shown beside it (getSize,
 * the number of operators) and its items. getItems() is the one list of every group's items in
 * reply order; this group's are the next getItemCount() of them.
 */
public class CommissionGroup {

    private final String name;
    private final int itemCount;
    private final List<CommissionItem> items;

    public CommissionGroup(String name, int itemCount, List<CommissionItem> items) {
        this.name = name;
        this.itemCount = itemCount;
        this.items = items;
    }

    public String getName() { return name; }

    public String getSize() { return String.valueOf(itemCount); }

    public int getItemCount() { return itemCount; }

    public List<CommissionItem> getItems() { return items; }
}
