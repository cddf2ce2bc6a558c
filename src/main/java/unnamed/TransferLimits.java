package unnamed;

/** The amount limits of the RBL ({@link #limits}) and SPaisa ({@link #current}) transfers. */
public class TransferLimits {

    public static DmrSettings limits = new DmrSettings();

    public static DmrSettings current = new DmrSettings();
}
