package com.galsano.galsano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen after login: shows the user's full name and opens each feature screen from its
 * button.
 */
public class DashboardActivity extends AppCompatActivity {

    SessionManager session;
    public static String userDetails;
    public static String name;
    public static String Fullname;
    public static JSONObject userJson;
    public static String user_id;
    public static String user_status;
    TextView uname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        uname = (TextView) findViewById(R.id.username);
        // Session class instance
        session = new SessionManager(getApplicationContext());
        // User data
        HashMap<String, String> user = session.getUserDetails();
        // The stored user is a JSON string. Fields are read in order, so a missing ID or
        // subscription also skips setting the displayed name.
        userDetails = user.get(SessionManager.KEY_USER);
        try {
            userJson = new JSONObject(userDetails);
            user_id = userJson.getString("ID");
            user_status = userJson.getString("subscription");
            Fullname = userJson.getString("full_name");
            uname.setText(Fullname);
            Log.e("full_name ", Fullname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_menu, menu);

        // Same status rule as the other screens: only "active" or "inactive" shows an item.
        if("active".equals(user_status)){
            MenuItem active = menu.findItem(R.id.status_active);
            active.setVisible(true);
        } else if("inactive".equals(user_status)){
            MenuItem inactive = menu.findItem(R.id.status_inactive);
            inactive.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each button handler starts its screen on top of this one, so back returns to the dashboard.
     */
    public void buttonDataRequestForm(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.DataRequest.class);
        startActivity(intent);
    }

    public void buttonOrders(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.OrdersActivity.class);
        startActivity(intent);
    }

    public void buttonTips(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.TipsAdvice.class);
        startActivity(intent);
    }

    public void buttonFaq(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.HelpFaq.class);
        startActivity(intent);
    }

    public void buttonMyLeads(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.MyLeads.class);
        startActivity(intent);
    }

    public void buttonUpdateCard(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.UpdateCardActivity.class);
        startActivity(intent);
    }

    public void buttonLiveChat(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.ChatActivity.class);
        startActivity(intent);
    }

    /**
     * Ending the session is left entirely to SessionManager.
     */
    public void buttonLogout(View view) {
        // Do something in response to button
        session.logoutUser();
    }
}
