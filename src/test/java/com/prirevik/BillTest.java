/*
 * Drives the bill, recharge-list and service-application screens through AppRun against the
 * backend that AppRun.withBackend starts, signing the same user in before each test and stopping
 * the backend after it. Each test chains AppRun's type and click calls through the UI, then checks
 * two things: the visible text or dialog, and the backend's balance and transaction records. The
 * helpers openOperator, pay, shown, text and last all share the single run field, so they act on
 * whichever activity AppRun holds as current at that moment.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.activity.ApplyLoanActivity;
import com.prirevik.activity.BroadbandActivity;
import com.prirevik.activity.GasActivity;
import com.prirevik.activity.InsuranceActivity;
import com.prirevik.activity.OperatorsActivity;
import com.prirevik.activity.PostpaidActivity;
import com.prirevik.activity.QRechargeActivity;
import com.prirevik.activity.RechargeBillActivity;
import com.prirevik.activity.WaterBillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import unnamed.AppConstants;

/** Bills, the recharge list and service applications, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * The same mobile number signs in and is the key for every balanceOf and transactionsOf lookup
     * below, so the two must stay equal.
     */
    private static final String USER = "9876543210";

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A fresh run and backend for each test make every test start from the same wallet: the
        // expected balances below assume 1500.00, for example 1500 - 450 = 1050 after the
        // electricity bill.
        run = AppRun.withBackend();
        run.signIn(USER, "secret12");
    }

    @After
    public void tearDown() {
        // Stops the backend that setUp started, so the next test's withBackend gets a new one.
        run.backend.stop();
    }

    /** From a dashboard tile to the bill form of one operator. */
    private AppRun openOperator(String tile, String operator) {
        // Each step asserts the screen it reached, so a wrong tile or operator label fails here
        // rather than at a later field lookup.
        run.clickItem(R.id.simpleGrid, tile);
        assertTrue(run.current() instanceof OperatorsActivity);
        run.clickItem(R.id.operatorGrid, operator);
        assertTrue(run.current() instanceof RechargeBillActivity);
        return run;
    }

    /** Pay, then the confirmation's "Warning" button that sends the payment. */
    private AppRun pay() {
        // Clicking butPay only opens the confirmation; the payment goes out when the dialog button
        // labelled with the warning string is tapped, so a test that stops after butPay sends
        // nothing.
        return run.click(R.id.butPay).clickDialogButton(run.current().getString(R.string.warning));
    }

    private boolean shown(int id) {
        // Looks the id up in the current activity only; an id absent from that layout gives null
        // and a NullPointerException, not false.
        return run.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        // The cast assumes the id names a TextView or a subclass such as an EditText.
        return ((TextView) run.current().findViewById(id)).getText().toString();
    }

    @Test
    public void electricityBillIsFetchedAndPaidFromTheWallet() {
        // butDirectPayment fetches the bill for the typed number; the customer name, due date and
        // amount below come from that fetch, not from typing.
        openOperator("Electricity", "City Power").type(R.id.number, "1234567890").click(R.id.butDirectPayment);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Meena Kumari"));
        assertTrue(screen, screen.contains("Bill Due Date : 2026-12-20"));
        assertEquals("450.00", text(R.id.amount));

        pay();
        assertTrue(run.dialog(), run.dialog().contains("SUCCESS"));
        // The wallet drops by the bill: 1500 - 450 = 1050.
        assertEquals(1050.0, run.backend.balanceOf(USER), 0.001);
        // last() returns the newest record, which is this payment because the wallet started with
        // none.
        Map<String, String> t = last();
        assertEquals("electricity", t.get("type"));
        assertEquals("1234567890", t.get("number"));
        assertEquals("450.00", t.get("amount"));
        // After the payment the screen shows the new balance as well.
        assertTrue(run.screen(), run.screen().contains("1050.0"));

        // A paid bill is no longer due: the server's message is shown.
        run.type(R.id.number, "1234567890").click(R.id.butDirectPayment);
        assertTrue(run.dialog(), run.dialog().contains("No bill due for 1234567890"));
    }

    @Test
    public void postpaidBillIsPaidWithTheTypedAmount() {
        openOperator("Postpaid", "Sample Mobile Postpaid");
        // For this operator the pay button is shown straight away, because the amount is typed by
        // the user rather than fetched.
        assertTrue(shown(R.id.butPay));
        // A confirmation that differs from the amount stops the payment before any request.
        run.type(R.id.number, "9812345678").type(R.id.amount, "299").type(R.id.confirmAmount, "290").click(R.id.butPay);
        assertTrue(shown(R.id.errorConfirmAmount));
        assertTrue(run.backend.transactionsOf(USER).isEmpty());
        // A lone "." in both fields matches but is no number, so the dialog that appears must not
        // be the confirmation carrying the warning button.
        run.type(R.id.amount, ".").type(R.id.confirmAmount, ".").click(R.id.butPay);
        assertFalse(run.dialog(), run.dialog().contains(run.current().getString(R.string.warning)));
        // The amount is restored on its own first; the confirmation is typed next so the two match
        // again before pay().
        run.type(R.id.amount, "299");

        run.type(R.id.confirmAmount, "299");
        pay();
        assertTrue(run.dialog(), run.dialog().contains("Payment of Rs 299.00 for 9812345678 successful"));
        // 1500 - 299 = 1201.
        assertEquals(1201.0, run.backend.balanceOf(USER), 0.001);
        assertEquals("postpaid", last().get("type"));
    }

    @Test
    public void billFormRejectsBadInputAndShowsTheServersRefusal() {
        // A five-digit number fails the screen's own check and shows the inline error without a
        // fetch.
        openOperator("Electricity", "City Power").type(R.id.number, "12345").click(R.id.butDirectPayment);
        assertEquals("invalid Consumer number", text(R.id.errorPn));
        assertTrue(shown(R.id.errorPn));

        // A well-formed number with nothing due passes the local check, so the refusal shown is
        // the server's.
        run.type(R.id.number, "1234567000").click(R.id.butDirectPayment);
        assertTrue(run.dialog(), run.dialog().contains("No bill due for 1234567000"));

        // A bill larger than the wallet: FAILED with the server's reason, the balance stays.
        run.type(R.id.number, "1234500001").click(R.id.butDirectPayment);
        assertTrue(run.screen(), run.screen().contains("Max Bill Amt : 3000.00"));
        pay();
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance"));
        // The failed payment leaves the 1500.00 wallet untouched and records nothing.
        assertEquals(1500.0, run.backend.balanceOf(USER), 0.001);
        assertTrue(run.backend.transactionsOf(USER).isEmpty());

        // A later bill with a due date shows it again.
        run.type(R.id.number, "1234567890").click(R.id.butDirectPayment);
        // The same form is reused after the failure, and a fetch that returns a due date shows it
        // again.
        assertTrue(run.screen(), run.screen().contains("Bill Due Date : 2026-12-20"));
    }

    @Test
    public void requiredExtraFieldIsAskedBeforeTheFetchAndTheInsuranceBillIsPaid() {
        openOperator("Insurance", "Sure Life Insurance");
        assertTrue(shown(R.id.first_layout));
        // Only the number is typed and the required extra field is empty, so the fetch is stopped
        // locally and no customer name appears.
        run.type(R.id.number, "POL7788990011").click(R.id.butDirectPayment);
        assertEquals("invalid Date of birth", text(R.id.errorFirstExtra));
        assertTrue(shown(R.id.errorFirstExtra));
        assertTrue(run.screen(), !run.screen().contains("Arjun Mehta"));

        // With a date of birth in the extra field the fetch goes through and fills in the amount.
        run.type(R.id.first_extra_input, "1990-04-12").click(R.id.butDirectPayment);
        assertTrue(run.screen(), run.screen().contains("Arjun Mehta"));
        assertEquals("1200.00", text(R.id.amount));

        pay();
        assertTrue(run.dialog(), run.dialog().contains("SUCCESS"));
        // 1500 - 1200 = 300.
        assertEquals(300.0, run.backend.balanceOf(USER), 0.001);
        assertEquals("insurance", last().get("type"));
    }

    /** Opens a per-category bill screen for the operator whose first field is a required dropdown. */
    private AppRun openLandline(Class<? extends android.app.Activity> screen) {
        // Starts the screen directly with the operator code and name extras rather than through a
        // tile, and settle() lets it finish loading.
        run.current().startActivity(new android.content.Intent(run.current(), screen)
                .putExtra(AppConstants.keyOpCode, "LL1").putExtra(AppConstants.keyOpName, "City Landline"));
        return run.settle();
    }

    @Test
    public void billScreensAskForTheRequiredChoiceBeforeThePayment() {
        android.app.Activity dashboard = run.current();
        // screen, number, amount, confirmation, pay
        Object[][] screens = {
                {GasActivity.class, R.id.input_pn, R.id.input_amount, R.id.input_confirm, R.id.button_pay},
                {InsuranceActivity.class, R.id.textbox_phone_number, R.id.textbox_amount, R.id.textbox_confirm_amount, R.id.payButton},
                {WaterBillActivity.class, R.id.input_number, R.id.input_amount, R.id.input_confirm, R.id.pay},
                {BroadbandActivity.class, R.id.ta_pn, R.id.ta_pa, R.id.ta_ca, R.id.btn_rech},
                {PostpaidActivity.class, R.id.et_number, R.id.et_amount, R.id.et_c_amount, R.id.btn_pay}};
        // Each row holds a screen class and that screen's own ids for number, amount, confirmation
        // and pay, in that order, which the casts below rely on.
        for (Object[] s : screens) {
            // Puts the dashboard back as current, so each screen is started from it rather than
            // from the screen of the previous round.
            run.setCurrent(dashboard);
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) s[0];
            openLandline(screen).type((Integer) s[1], "0112345678").type((Integer) s[2], "120").type((Integer) s[3], "120")
                    .click((Integer) s[4]);
            // The field's prompt, not the confirmation that names the number.
            assertTrue(screen.getSimpleName() + ": " + run.dialog(),
                    run.dialog().contains("Exchange") && !run.dialog().contains("0112345678"));
        }
        // None of the five screens sent a payment while the required choice was empty.
        assertTrue(run.backend.transactionsOf(USER).isEmpty());

        // With an exchange picked, the postpaid screen pays.
        run.clickDialogButton(run.current().getString(R.string.label_okay)).click(R.id.dropdown1_btn);
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // Selects the first option by position, as a tap on it would.
        options.performItemClick(null, 0, 0);
        // Dismisses the option dialog, so the dialog read after the pay click is the new one.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // This screen's confirmation uses the dialog_action_ok label, not the warning button that
        // pay() taps.
        run.click(R.id.btn_pay).clickDialogButton(run.current().getString(R.string.dialog_action_ok));
        assertTrue(run.dialog(), run.dialog().contains("Payment of Rs 120.00 for 0112345678 successful"));
    }

    @Test
    public void rechargeListShowsTheUsersPaymentsOrTheServersMessage() {
        android.app.Activity dashboard = run.current();
        run.clickItem(R.id.simpleGridDealer, "Auto booster");
        assertTrue(run.current() instanceof QRechargeActivity);
        // With no transactions yet, the list screen shows the server's empty-list message.
        assertTrue(run.dialog(), run.dialog().contains("No recharges yet"));

        // Puts a payment record straight into the backend; the number and operator added to it are
        // the fields the list line at 208 is checked against.
        Map<String, String> t = run.backend.record(USER, "postpaid", "SUCCESS", "299.00");
        t.put("number", "9812345678");
        t.put("operator", "POST1");
        // Returns to the dashboard and opens the list again, so the records are fetched anew.
        run.setCurrent(dashboard);
        run.clickItem(R.id.simpleGridDealer, "Auto booster");
        String screen = run.screen();
        assertTrue(screen, screen.contains("299.00"));
        assertTrue(screen, screen.contains("POST1 9812345678 SUCCESS"));
    }

    @Test
    public void serviceApplicationIsRecordedOncePerId() {
        run.clickItem(R.id.simpleGrid, "Flight");
        assertTrue(run.current() instanceof ApplyLoanActivity);
        // An eleven-digit id is refused by the screen with the field's error, and no request is
        // sent.
        run.type(R.id.edt_loan_value, "12345678901").click(R.id.btn_submit);
        assertEquals(run.current().getString(R.string.err_loan_value_short),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) run.current()
                        .findViewById(R.id.til_loan_value)).getError()));
        assertTrue(run.backend.transactionsOf(USER).isEmpty());

        // Twelve digits pass, and the application is recorded as a transaction of type applyloan.
        run.type(R.id.edt_loan_value, "123456789012").click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains(run.current().getString(R.string.loan_request_submitted)));
        Map<String, String> t = last();
        assertEquals("applyloan", t.get("type"));
        assertEquals("123456789012", t.get("idnumber"));

        // The same id a second time is refused by the server, so the count stays at one.
        run.type(R.id.edt_loan_value, "123456789012").click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains("An application for 123456789012 is already pending"));
        assertEquals(1, run.backend.transactionsOf(USER).size());
    }

    /**
     * Returns the newest transaction; on an empty list get(-1) throws, so this is called only
     * after a test has recorded something.
     */
    private Map<String, String> last() {
        List<Map<String, String>> list = run.backend.transactionsOf(USER);
        return list.get(list.size() - 1);
    }
}
