/*
 * Plain data holder for one bank. Every field, including the enabled flags, is stored as text with
 * its own getter and setter, and none is parsed or checked.
 */
package unnamed;

/** One bank of the bank list reply: names, IFSC, IIN and whether IMPS and AePS work. */
public class BankModel {

    private String id;
    private String bankName;
    /**
     * The enabled flags are strings, so callers must compare the exact text the server used rather
     * than test a boolean.
     */
    private String impsEnabled;
    private String aepsEnabled;
    private String bankSortName;
    private String branchIfsc;
    private String ifscAlias;
    private String bankIin;
    /**
     * Kept as the server's text and never interpreted in this class.
     */
    private String down;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getImpsEnabled() {
        return impsEnabled;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public String getAepsEnabled() {
        return aepsEnabled;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public String getBankSortName() {
        return bankSortName;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public String getIfscAlias() {
        return ifscAlias;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public String getBankIin() {
        return bankIin;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }
}
