/*
 * Order form screen. It reads the signed-in user from the session and collects a referral code,
 * PDF, CSV and lead-type choices, order details, signature, comments and quantity. It checks these
 * in turn, then posts them as one JSON form field to the order API on a background task. The reply
 * is parsed as JSON with an error flag. Success opens AfterOrder with the order ID and the full
 * reply; failure shows the message in the status line and a toast. The order button is enabled or
 * disabled from the subscription status when the options menu is built.
 */
package com.galsano.galsano;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequest extends AppCompatActivity {

    /**
     * Values are in milliseconds: 10 s to connect and 15 s to wait for data on each read.
     */
    public static final int CONNECTION_TIMEOUT=10000;
    public static final int READ_TIMEOUT=15000;
    /**
     * Base address of the vendor's API; each call appends its script name.
     */
    public static String API_URL = "https://orders.vendor.example/mob_app_api/";
    public static final String EXTRA_MESSAGE = "com.cdlorder.cdlorder.MESSAGE";
    private SessionManager session;
    /**
     * Static copies of the session user. onCreate fills them, and onCreateOptionsMenu reads
     * user_status to set the order button.
     */
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_request);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        session = new SessionManager(getApplicationContext());
        // User data
        HashMap<String, String> user = session.getUserDetails();
        userDetails = user.get(SessionManager.KEY_USER);
        // If the session JSON lacks ID or subscription, the catch leaves the earlier static value
        // of that field in place.
        try {
            userJson = new JSONObject(userDetails);
            user_id = userJson.getString("ID");
            user_status = userJson.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_menu, menu);

        // The button's enabled state follows the subscription, which is set when the menu is
        // built. Any status other than active or inactive leaves the button as the layout set it.
        Button orderNow = (Button) findViewById(R.id.order_now);

        if("active".equals(user_status)){
            MenuItem active = menu.findItem(R.id.status_active);
            active.setVisible(true);
            orderNow.setEnabled(true);
        } else if("inactive".equals(user_status)){
            MenuItem inactive = menu.findItem(R.id.status_inactive);
            inactive.setVisible(true);
            orderNow.setEnabled(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the session again instead of the static fields, so cid and status belong to this press
     * only and are null if parsing fails.
     */
    public void onClickOrderNow(View view) {
        session = new SessionManager(getApplicationContext());
        // User data
        HashMap<String, String> user = session.getUserDetails();
        String userDetails = user.get(SessionManager.KEY_USER);
        String cid = null;
        String status = null;
        try {
            JSONObject userJson = new JSONObject(userDetails);
            cid = userJson.getString("ID");
            status = userJson.getString("subscription");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView referralCode = (TextView) findViewById(R.id.refera_code);
        String referralCode_text = referralCode.getText().toString();
        RadioGroup pdfRadioGroup = (RadioGroup) findViewById(R.id.pdf_radio_group);
        // getCheckedRadioButtonId returns -1 when nothing in the group is checked. The > 0 test
        // then leaves pdf_text null, and the first check below stops the order.
        Integer selectedPDF = pdfRadioGroup.getCheckedRadioButtonId();
        String pdf_text = null;
        if(selectedPDF>0) {
            RadioButton radioPDFButton = (RadioButton) findViewById(selectedPDF);
            pdf_text = radioPDFButton.getText().toString();
        }
        RadioGroup csvRadioGroup = (RadioGroup) findViewById(R.id.csv_radio_group);
        // The same rule as the PDF group applies: no choice leaves csv_text null.
        Integer selectedCSV = csvRadioGroup.getCheckedRadioButtonId();
        String csv_text = null;

        if(selectedCSV>0) {
            RadioButton radioCSVButton = (RadioButton) findViewById(selectedCSV);
            csv_text = radioCSVButton.getText().toString();
        }
        RadioGroup leadsRadioGroup = (RadioGroup) findViewById(R.id.type_leads_radio_group);
        // The same rule applies: no lead type leaves lead_text null.
        Integer selectedLead = leadsRadioGroup.getCheckedRadioButtonId();
        String lead_text = null;
        if(selectedLead>0) {
            RadioButton radioLeadButton = (RadioButton) findViewById(selectedLead);
            lead_text = radioLeadButton.getText().toString();
        }
        TextView orderDetails = (TextView) findViewById(R.id.order_details);
        String orderDetails_text = orderDetails.getText().toString();

        TextView signature = (TextView) findViewById(R.id.signature);
        String signature_text = signature.getText().toString();

        TextView additionalComments = (TextView) findViewById(R.id.additional_commments);
        String additionalComments_text = additionalComments.getText().toString();

        TextView quantity = (TextView) findViewById(R.id.quantity);
        String quantity_val = quantity.getText().toString();

        // An empty or non-numeric quantity leaves quantityInt null.
        Integer quantityInt = null;
        try {
            // For example, "3" gives 3, while "" or "3a" throws and the exception is caught.
            quantityInt = Integer.parseInt(quantity_val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Code here executes on main thread after user presses button

        String params = null;

        // Only the last branch sends anything. Each earlier match ends the press without a
        // request and shows a toast.
        if(pdf_text==null) {
            Toast.makeText(getBaseContext(), "Select Yes/No for PDF.", Toast.LENGTH_SHORT).show();
        } else if(csv_text==null) {
            Toast.makeText(getBaseContext(), "Select Yes/No for CSV.", Toast.LENGTH_SHORT).show();
        } else if(lead_text==null) {
            Toast.makeText(getBaseContext(), "Select Type of Leads Request.", Toast.LENGTH_SHORT).show();
        } else if(orderDetails_text.isEmpty()) {
            Toast.makeText(getBaseContext(), "Fill order details.", Toast.LENGTH_SHORT).show();
        } else if(quantityInt==null || quantityInt<=0) {
            quantityInt = 1;
            // Reached for a zero, negative or unparsed quantity; for example, "0" parses to 0. No
            // request is sent.
            Toast.makeText(getBaseContext(), "Enter quantity of 1 or more.", Toast.LENGTH_SHORT).show();
        } else {
            TextView statusLine = (TextView) findViewById(R.id.test);
            statusLine.setText(signature_text);

            String order = "order";
            // JSONObject quotes and escapes each value. Quantity goes out as the typed text, and the
            // whole string becomes one form field in doInBackground.
            try {
                params = new JSONObject().put("referralCode_text", referralCode_text)
                        .put("pdf_text", pdf_text)
                        .put("csv_text", csv_text)
                        .put("lead_text", lead_text)
                        .put("orderDetails_text", orderDetails_text)
                        .put("signature_text", signature_text)
                        .put("additionalComments_text", additionalComments_text)
                        .put("quantity_val", quantity_val)
                        .put("user_id", cid)
                        .toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null cid means the session had no readable ID, so no request is sent.
            if (cid != null) {
                // execute runs onPreExecute on this thread, then runs doInBackground off it with
                // params as arg0[0].
                new AsyncOrder(this).execute(params,order,cid);
            } else {
                Toast.makeText(getBaseContext(), "User Details not fetched try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Converts an HTML string to styled text. On Android N and later it uses the legacy mode,
     * because the one-argument form is deprecated there.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    //Async Task Class to send the order to the API
    private class AsyncOrder extends AsyncTask<String,String,String> {
        /**
         * An AsyncTask can execute only once, so these fields hold the state of a single request.
         */
        URL url = null;
        HttpURLConnection conn;
        Context orderContext;

        /**
         * The context is kept so onPostExecute can start AfterOrder from it.
         */
        public AsyncOrder(Context c) {
            orderContext = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TextView statusLine = (TextView) findViewById(R.id.test);
            // Runs on the main thread before the request, so the wait text replaces whatever the
            // status line held.
            statusLine.setText("Wait while placing Order..");

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                url = new URL(API_URL + "android_ios_app_order.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Failure paths return JSON-like strings with single quotes. org.json reads them
                // leniently, and its getBoolean accepts the string 'true', so onPostExecute treats
                // them as errors with error_type as the message.
                return "{'error':'true','error_type':'API URL Exception'}";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                // POST with output enabled sends the form body written below. Input enabled lets
                // the reply be read.
                conn.setRequestMethod("POST");
                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Encode parameters for the request body
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("params", arg0[0]);
                // The body is one field, params=, holding the percent-encoded JSON. For example,
                // {"a":"b"} becomes params=%7B%22a%22%3A%22b%22%7D.
                String query = builder.build().getEncodedQuery();
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // Closing the writer ends the body before the response is requested.
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                // Here exception occurred during network connectivity , it may be internet connection issue or
                // may be server is down and didn't responded.
                return "{'error':'true','error_type':'Send Receive data Exception check internet connection.'}"; // terminate
            }
            try {
                // getResponseCode sends the request if it has not gone yet and waits for the
                // status line.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string.
                    // JSON tolerates this when the breaks fall between tokens.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                }
                else {
                    // Any status other than 200 becomes an error reply. For example, a 500 gives
                    // error_type 'Server Error 500'.
                    return "{'error':'true','error_type':'Server Error "+response_code+"'}";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "{'error':'true','error_type':'No page response'}";
            } finally {
                // Runs after every return in this try block, so the connection is released on both
                // success and failure.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject result_json = new JSONObject();
            TextView statusLine = (TextView) findViewById(R.id.test);
            // With these defaults, a reply that is not a JSON object or lacks the error field
            // counts as a failure. It shows the network message unless error_type is present.
            Boolean error = true;
            String error_msg = "Check your net connection.";
            try {
                // A reply body that is not a JSON object, such as an HTML page, is logged and
                // leaves the empty object in place.
                result_json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                error = result_json.getBoolean("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A successful reply without error_type keeps the default message. It is never
                // shown, because the success branch does not use it.
                error_msg = result_json.getString("error_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(!error) {
                Integer order_id = null;
                try {
                    // If order_id is missing or not numeric, order_id stays null, and both the
                    // status line and the label show "null".
                    order_id = result_json.getInt("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                statusLine.setText("Order: "+order_id);

                Intent afterOrder = new Intent(orderContext,AfterOrder.class);
                // AfterOrder reads these two extras by the same keys. The label already carries
                // its prefix; for example, 42 becomes "Order ID #42".
                afterOrder.putExtra("ORDER_ID","Order ID #"+order_id);
                afterOrder.putExtra("ORDER_JSON", result_json.toString());
                // The activity is started without flags, so this form stays on the back stack
                // beneath the confirmation screen.
                orderContext.startActivity(afterOrder);

            } else if(error) {
                // The status line shows the raw reply followed by the message, while the toast
                // shows only the message.
                statusLine.setText(result+"Error Order: "+error_msg);
                Toast.makeText(DataRequest.this, "Error Order: "+error_msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
