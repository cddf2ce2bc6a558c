/*
 * Drives the app's sign-in screens end to end under Robolectric against a local backend reached
 * through AppRun. Each test starts on the login screen that setUp reaches, types into fields,
 * clicks buttons, then asserts on the current activity, the screen text or the last dialog. The
 * backend holds the accounts, balances, issued OTPs and passwords; tests read or change them
 * through run.backend, and tearDown stops it after each test. Some tests stop the backend or point
 * UserSession at another server partway through, to reach the app's error paths.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prirevik.activity.ChangePasswordActivity;
import com.prirevik.activity.CustomMain;
import com.prirevik.activity.ForgotActivity;
import com.prirevik.activity.LoginActivity;
import com.prirevik.activity.OTPActivity;
import com.prirevik.activity.ProfileActivity;
import com.prirevik.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/** Sign-in, account access and the dashboard, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new AppRun is built for every test in setUp, so activities and backend state from one test
     * never reach the next.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // A fresh backend starts for each test, and toLogin moves the app on to its login screen,
        // where every test here begins.
        run = AppRun.withBackend();
        run.toLogin();
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that have already stopped the backend themselves.
        run.backend.stop();
    }

    /**
     * Fills mobile and password, then taps login, returning the AppRun the chain ends on so
     * callers can go on with steps such as clickItem.
     */
    private AppRun login(String mobile, String password) {
        return run.type(R.id.mobile, mobile).type(R.id.password, password).click(R.id.login_btn);
    }

    /**
     * Reads the TextView from whichever activity is current when called, so call it only after the
     * step that shows the message.
     */
    private String text(int id) {
        return ((TextView) run.current().findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensTheDashboardWithTheAccount() {
        // The seeded account reaches the dashboard showing its name, a main balance of 1500, a DMR
        // balance of 250 and an enabled gas tile; the transfer tests subtract from these two
        // figures.
        login("9876543210", "secret12");
        assertTrue(run.current() instanceof CustomMain);
        String screen = run.screen();
        assertTrue(screen, screen.contains("Asha Retail"));
        assertTrue(screen, screen.contains("1500"));
        assertTrue(screen, screen.contains("250"));
        assertTrue(screen, screen.contains("Gas Bill"));
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheServersRefusal() {
        // The checks fire in order: empty mobile, then the five-digit 98765 failing the length
        // check, then a valid mobile with an empty password; each message lands in the error view
        // under its own field.
        run.click(R.id.login_btn);
        assertEquals(run.current().getString(R.string.error_msg_mobile), text(R.id.mobile_error));
        run.type(R.id.mobile, "98765").click(R.id.login_btn);
        assertEquals(run.current().getString(R.string.error_msg_mobile_lenght), text(R.id.mobile_error));
        run.type(R.id.mobile, "9876543210").click(R.id.login_btn);
        assertEquals(run.current().getString(R.string.error_msg_password), text(R.id.password_error));
        // Typing into the password field alone, with no click, hides its error view again.
        run.type(R.id.password, "wrong");
        assertEquals(android.view.View.GONE, run.current().findViewById(R.id.password_error).getVisibility());

        // Once the fields pass the local checks the request reaches the backend, whose refusal
        // shows in a dialog while the app stays on LoginActivity.
        login("9876543210", "wrong");
        assertTrue(run.current() instanceof LoginActivity);
        assertTrue(run.dialog(), run.dialog().contains("Invalid mobile number or password"));
    }

    @Test
    public void serverDownShowsAnError() {
        // With the backend stopped before the request, the call fails; the app reports an internal
        // server error and stays on login.
        run.backend.stop();
        login("9876543210", "secret12");
        assertTrue(run.current() instanceof LoginActivity);
        assertTrue(run.dialog(), run.dialog().contains("Internal Server Error"));
    }

    @Test
    public void emptyReplyShowsAnError() throws Exception {
        // A second HTTP server on a free loopback port (port 0 asks for any) answers every path
        // with status 200 and length -1, which means no body, so the app gets an empty reply.
        com.sun.net.httpserver.HttpServer empty = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            // Storing that server's address as the domain in UserSession sends the login request
            // there instead of to run.backend.
            new UserSession(RuntimeEnvironment.getApplication()).setDomain("http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            login("9876543210", "secret12");
            assertTrue(run.current() instanceof LoginActivity);
            assertTrue(run.dialog(), run.dialog().contains("Server not Responding!"));
        } finally {
            // Stopped in finally so the port is released even when an assertion above fails.
            empty.stop(0);
        }
    }

    @Test
    public void blockedVersionKeepsLoginClosed() {
        // With the stored value 1.6 set through setAuthorizationHeader before launch, the login
        // button shows the upgrade text, and a login attempt leaves the app on LoginActivity.
        new UserSession(RuntimeEnvironment.getApplication()).setAuthorizationHeader("1.6");
        run.launch();
        assertEquals(run.current().getString(R.string.upgrade), text(R.id.login_btn));
        login("9876543210", "secret12");
        assertTrue(run.current() instanceof LoginActivity);
    }

    @Test
    public void otpUserVerifiesTheIssuedCode() {
        // This account does not reach the dashboard straight away; login leads to an OTP screen
        // first.
        login("9123456780", "secret34");
        assertTrue(run.current() instanceof OTPActivity);
        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000, so this first attempt always fails.
        run.type(R.id.otpInput, "000000".equals(run.backend.issuedOtp("9123456780")) ? "111111" : "000000")
                .click(R.id.submitBtn);
        assertTrue(run.current() instanceof OTPActivity);
        assertTrue(run.dialog(), run.dialog().contains("Invalid OTP"));

        // issuedOtp reads the code the backend generated for this mobile, so the test relies on no
        // fixed OTP.
        run.type(R.id.otpInput, run.backend.issuedOtp("9123456780")).click(R.id.submitBtn);
        assertTrue(run.current() instanceof CustomMain);
        assertFalse("gas tile is disabled for this user", run.screen().contains("Gas Bill"));
        // The floating button refreshes the dashboard; the check is that a session begun through
        // OTP survives the refresh.
        run.click(R.id.float_button);
        assertTrue("a refresh keeps the session", run.current() instanceof CustomMain);
    }

    @Test
    public void otpUserWithAnEmptyProfileGoesToTheProfile() {
        // This account's profile is empty, so the right OTP leads to ProfileActivity instead of
        // the dashboard.
        login("9000000001", "secret56");
        run.type(R.id.otpInput, run.backend.issuedOtp("9000000001")).click(R.id.submitBtn);
        assertTrue(run.current() instanceof ProfileActivity);
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownUsers() {
        run.click(R.id.forgot_btn);
        assertTrue(run.current() instanceof ForgotActivity);
        // The forgot screen takes a mobile number in its email field; a known number gets a dialog
        // naming the account's email, an unknown one gets a no-account message, and a stopped
        // backend gets the server error.
        run.type(R.id.email_input, "9876543210").click(R.id.reset_password_button);
        assertTrue(run.dialog(), run.dialog().contains("asha@shop.example"));
        run.type(R.id.email_input, "9999999999").click(R.id.reset_password_button);
        assertTrue(run.dialog(), run.dialog().contains("No account for 9999999999"));
        run.backend.stop();
        run.type(R.id.email_input, "9876543210").click(R.id.reset_password_button);
        assertTrue(run.dialog(), run.dialog().contains("Internal Server Error"));
    }

    @Test
    public void registeredAccountLogsIn() {
        // Registering adds the account on the backend; relaunching returns to login, where the new
        // credentials reach the dashboard.
        run.click(R.id.register_btn);
        assertTrue(run.current() instanceof RegisterActivity);
        run.type(R.id.input_phone, "9555555555").type(R.id.input_email, "new@shop.example")
                .type(R.id.input_password, "newpass1").click(R.id.btn_register);
        assertTrue(run.dialog(), run.dialog().contains("Registration successful"));
        run.launch();
        login("9555555555", "newpass1");
        assertTrue(run.current() instanceof CustomMain);
    }

    @Test
    public void changedPasswordLogsOutAndReplacesTheOldOne() {
        // Change password is reached through the dealer grid on the dashboard; a successful change
        // ends on login, after which only the new password is accepted.
        login("9876543210", "secret12").clickItem(R.id.simpleGridDealer, "Change password");
        assertTrue(run.current() instanceof ChangePasswordActivity);
        run.type(R.id.oldPasswordField, "secret12").type(R.id.newPasswordField, "changed99")
                .type(R.id.confirmPasswordField, "changed99").click(R.id.submitLabel);
        assertTrue(run.current() instanceof LoginActivity);

        login("9876543210", "secret12");
        assertTrue(run.dialog(), run.dialog().contains("Invalid mobile number or password"));
        login("9876543210", "changed99");
        assertTrue(run.current() instanceof CustomMain);
    }

    @Test
    public void rememberedSessionSkipsLoginUntilLogout() {
        // With remember_me ticked before login, the next launch skips login and opens the
        // dashboard directly.
        run.click(R.id.remember_me);
        login("9876543210", "secret12");
        run.launch();
        assertTrue(run.current() instanceof CustomMain);

        // Logout finishes the dashboard and clears both session kinds held by UserSession, so the
        // launch after it shows login again.
        run.clickItem(R.id.simpleGridDealer, "Logout");
        assertTrue(run.current().isFinishing());
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        assertFalse(session.hasPrimarySession() || session.hasSecondarySession());
        run.launch();
        assertTrue(run.current() instanceof LoginActivity);
    }

    @Test
    public void tilesAndMenuEntriesStartTheirScreens() throws Exception {
        login("9876543210", "secret12");
        // Kept so every entry can start from the dashboard, because each click makes the opened
        // screen the current activity.
        android.app.Activity dashboard = run.current();
        // Each row holds the grid id, the item label and the simple class name of the activity the
        // click must open; labels and targets are paired as the app pairs them and need not match
        // by name.
        Object[][] entries = {
                {R.id.simpleGrid, "Money transfer", "TransferDMRActivity"},
                {R.id.simpleGrid, "Prepaid", "OperatorsActivity"},
                {R.id.simpleGrid, "Scan and Pay", "ScanPayActivity"},
                {R.id.simpleGridDealer, "KYC verification", "ProfileActivity"},
                {R.id.simpleGridDealer, "Transaction report", "ReportsActivity"},
                {R.id.simpleGridDealer, "Notice board", "NotificationsActivity"},
                {R.id.simpleGridDealer, "Recharge plans", "PlanActivity"},
                {R.id.simpleGridDealer, "Feedback", "FeedbackActivity"},
                {R.id.simpleGridDealer, "DTH toll-free", "DthTollfreeActivity"},
                {R.id.simpleGridDealer, "Language", "ChangeLanguage"},
                {R.id.simpleGridDealer, "About us", "AboutUsActivity"},
                {R.id.simpleGridDealer, "Contact us", "ContactUsActivity"},
                {R.id.simpleGridDealer, "Settings", "SettingsActivity"},
        };
        for (Object[] entry : entries) {
            // setCurrent puts the dashboard back before each click, so one entry's screen never
            // receives the next entry's click.
            run.setCurrent(dashboard);
            run.clickItem((Integer) entry[0], (String) entry[1]);
            // The label serves as the assertion message, so a failure names the grid item that
            // opened the wrong screen.
            assertEquals(entry[1].toString(), entry[2], run.current().getClass().getSimpleName());
        }
    }

    @Test
    public void refreshShowsABalanceChangedOnTheServer() {
        login("9876543210", "secret12");
        // The balance changes on the backend only after login, so finding 1234.5 after the refresh
        // shows the dashboard fetches balances again rather than keeping the ones it got at login.
        run.backend.setBalance("9876543210", 1234.5);
        run.click(R.id.float_button);
        assertTrue(run.screen(), run.screen().contains("1234.5"));
    }
}
