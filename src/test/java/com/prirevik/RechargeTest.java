/*
 * Drives the app under Robolectric from the signed-in dashboard into the recharge and plan
 * screens, and checks both what the screens show and what the backend stored. Each test gets a
 * fresh AppRun and backend, signed in as USER, and the backend is stopped afterwards, so balances
 * and transaction lists never carry over between tests. The helpers read views of whichever
 * activity run.current() holds and the backend's records for USER. The balances asserted all start
 * from a wallet of 1500, which the refused-connection test checks untouched: 1500 − 199 = 1301,
 * 1500 − 729 = 771 and 1500 − 1499 = 1.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prirevik.activity.DTHCActivity;
import com.prirevik.activity.DthActivity;
import com.prirevik.activity.OperatorsActivity;
import com.prirevik.activity.PrepaidActivity;
import com.prirevik.plan.activity.PlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.BillResponseListener;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.UserSession;

/** Recharges and plans, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * The signed-in user, and also the key for every backend balance and transaction lookup in
     * these tests.
     */
    private static final String USER = "9876543210";

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A new run per test, so no state from an earlier test can reach this one.
        run = AppRun.withBackend();
        // Every test starts here on the dashboard as this user.
        run.signIn(USER, "secret12");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts its own backend.
        run.backend.stop();
    }

    /** From a dashboard tile ("DTH\n" is the DTH tile alone, not "DTH connection") to an operator's form. */
    private Activity openOperator(String tile, String operator) {
        // Goes tile first, then operator, and returns whatever activity is current afterwards;
        // callers check its type themselves.
        run.clickItem(R.id.simpleGrid, tile).clickItem(R.id.operatorGrid, operator);
        return run.current();
    }

    private String text(int id) {
        // The id must name a TextView (an EditText also passes the cast) in the current activity;
        // an id absent from it makes findViewById return null and getText throw.
        return ((TextView) run.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return run.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<Map<String, String>> transactions() {
        // Tests read index 0 as the transaction they just made, which holds because each starts
        // with an empty list and makes at most one.
        return run.backend.transactionsOf(USER);
    }

    @Test
    public void operatorGridShowsTheActiveOperatorsOfTheTilesCategory() {
        // Kept so the second half can go back to the dashboard without navigating.
        Activity dashboard = run.current();
        run.clickItem(R.id.simpleGrid, "Prepaid");
        assertTrue(run.current() instanceof OperatorsActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Airtel") && screen.contains("Jio") && screen.contains("Vi"));
        // The grid filters on more than category: an operator of the same category that is not
        // active must stay hidden.
        assertFalse("inactive operator shown", screen.contains("BSNL"));
        assertFalse("DTH operator shown", screen.contains("Tata Play"));

        // Points the helper back at the dashboard, so the next click lands on its grid and not the
        // operator screen.
        run.setCurrent(dashboard);
        run.clickItem(R.id.simpleGrid, "DTH\n");
        screen = run.screen();
        assertTrue(screen, screen.contains("Tata Play") && screen.contains("Dish TV"));
        assertFalse(screen, screen.contains("Airtel"));
    }

    @Test
    public void prepaidRechargeDebitsTheWalletAndShowsTheNewBalance() {
        assertTrue(openOperator("Prepaid", "Airtel") instanceof PrepaidActivity);
        // The recharge button opens a confirmation dialog, answered with the yes label on the next
        // line.
        run.type(R.id.input_number, "9812345678").type(R.id.input_amount, "199").click(R.id.btn_recharge);
        run.clickDialogButton(run.current().getString(R.string.yes));
        assertTrue(run.dialog(), run.dialog().contains("SUCCESS"));
        // 1500 − 199 = 1301.
        assertEquals(1301.0, run.backend.balanceOf(USER), 0.001);
        Map<String, String> t = transactions().get(0);
        assertEquals("9812345678", t.get("number"));
        assertEquals("AT", t.get("operator"));
        assertEquals("prepaid", t.get("type"));
        // The label reloads after the recharge, formatted as the rupee sign, a space and two
        // decimals.
        assertEquals("₹ 1301.00", text(R.id.walletBalance));
    }

    /**
     * Two payments, then two account refreshes, in flight at once as from two screens (a transfer
     * screen and the dashboard under it): each reply reaches the one that sent it.
     */
    @Test
    public void overlappingRequestsAnswerTheirOwnSenders() {
        // Reads key names and values from the signed-in session, so both requests carry the same
        // token as the app's own.
        UserSession prefs = new UserSession(run.current());
        final List<String> first = new java.util.ArrayList<>();
        final List<String> second = new java.util.ArrayList<>();
        for (String number : new String[]{"9812345678", "9812345679"}) {
            // Each sender gets its own list, picked by the number's last digit, so a reply
            // delivered to the wrong listener lands in the wrong list and fails the checks below.
            final List<String> replies = number.endsWith("8") ? first : second;
            Map<String, String> params = new java.util.HashMap<>();
            params.put(prefs.getTokenKey(), prefs.getToken());
            params.put(prefs.getNumberKey(), number);
            params.put(prefs.getOperatorKey(), "AT");
            params.put(prefs.getAmountKey(), "10");
            // Both extra fields are sent empty rather than left out.
            params.put(prefs.getField1Key(), "");
            params.put(prefs.getField2Key(), "");
            params.put(prefs.getExtraKey(), prefs.getExtraValue());
            // Both sends go through the one getInstance object before either reply is processed,
            // so the second listener is registered while the first request is still in flight.
            RechargeRequest2.getInstance(run.current()).send(new BillResponseListener() {
                @Override
                public void onRechargeResponse(String status, String message, RechargeResponse response) {
                    replies.add(response.getMessage());
                }
            }, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getRechargeEndpoint(), params);
        }
        // Lets the queued requests and replies run; without it both lists would still be empty.
        run.settle();
        assertEquals(1, first.size());
        // Each reply's message names the number it was for, which ties it to its sender.
        assertTrue(first.get(0), first.get(0).contains("9812345678"));
        assertEquals(1, second.size());
        assertTrue(second.get(0), second.get(0).contains("9812345679"));

        final List<String> refreshes = new java.util.ArrayList<>();
        for (final String sender : new String[]{"transfer", "dashboard"}) {
            Map<String, String> params = new java.util.HashMap<>();
            params.put(prefs.getUsernameParam(), prefs.getUsername());
            params.put(prefs.getPasswordParam(), prefs.getPassword());
            params.put(prefs.getDeviceIdParam(), prefs.getDeviceId());
            params.put(prefs.getDeviceNameParam(), prefs.getDeviceName());
            params.put(prefs.getTokenParam(), prefs.getToken());
            params.put(prefs.getDomainParam(), prefs.getDomain());
            // The same overlap for the account loader: two listeners on the one shared instance
            // before either answer arrives.
            AccountInfoLoader.getInstance(run.current()).sendRequest(new ResponseListener() {
                @Override
                public void onResult(String status, String message) {
                    refreshes.add(sender + " " + status);
                }
            }, prefs.getUsername(), prefs.getPassword(), true, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getAccountInfoUrl(), params);
        }
        run.settle();
        // Sorted because reply order is not what is checked, only that each sender got exactly one
        // SUCCESS.
        java.util.Collections.sort(refreshes);
        assertEquals("[dashboard SUCCESS, transfer SUCCESS]", refreshes.toString());
    }

    @Test
    public void prepaidRechargeChecksTheFormAndShowsTheServersRefusal() {
        openOperator("Prepaid", "Jio");
        // Five digits fail the mobile-number check before anything is sent.
        run.type(R.id.input_number, "98123").type(R.id.input_amount, "199").click(R.id.btn_recharge);
        assertEquals(run.current().getString(R.string.validate_mobile_no), text(R.id.error_number));
        run.type(R.id.input_number, "9812345678").type(R.id.input_amount, "").click(R.id.btn_recharge);
        assertEquals(run.current().getString(R.string.valid_amount), text(R.id.error_amount));
        // An empty amount stops the flow before the confirmation dialog.
        assertFalse(run.dialog(), run.dialog().contains("Please confirm"));
        // A lone "." is no number and gets the same error as an empty amount.
        run.type(R.id.input_amount, ".").click(R.id.btn_recharge);
        assertEquals(run.current().getString(R.string.valid_amount), text(R.id.error_amount));

        // 100 is less than the 239 asked for, so the server refuses the recharge.
        run.backend.setBalance(USER, 100);
        run.type(R.id.input_amount, "239").click(R.id.btn_recharge).clickDialogButton(run.current().getString(R.string.yes));
        assertTrue(run.dialog(), run.dialog().contains("FAILED") && run.dialog().contains("Insufficient balance"));
        // A refusal debits nothing and records no transaction, and the label still shows the 100.
        assertEquals(100.0, run.backend.balanceOf(USER), 0.001);
        assertTrue(transactions().isEmpty());
        assertEquals("₹ 100.00", text(R.id.walletBalance));
    }

    @Test
    public void allPlansOfTheOperatorAndCircleFillTheAmount() {
        Activity prepaid = openOperator("Prepaid", "Airtel");
        run.click(R.id.btn_plans);
        assertTrue(run.current() instanceof PlanActivity);
        // Plans are filtered by circle, so switching circles changes which plans are listed.
        run.select(R.id.spin_circle, "Mumbai");
        String screen = run.screen();
        assertTrue(screen, screen.contains("FULLTT") && screen.contains("Talktime of Rs 81.75"));
        assertFalse("a Delhi NCR plan in Mumbai", screen.contains("3G/4G"));
        run.select(R.id.spin_circle, "Delhi NCR");
        assertTrue(run.screen(), run.screen().contains("3G/4G"));

        // Clicking a price finishes PlanActivity and hands the amount back; the kept prepaid
        // activity is then read for it.
        run.clickText("199");
        assertTrue(run.current().isFinishing());
        run.setCurrent(prepaid);
        assertEquals("199", text(R.id.input_amount));
    }

    @Test
    public void rOfferNeedsTheNumberAndFillsTheAmount() {
        Activity prepaid = openOperator("Prepaid", "Airtel");
        // With no number, R-offer stays on the prepaid screen and shows the number error.
        run.click(R.id.btn_roffer);
        assertTrue(run.current() instanceof PrepaidActivity);
        assertTrue(shown(R.id.error_number));

        run.type(R.id.input_number, "9812345678").click(R.id.btn_roffer);
        assertTrue(run.current() instanceof PlanActivity);
        String screen = run.screen();
        assertTrue(screen, screen.contains("9812345678") && screen.contains("Special offer: 6 GB data"));
        run.clickText("149");
        run.setCurrent(prepaid);
        assertEquals("149", text(R.id.input_amount));
    }

    @Test
    public void dthRechargeWithCustomerInfoAndAPlan() {
        Activity dth = openOperator("DTH\n", "Tata Play");
        assertTrue(dth instanceof DthActivity);
        // The clipboard-account icon fetches the customer's name, pack and amount for the
        // subscriber id.
        run.type(R.id.input_number, "1029384756").click(R.id.mdi_clipboard_account);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Rohit Sharma") && screen.contains("Hindi Basic") && screen.contains("120.00"));

        run.click(R.id.mdi_find_in_page);
        assertTrue(run.current() instanceof PlanActivity);
        assertTrue(run.screen(), run.screen().contains("210 channels"));
        // The plan shows as "₹ 729" but is returned bare, filling both the amount and its
        // confirmation.
        run.clickText("₹ 729");
        run.setCurrent(dth);
        assertEquals("729", text(R.id.input_amount));
        assertEquals("729", text(R.id.input_confirm));

        // The DTH confirmation is answered with the OK label, not yes.
        run.click(R.id.btn_recharge).clickDialogButton(run.current().getString(R.string.label_ok));
        assertTrue(run.dialog(), run.dialog().contains("SUCCESS"));
        // 1500 − 729 = 771.
        assertEquals(771.0, run.backend.balanceOf(USER), 0.001);
        assertEquals("dth", transactions().get(0).get("type"));
        assertEquals("1029384756", transactions().get(0).get("number"));
    }

    @Test
    public void dthChecksTheNumberTheConfirmationAndUnknownCustomers() {
        openOperator("DTH\n", "Tata Play");
        // A five-digit id is refused on the form, before any lookup.
        run.type(R.id.input_number, "12345").click(R.id.mdi_clipboard_account);
        assertEquals("invalid Subscriber ID", text(R.id.error_number));

        // A well-formed id the backend does not know gives a toast, and the customer panel stays
        // hidden.
        run.type(R.id.input_number, "5555555555").click(R.id.mdi_clipboard_account);
        assertEquals("No customer found for 5555555555", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.verticalLayout));

        // Amount and confirmation differ, so only the confirmation error shows.
        run.type(R.id.input_amount, "300").type(R.id.input_confirm, "30").click(R.id.btn_recharge);
        assertTrue(shown(R.id.error_confirm));
        run.type(R.id.input_amount, ".").type(R.id.input_confirm, ".").click(R.id.btn_recharge);
        assertTrue(shown(R.id.error_amount));
        // None of these invalid forms reaches the confirmation dialog or the backend.
        assertFalse(run.dialog(), run.dialog().contains("Please confirm"));
        assertTrue(transactions().isEmpty());
    }

    @Test
    public void newDthConnectionIsBookedWithTheChosenPlan() {
        assertTrue(openOperator("DTH connection", "Tata Play Connection") instanceof DTHCActivity);
        // Choosing a plan fills the payment field with its price.
        run.select(R.id.operatorSpinner, "HD Box with Hindi Basic");
        assertEquals("1499", text(R.id.accountInput));
        run.type(R.id.customerNameInput, "Neha Gupta").type(R.id.customerMobileInput, "9898989898")
                .type(R.id.pinInput, "110001").type(R.id.amountInput, "1499")
                .click(R.id.proccedBtn).clickDialogButton(run.current().getString(R.string.ok));
        assertTrue(run.dialog(), run.dialog().contains("SUCCESS") && run.dialog().contains("Neha Gupta"));
        // 1500 − 1499 = 1.
        assertEquals(1.0, run.backend.balanceOf(USER), 0.001);
        Map<String, String> t = transactions().get(0);
        assertEquals("dthconnection", t.get("type"));
        assertEquals("9898989898", t.get("number"));
    }

    @Test
    public void newDthConnectionRefusesLessThanThePlansPayment() {
        openOperator("DTH connection", "Tata Play Connection");
        // This plan needs at least 999, so 500 is refused by the server and the wallet stays at
        // 1500.
        run.select(R.id.operatorSpinner, "SD Box with Hindi Lite");
        run.type(R.id.customerNameInput, "Neha Gupta").type(R.id.customerMobileInput, "9898989898")
                .type(R.id.pinInput, "110001").type(R.id.amountInput, "500").type(R.id.accountInput, "500")
                .click(R.id.proccedBtn).clickDialogButton(run.current().getString(R.string.ok));
        assertTrue(run.dialog(), run.dialog().contains("Pay at least Rs 999"));
        assertEquals(1500.0, run.backend.balanceOf(USER), 0.001);
        assertTrue(transactions().isEmpty());
    }

    @Test
    public void plansMenuBrowsesTheMobileAndDthPlansOfAnyOperator() {
        // The plans menu sits on the dealer grid and opens PlanActivity without an operator
        // chosen.
        run.clickItem(R.id.simpleGridDealer, "Recharge plans");
        assertTrue(run.current() instanceof PlanActivity);
        run.select(R.id.spin_oper, "Vi").select(R.id.spin_circle, "Karnataka");
        assertTrue(run.screen(), run.screen().contains("weekend data rollover"));

        // Switching to DTH plans uses a separate operator spinner.
        run.select(R.id.selectplan, "DTH plans").select(R.id.sp_operator, "Dish TV");
        assertTrue(run.screen(), run.screen().contains("Super Family"));
    }

    @Test
    public void rOfferRefusalShowsTheServersMessage() {
        openOperator("Prepaid", "Vi");
        // The server refuses this number, yet PlanActivity still opens and shows the refusal in a
        // dialog.
        run.type(R.id.input_number, "1234567890").click(R.id.btn_roffer);
        assertTrue(run.current() instanceof PlanActivity);
        assertTrue(run.dialog(), run.dialog().contains("Invalid mobile number 1234567890"));
    }
}
