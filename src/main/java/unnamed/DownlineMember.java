package unnamed;

/** One member line under a downline's outstanding record: a name and a date. */
public class DownlineMember {

    private final String name;
    private final String date;

    public DownlineMember(String name, String date) {
        this.name = name;
        this.date = date;
    }

    public String getName() { return name; }

    public String getDate() { return date; }
}
