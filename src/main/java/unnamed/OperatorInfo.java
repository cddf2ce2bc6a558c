package unnamed;

/** A stored operator of the plan screens: name, code, and its codes for the plan lists (simple) and for R-offers (roffer). */
public class OperatorInfo {

    private String name;
    private String code;
    private String simple;
    private String roffer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }
}
