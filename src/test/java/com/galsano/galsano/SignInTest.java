/*
 * Exercises LoginActivity and DashboardActivity against the VendorApi server, whose accounts come
 * from stubs/accounts.txt. A good sign-in starts the dashboard with the user's name and status and
 * finishes the login screen. An empty field or wrong password only toasts and stores nothing.
 * Every dashboard button starts its screen, the last one logging out. A stored user without a
 * subscription shows neither status item.
 */
package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Each call opens a new LoginActivity and clicks sign-in once.
     */
    private static LoginActivity typeAndSignIn(String email, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // The wait ends on either a toast or a started activity. It uses peek rather than get, so
        // nextStarted in the test still finds the started intent.
        await(() -> ShadowToast.getLatestToast() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return login;
    }

    private static String storedUser() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails()
                .get(SessionManager.KEY_USER);
    }

    @Test
    public void signInOpensDashboardWithNameAndStatus() throws Exception {
        // These credentials have to match an account whose stored fields give BOB's full_name and
        // an inactive subscription, which the dashboard then shows.
        LoginActivity login = typeAndSignIn("bob@example.com", "bob's-secret");
        Intent started = nextStarted();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(login.isFinishing());

        DashboardActivity dashboard = open(DashboardActivity.class, started);
        assertEquals("Bob Ray", ((TextView) dashboard.findViewById(R.id.username)).getText().toString());
        Menu menu = shadowOf(dashboard).getOptionsMenu();
        assertTrue(menu.findItem(R.id.status_inactive).isVisible());
        assertFalse(menu.findItem(R.id.status_active).isVisible());
    }

    @Test
    public void emptyFieldOrRefusedSignInShowsToastAndStays() throws Exception {
        LoginActivity login = typeAndSignIn("ann@example.com", "");
        assertEquals("Enter email and password.", ShadowToast.getTextOfLatestToast());

        // Without this reset, the earlier toast would satisfy await's condition at once, and the
        // next line would read it before the refusal arrives.
        ShadowToast.reset();
        typeAndSignIn("ann@example.com", "wrong");
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        // getUserDetails maps KEY_USER to null when nothing was stored, so null proves the refused
        // sign-in saved no user.
        assertNull(storedUser());
    }

    @Test
    public void dashboardButtonsOpenTheirScreensAndLogoutEndsSession() {
        signIn(ANN);
        DashboardActivity dashboard = open(DashboardActivity.class, null);
        // Expected screens, in the layout order of the Button children under the username's
        // parent. Non-Button children are skipped, and the count of 8 catches an added or missing
        // button. The last button logs out, which clears the session, so storedUser is null
        // afterwards.
        List<Class<?>> screens = Arrays.asList(DataRequest.class, OrdersActivity.class, TipsAdvice.class,
                HelpFaq.class, MyLeads.class, UpdateCardActivity.class, ChatActivity.class, LoginActivity.class);
        ViewGroup buttons = (ViewGroup) dashboard.findViewById(R.id.username).getParent();
        int b = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button) {
                buttons.getChildAt(i).performClick();
                assertEquals(screens.get(b++).getName(), nextStarted().getComponent().getClassName());
            }
        }
        assertEquals(8, b);
        assertNull(storedUser());
    }

    @Test
    public void userWithoutSubscriptionGetsNoStatusItem() {
        // As in a new process, where no screen has read a status yet.
        DashboardActivity.user_status = DataRequest.user_status = HelpFaq.user_status = ChatActivity.user_status = null;
        // This user JSON has no subscription key at all.
        signIn("{\"ID\":\"1\",\"full_name\":\"Ann Lee\"}");
        for (Class<? extends Activity> screen
                : Arrays.asList(DashboardActivity.class, DataRequest.class, HelpFaq.class, ChatActivity.class)) {
            Menu menu = shadowOf(open(screen, null)).getOptionsMenu();
            assertFalse(menu.findItem(R.id.status_active).isVisible() || menu.findItem(R.id.status_inactive).isVisible());
        }
    }
}
