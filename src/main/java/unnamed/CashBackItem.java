/*
 * An immutable record: each field is final and set only by the constructor, and CashBackRequester
 * builds one per row of the offers reply.
 */
package unnamed;

/** One cashback offer: its category (the list's header), title, cashback value, validity and details. */
public class CashBackItem {

    private final String category;
    private final String title;
    private final String value;
    private final String validity;
    private final String detail;

    /**
     * Arguments go in the order category, title, value, validity, detail, which is also the order
     * CashBackRequester passes the JSON fields.
     */
    public CashBackItem(String category, String title, String value, String validity, String detail) {
        this.category = category;
        this.title = title;
        this.value = value;
        this.validity = validity;
        this.detail = detail;
    }

    public String getCategory() { return category; }

    public String getTitle() { return title; }

    public String getValue() { return value; }

    public String getValidity() { return validity; }

    public String getDetail() { return detail; }
}
