/*
 * Shows a web chat page in a WebView with JavaScript and the app cache on. When the device is
 * offline it shows a bundled error page instead. Links tapped inside the page open in the same
 * view, but only while a connection is detected. The signed-in user's session JSON is read into
 * static fields so the options menu can show an active or inactive status item. WebView history is
 * saved and restored with the activity state, so the first load runs only when there is no saved
 * state. Back steps through page history before it leaves.
 */
package com.galsano.galsano;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private WebView mywebView;
    private SessionManager session;
    /**
     * These are static, so they outlive any one instance. onCreate overwrites them from the
     * session each time, and onCreateOptionsMenu reads user_status.
     */
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;
    String url = "https://www.formilla.com/chat.aspx?guid=YOUR_FORMILLA_GUID";

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mywebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mywebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        mywebView.setBackgroundColor(Color.TRANSPARENT);

        // Connectivity is checked here only at creation. Later drops are met by the link handler's
        // own check and by the error handler.
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(getApplicationContext(), "No Internet!",
                    Toast.LENGTH_LONG).show();
            // With saved state, onRestoreInstanceState brings the pages back, so a load here would
            // replace the restored history.
            if (savedInstanceState == null) {
                mywebView.loadUrl("file:///android_asset/error.html"); //loading assets folder html file
            }
        } else {


            if (savedInstanceState == null) {
                mywebView.loadUrl(url); //loading online url
            }
            mywebView.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode,
                                           String description, String failingUrl) {
                    if (savedInstanceState == null) {
                        mywebView.loadUrl("file:///android_asset/error.html");//loading offline html in case error
                    }
                }
            });
        }
        //to open url when user click on links in our webview(means does not open links in our webiew in external browser)
        mywebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches keeps every link inside this view. While
                // offline, a tap only shows the toast and the current page stays.
                if (!DetectConnection.checkInternetConnection(ChatActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet!",
                            Toast.LENGTH_LONG).show();

                } else {
                    mywebView.loadUrl(url); //loding another url in same webview
                }
                return true;
            }

            // This client stays for the screen's life, so every failed load, also after
            // re-creation, shows the bundled error page.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                mywebView.loadUrl("file:///android_asset/error.html");//loading offline html in case error
            }
        });

        // The session JSON must hold ID and subscription. If either is missing, the catch leaves
        // the earlier static value of that field in place.
        session = new SessionManager(getApplicationContext());
        // User data
        HashMap<String, String> user = session.getUserDetails();
        userDetails = user.get(SessionManager.KEY_USER);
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

        // Comparing from the literal keeps a null status from throwing. Any value other than
        // active or inactive makes neither item visible here.
        if("active".equals(user_status)){
            MenuItem active = menu.findItem(R.id.status_active);
            active.setVisible(true);
        } else if("inactive".equals(user_status)){
            MenuItem inactive = menu.findItem(R.id.status_inactive);
            inactive.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    //if user presses back key
    public void onBackPressed() {
        // Back first walks the WebView history, so the activity closes only from the first page
        // that was loaded.
        if (mywebView.canGoBack()) {
            mywebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()){
            case android.R.id.home:
                // The up arrow shares the back key's behaviour, including stepping through page
                // history.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView's history into the bundle lets onCreate skip its first load on
        // re-creation.
        mywebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mywebView.restoreState(savedInstanceState);
    }
}
