/*
 * Plain holder for one outstanding row. OutListRequest.readItems fills it field by field from the
 * reply's columns, and the details screens request data by its id.
 */
package unnamed;

/** One outstanding entry: who owes, the date, amount, status and a description. */
public class OutItem {

    private String title;
    private String subtitle;
    private String date;
    private String amount;
    private String status;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Starts as an empty string rather than null, so an item built without setId still returns a
     * non-null id.
     */
    private String id = "";

    /** The record's id, which the details screens request. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
