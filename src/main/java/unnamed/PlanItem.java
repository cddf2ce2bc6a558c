/*
 * Mutable bean for one DTH plan, filled through its setters and read by the plan list. Every field
 * is null until its setter runs, and all values, prices included, are kept as the strings given.
 */
package unnamed;

/** A DTH plan: its category (the tab), name, description, amount and the prices for one, three, six and twelve months ("0" when not offered). */
public class PlanItem {

    private String category;
    private String name;
    private String detail;
    private String amount;
    private String oneMonthPrice;
    private String threeMonthPrice;
    private String sixMonthPrice;
    /**
     * The twelve-month price. Like the other prices it is text, so any sum or comparison needs
     * parsing first.
     */
    private String yearPrice;

    /**
     * PlanDetailFragment calls equals on this value to sort plans into tabs, so it must be set for
     * every cached plan.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOneMonthPrice() {
        return oneMonthPrice;
    }

    public void setOneMonthPrice(String oneMonthPrice) {
        this.oneMonthPrice = oneMonthPrice;
    }

    public String getThreeMonthPrice() {
        return threeMonthPrice;
    }

    public void setThreeMonthPrice(String threeMonthPrice) {
        this.threeMonthPrice = threeMonthPrice;
    }

    public String getSixMonthPrice() {
        return sixMonthPrice;
    }

    public void setSixMonthPrice(String sixMonthPrice) {
        this.sixMonthPrice = sixMonthPrice;
    }

    public String getYearPrice() {
        return yearPrice;
    }

    public void setYearPrice(String yearPrice) {
        this.yearPrice = yearPrice;
    }
}
