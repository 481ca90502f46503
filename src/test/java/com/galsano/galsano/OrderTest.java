/*
 * Drives the order form DataRequest against the VendorApi server that AppTest starts for each
 * test. The form takes the user's ID and subscription from the stored session, so every test signs
 * in first. A filled form must start AfterOrder with the server's order number and text, and the
 * validation toasts must come in a fixed order while nothing is sent. An inactive user gets a
 * disabled button, and a refused or non-JSON reply puts an error into the R.id.test status line.
 * AfterOrder must keep its values across re-creation and navigate from its buttons.
 */
package com.galsano.galsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {

    /**
     * Clicks the child at index choice in the radio group, so 0 and 1 pick the group's first and
     * second buttons.
     */
    private static void check(DataRequest form, int group, int choice) {
        ((RadioGroup) form.findViewById(group)).getChildAt(choice).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills the form, orders, and returns the screen it started, or null. */
    private static Intent order(DataRequest form) throws Exception {
        // Fills every field the form checks; the apostrophe in the details has to survive the JSON
        // and form encoding, because the reply text is later compared in full.
        check(form, R.id.pdf_radio_group, 0);
        check(form, R.id.csv_radio_group, 1);
        check(form, R.id.type_leads_radio_group, 0);
        ((TextView) form.findViewById(R.id.order_details)).setText("Ohio's lakes, last 30 days");
        ((TextView) form.findViewById(R.id.quantity)).setText("2");
        form.findViewById(R.id.order_now).performClick();
        // The status line starts with "Wait" while the order is in flight; await gives up after
        // 200 rounds of 25 ms (about 5 s) without failing, so a stuck request shows up as a failed
        // assertion further on.
        await(() -> !text(form, R.id.test).startsWith("Wait"));
        // This is null when the form started nothing, as after a refused or unreadable reply.
        return nextStarted();
    }

    @Test
    public void filledFormPlacesOrderAndOpensAfterOrder() throws Exception {
        signIn(ANN);
        DataRequest form = open(DataRequest.class, null);
        assertTrue(form.findViewById(R.id.order_now).isEnabled());
        Intent started = order(form);
        assertEquals(AfterOrder.class.getName(), started.getComponent().getClassName());

        AfterOrder afterOrder = open(AfterOrder.class, started);
        // The server numbers orders from 1 and each test gets a new server, so the first order
        // here is #1. Its text is quantity, " x ", lead_text and " leads: " then the details; lead
        // choice 0 gives "Residential".
        assertEquals("Order ID #1", text(afterOrder, R.id.order_id));
        assertEquals("2 x Residential leads: Ohio's lakes, last 30 days", text(afterOrder, R.id.order_json));
    }

    @Test
    public void formIsCheckedInOrderAndSendsNothingUntilComplete() {
        signIn(ANN);
        DataRequest form = open(DataRequest.class, null);
        // The toasts are listed in the order the form checks its fields. Each click fails on the
        // first field still missing, and the loop then fills only that field, so the next click
        // must move on to the next message. The last step sets details but leaves quantity empty,
        // so the fifth click gives the quantity toast and the form is never complete.
        String[] toasts = {"Select Yes/No for PDF.", "Select Yes/No for CSV.", "Select Type of Leads Request.",
                "Fill order details.", "Enter quantity of 1 or more."};
        int[] groups = {R.id.pdf_radio_group, R.id.csv_radio_group, R.id.type_leads_radio_group};
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.order_now).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < groups.length) {
                check(form, groups[i], 1);
            } else {
                ((TextView) form.findViewById(R.id.order_details)).setText("Ohio");
                ((TextView) form.findViewById(R.id.quantity)).setText("");
            }
        }
        // The status line stays empty and no screen is started, showing that failed validation
        // never reaches the network.
        assertEquals("", text(form, R.id.test));
        assertNull(nextStarted());
    }

    @Test
    public void inactiveUserCannotOrder() {
        signIn(BOB);
        // BOB's subscription is "inactive", which leaves the order button disabled as soon as the
        // form is set up.
        assertFalse(open(DataRequest.class, null).findViewById(R.id.order_now).isEnabled());
    }

    @Test
    public void refusedOrUnreadableReplyShowsErrorInStatusLine() throws Exception {
        // This subscription is active, but ID 99 is not among the server's accounts, so the order
        // is refused with "Unknown user." and the form shows it after "Error Order: " in the
        // status line and in a toast.
        signIn("{\"ID\":\"99\",\"full_name\":\"Nobody\",\"subscription\":\"active\"}");
        DataRequest form = open(DataRequest.class, null);
        assertNull(order(form));
        assertTrue(text(form, R.id.test).endsWith("Error Order: Unknown user."));
        assertEquals("Error Order: Unknown user.", ShadowToast.getTextOfLatestToast());

        // The second half answers 200 with an HTML page on a free port; the form cannot read it as
        // JSON and falls back to "Check your net connection.". The form opened above is reused
        // with API_URL pointed at this server.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Down for maintenance</html>".getBytes());
            exchange.close();
        });
        page.start();
        DataRequest.API_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        assertNull(order(form));
        // stop(0) closes this extra server at once; @After stops the VendorApi server as usual.
        page.stop(0);
        assertTrue(text(form, R.id.test).endsWith("Error Order: Check your net connection."));
    }

    @Test
    public void afterOrderKeepsItsValuesWhenRecreatedAndNavigates() {
        signIn(ANN);
        // AfterOrder shows ORDER_ID as given and, from ORDER_JSON, only the order field.
        Intent intent = new Intent().putExtra("ORDER_ID", "Order ID #7")
                .putExtra("ORDER_JSON", "{\"error\":false,\"order_id\":7,\"order\":\"1 x Both leads: test\"}");
        ActivityController<AfterOrder> controller = Robolectric.buildActivity(AfterOrder.class, intent).setup();
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // values must be restored from the kept intent.
        controller.recreate();
        AfterOrder afterOrder = controller.get();
        assertEquals("Order ID #7", text(afterOrder, R.id.order_id));
        assertEquals("1 x Both leads: test", text(afterOrder, R.id.order_json));

        ViewGroup screen = (ViewGroup) afterOrder.findViewById(R.id.order_id).getParent();
        // The test relies on layout order: the child at index 2 of order_id's parent must open
        // OrdersActivity and the one at index 3 DashboardActivity, so reordering the layout breaks
        // these checks.
        screen.getChildAt(2).performClick();
        assertEquals(OrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen.getChildAt(3).performClick();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Up (android.R.id.home) must finish the screen rather than start another.
        shadowOf(afterOrder).clickMenuItem(android.R.id.home);
        assertTrue(afterOrder.isFinishing());
    }
}
