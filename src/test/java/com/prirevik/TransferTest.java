/*
 * Runs each money-transfer and UPI flow from a signed-in app against the local backend through
 * AppRun, then checks both the app's dialogs and the backend's records: balances, beneficiaries
 * and the transaction list. setUp restores the static settings holders that AppRun clears, picks
 * the user from the test method's name and signs in before every test. Helpers reach what a plain
 * click cannot: the swipe-refresh listener through reflection, the positive button of the latest
 * dialog whatever its label, a named beneficiary's Send button, and screens started directly with
 * extras. tearDown stops the backend.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.claredmr.clare.ClareTransferActivity;
import com.prirevik.claredmr.clare.MoneyIconTextTabsActivity;
import com.prirevik.eko.activity.AddBeneMain;
import com.prirevik.eko.activity.CreateCustomerActivity;
import com.prirevik.eko.activity.MoneyEkoActivity;
import com.prirevik.eko.activity.OTCActivity;
import com.prirevik.eko.activity.TransferActivity;
import com.prirevik.activity.KycipayOTPActivity;
import com.prirevik.eko.activity.ResendRf;
import com.prirevik.ipaydmr.activity.IPayCreateSenderActivity;
import com.prirevik.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.prirevik.ipaydmr.activity.IPayKycActivity;
import com.prirevik.ipaydmr.activity.IPayOTPActivity;
import com.prirevik.ipaydmr.activity.IPayTabsActivity;
import com.prirevik.ipaydmr.activity.IPayTransferActivity;
import com.prirevik.ipaydmr.activity.MoneyIPayActivity;
import com.prirevik.qrcodescanner.QrCodeActivity;
import com.prirevik.rbldmr.activity.RBLTabsActivity;
import com.prirevik.rbldmr.activity.RBLTransferActivity;
import com.prirevik.spdmr.sptransfer.MoneySPaisaActivity;
import com.prirevik.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.prirevik.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.prirevik.spdmr.sptransfer.SPOTCActivity;
import com.prirevik.spdmr.sptransfer.SPTransferActivity;
import com.prirevik.upiqrcode.UPIPayActivity;
import com.prirevik.upiqrcode.UPIQRScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Money transfer and UPI, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private AppRun run;

    /**
     * Gives setUp the running test method's name, which decides the signed-in user.
     */
    @Rule
    public final TestName test = new TestName();

    /** The signed-in user; the SPaisa flow's is one who signs in with an OTP. */
    private String user;

    @Before
    public void setUp() throws Exception {
        run = AppRun.withBackend();
        // A new process starts with these holders set; AppRun's reset of the statics drops them.
        unnamed.AppData.instance = new unnamed.DmrSettings();
        unnamed.BankCache.instance = new unnamed.DmrSettings();
        unnamed.AppData2.moneyTransfer = new unnamed.DmrSettings();
        unnamed.AmountConfig.limits = new unnamed.DmrSettings();
        unnamed.AppHolder.sessionManager = new unnamed.SessionManager();
        // Worked example: sPaisaRegistersASenderAddsABeneficiaryAndPaysFromTheBalance starts with
        // sPaisa, so it signs in as 9123456780 with secret34; every other test signs in as
        // 9876543210 with secret12.
        user = test.getMethodName().startsWith("sPaisa") ? "9123456780" : "9876543210";
        run.signIn(user, user.equals("9876543210") ? "secret12" : "secret34");
    }

    @After
    public void tearDown() {
        run.backend.stop();
    }

    /** Pulls the list down, as a user does to reload it. */
    private void pull(int swipeLayoutId) throws Exception {
        SwipeRefreshLayout layout = run.current().findViewById(swipeLayoutId);
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // invoked directly, which is where a real pull gesture ends.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        // settle lets the reload started by the listener finish before the caller reads the
        // screen.
        run.settle();
    }

    private Map<String, String> lastTransaction() {
        // Takes the final entry of the user's transaction list as the newest transfer; with no
        // transactions, size() - 1 is -1 and get throws, so call it only after a transfer went
        // through.
        return run.backend.transactionsOf(user).get(run.backend.transactionsOf(user).size() - 1);
    }

    /** Taps the positive button of the dialog shown last, whatever its label. */
    private void confirm() {
        // The latest dialog may be an AndroidX or a platform AlertDialog, which share no
        // AlertDialog type, so each is cast to its own class to reach the positive button; any
        // other dialog type fails the cast.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button b = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Clicking by the button's own text lets one helper serve every screen, whatever it names
        // its positive button.
        run.clickDialogButton(b.getText().toString());
    }

    /** Taps Send on the listed beneficiary with the given name. */
    private void sendTo(String name) {
        // Only rows the ListView has laid out as children are searched, so the beneficiary must be
        // among the rows shown.
        android.widget.ListView list = run.current().findViewById(R.id.dmr_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the CharSequence from getText without turning it into
            // a String first.
            if (name.contentEquals(((android.widget.TextView) row.findViewById(R.id.row_title)).getText())) {
                row.findViewById(R.id.row_action).performClick();
                run.settle();
                return;
            }
        }
        // The screen dump in the message shows which names were listed when the match failed.
        throw new AssertionError("no beneficiary " + name + " in: " + run.screen());
    }

    /** Starts a screen with extras, as the screen that hands them on would. */
    private void open(Class<?> type, String... extras) {
        // Extras come as alternating key and value strings, for example "tid", id for ResendRf; an
        // odd count leaves a key without a value and extras[i + 1] throws.
        Intent intent = new Intent(run.current(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        run.current().startActivity(intent);
        run.settle();
    }

    private void openTransferMode(String label) {
        // Goes through the dashboard's Money transfer tile and then the mode grid, so it must be
        // called while the dashboard is current.
        run.clickItem(R.id.simpleGrid, "Money transfer").clickItem(R.id.payment_mode_grid, label);
    }

    @Test
    public void clareSendsToASavedBeneficiaryFromTheDmrBalance() throws Exception {
        // The Clare beneficiary list is filled by a pull to refresh, after which both saved
        // beneficiaries appear.
        openTransferMode("Clare Money Transfer");
        assertTrue(run.current() instanceof MoneyIconTextTabsActivity);
        pull(R.id.swipe_container);
        assertTrue(run.screen(), run.screen().contains("Meena Devi") && run.screen().contains("Kiran Kumar"));

        // The first Send button opens the transfer for the first listed beneficiary, checked by
        // payee and bank name.
        run.click(R.id.btnSend);
        assertTrue(run.current() instanceof ClareTransferActivity);
        android.widget.TextView payee = run.current().findViewById(R.id.payeename), bank = run.current().findViewById(R.id.bankName);
        // The payee and bank views show a label before the value, so the values are matched with
        // endsWith and a leading space.
        assertTrue(payee.getText() + " / " + bank.getText(), payee.getText().toString().endsWith(" Meena Devi") && bank.getText().toString().endsWith(" State Bank of India"));
        // Cancel sends nothing; Proceed sends.
        run.type(R.id.xamount, "200").click(R.id.submitTransfer).clickDialogButton(run.current().getString(R.string.cancel));
        assertTrue(run.backend.transactionsOf("9876543210").isEmpty());
        run.type(R.id.xamount, "200").click(R.id.submitTransfer).clickDialogButton(run.current().getString(R.string.proceed));
        assertTrue(run.dialog(), run.dialog().contains("Rs 200.00 sent to Meena Devi (30012345678) by IMPS"));
        // Clare transfers draw on the DMR balance: 250 - 200 = 50, recorded as one clare
        // transaction to B1 for 200.00.
        assertEquals(50.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("clare", t.get("type"));
        assertEquals("200.00", t.get("amount"));
        assertEquals("B1", t.get("beneficiary"));
    }

    @Test
    public void clareRefusesAmountsOutsideTheLimitsAndTheBalance() throws Exception {
        openTransferMode("Clare Money Transfer");
        pull(R.id.swipe_container);
        run.click(R.id.btnSend);
        // An amount of 50 is stopped before any request: the field shows the message held in
        // AppData.instance, and no confirmation dialog appears.
        run.type(R.id.xamount, "50").click(R.id.submitTransfer);
        com.google.android.material.textfield.TextInputLayout amount = run.current().findViewById(R.id.input_amount);
        assertEquals(unnamed.AppData.instance.getErrorMessage(), String.valueOf(amount.getError()));
        assertTrue(run.dialog(), !run.dialog().contains(run.current().getString(R.string.msgSubmitMoneyTransfer)));

        // 300 passes the form checks but exceeds the 250 DMR balance, so the backend answers
        // FAILED and neither the balance nor the transaction list changes.
        run.type(R.id.xamount, "300").click(R.id.submitTransfer).clickDialogButton(run.current().getString(R.string.proceed));
        assertTrue(run.dialog(), run.dialog().contains("FAILED") && run.dialog().contains("Insufficient DMR balance"));
        assertEquals(250.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        assertTrue(run.backend.transactionsOf("9876543210").isEmpty());
    }

    @Test
    public void clareRemovesABeneficiaryAfterConfirmation() throws Exception {
        openTransferMode("Clare Money Transfer");
        pull(R.id.swipe_container);
        // Answering no to the removal prompt on the first row keeps both beneficiaries on the
        // backend.
        run.click(R.id.imageView1).clickDialogButton(run.current().getString(R.string.no));
        assertEquals(2, run.backend.beneficiaryNamesOf("9876543210").size());

        // Answering yes removes the first beneficiary on the backend and from the list on screen,
        // leaving only the second.
        run.click(R.id.imageView1).clickDialogButton(run.current().getString(R.string.yes));
        assertEquals(java.util.List.of("Kiran Kumar"), run.backend.beneficiaryNamesOf("9876543210"));
        assertTrue(run.screen(), !run.screen().contains("Meena Devi") && run.screen().contains("Kiran Kumar"));
    }

    @Test
    public void instantPaySendsToTheRemittersBeneficiaryFromTheMainBalance() {
        // Saved before entering the transfer screens so the history check at the end can start
        // from the dashboard again.
        android.app.Activity dashboard = run.current();
        openTransferMode("InstantPay Money Transfer");
        assertTrue(run.current() instanceof MoneyIPayActivity);
        // A remitter mobile the backend already knows opens the tabs with that remitter's
        // beneficiaries.
        run.type(R.id.ipay_sender_mobile, "9811111111").click(R.id.ipay_sender_submit);
        assertTrue(run.current() instanceof IPayTabsActivity);
        assertTrue(run.screen(), run.screen().contains("Suresh Patel") && run.screen().contains("Anil Patel"));

        run.click(R.id.row_action);
        assertTrue(run.current() instanceof IPayTransferActivity);
        // InstantPay draws on the signed-in user's main balance: 1500 - 300 = 1200, recorded as an
        // ipay transaction to B3.
        run.type(R.id.amountInput, "300").click(R.id.submitButton).clickDialogButton(run.current().getString(R.string.okay_hint));
        assertTrue(run.dialog(), run.dialog().contains("Rs 300.00 sent to Anil Patel (00112233445)"));
        assertEquals(1200.0, run.backend.balanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("ipay", t.get("type"));
        assertEquals("B3", t.get("beneficiary"));

        // The dashboard menu's transfer history lists it.
        run.setCurrent(dashboard);
        // The dealer-grid entry labelled Quick recharge opens the DMR transfer history, which
        // lists the new transfer.
        run.clickItem(R.id.simpleGridDealer, "Quick recharge");
        assertTrue(run.current() instanceof com.prirevik.activity.GetDMRHistoryActivity);
        assertTrue(run.screen(), run.screen().contains("Anil Patel"));
        // A search over a range that holds none of this test's transfers returns the empty-history
        // message.
        run.type(R.id.edt_from_date, "01-12-2025").type(R.id.edt_to_date, "31-12-2025").click(R.id.search_btn);
        assertTrue(run.dialog(), run.dialog().contains("No transfers yet"));
    }

    @Test
    public void instantPayRegistersAnUnknownSenderWithTheOtpAndAddsABeneficiary() {
        openTransferMode("InstantPay Money Transfer");
        // An unknown remitter mobile leads to sender creation; submitting the form makes the
        // backend issue an OTP for that mobile.
        run.type(R.id.ipay_sender_mobile, "9822222222").click(R.id.ipay_sender_submit);
        assertTrue(run.current() instanceof IPayCreateSenderActivity);
        run.type(R.id.first_name, "Lata").type(R.id.last_name, "Rao").type(R.id.address, "12 Main Road").click(R.id.btn_submit);
        String otp = run.backend.issuedOtp("9822222222");
        // A wrong code, picked as in the other OTP tests, is refused and the app stays on sender
        // creation.
        run.type(R.id.sender_otp, "000000".equals(otp) ? "111111" : "000000").click(R.id.btn_verify);
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTP"));
        assertTrue(run.current() instanceof IPayCreateSenderActivity);

        // The issued code verifies the sender and, after OK, opens the tabs titled with the
        // sender's name and ID.
        run.type(R.id.sender_otp, otp).click(R.id.btn_verify).clickDialogButton(run.current().getString(R.string.alert_ok_button_label));
        assertTrue(run.current() instanceof IPayTabsActivity);
        assertTrue(run.screen(), run.screen().contains("Lata Rao ( ID:9822222222 )"));

        // The beneficiary is recorded on the backend under the new sender's mobile, not under the
        // signed-in user.
        run.type(R.id.input_account_number, "123456789012").type(R.id.input_account_name, "Gopal Rao")
                .type(R.id.input_bank_name, "Axis Bank").type(R.id.input_ifsc, "UTIB0000001")
                .type(R.id.input_mobile, "9800000009").click(R.id.button_transfer);
        assertTrue(run.dialog(), run.dialog().contains("Gopal Rao is added as a beneficiary"));
        assertEquals(java.util.List.of("Gopal Rao"), run.backend.beneficiaryNamesOf("9822222222"));
    }

    @Test
    public void instantPayKycAndBeneficiaryOtpLetTheSenderPay() {
        openTransferMode("InstantPay Money Transfer");
        run.type(R.id.ipay_sender_mobile, "9855555555").click(R.id.ipay_sender_submit);
        // This sender has no KYC yet, so the upload button shows; after the KYC form and its OTP,
        // looking the sender up again hides it.
        assertEquals(View.VISIBLE, run.current().findViewById(R.id.btn_kyc_upload).getVisibility());
        run.click(R.id.btn_kyc_upload);
        assertTrue(run.current() instanceof IPayKycActivity);
        run.type(R.id.kyc_account_number, "123412341234").type(R.id.kyc_imps_flag, "Y").type(R.id.kyc_third, "Mohan Lal")
                .type(R.id.kyc_fourth, "411001").type(R.id.kyc_bank, "UTIB0000001").click(R.id.kyc_submit);
        assertTrue(run.current() instanceof KycipayOTPActivity);
        run.type(R.id.otp_editText, run.backend.issuedOtp("9855555555")).click(R.id.btnVerify);
        assertTrue(run.dialog(), run.dialog().contains("e-KYC of Mohan Lal is done"));
        confirm();
        // run.open starts a new lookup screen, since the KYC screens have moved the app away from
        // the first one.
        run.open(MoneyIPayActivity.class).type(R.id.ipay_sender_mobile, "9855555555").click(R.id.ipay_sender_submit);
        assertEquals(View.GONE, run.current().findViewById(R.id.btn_kyc_upload).getVisibility());

        // The beneficiary OTP screen is opened directly with the beneficiary id B5 and otpsent
        // false, as the tabs screen would hand them on; the code to enter is then read from the
        // backend under the sender's mobile.
        open(IPayOTPActivity.class, "beneficiary_id", "B5", "otpsent", "false");
        String otp = run.backend.issuedOtp("9855555555");
        run.type(R.id.input_id, "000000".equals(otp) ? "111111" : "000000").click(R.id.button_pay);
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTP"));
        run.type(R.id.input_id, otp).click(R.id.button_pay);
        assertTrue(run.dialog(), run.dialog().contains("Beneficiary Farida Khan is verified"));
        confirm();
        assertTrue(run.current() instanceof IPayTabsActivity);
        run.click(R.id.row_action).type(R.id.amountInput, "300").click(R.id.submitButton)
                .clickDialogButton(run.current().getString(R.string.okay_hint));
        assertTrue(run.dialog(), run.dialog().contains("Rs 300.00 sent to Farida Khan (9988776655)"));
        // The payment still comes from the signed-in user's main balance, 1500 - 300 = 1200, not
        // from the sender.
        assertEquals(1200.0, run.backend.balanceOf("9876543210"), 0.001);
    }

    @Test
    public void instantPayVerifiesASenderLeftUnverifiedWithItsOtp() {
        openTransferMode("InstantPay Money Transfer");
        run.type(R.id.ipay_sender_mobile, "9822222222").click(R.id.ipay_sender_submit);
        // Creating the sender makes the backend issue an OTP, but the test leaves it unused and
        // opens the verification screen directly, which takes name, surname, address and that OTP
        // together.
        run.type(R.id.first_name, "Lata").type(R.id.last_name, "Rao").type(R.id.address, "12 Main Road").click(R.id.btn_submit);
        run.open(IPayCreateSenderIsVerifiedActivity.class);
        run.type(R.id.nameEditText, "Lata").type(R.id.surnameEditText, "Rao").type(R.id.addressEditText, "12 Main Road")
                .type(R.id.otpEditText, run.backend.issuedOtp("9822222222")).click(R.id.createsenderButton);
        assertTrue(run.dialog(), run.dialog().contains("Sender Lata Rao is verified"));
        confirm();
        assertTrue(run.current() instanceof IPayTabsActivity);
        assertTrue(run.screen(), run.screen().contains("Lata Rao ( ID:9822222222 )"));
    }

    /** Gives the device a location fix, as the Eko transfer asks for one. */
    private void locateDevice() {
        // Set on the shadow of the current activity's LocationManager, so call it while an
        // activity is current and before any Eko screen reads the location.
        android.location.LocationManager lm = (android.location.LocationManager) run.current()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setAccuracy(20);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void ekoSendsToAVerifiedCustomersBeneficiaryFromTheDmrBalance() {
        locateDevice();
        // Opened directly rather than through the dashboard; the field named amountInput takes the
        // customer's mobile here.
        run.open(MoneyEkoActivity.class);
        run.type(R.id.amountInput, "9833333333").click(R.id.submitText);
        assertTrue(run.current() instanceof AddBeneMain);
        assertTrue(run.screen(), run.screen().contains("Sunita Gupta"));

        run.click(R.id.row_action);
        assertTrue(run.current() instanceof TransferActivity);
        run.type(R.id.phoneText, "9800000004").type(R.id.accountNumberInput, "4455667788").type(R.id.amountText, "150")
                .click(R.id.transferBtn).clickDialogButton(run.current().getString(R.string.button_ok));
        // Eko draws on the DMR balance: 250 - 150 = 100, and the transaction records the
        // customer's mobile as sender.
        assertTrue(run.dialog(), run.dialog().contains("Rs 150.00 sent to Sunita Gupta (4455667788)"));
        assertEquals(100.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("eko", t.get("type"));
        assertEquals("9833333333", t.get("sender"));
    }

    @Test
    public void ekoRegistersANewCustomerWithTheOtc() {
        run.open(MoneyEkoActivity.class);
        // An unknown customer mobile leads to customer creation and then to the OTC screen.
        run.type(R.id.amountInput, "9844444444").click(R.id.submitText);
        assertTrue(run.current() instanceof CreateCustomerActivity);
        run.type(R.id.customer_mobile, "9844444444").type(R.id.customer_name, "Vijay Nair")
                .type(R.id.customer_pincode, "560001").click(R.id.customer_submit);
        assertTrue(run.current() instanceof OTCActivity);
        String otc = run.backend.issuedOtp("9844444444");
        run.type(R.id.otpInput, "000000".equals(otc) ? "111111" : "000000").click(R.id.btn_submit);
        // A wrong OTC shows an info dialog; resend makes the backend issue a code again, and the
        // code read after that verifies the customer.
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTC") && run.dialog().contains(run.current().getString(R.string.info_dialog_title)));

        run.click(R.id.resendText);
        assertTrue(run.dialog(), run.dialog().contains("OTC sent again to 9844444444"));
        run.type(R.id.otpInput, run.backend.issuedOtp("9844444444")).click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains("Customer Vijay Nair is verified"));
        run.clickDialogButton(run.current().getString(R.string.ok_btn));
        assertTrue(run.current() instanceof AddBeneMain);
    }

    @Test
    public void ekoAddsAVerifiedAccountPaysItAndRefundsTheTransferWithTheOtp() {
        locateDevice();
        run.open(MoneyEkoActivity.class).type(R.id.amountInput, "9833333333").click(R.id.submitText);
        // A one-letter name is typed; verifying the account replaces it with the name the bank
        // check returns.
        run.type(R.id.et_addbeneficery_name, "K").type(R.id.et_addbeneficery_account, "50100012345")
                .type(R.id.et_addbeneficery_ifsc, "HDFC0000001").type(R.id.et_addbeneficery_phone, "9800000002")
                .click(R.id.bt_addbeneficery_verify);
        // The first confirm answers the dialog the verify button raises; only after it does the
        // result dialog naming the bank appear.
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("HDFC Bank"));
        assertEquals("Kiran Kumar", ((android.widget.EditText) run.current().findViewById(R.id.et_addbeneficery_name)).getText().toString());
        confirm();
        run.click(R.id.bt_addbeneficery_add);
        assertTrue(run.dialog(), run.dialog().contains("Kiran Kumar is added as a beneficiary of Ramesh Gupta"));
        confirm();
        // The new beneficiary is paid from the Send button on its own row.
        sendTo("Kiran Kumar");
        run.type(R.id.phoneText, "9800000002").type(R.id.accountNumberInput, "50100012345").type(R.id.amountText, "150")
                .click(R.id.transferBtn).clickDialogButton(run.current().getString(R.string.button_ok));
        assertTrue(run.dialog(), run.dialog().contains("Rs 150.00 sent to Kiran Kumar (50100012345)"));
        assertEquals(100.0, run.backend.dmrBalanceOf("9876543210"), 0.001);

        // The refund is keyed by transaction id: the screen gets it as the tid extra, and the
        // backend issues the refund OTP under that id rather than under a mobile.
        String id = lastTransaction().get("id");
        open(ResendRf.class, "tid", id);
        run.click(R.id.tv_resend);
        assertTrue(run.dialog(), run.dialog().contains("Refund OTP sent to 9833333333"));
        run.type(R.id.edit_text, run.backend.issuedOtp(id)).click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains("Rs 150.00 of " + id + " is refunded"));
        // The refund puts the 150 back, 100 + 150 = 250, and marks the same transaction REFUNDED
        // instead of adding a new one.
        assertEquals(250.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        assertEquals("REFUNDED", lastTransaction().get("status"));
    }

    @Test
    public void sPaisaRegistersASenderAddsABeneficiaryAndPaysFromTheBalance() {
        run.open(MoneySPaisaActivity.class);
        // Kept so the test can return to the sender lookup after each step that moves away from
        // it.
        android.app.Activity home = run.current();
        // client_amount takes the sender's mobile here; an unknown one opens registration and then
        // the OTC screen.
        run.type(R.id.client_amount, "9877777777").click(R.id.ok);
        assertTrue(run.current() instanceof SPCustomerRegisterActivity);
        run.type(R.id.edit_phone, "9877777777").type(R.id.edit_name, "Neha Joshi").type(R.id.edit_code, "411001").click(R.id.btn_submit);
        assertTrue(run.current() instanceof SPOTCActivity);
        run.type(R.id.edit_otp, run.backend.issuedOtp("9877777777")).click(R.id.btn_otc_submit);
        assertTrue(run.dialog(), run.dialog().contains("Sender Neha Joshi is verified"));
        confirm();

        run.setCurrent(home);
        run.type(R.id.client_amount, "9877777777").click(R.id.ok);
        assertTrue(run.current() instanceof SPAddBeneAndBeneDataTabsActivity);
        ((com.google.android.material.tabs.TabLayout) run.current().findViewById(R.id.tabs)).getTabAt(2).select();
        run.settle();
        run.type(R.id.input_account_number, "123456789012").type(R.id.input_account_name, "Gopal Rao")
                .type(R.id.input_bank_name, "Axis Bank").type(R.id.input_ifsc, "UTIB0000001")
                .type(R.id.input_mobile, "9800000009").click(R.id.button_transfer);
        assertTrue(run.dialog(), run.dialog().contains("Gopal Rao is added as a beneficiary"));
        run.setCurrent(home);
        run.type(R.id.client_amount, "9877777777").click(R.id.ok);
        sendTo("Gopal Rao");
        assertTrue(run.current() instanceof SPTransferActivity);
        // 50 is below the minimum of 100, so the field shows the error and no transfer is sent.
        run.type(R.id.et_amount, "50").click(R.id.bt_submit);
        com.google.android.material.textfield.TextInputLayout amount = run.current().findViewById(R.id.input_layout_amount);
        assertEquals("Minimum amount is \u20b9 100", String.valueOf(amount.getError()));
        run.type(R.id.et_amount, "1150").click(R.id.bt_submit);
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("Rs 1150.00 sent to Gopal Rao (123456789012)"));
        // SPaisa draws on the signed-in OTP user's main balance: 5000 - 1150 = 3850, with the
        // registered sender recorded on the transaction.
        assertEquals(3850.0, run.backend.balanceOf(user), 0.001);
        assertEquals("9877777777", lastTransaction().get("sender"));

        // The account refresh after the transfer keeps the user signed in, and a second amount goes through.
        confirm();
        assertTrue(run.screen(), run.current() instanceof SPTransferActivity);
        run.type(R.id.et_amount, "200").click(R.id.bt_submit);
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("Rs 200.00 sent to Gopal Rao (123456789012)"));
        // The second transfer goes through the same way: 3850 - 200 = 3650.
        assertEquals(3650.0, run.backend.balanceOf(user), 0.001);
    }

    @Test
    public void rblPaysTheSendersBeneficiaryFromTheBalanceAndListsTheTransfer() {
        // The RBL tabs are opened directly and list the sender's beneficiary.
        run.open(RBLTabsActivity.class);
        assertTrue(run.screen(), run.screen().contains("Joseph Mathew"));
        run.click(R.id.row_action);
        assertTrue(run.current() instanceof RBLTransferActivity);
        run.type(R.id.amount, "400").click(R.id.custom_collect);
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("Rs 400.00 sent to Joseph Mathew (30098765432)"));
        // RBL draws on the main balance: 1500 - 400 = 1100.
        assertEquals(1100.0, run.backend.balanceOf("9876543210"), 0.001);
        assertEquals("rbl", lastTransaction().get("type"));
        run.click(R.id.backBT);
        assertTrue(run.current() instanceof RBLTabsActivity);
        // Back on the tabs, the transfer list shows the new transfer under its RRN, which is the
        // backend's transaction id.
        assertTrue(run.screen(), run.screen().contains("RRN " + lastTransaction().get("id")));
    }

    @Test
    public void upiPaysAVerifiedIdFromTheMainBalance() {
        // The dashboard tile labelled Share recharge opens UPI pay.
        run.clickItem(R.id.simpleGrid, "Share recharge");
        assertTrue(run.current() instanceof UPIPayActivity);
        run.type(R.id.edt_upi_id, "meena@okbank").click(R.id.btn_verify);
        assertTrue(run.current() instanceof UPIQRScanActivity);
        assertTrue(run.screen(), run.screen().contains("Meena Devi"));

        run.type(R.id.amount_input, "150").type(R.id.note_input, "rent").click(R.id.sendBtn)
                .clickDialogButton(run.current().getString(R.string.btn_yes));
        assertTrue(run.dialog(), run.dialog().contains("Rs 150.00 paid to Meena Devi (meena@okbank)"));
        assertEquals(1350.0, run.backend.balanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("upi", t.get("type"));
        assertEquals("rent", t.get("note"));
    }

    @Test
    public void upiRejectsAnUnknownIdAndAnEmptyOne() {
        run.clickItem(R.id.simpleGrid, "Share recharge");
        // An empty id shows the inline error view; an unknown id leaves the app on UPIPayActivity
        // and reports through a toast.
        run.click(R.id.btn_verify);
        assertEquals(View.VISIBLE, run.current().findViewById(R.id.txt_upi_error).getVisibility());

        run.type(R.id.edt_upi_id, "nobody@upi").click(R.id.btn_verify);
        assertTrue(run.current() instanceof UPIPayActivity);
        assertEquals("No UPI account for nobody@upi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upiRefusesAPaymentAboveTheBalance() {
        run.clickItem(R.id.simpleGrid, "Share recharge");
        run.type(R.id.edt_upi_id, "meena@okbank").click(R.id.btn_verify);
        run.type(R.id.amount_input, "5000").click(R.id.sendBtn).clickDialogButton(run.current().getString(R.string.btn_yes));
        // 5000 exceeds the 1500 main balance, so the payment is refused and nothing is recorded.
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance (Rs 1500.00)"));
        assertEquals(1500.0, run.backend.balanceOf("9876543210"), 0.001);
        assertTrue(run.backend.transactionsOf("9876543210").isEmpty());
    }

    @Test
    public void upiPaysTheIdOfAScannedCode() {
        run.clickItem(R.id.simpleGrid, "Share recharge");
        android.app.Activity upi = run.current();
        // Both permissions are granted beforehand so the scan button can open QrCodeActivity.
        shadowOf(upi.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        run.click(R.id.btn_scan_qr);
        assertTrue(run.current() instanceof QrCodeActivity);
        // The scanner reads frames of a camera, which there is none of here: its result is handed
        // back as the scanner returns it.
        shadowOf(upi).receiveResult(new Intent(upi, QrCodeActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra(QrCodeActivity.EXTRA_RESULT, "upi://pay?pa=kirana.store@upi&pn=Sharma%20Kirana%20Store"));
        // settle lets UPIPayActivity handle the returned code, which opens the pay screen with the
        // name and id the code carries.
        run.settle();
        assertTrue(run.current() instanceof UPIQRScanActivity);
        assertTrue(run.screen(), run.screen().contains("Sharma Kirana Store"));
        run.type(R.id.amount_input, "99").click(R.id.sendBtn).clickDialogButton(run.current().getString(R.string.btn_yes));
        assertTrue(run.dialog(), run.dialog().contains("paid to Sharma Kirana Store (kirana.store@upi)"));
        // The scanned payee is paid from the main balance: 1500 - 99 = 1401.
        assertEquals(1401.0, run.backend.balanceOf("9876543210"), 0.001);
    }

}
