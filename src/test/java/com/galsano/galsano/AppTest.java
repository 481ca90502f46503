package com.galsano.galsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendorapi.VendorApi;

/** Runs each test against a fresh API stand-in, with API_URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ANN = "{\"ID\":\"1\",\"full_name\":\"Ann Lee\",\"subscription\":\"active\"}";
    static final String BOB = "{\"ID\":\"2\",\"full_name\":\"Bob Ray\",\"subscription\":\"inactive\"}";
    VendorApi api;

    @Before
    public void startApi() throws Exception {
        api = new VendorApi();
        DataRequest.API_URL = api.url();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    static void signIn(String user) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user);
    }

    /** Creates, starts and shows a screen; the intent may be null. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper run until the condition holds, while an AsyncTask talks to the API. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
