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

/**
 * Help and FAQ screen: a WebView on the hosted FAQ page, or a bundled error page when offline at
 * start.
 */
public class HelpFaq extends AppCompatActivity {

    private WebView mywebView;
    private SessionManager session;
    public static String userDetails;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;
    /**
     * Used for the first load; the link handler below loads its own url parameter.
     */
    String url = "https://orders.vendor.example/app-help-faq/";

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_faq);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mywebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mywebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        mywebView.setBackgroundColor(Color.TRANSPARENT);

        // Connectivity is tested once at creation, and the online page is requested only with an
        // active network.
        if (!DetectConnection.checkInternetConnection(this)) {
            Toast.makeText(getApplicationContext(), "No Internet!",
                    Toast.LENGTH_LONG).show();
            // Loading only on first creation keeps the WebView history that onRestoreInstanceState
            // brings back after re-creation.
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
            // Returning true keeps every link inside this WebView. Offline, a click only shows a
            // toast; otherwise the clicked url (the parameter, which hides the field) is loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!DetectConnection.checkInternetConnection(HelpFaq.this)) {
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

        // The user is kept in the session as JSON. The static fields are shared by all instances
        // and keep their last values if this parse fails.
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

    /**
     * The signed-in user's page of the vendor site: the address with ?user_id= and the session's ID.
     * The screens on the user's own pages set url with it before onCreate.
     */
    String userPage(String page) {
        try {
            return page + "?user_id=" + new JSONObject(new SessionManager(getApplicationContext())
                    .getUserDetails().get(SessionManager.KEY_USER)).getString("ID");
        } catch (JSONException e) {
            e.printStackTrace();
            return page;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_menu, menu);

        // A status item appears only for exactly "active" or "inactive".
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
        // Back walks through pages opened in the WebView before closing the screen.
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
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores WebView history in the activity bundle. It is restored below and relied on by the
        // savedInstanceState checks in onCreate.
        mywebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mywebView.restoreState(savedInstanceState);
    }
}
