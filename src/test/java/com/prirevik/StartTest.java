/*
 * Checks the app's start from its launcher activity: the splash screen's offline panel and retry,
 * the first-run language choice followed by the welcome pages, and a returning user going straight
 * to login. Each test gets its own AppRun with a running backend, which tearDown stops.
 * AppRun.setOnline is called on the class itself, so connectivity is set before launch or between
 * clicks rather than through a run.
 */
package com.prirevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prirevik.activity.LoginActivity;
import com.prirevik.activity.SplashScreenActivity;
import com.prirevik.activity.WelcomeActivity;
import com.prirevik.language.LanguageSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/** The start, run from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        // Unlike the other suites, setUp does not move the app to login; each test launches itself
        // so it can set connectivity or first-run state beforehand.
        run = AppRun.withBackend();
    }

    @After
    public void tearDown() {
        run.backend.stop();
    }

    @Test
    public void offlineShowsThePanelAndRetryGoesOnOnceOnline() {
        // Offline before launch keeps the splash screen up with its offline panel visible, and
        // retry stays on the splash screen while still offline.
        AppRun.setOnline(false);
        run.launch();
        assertTrue(run.current() instanceof SplashScreenActivity);
        assertEquals(View.VISIBLE, run.current().findViewById(R.id.offline_layout).getVisibility());
        run.click(R.id.ivRetryConnection);
        assertTrue(run.current() instanceof SplashScreenActivity);

        // Once online, the same retry button moves on to the language screen, as a first run does.
        AppRun.setOnline(true);
        run.click(R.id.ivRetryConnection);
        assertTrue(run.current() instanceof LanguageSwitch);
    }

    @Test
    public void firstRunChoosesLanguageAndPagesThroughWelcomeToLogin() {
        run.launch();
        assertTrue(run.current() instanceof LanguageSwitch);
        // Choosing English and tapping next stores the language code en in UserSession before the
        // welcome screen opens.
        run.click(R.id.english_select).click(R.id.nextbutton);
        assertEquals("en", new UserSession(RuntimeEnvironment.getApplication()).getLanguage());
        assertTrue(run.current() instanceof WelcomeActivity);
        // Four taps on next page through the welcome screens and end on login.
        for (int i = 0; i < 4; i++) run.click(R.id.button_next);
        assertTrue(run.current() instanceof LoginActivity);
        assertTrue(run.screen().contains("field: (")); // the mobile and password fields
    }

    @Test
    public void returningUserSkipsLanguageAndWelcome() {
        // After toLogin has taken the app through language and welcome once, a fresh launch reads
        // that stored state and opens LoginActivity directly.
        run.toLogin();

        run.launch();
        assertTrue(run.current() instanceof LoginActivity);
    }
}
