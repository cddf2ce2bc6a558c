package unnamed;

/**
 * Totals of the user's own transactions for a date range (the status report's section X): the
 * report's status line, then count and amount of successful, failed, pending and refunded
 * transactions, as values 2 to 9 in that order.
 */
public class TodayReport {

    private String status;
    private String successCount;
    private String successAmount;
    private String failedCount;
    private String failedAmount;
    private String pendingCount;
    private String pendingAmount;
    private String refundCount;
    private String refundAmount;

    public TodayReport(String status, String successCount, String successAmount, String failedCount,
                       String failedAmount, String pendingCount, String pendingAmount,
                       String refundCount, String refundAmount) {
        this.status = status;
        this.successCount = successCount;
        this.successAmount = successAmount;
        this.failedCount = failedCount;
        this.failedAmount = failedAmount;
        this.pendingCount = pendingCount;
        this.pendingAmount = pendingAmount;
        this.refundCount = refundCount;
        this.refundAmount = refundAmount;
    }

    public String getStatus() { return status; }

    public String getSectionXValue2() { return successCount; }

    public String getSectionXValue3() { return successAmount; }

    public String getSectionXValue4() { return failedCount; }

    public String getSectionXValue5() { return failedAmount; }

    public String getSectionXValue6() { return pendingCount; }

    public String getSectionXValue7() { return pendingAmount; }

    public String getSectionXValue8() { return refundCount; }

    public String getSectionXValue9() { return refundAmount; }
}
