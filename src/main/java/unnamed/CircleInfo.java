package unnamed;

/** A stored circle of the plan screens: its spinner position (id), title and code. */
public class CircleInfo {

    private String id;
    private String title;
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
