package unnamed;

/**
 * One transaction found by id: its id, amount (title), operator (name), status, closing balance
 * (amount), time (yyyy-MM-dd'T'HH:mm:ss), number (info) and summary (detail).
 */
public class TransactionItem {

    private String id;
    private String title;
    private String name;
    private String status;
    private String amount;
    private String date;
    private String info;
    private String detail;

    public TransactionItem(String id, String title, String name, String status, String amount, String date,
                           String info, String detail) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.status = status;
        this.amount = amount;
        this.date = date;
        this.info = info;
        this.detail = detail;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getName() { return name; }

    public String getStatus() { return status; }

    public String getAmount() { return amount; }

    public String getDate() { return date; }

    public String getInfo() { return info; }

    public String getDetail() { return detail; }
}
