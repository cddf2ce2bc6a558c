package com.prirevik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the backend stand-in, then the app from its launcher under Robolectric, and
 * prints the screen it rests on. Run by name only (README); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = AppRun.withBackend().launch();
        System.out.println(run.screen());
        run.backend.stop();
    }
}
