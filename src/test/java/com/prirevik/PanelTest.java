/*
 * Exercises the account, menu, push-message, distributor-panel and payment-request screens, each
 * test with its own AppRun and backend, starting from the login screen. Tests log in as a
 * retailer, whose wallet starts at 1500, or as a distributor, whose wallet starts at 5000 as the
 * worked balances show. They then walk the screens through the shared helpers menu, pick, confirm,
 * text and scan, and check both the UI and the backend's profile, role, balance and transaction
 * records. Activity results, permission grants and one private countdown are handed to the app
 * directly, and tearDown restores the English default locale that the language test changes.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.prirevik.activity.ComingSoonActivity;
import com.prirevik.activity.CreateUsersActivity;
import com.prirevik.activity.CreditAndDebitActivity;
import com.prirevik.activity.CustomMain;
import com.prirevik.activity.NotificationsActivity;
import com.prirevik.activity.PanelActivity;
import com.prirevik.activity.PaymentRequestActivity;
import com.prirevik.activity.ProfileActivity;
import com.prirevik.activity.QRScannerActivity;
import com.prirevik.qrcodescanner.QrCodeActivity;
import com.prirevik.activity.SPRFActivity;
import com.prirevik.activity.ScanPayActivity;
import com.prirevik.activity.SettingsActivity;
import com.prirevik.activity.UserListActivity;
import com.prirevik.activity.WebViewActivity;
import com.prirevik.language.ChangeLanguage;
import com.prirevik.service.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.UserSession;

/** Account screens, menu screens, push messages, the distributor panel and payments. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    /**
     * Holds the app run of the current test; setUp makes a new one for each test.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.withBackend();
        // AppRun drops the app's statics for each test; this process-wide one is made as the class loads.
        unnamed.AppHolder.sessionManager = new unnamed.SessionManager();
        // The payment form's "load again" flags go with the lists AppRun dropped.
        unnamed.AppConstants.needsRefresh = true;
        unnamed.AppConstants.enableAnimation = true;
        // Every test starts at the login screen and logs in as the account it needs; the second
        // push test never logs in.
        run.toLogin();
    }

    @After
    public void tearDown() {
        run.backend.stop();
        // The language test switches the default locale to Hindi; resetting it keeps later tests'
        // English string checks valid.
        Locale.setDefault(Locale.ENGLISH);
    }

    private AppRun menu(int label) {
        // The tile is found by its label in the current locale, so the label is read from the
        // current activity's resources rather than written out.
        return run.clickItem(R.id.simpleGridDealer, run.current().getString(label));
    }

    private String text(int id) {
        return ((TextView) run.current().findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the dialog shown last. */
    private AppRun confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle() runs the work the positive button queued before the test reads the screen.
        return run.settle();
    }

    /** Picks the spinner entry with the label, as a user's choice in its drop-down would. */
    private AppRun pick(View root, int spinnerId, String label) {
        // Looks the spinner up under the given root, because some spinners sit inside a fragment's
        // view rather than directly in the activity.
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Matches the first entry whose text contains the label, so a partial label is enough,
            // and an earlier entry containing it wins.
            if (spinner.getAdapter().getItem(i).toString().contains(label)) {
                // setSelection followed by settle() lets the spinner's selection listener run as
                // it would for a real choice.
                spinner.setSelection(i);
                return run.settle();
            }
        }
        // No matching entry fails the test at once, naming the label.
        throw new AssertionError("no entry " + label);
    }

    /** A picture file as the gallery would hand it back. */
    private static Intent picked(String name) throws Exception {
        // The file is written into the app's data directory, which is the parent of its cache
        // directory, as a 40 by 30 PNG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's location is returned as the Intent's data, as a file Uri.
        return new Intent().setData(Uri.fromFile(file));
    }

    private double balance(String mobile) {
        return run.backend.balanceOf(mobile);
    }

    // Profile

    @Test
    public void profileWithBothPicturesIsSavedAndReloaded() throws Exception {
        run.logIn("9876543210", "secret12");
        menu(R.string.kycverification);
        ProfileActivity profile = (ProfileActivity) run.current();
        run.type(R.id.phone_edit, "123412341234").type(R.id.id_edit, "ABCDE1234F").type(R.id.address_edit, "12 Market road")
                .type(R.id.name_edit, "Asha Devi").type(R.id.city_edit, "Pune").type(R.id.email_edit, "asha@new.example");
        // Each result carries its own request code and its own picture file, so both picture paths
        // below end up set.
        profile.onActivityResult(101, Activity.RESULT_OK, picked("aadhaar"));
        profile.onActivityResult(102, Activity.RESULT_OK, picked("pan"));
        run.click(R.id.add_button);

        assertTrue(run.dialog(), run.dialog().contains("Profile updated"));
        Map<String, String> saved = run.backend.profileOf("9876543210");
        assertEquals("123412341234", saved.get("aadhaarnumber"));
        assertEquals("ABCDE1234F", saved.get("pancard"));
        assertNotNull(saved.get("aadhaarfilepath"));
        assertNotNull(saved.get("pancardfilepath"));
        // After saving, the form shows the stored values again.
        assertEquals("asha@new.example", text(R.id.email_edit));
        assertEquals("Asha Devi", text(R.id.name_edit));
        assertEquals("Pune", text(R.id.city_edit));
    }

    @Test
    public void profileRefusesABadAadhaarNumberAndAMissingPicture() throws Exception {
        run.logIn("9876543210", "secret12");
        menu(R.string.kycverification);
        ProfileActivity profile = (ProfileActivity) run.current();
        // An eight-digit number fails the length check, so the field's layout shows the first
        // error and nothing is sent.
        run.type(R.id.phone_edit, "12341234").type(R.id.id_edit, "ABCDE1234F").type(R.id.name_edit, "Asha")
                .type(R.id.city_edit, "Pune").type(R.id.email_edit, "asha@new.example").click(R.id.add_button);
        String layout = String.valueOf(((com.google.android.material.textfield.TextInputLayout) profile.findViewById(R.id.input_layout_phone)).getError());
        assertEquals(profile.getString(R.string.string_68), layout);

        // Twelve digits pass the length check, but no pictures were attached, so a different error
        // follows and no profile is stored.
        run.type(R.id.phone_edit, "123412341234").click(R.id.add_button);
        layout = String.valueOf(((com.google.android.material.textfield.TextInputLayout) profile.findViewById(R.id.input_layout_phone)).getError());
        assertEquals(profile.getString(R.string.string_579), layout);
        assertEquals(null, run.backend.profileOf("9876543210"));
    }

    // Settings

    @Test
    public void settingsClearsTheAppsData() {
        run.logIn("9876543210", "secret12");
        // A shared_prefs directory under the app's data directory is made here, so that its
        // removal shows the data was cleared.
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), "shared_prefs");
        kept.mkdirs();
        menu(R.string.setting);
        assertTrue(run.current() instanceof SettingsActivity);
        run.click(R.id.btnClearCache);
        // The app quits 15 s after clearing; the test holds that countdown so the test JVM stays.
        holdCountdown((SettingsActivity) run.current());
        confirm();
        assertFalse(kept.exists());
    }

    private static void holdCountdown(SettingsActivity settings) {
        try {
            // The countdown field is private, so it is reached by reflection; a renamed field or a
            // denied access fails the test as an AssertionError.
            java.lang.reflect.Field counter = SettingsActivity.class.getDeclaredField("timeoutCounter");
            counter.setAccessible(true);
            counter.setInt(settings, Integer.MIN_VALUE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void languageChosenFromTheMenuIsAppliedAndSaved() {
        run.logIn("9876543210", "secret12");
        menu(R.string.language);
        assertTrue(run.current() instanceof ChangeLanguage);
        run.click(R.id.hindi_select);
        // The button's label switches to Hindi as soon as the language is picked, before anything
        // is saved.
        assertEquals("पूर्ण", text(R.id.nextbutton));
        run.click(R.id.nextbutton);
        assertTrue(run.current() instanceof CustomMain);
        // The choice is both stored in UserSession and applied as the process's default Locale.
        assertEquals("hi", new UserSession(RuntimeEnvironment.getApplication()).getLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    // Contact, feedback and toll-free numbers

    @Test
    public void contactFeedbackAndTollFreeScreens() {
        run.logIn("9876543210", "secret12");
        Activity dashboard = run.current();
        menu(R.string.contact);
        String screen = run.screen();
        // The contact screen shows the support name and number it was given.
        assertTrue(screen, screen.contains("Sample Pay support") && screen.contains("1800000000"));

        run.setCurrent(dashboard);
        menu(R.string.feedback);
        // The decor view is passed as the root because this spinner is in the activity's own
        // layout.
        pick(run.current().getWindow().getDecorView(), R.id.category_spinner, "Recharge");
        run.type(R.id.feedback_desc_input, "Recharges are quick").click(R.id.send_feedback_button);
        assertTrue(run.dialog(), run.dialog().contains("Thank you for your feedback"));
        List<Map<String, String>> done = run.backend.transactionsOf("9876543210");
        // The feedback is stored as the newest transaction, with the typed text as its message.
        assertEquals("Recharges are quick", done.get(done.size() - 1).get("message"));

        run.setCurrent(dashboard);
        menu(R.string.dthtollfrees);
        // Tapping a toll-free entry starts an ACTION_CALL intent; getNextStartedActivity reads it
        // without opening a screen.
        run.current().findViewById(R.id.a_ucell).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12150", call.getDataString());
    }

    @Test
    public void comingSoonPortalAndShareTiles() {
        run.logIn("9876543210", "secret12");
        Activity dashboard = run.current();
        run.clickItem(R.id.simpleGrid, dashboard.getString(R.string.loan_pay));
        assertTrue(run.current() instanceof ComingSoonActivity);

        run.setCurrent(dashboard);
        run.clickItem(R.id.simpleGrid, dashboard.getString(R.string.aeps));
        assertTrue(run.current() instanceof WebViewActivity);
        // The web view is read as the first child of the activity's content frame.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) run.current().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.portal.example/Login", shadowOf(web).getLastLoadedUrl());

        run.setCurrent(dashboard);
        AdapterView<?> grid = dashboard.findViewById(R.id.simpleGrid);
        // Tapped without following the started screen: the share goes to another app.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((unnamed.GridItem) grid.getAdapter().getItem(i)).getLabel().equals(dashboard.getString(R.string.savetowhatsapp))) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            }
        }
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The share intent is a VIEW whose text query parameter contains the app's package name.
        assertTrue(share.getDataString(), Uri.parse(share.getDataString()).getQueryParameter("text").contains("com.prirevik"));
    }

    // Menu screens

    @Test
    public void aboutUsAndNoticeBoardFromTheMenu() {
        run.logIn("9876543210", "secret12");
        Activity dashboard = run.current();
        menu(R.string.aboutus);
        // The about screen shows its title string.
        assertTrue(run.screen(), run.screen().contains(dashboard.getString(R.string.title_about_us)));

        run.setCurrent(dashboard);
        menu(R.string.noticeboard);
        assertTrue(run.current() instanceof NotificationsActivity);
        // The notice board shows the notices the backend holds for this user.
        assertTrue(run.screen(), run.screen().contains("Welcome, Asha Retail"));
    }

    // Push messages

    @Test
    public void pushMessageShowsANotificationThatOpensTheNoticeBoard() {
        run.logIn("9876543210", "secret12");
        // setupService creates the service through its lifecycle, and onMessageReceived is then
        // called directly with a data-only message.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Offer").addData("body", "Cashback on DTH today").addData("icon", "").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // A single message gives exactly one notification.
        assertEquals(1, shown.size());
        // The notification's PendingIntent is unwrapped to the Intent it holds, which must open
        // the notice board.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), open.getComponent().getClassName());

        // Opening the notice board with that Intent shows the message's title and body.
        run.setCurrent(Robolectric.buildActivity(NotificationsActivity.class, open).setup().get());
        String screen = run.screen();
        assertTrue(screen, screen.contains("Offer") && screen.contains("Cashback on DTH today"));
    }

    @Test
    public void twoPushMessagesEachOpenTheirOwn() {
        // No login is needed: the service builds notifications from the message alone.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String body : new String[]{"Cashback on DTH today", "Bill pay offer"}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                    .addData("title", "Offer").addData("body", body).addData("icon", "").build());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            // Each notification's text equals the body extra in its own Intent, so the second
            // message did not overwrite the first one's extras.
            assertEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("body"));
        }
    }

    // Distributor panel

    @Test
    public void dealerCreatesAVendorCreditsItAndSeesItInTheList() {
        // This account is the distributor, with a 5000 wallet.
        run.logIn("9123456780", "secret34");
        menu(R.string.adminpanel);
        assertTrue(run.current() instanceof PanelActivity);
        Activity panel = run.current();

        run.clickItem(R.id.gridView, panel.getString(R.string.addUserDesc));
        assertTrue(run.current() instanceof CreateUsersActivity);
        View form = run.current().getWindow().getDecorView();
        pick(form, R.id.typeSpinner, run.current().getString(R.string.vendor));
        pick(form, R.id.branchSpinner, "City branch");
        run.type(R.id.editTextMobile, "9444444444").type(R.id.editTextName, "Kiran Stores")
                .type(R.id.editTextSecondaryMobile, "9444444445").type(R.id.editTextAddress, "4 Station road")
                .type(R.id.editTextEmail, "kiran@shop.example").click(R.id.buttonSubmit);
        // Creating the vendor records its role on the server.
        assertTrue(run.dialog(), run.dialog().contains("created"));
        assertEquals("Vendor", run.backend.roleOf("9444444444"));
        // The form starts over: without a type nothing is sent.
        run.type(R.id.editTextMobile, "9444444446").type(R.id.editTextName, "Asha Stores").click(R.id.buttonSubmit);
        assertTrue(run.dialog(), run.dialog().contains(run.current().getString(R.string.ask_for_type_selection)));

        run.setCurrent(panel);
        run.clickItem(R.id.gridView, panel.getString(R.string.creditDebitDesc2));
        assertTrue(run.current() instanceof CreditAndDebitActivity);
        run.type(R.id.editTextUser, "9444444444").type(R.id.editTextAmount, "300").click(R.id.buttonSubmit);
        assertTrue(run.dialog(), run.dialog().contains("Credited 300.00"));
        // The credit moves money out of the distributor's wallet: 5000 - 300 = 4700, and 0 + 300 =
        // 300 for the new vendor.
        assertEquals(4700.0, balance("9123456780"), 0.001);
        assertEquals(300.0, balance("9444444444"), 0.001);

        run.setCurrent(panel);
        run.clickItem(R.id.gridView, panel.getString(R.string.retailerList));
        assertTrue(run.current() instanceof UserListActivity);
        String screen = run.screen();
        // The downline list shows the new vendor with its balance.
        assertTrue(screen, screen.contains("Kiran Stores") && screen.contains("300"));
    }

    @Test
    public void creditAndDebitRefuseOutsideTheDownlineAndBeyondTheBalance() {
        run.logIn("9123456780", "secret34");
        menu(R.string.adminpanel);
        run.clickItem(R.id.gridView, run.current().getString(R.string.creditDebitDesc2));
        // A five-digit number fails the phone check on the screen.
        run.type(R.id.editTextUser, "98765").type(R.id.editTextAmount, "10").click(R.id.buttonSubmit);
        assertEquals(run.current().getString(R.string.enter_valid_phone), text(R.id.userError));

        // A lone "." fails the amount check.
        run.type(R.id.editTextUser, "9876543210").type(R.id.editTextAmount, ".").click(R.id.buttonSubmit);
        assertEquals(run.current().getString(R.string.valid_amount), text(R.id.amountError));
        run.type(R.id.editTextAmount, "10").click(R.id.buttonSubmit);
        // A valid number that is not under this distributor is refused by the server.
        assertTrue(run.dialog(), run.dialog().contains("No such user in your downline"));

        // Places the retailer under this distributor, so the following requests are allowed.
        run.backend.setParent("9876543210", "9123456780");
        // Debiting 2000 from the retailer's 1500 wallet is refused.
        run.type(R.id.editTextUser, "9876543210").type(R.id.editTextAmount, "2000").click(R.id.debitRadio).click(R.id.buttonSubmit);
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance"));
        // The debit choice stays selected, so this submit debits as well: 1500 - 500 = 1000 for
        // the retailer, and 5000 + 500 = 5500 for the distributor.
        run.type(R.id.editTextUser, "9876543210").type(R.id.editTextAmount, "500").click(R.id.buttonSubmit);
        assertTrue(run.dialog(), run.dialog().contains("Debited 500.00"));
        assertEquals(1000.0, balance("9876543210"), 0.001);
        assertEquals(5500.0, balance("9123456780"), 0.001);
    }

    // Payment (top-up) requests

    @Test
    public void paymentRequestWithASlipIsSentForApproval() throws Exception {
        run.logIn("9876543210", "secret12");
        run.clickItem(R.id.simpleGrid, run.current().getString(R.string.qr_receive));
        assertTrue(run.current() instanceof PaymentRequestActivity);
        // The request form is a fragment in payment_container, so its spinners are searched for in
        // the fragment's view.
        androidx.fragment.app.Fragment form = ((PaymentRequestActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.payment_container);
        pick(form.getView(), R.id.paymentMode, "Cash deposit");
        pick(form.getView(), R.id.bankList, "HDFC Bank");
        run.type(R.id.primaryField, "REF1001").type(R.id.secondaryField, "2026-12-01");
        // The picked slip: a picture the image picker hands back by its Uri.
        form.onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://com.prirevik/" + R.drawable.common_full_open_on_phone)));
        // The submission carries the picked slip along with the mode, bank and reference.
        run.click(R.id.buttonSubmit);

        assertTrue(run.dialog(), run.dialog().contains("is sent for approval"));
        List<Map<String, String>> done = run.backend.transactionsOf("9876543210");
        Map<String, String> request = done.get(done.size() - 1);
        // The server stores the codes behind the picked mode and bank, the main wallet, and a flag
        // for the attached slip.
        assertEquals("REF1001", request.get("reference"));
        assertEquals("CASH", request.get("mode"));
        assertEquals("HDFC01", request.get("bank"));
        assertEquals("main", request.get("wallet"));
        assertEquals("true", request.get("slip"));

        // The form starts over; the same reference again is refused.
        pick(form.getView(), R.id.paymentMode, "NEFT");
        // After success the form is reset, so the mode and bank have to be picked again.
        pick(form.getView(), R.id.bankList, "HDFC Bank");
        run.type(R.id.primaryField, "REF1001").type(R.id.secondaryField, "2026-12-02").click(R.id.buttonSubmit);
        // A reference that was already requested is refused by the server, even with a new date.
        assertTrue(run.dialog(), run.dialog().contains("REF1001 was already requested"));
    }

    @Test
    public void paymentRequestNeedsAReferenceAndADate() {
        run.logIn("9876543210", "secret12");
        run.clickItem(R.id.simpleGrid, run.current().getString(R.string.qr_receive));
        androidx.fragment.app.Fragment form = ((PaymentRequestActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.payment_container);
        pick(form.getView(), R.id.paymentMode, "Cheque");
        // Checks run in order, stopping at the first error: first the bank, then the reference,
        // then the date.
        run.click(R.id.buttonSubmit);
        assertTrue(run.dialog(), run.dialog().contains(run.current().getString(R.string.payment_bank_empty_error)));
        pick(form.getView(), R.id.bankList, "HDFC Bank");
        run.click(R.id.buttonSubmit);
        assertEquals(run.current().getString(R.string.transaction_id_empty_error), text(R.id.primaryError));
        run.type(R.id.primaryField, "REF2").click(R.id.buttonSubmit);
        assertEquals(run.current().getString(R.string.transaction_date_empty_error), text(R.id.secondaryError));
        // Nothing of type paymentrequest was recorded while any field was missing.
        assertTrue(run.backend.transactionsOf("9876543210").stream().noneMatch(t -> "paymentrequest".equals(t.get("type"))));
    }

    // Scan and pay

    /** Opens scan and pay and hands it the camera screen's result for the QR text. */
    private void scan(String qr) {
        run.clickItem(R.id.simpleGrid, run.current().getString(R.string.scan_pay));
        Activity scanPay = run.current();
        assertTrue(scanPay instanceof ScanPayActivity);
        // The camera permission is granted in the shadow application and reported back as granted
        // (0 is PERMISSION_GRANTED), so the scan screen goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        scanPay.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        run.settle();
        // Delivers the camera screen's result as if that screen had finished, with the QR text
        // under EXTRA_RESULT.
        shadowOf(scanPay).receiveResult(new Intent(scanPay, QrCodeActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(QrCodeActivity.EXTRA_RESULT, qr));
        run.settle();
        // A scanned code opens the pay screen; the screen text is printed if it does not.
        assertTrue(run.screen(), run.current() instanceof QRScannerActivity);
    }

    @Test
    public void scanAndPayMovesBalanceToTheScannedWallet() {
        run.logIn("9876543210", "secret12");
        // The QR text is JSON with mobile, email, name and vpa keys; the vpa value is what the
        // screen shows as the payee.
        scan("{\"mobile\":\"9123456780\",\"email\":\"ravi@shop.example\",\"name\":\"9123456780\",\"vpa\":\"Ravi Traders\"}");
        assertTrue(run.screen(), run.screen().contains("Ravi Traders"));
        run.type(R.id.edittext_amount, "250").type(R.id.edittext_pin, "1234").click(R.id.button_submit);
        // The payment is sent only after the positive button of the confirmation is tapped.
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("Paid 250.00 to Ravi Traders"));
        // The amount moves between the two wallets: 1500 - 250 = 1250 and 5000 + 250 = 5250.
        assertEquals(1250.0, balance("9876543210"), 0.001);
        assertEquals(5250.0, balance("9123456780"), 0.001);
        // The screen's balance field is refreshed with the new balance.
        assertTrue(text(R.id.text_balance), text(R.id.text_balance).contains("1250"));
    }

    @Test
    public void scanAndPayRefusesMoreThanTheBalance() {
        run.logIn("9876543210", "secret12");
        scan("{\"mobile\":\"9123456780\",\"email\":\"\",\"name\":\"9123456780\",\"vpa\":\"Ravi Traders\"}");
        // An empty amount is refused on the screen with the amount error.
        run.type(R.id.edittext_amount, "").type(R.id.edittext_pin, "1234").click(R.id.button_submit);
        assertEquals(run.current().getString(R.string.valid_amount), text(R.id.text_amount_error));
        run.type(R.id.edittext_amount, "5000").click(R.id.button_submit);
        confirm();
        assertTrue(run.dialog(), run.dialog().contains("Insufficient balance"));
        // The refused payment leaves the 1500 wallet unchanged.
        assertEquals(1500.0, balance("9876543210"), 0.001);
    }

    // Top-up request from the dashboard

    @Test
    public void topUpButtonOpensTheTopUpRequest() {
        run.logIn("9876543210", "secret12");
        // The dashboard's top-up button opens the top-up request screen directly.
        run.click(R.id.topup_button);
        assertTrue(run.current() instanceof SPRFActivity);
        assertTrue(run.screen(), run.screen().contains(run.current().getString(R.string.topup_request)));
        // That screen places its form fragment in the same payment_container used by the payment
        // request screen.
        assertNotNull(((SPRFActivity) run.current()).getSupportFragmentManager().findFragmentById(R.id.payment_container));
    }
}
