/*
 * Holds the eight downline totals that TodayReportDetailRequest reads from the reply's data
 * object, kept as the strings the server sent.
 */
package unnamed;

/**
 * Totals of the downline's transactions for a date range (the status report's section Y): count
 * and amount of successful, failed, pending and refunded transactions, as values 1 to 8.
 */
public class TodayReportDetail {

    private String successCount;
    private String successAmount;
    private String failedCount;
    private String failedAmount;
    private String pendingCount;
    private String pendingAmount;
    private String refundCount;
    private String refundAmount;

    /**
     * The argument order must match how TodayReportDetailRequest passes the reply keys:
     * successcount, successamount, failedcount, failedamount, and so on through refundamount.
     */
    public TodayReportDetail(String successCount, String successAmount, String failedCount,
                             String failedAmount, String pendingCount, String pendingAmount,
                             String refundCount, String refundAmount) {
        this.successCount = successCount;
        this.successAmount = successAmount;
        this.failedCount = failedCount;
        this.failedAmount = failedAmount;
        this.pendingCount = pendingCount;
        this.pendingAmount = pendingAmount;
        this.refundCount = refundCount;
        this.refundAmount = refundAmount;
    }

    /**
     * Values 1 to 8 follow constructor order, a count then an amount for each outcome, so value 1
     * is the success count and value 8 the refund amount.
     */
    public String getSectionYValue1() { return successCount; }

    public String getSectionYValue2() { return successAmount; }

    public String getSectionYValue3() { return failedCount; }

    public String getSectionYValue4() { return failedAmount; }

    public String getSectionYValue5() { return pendingCount; }

    public String getSectionYValue6() { return pendingAmount; }

    public String getSectionYValue7() { return refundCount; }

    public String getSectionYValue8() { return refundAmount; }
}
