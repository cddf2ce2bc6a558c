/*
 * Checks the report, statement and wallet screens against transactions written straight to the
 * backend with record(), as the app's jobs would write them, instead of making them through the
 * app. Each test gets a fresh AppRun and backend and a new process-wide SessionManager, starts at
 * the login screen, records its data, then logs in as the retailer or the dealer and opens one
 * screen by grid item, click or activity class. setParent puts the retailer under the dealer,
 * which the summary, fund and dues screens read as the downline. Every test records its data
 * before logging in.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirevik.activity.BankDetailsActivity;
import com.prirevik.activity.CashBackActivity;
import com.prirevik.activity.DMRAccountFillsActivity;
import com.prirevik.activity.DMRFundReceivedActivity;
import com.prirevik.activity.DMRHistoryActivity;
import com.prirevik.activity.DownlineOutDetailsActivity;
import com.prirevik.activity.FosOutDetailsActivity;
import com.prirevik.activity.FosReportActivity;
import com.prirevik.activity.FundReceivedActivity;
import com.prirevik.activity.FundTransferActivity;
import com.prirevik.activity.HistoryActivity;
import com.prirevik.activity.OutDetailsActivity;
import com.prirevik.activity.ReportsActivity;
import com.prirevik.activity.TodayReportActivity;
import com.prirevik.activity.TransactionActivity;
import com.prirevik.activity.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Reports and statements, from the app's start. The transactions the reports list are
 * recorded on the server as the recharge and transfer jobs would record them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReportsTest {

    /**
     * Logs in with secret12; the dealer below uses secret34.
     */
    private static final String RETAILER = "9876543210";
    private static final String DEALER = "9123456780";

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.withBackend();
        // AppRun drops the app's unnamed statics between tests; this one is the process's, as in TransferTest.
        unnamed.AppHolder.sessionManager = new unnamed.SessionManager();
        // Starts at login rather than signed in, so each test picks who logs in.
        run.toLogin();
    }

    @After
    public void tearDown() {
        run.backend.stop();
    }

    /** A recharge as the recharge job records it. */
    private Map<String, String> recharge(String mobile, String status, String amount, String number, String balance) {
        // Adds the fields the recharge job adds, and returns the map so a test can read the
        // generated id.
        Map<String, String> t = run.backend.record(mobile, "prepaid", status, amount);
        t.put("number", number);
        t.put("operator", "Airtel");
        t.put("balance", balance);
        return t;
    }

    @Test
    public void reportsShowTodaysTotalsAndEachTransaction() {
        // One success and one failure for the retailer give counts of 1 each with their own
        // amounts.
        recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        recharge(RETAILER, "FAILED", "10.00", "9822222222", "1401.00");
        // The dealer's recharge must stay off the retailer's report.
        recharge(DEALER, "SUCCESS", "500.00", "9833333333", "4500.00");
        run.logIn(RETAILER, "secret12").clickItem(R.id.simpleGridDealer, "Transaction report");
        assertTrue(run.current() instanceof ReportsActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Successful: 1 (₹ 99.00)"));
        assertTrue(screen, screen.contains("Failed: 1 (₹ 10.00)"));
        assertTrue(screen, screen.contains("9811111111") && screen.contains("9822222222"));
        assertFalse("another user's recharge", screen.contains("9833333333"));
    }

    @Test
    public void dealerSummaryAddsTheDownlinesTotals() {
        // Only the retailer is linked under the dealer; 9000000001 has no parent, so its 77.00 is
        // outside the dealer's summary.
        run.backend.setParent(RETAILER, DEALER);
        recharge("9000000001", "SUCCESS", "77.00", "9844444444", "23.00");
        recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        // A pending recharge of the dealer's own still shows in the summary.
        recharge(DEALER, "PENDING", "500.00", "9833333333", "4500.00");
        run.logIn(DEALER, "secret34").clickItem(R.id.simpleGridDealer, "Summary");
        assertTrue(run.current() instanceof TodayReportActivity);
        // The summary is loaded by this button, not on opening.
        run.click(R.id.check_report);
        String screen = run.screen();
        assertTrue(screen, screen.contains("500.00"));
        assertTrue(screen, screen.contains("99.00"));
        assertFalse("not in the dealer's downline", screen.contains("77.00"));
    }

    @Test
    public void historyListsTheChosenStatus() {
        recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        recharge(RETAILER, "FAILED", "10.00", "9822222222", "1401.00");
        run.logIn(RETAILER, "secret12").open(HistoryActivity.class);
        assertTrue(run.screen(), run.screen().contains("9811111111") && run.screen().contains("9822222222"));
        // The status filter applies only when search is clicked.
        run.select(R.id.filter_spinner, "FAILED").click(R.id.search_button);
        assertTrue(run.screen(), run.screen().contains("9822222222"));
        assertFalse(run.screen(), run.screen().contains("9811111111"));
    }

    @Test
    public void transactionFoundByIdIsRepeated() {
        Map<String, String> t = recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        run.logIn(RETAILER, "secret12").open(TransactionActivity.class);
        // The id comes from the recorded map, so the test does not depend on how ids are made.
        run.type(R.id.trans_input, t.get("id")).click(R.id.trans_check);
        assertTrue(run.screen(), run.screen().contains("9811111111"));
        run.clickText("Repeat").clickDialogButton(run.current().getString(R.string.label_yes));
        assertTrue(run.dialog(), run.dialog().contains(t.get("id") + " repeated"));
        // The repeat is charged, leaving 1401, and makes a second transaction next to the
        // original.
        assertEquals(1401.0, run.backend.balanceOf(RETAILER), 0.001);
        assertEquals(2, run.backend.transactionsOf(RETAILER).size());
    }

    @Test
    public void repeatBeyondTheBalanceIsRefused() {
        Map<String, String> t = recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        // 50 is below the 99 the repeat needs, so it is refused with nothing debited or added.
        run.backend.setBalance(RETAILER, 50);
        run.logIn(RETAILER, "secret12").open(TransactionActivity.class);
        run.type(R.id.trans_input, t.get("id")).click(R.id.trans_check);
        run.clickText("Repeat").clickDialogButton(run.current().getString(R.string.label_yes));
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance"));
        assertEquals(50.0, run.backend.balanceOf(RETAILER), 0.001);
        assertEquals(1, run.backend.transactionsOf(RETAILER).size());
    }

    @Test
    public void walletListsTransfersBothWays() {
        // A payment to the dealer and a receipt from the dealer; both rows show the dealer's name.
        run.backend.record(RETAILER, "walletpay", "SUCCESS", "40.00").put("number", DEALER);
        run.backend.record(RETAILER, "walletreceive", "SUCCESS", "15.00").put("from", DEALER);
        run.logIn(RETAILER, "secret12").open(WalletActivity.class);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Ravi Traders"));
        assertTrue(screen, screen.contains("40.00") && screen.contains("15.00"));
    }

    @Test
    public void transactionSearchRejectsAnEmptyOrUnknownId() {
        recharge(RETAILER, "SUCCESS", "99.00", "9811111111", "1401.00");
        recharge(DEALER, "SUCCESS", "500.00", "9833333333", "4500.00");
        run.logIn(RETAILER, "secret12").open(TransactionActivity.class);
        // Blanks count as an empty id and give the empty-id error.
        run.type(R.id.trans_input, "  ").click(R.id.trans_check);
        assertTrue(run.dialog(), run.dialog().contains(run.current().getString(R.string.error_trans_id)));
        run.type(R.id.trans_input, "TX2").click(R.id.trans_check);
        // An id not found for the retailer gives the no-record dialog, and the dealer's recharge
        // must not show.
        assertTrue("another user's transaction", run.dialog().contains("No record found!"));
        assertFalse(run.screen(), run.screen().contains("9833333333"));
    }

    @Test
    public void cashBackShowsTheOffersByCategory() {
        // The backdrop view on the dashboard opens the cashback offers.
        run.logIn(RETAILER, "secret12").click(R.id.backdrop);
        assertTrue(run.current() instanceof CashBackActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Recharge offers") && screen.contains("Weekend prepaid"));
        assertTrue(screen, screen.contains("Bill offers") && screen.contains("Half a percent back on electricity bills"));
    }

    @Test
    public void bankDetailsListTheDepositAccounts() {
        run.logIn(RETAILER, "secret12").open(BankDetailsActivity.class);
        String screen = run.screen();
        assertTrue(screen, screen.contains("State Bank - current account") && screen.contains("30012345678"));
        assertTrue(screen, screen.contains("HDFC0000123"));
    }

    /** The panel's credit of a downline user, as it records it on both sides. */
    private void credit() {
        // Records both sides: the dealer's credit names the retailer, and the retailer's credit
        // carries the remarks shown on its statement.
        run.backend.setParent(RETAILER, DEALER);
        run.backend.record(DEALER, "credit", "SUCCESS", "200.00").put("number", RETAILER);
        run.backend.record(RETAILER, "credited", "SUCCESS", "200.00").put("remarks", "stock for the week");
    }

    @Test
    public void fundTransferStatementShowsTheCreditGiven() {
        credit();
        run.logIn(DEALER, "secret34").open(FundTransferActivity.class);
        String screen = run.screen();
        // The statement shows the receiving user by name, with the amount.
        assertTrue(screen, screen.contains("Asha Retail") && screen.contains("200.00"));
    }

    @Test
    public void fundReceivedStatementShowsTheCreditTaken() {
        credit();
        run.logIn(RETAILER, "secret12").open(FundReceivedActivity.class);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Ravi Traders") && screen.contains("stock for the week"));
    }

    @Test
    public void dmrFundReceivedStatementShowsTheMovesInTheDates() {
        run.logIn(RETAILER, "secret12").open(DMRFundReceivedActivity.class);
        // Dates are typed as day-month-year; this test records nothing, so the 100.00 credit and
        // 250.00 balance come from the backend's own data for that range.
        run.type(R.id.pick_from_date_field, "01-01-2026").type(R.id.pick_to_date_field, "31-01-2026").click(R.id.fetch_report);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Ravi Traders") && screen.contains("Credit: ₹ 100.00"));
        assertTrue(screen, screen.contains("Balance: ₹ 250.00"));
    }

    @Test
    public void fundStatementWithoutTransfersSaysSo() {
        run.logIn(RETAILER, "secret12").open(FundTransferActivity.class);
        // With no transfers recorded, the statement answers with a dialog instead of an empty
        // list.
        assertTrue(run.dialog(), run.dialog().contains("No Record Found"));
    }

    @Test
    public void accountFillsListThePaymentRequests() {
        // As the payment (top-up) request records it.
        Map<String, String> fill = run.backend.record(RETAILER, "paymentrequest", "PENDING", null);
        // The reference and mode are what the fills screen lists next to the status.
        fill.put("reference", "REF77");
        fill.put("mode", "NEFT");
        run.logIn(RETAILER, "secret12").open(DMRAccountFillsActivity.class);
        String screen = run.screen();
        assertTrue(screen, screen.contains("REF77") && screen.contains("NEFT") && screen.contains("PENDING"));
    }

    @Test
    public void dmrHistoryFiltersByBeneficiaryAndStatus() {
        transfer("Meena", "SUCCESS", "300.00");
        transfer("Kiran", "FAILED", "120.00");
        run.logIn(RETAILER, "secret12").open(DMRHistoryActivity.class);
        assertTrue(run.screen(), run.screen().contains("Meena") && run.screen().contains("Kiran"));
        // Lower-case "kir" matches "Kiran", so the name filter matches part of the name regardless
        // of case.
        run.type(R.id.etName, "kir").click(R.id.search_button);
        assertTrue(run.screen(), run.screen().contains("Kiran"));
        assertFalse(run.screen(), run.screen().contains("Meena"));
    }

    /** A money transfer to a bank account as the transfer jobs record it. */
    private void transfer(String name, String status, String amount) {
        // Recorded with type ipay, plus the beneficiary, account and bank fields.
        Map<String, String> t = run.backend.record(RETAILER, "ipay", status, amount);
        t.put("name", name);
        t.put("acno", "1234567890");
        t.put("bank", "SBI");
    }

    @Test
    public void fosReportShowsTheDuesAndTheirDetails() {
        credit();
        run.logIn(DEALER, "secret34").open(FosReportActivity.class);
        // The dealer's whole 200.00 credit shows as due until some is collected.
        assertTrue(run.screen(), run.screen().contains("Due Rs 200.00"));
        run.clickText(run.current().getString(R.string.view_details));
        assertTrue(run.current() instanceof OutDetailsActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Asha Retail") && screen.contains("200.00") && screen.contains("PENDING"));
    }

    @Test
    public void stockReportShowsTheStockDetails() {
        credit();
        run.logIn(RETAILER, "secret12").open(FosReportActivity.class);
        // The retailer's stock row is named after the dealer it came from.
        run.clickItem(R.id.stock_list, "Stock from Ravi Traders");
        assertTrue(run.current() instanceof FosOutDetailsActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Stock from Ravi Traders") && screen.contains("200.00"));
    }

    @Test
    public void downlineDuesAreCollectedUpToWhatIsPending() {
        credit();
        run.logIn(DEALER, "secret34").open(DownlineOutDetailsActivity.class);
        assertTrue(run.screen(), run.screen().contains("Asha Retail"));
        // The action card opens the collect dialog read next.
        run.click(R.id.actionCard);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.refundEdit)).setText("250");
        // 250 is more than the 200 pending, so the dialog stays open.
        dialog.findViewById(R.id.submitButton).performClick();
        assertTrue("more than is pending", dialog.isShowing());
        ((android.widget.EditText) dialog.findViewById(R.id.refundEdit)).setText("50");
        // 50 is within what is pending; settle lets the request and its reply finish.
        dialog.findViewById(R.id.submitButton).performClick();
        run.settle();
        assertTrue(run.dialog(), run.dialog().contains("Collected Rs 50.00 from Asha Retail"));
        // Exactly one collect transaction is recorded for the dealer.
        assertEquals(1, run.backend.transactionsOf(DEALER).stream().filter(t -> "collect".equals(t.get("type"))).count());
        // 200 − 50 leaves 150.00 pending on the refreshed list.
        assertTrue(run.screen(), run.screen().contains("150.00"));
    }
}
