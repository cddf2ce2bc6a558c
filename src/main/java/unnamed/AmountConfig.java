package unnamed;

/** The amount limits of the Eko transfers. */
public class AmountConfig {

    public static DmrSettings limits = new DmrSettings();
}
