package com.drasatra;

import android.app.Activity;

import com.drasatra.activity.WelcomeAcitivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the stub server on loopback, then the launcher under Robolectric (the app's host here),
 * pointed at that server; prints what the screen shows.
 */
public class StartApp extends JobSupport {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        System.out.println("stub server: " + server.url());
        Activity welcome = start(WelcomeAcitivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(welcome.getClass().getSimpleName() + " shows: "
                + screenText(welcome.getWindow().getDecorView()));
    }
}
