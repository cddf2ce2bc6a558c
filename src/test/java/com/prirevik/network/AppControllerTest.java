package com.prirevik.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void savedLanguageIsAppliedAtStart() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        new UserSession(app).setLanguage("hi");
        app.onCreate();
        assertEquals("hi", Locale.getDefault().getLanguage());
    }
}
