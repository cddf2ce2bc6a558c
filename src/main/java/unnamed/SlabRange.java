package unnamed;

/** One amount slab of a commission: from and to amounts and the commission (a percent or rupees). */
public class SlabRange {

    private final String from;
    private final String to;
    private final String value;
    private final boolean percent;

    public SlabRange(String from, String to, String value, boolean percent) {
        this.from = from;
        this.to = to;
        this.value = value;
        this.percent = percent;
    }

    public String getFrom() { return from; }

    public String getTo() { return to; }

    public String getValue() { return value; }

    public boolean isPercent() { return percent; }
}
