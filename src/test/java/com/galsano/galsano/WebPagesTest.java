/*
 * Checks the WebView screens through Robolectric's ShadowWebView, which records what was loaded
 * instead of fetching it. HelpFaq and ChatActivity must load their url and keep followed links in
 * the same view. Back must step through history before finishing, and a failed load or a missing
 * network must show the bundled error page. The vendor pages must load their address, with the
 * signed-in user's ID added for the per-user ones.
 */
package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTest {

    /**
     * The asset the screens load on a failed load or when offline, checked as the last loaded URL.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";
    private static final String LINK = "https://orders.vendor.example/some-link/";

    private static ShadowWebView webView(AppCompatActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    @Test
    public void helpAndChatLoadOnlineKeepLinksAndStepBack() {
        signIn(ANN);
        for (Class<? extends AppCompatActivity> page : Arrays.asList(HelpFaq.class, ChatActivity.class)) {
            AppCompatActivity screen = open(page, null);
            WebView view = (WebView) screen.findViewById(R.id.webview);
            // Each screen's own url field is the expected first load, so the test follows whatever
            // address the class sets.
            String url = screen instanceof HelpFaq ? ((HelpFaq) screen).url : ((ChatActivity) screen).url;
            assertEquals(url, webView(screen).getLastLoadedUrl());
            // ANN's active subscription must show the active status item on these screens too.
            assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.status_active).isVisible());

            // Returning true means the client handled the link itself, here by loading it in the
            // same view, as the next assertion shows.
            assertTrue(webView(screen).getWebViewClient().shouldOverrideUrlLoading(view, LINK));
            assertEquals(LINK, webView(screen).getLastLoadedUrl());
            // The shadow keeps no history of its own: record the two pages as a WebView would.
            webView(screen).pushEntryToHistory(url);
            webView(screen).pushEntryToHistory(LINK);
            // With two pages in history the first Back only calls goBack; the second finds no
            // earlier page, so the screen finishes.
            screen.onBackPressed();
            assertEquals(1, webView(screen).getGoBackInvocations());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());

            // Also once re-created: a failed load shows the error page, and a link still loads.
            screen = Robolectric.buildActivity(page).setup().recreate().get();
            view = (WebView) screen.findViewById(R.id.webview);
            // A host-lookup failure for the page's own url must make the client load the error
            // asset.
            webView(screen).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "lookup", url);
            assertEquals(ERROR_PAGE, webView(screen).getLastLoadedUrl());
            assertTrue(webView(screen).getWebViewClient().shouldOverrideUrlLoading(view, LINK));
            assertEquals(LINK, webView(screen).getLastLoadedUrl());
        }
    }

    @Test
    public void helpAndChatShowErrorPageOffline() {
        signIn(ANN);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow models being offline; each screen must then
        // toast "No Internet!" and load the error page instead of its url.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<? extends AppCompatActivity> page : Arrays.asList(HelpFaq.class, ChatActivity.class)) {
            // The reset makes each screen's toast get checked on its own, not carried over from
            // the previous page.
            ShadowToast.reset();
            AppCompatActivity screen = open(page, null);
            assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
            assertEquals(ERROR_PAGE, webView(screen).getLastLoadedUrl());
        }
    }

    @Test
    public void vendorPagesOpenOnTheirAddressForTheSignedInUser() {
        // ANN's ID is 1, so the pages built with userPage must end in ?user_id=1, while TipsAdvice
        // sets a bare address and loads it unchanged.
        signIn(ANN);
        assertEquals("https://orders.vendor.example/app-tips-advice/",
                webView(open(TipsAdvice.class, null)).getLastLoadedUrl());
        assertEquals("https://orders.vendor.example/app-my-orders/?user_id=1",
                webView(open(OrdersActivity.class, null)).getLastLoadedUrl());
        assertEquals("https://orders.vendor.example/app-my-leads/?user_id=1",
                webView(open(MyLeads.class, null)).getLastLoadedUrl());
        assertEquals("https://orders.vendor.example/app-update-card/?user_id=1",
                webView(open(UpdateCardActivity.class, null)).getLastLoadedUrl());
    }
}
