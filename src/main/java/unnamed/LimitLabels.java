package unnamed;

/** The limit texts shown in the SPaisa transfer's amount errors; the same figures as its limits. */
public class LimitLabels {

    public static DmrSettings current = TransferLimits.current;
}
