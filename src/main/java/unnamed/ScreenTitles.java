package unnamed;

/** The SPaisa money-transfer screen's title and heading. */
public class ScreenTitles {

    public static DmrSettings titles = new DmrSettings();
}
