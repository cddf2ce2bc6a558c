package unnamed;

import java.util.List;

/**
 * One operator's commission: its name and value (a percent or rupees), and its amount slabs, if
 * any. getSlabs() is the one list of every item's slabs in reply order; this item's are the next
 * getSlabCount() of them.
 */
public class CommissionItem {

    private final String name;
    private final String value;
    private final boolean percent;
    private final int slabCount;
    private final List<SlabRange> slabs;

    public CommissionItem(String name, String value, boolean percent, int slabCount, List<SlabRange> slabs) {
        this.name = name;
        this.value = value;
        this.percent = percent;
        this.slabCount = slabCount;
        this.slabs = slabs;
    }

    public String getName() { return name; }

    public String getValue() { return value; }

    public boolean isPercent() { return percent; }

    public boolean hasSlabs() { return slabCount > 0; }

    public int getSlabCount() { return slabCount; }

    public List<SlabRange> getSlabs() { return slabs; }
}
