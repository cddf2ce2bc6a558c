package unnamed;

/** A key and its value, as CommonUtils looks up in SessionData2's master, bank and amount records. */
public class MasterRecord {

    private String key;
    private String value;

    public MasterRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
