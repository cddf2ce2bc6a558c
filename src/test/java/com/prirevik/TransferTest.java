package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.activity.CustomMain;
import com.prirevik.activity.LoginActivity;
import com.prirevik.claredmr.clare.ClareTransferActivity;
import com.prirevik.claredmr.clare.MoneyIconTextTabsActivity;
import com.prirevik.eko.activity.AddBeneMain;
import com.prirevik.eko.activity.CreateCustomerActivity;
import com.prirevik.eko.activity.MoneyEkoActivity;
import com.prirevik.eko.activity.OTCActivity;
import com.prirevik.eko.activity.TransferActivity;
import com.prirevik.ipaydmr.activity.IPayCreateSenderActivity;
import com.prirevik.ipaydmr.activity.IPayTabsActivity;
import com.prirevik.ipaydmr.activity.IPayTransferActivity;
import com.prirevik.ipaydmr.activity.MoneyIPayActivity;
import com.prirevik.qrcodescanner.QrCodeActivity;
import com.prirevik.upiqrcode.UPIPayActivity;
import com.prirevik.upiqrcode.UPIQRScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Money transfer and UPI (JOBS G1-G6), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.withBackend();
        // A new process starts with these holders set; AppRun's reset of the statics drops them.
        unnamed.AppData.instance = new unnamed.DmrSettings();
        unnamed.BankCache.instance = new unnamed.DmrSettings();
        unnamed.AppData2.moneyTransfer = new unnamed.DmrSettings();
        unnamed.AmountConfig.limits = new unnamed.DmrSettings();
        unnamed.AppHolder.sessionManager = new unnamed.SessionManager();
        run.launch().click(R.id.nextbutton);
        for (int i = 0; i < 4; i++) run.click(R.id.button_next);
        assertTrue(run.current() instanceof LoginActivity);
        run.type(R.id.mobile, "9876543210").type(R.id.password, "secret12").click(R.id.login_btn);
        assertTrue(run.current() instanceof CustomMain);
    }

    @After
    public void tearDown() {
        run.backend.stop();
    }

    /** Pulls the list down, as a user does to reload it. */
    private void pull(int swipeLayoutId) throws Exception {
        SwipeRefreshLayout layout = run.current().findViewById(swipeLayoutId);
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        run.settle();
    }

    private Map<String, String> lastTransaction() {
        return run.backend.transactionsOf("9876543210").get(run.backend.transactionsOf("9876543210").size() - 1);
    }

    private void openTransferMode(String label) {
        run.clickItem(R.id.simpleGrid, "Money transfer").clickItem(R.id.payment_mode_grid, label);
    }

    @Test
    public void clareSendsToASavedBeneficiaryFromTheDmrBalance() throws Exception {
        openTransferMode("Clare Money Transfer");
        assertTrue(run.current() instanceof MoneyIconTextTabsActivity);
        pull(R.id.swipe_container);
        assertTrue(run.screen(), run.screen().contains("Meena Devi") && run.screen().contains("Kiran Kumar"));

        run.click(R.id.btnSend);
        assertTrue(run.current() instanceof ClareTransferActivity);
        // The confirmation's positive button, the one that sends, carries the "Cancel" label.
        run.type(R.id.xamount, "200").click(R.id.submitTransfer).clickDialogButton(run.current().getString(R.string.cancel));
        assertTrue(run.dialog(), run.dialog().contains("Rs 200.00 sent to Meena Devi (30012345678) by IMPS"));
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
        run.type(R.id.xamount, "50").click(R.id.submitTransfer);
        com.google.android.material.textfield.TextInputLayout amount = run.current().findViewById(R.id.input_amount);
        assertEquals(unnamed.AppData.instance.getErrorMessage(), String.valueOf(amount.getError()));
        assertTrue(run.dialog(), !run.dialog().contains(run.current().getString(R.string.msgSubmitMoneyTransfer)));

        run.type(R.id.xamount, "300").click(R.id.submitTransfer).clickDialogButton(run.current().getString(R.string.cancel));
        assertTrue(run.dialog(), run.dialog().contains("FAILED") && run.dialog().contains("Insufficient DMR balance"));
        assertEquals(250.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        assertTrue(run.backend.transactionsOf("9876543210").isEmpty());
    }

    @Test
    public void clareRemovesABeneficiaryAfterConfirmation() throws Exception {
        openTransferMode("Clare Money Transfer");
        pull(R.id.swipe_container);
        run.click(R.id.imageView1).clickDialogButton(run.current().getString(R.string.no));
        assertEquals(2, run.backend.beneficiaryNamesOf("9876543210").size());

        run.click(R.id.imageView1).clickDialogButton(run.current().getString(R.string.yes));
        assertEquals(java.util.List.of("Kiran Kumar"), run.backend.beneficiaryNamesOf("9876543210"));
        assertTrue(run.screen(), !run.screen().contains("Meena Devi") && run.screen().contains("Kiran Kumar"));
    }

    @Test
    public void instantPaySendsToTheRemittersBeneficiaryFromTheMainBalance() {
        android.app.Activity dashboard = run.current();
        openTransferMode("InstantPay Money Transfer");
        assertTrue(run.current() instanceof MoneyIPayActivity);
        run.type(R.id.ipay_sender_mobile, "9811111111").click(R.id.ipay_sender_submit);
        assertTrue(run.current() instanceof IPayTabsActivity);
        assertTrue(run.screen(), run.screen().contains("Suresh Patel") && run.screen().contains("Anil Patel"));

        run.click(R.id.row_action);
        assertTrue(run.current() instanceof IPayTransferActivity);
        // As in Clare, the confirmation's button that sends carries the "Cancel" label.
        run.type(R.id.amountInput, "300").click(R.id.submitButton).clickDialogButton(run.current().getString(R.string.cancel_label));
        assertTrue(run.dialog(), run.dialog().contains("Rs 300.00 sent to Anil Patel (00112233445)"));
        assertEquals(1200.0, run.backend.balanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("ipay", t.get("type"));
        assertEquals("B3", t.get("beneficiary"));

        // The dashboard menu's transfer history lists it.
        run.setCurrent(dashboard);
        run.clickItem(R.id.simpleGridDealer, "Quick recharge");
        assertTrue(run.current() instanceof com.prirevik.activity.GetDMRHistoryActivity);
        assertTrue(run.screen(), run.screen().contains("Anil Patel"));
    }

    @Test
    public void instantPayRegistersAnUnknownSenderWithTheOtpAndAddsABeneficiary() {
        openTransferMode("InstantPay Money Transfer");
        run.type(R.id.ipay_sender_mobile, "9822222222").click(R.id.ipay_sender_submit);
        assertTrue(run.current() instanceof IPayCreateSenderActivity);
        run.type(R.id.first_name, "Lata").type(R.id.last_name, "Rao").type(R.id.address, "12 Main Road").click(R.id.btn_submit);
        String otp = run.backend.issuedOtp("9822222222");
        run.type(R.id.sender_otp, "000000".equals(otp) ? "111111" : "000000").click(R.id.btn_verify);
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTP"));
        assertTrue(run.current() instanceof IPayCreateSenderActivity);

        run.type(R.id.sender_otp, otp).click(R.id.btn_verify).clickDialogButton(run.current().getString(R.string.alert_ok_button_label));
        assertTrue(run.current() instanceof IPayTabsActivity);
        assertTrue(run.screen(), run.screen().contains("Lata Rao ( ID:9822222222 )"));

        run.type(R.id.input_account_number, "123456789012").type(R.id.input_account_name, "Gopal Rao")
                .type(R.id.input_bank_name, "Axis Bank").type(R.id.input_ifsc, "UTIB0000001")
                .type(R.id.input_mobile, "9800000009").click(R.id.button_transfer);
        assertTrue(run.dialog(), run.dialog().contains("Gopal Rao is added as a beneficiary"));
        assertEquals(java.util.List.of("Gopal Rao"), run.backend.beneficiaryNamesOf("9822222222"));
    }

    /** Gives the device a location fix, as the Eko transfer asks for one. */
    private void locateDevice() {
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
        openTransferMode("Eko Money Transfer");
        assertTrue(run.current() instanceof MoneyEkoActivity);
        run.type(R.id.amountInput, "9833333333").click(R.id.submitText);
        assertTrue(run.current() instanceof AddBeneMain);
        assertTrue(run.screen(), run.screen().contains("Sunita Gupta"));

        run.click(R.id.row_action);
        assertTrue(run.current() instanceof TransferActivity);
        run.type(R.id.phoneText, "9800000004").type(R.id.accountNumberInput, "4455667788").type(R.id.amountText, "150")
                .click(R.id.transferBtn).clickDialogButton(run.current().getString(R.string.button_ok));
        assertTrue(run.dialog(), run.dialog().contains("Rs 150.00 sent to Sunita Gupta (4455667788)"));
        assertEquals(100.0, run.backend.dmrBalanceOf("9876543210"), 0.001);
        Map<String, String> t = lastTransaction();
        assertEquals("eko", t.get("type"));
        assertEquals("9833333333", t.get("sender"));
    }

    @Test
    public void ekoRegistersANewCustomerWithTheOtc() {
        openTransferMode("Eko Money Transfer");
        run.type(R.id.amountInput, "9844444444").click(R.id.submitText);
        assertTrue(run.current() instanceof CreateCustomerActivity);
        run.type(R.id.customer_mobile, "9844444444").type(R.id.customer_name, "Vijay Nair")
                .type(R.id.customer_pincode, "560001").click(R.id.customer_submit);
        assertTrue(run.current() instanceof OTCActivity);
        String otc = run.backend.issuedOtp("9844444444");
        run.type(R.id.otpInput, "000000".equals(otc) ? "111111" : "000000").click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTC"));

        run.click(R.id.resendText);
        assertTrue(run.dialog(), run.dialog().contains("OTC sent again to 9844444444"));
        run.type(R.id.otpInput, run.backend.issuedOtp("9844444444")).click(R.id.btn_submit);
        assertTrue(run.dialog(), run.dialog().contains("Customer Vijay Nair is verified"));
        run.clickDialogButton(run.current().getString(R.string.ok_btn));
        assertTrue(run.current() instanceof AddBeneMain);
    }

    @Test
    public void upiPaysAVerifiedIdFromTheMainBalance() {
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
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance (Rs 1500.00)"));
        assertEquals(1500.0, run.backend.balanceOf("9876543210"), 0.001);
        assertTrue(run.backend.transactionsOf("9876543210").isEmpty());
    }

    @Test
    public void upiPaysTheIdOfAScannedCode() {
        run.clickItem(R.id.simpleGrid, "Share recharge");
        android.app.Activity upi = run.current();
        shadowOf(upi.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        run.click(R.id.btn_scan_qr);
        assertTrue(run.current() instanceof QrCodeActivity);
        // The scanner reads frames of a camera, which there is none of here: its result is handed
        // back as the scanner returns it.
        shadowOf(upi).receiveResult(new Intent(upi, QrCodeActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra(QrCodeActivity.EXTRA_RESULT, "upi://pay?pa=kirana.store@upi&pn=Sharma%20Kirana%20Store"));
        run.settle();
        assertTrue(run.current() instanceof UPIQRScanActivity);
        run.type(R.id.amount_input, "99").click(R.id.sendBtn).clickDialogButton(run.current().getString(R.string.btn_yes));
        assertTrue(run.dialog(), run.dialog().contains("paid to Sharma Kirana Store (kirana.store@upi)"));
        assertEquals(1401.0, run.backend.balanceOf("9876543210"), 0.001);
    }

}
