/*
 * Collects an email and password, posts them as one JSON form field to the login endpoint under
 * DataRequest.API_URL on an AsyncTask, and when the reply's error is false stores the reply's user
 * object through SessionManager, starts DashboardActivity and finishes itself. Empty fields, a
 * non-200 status, an I/O failure, and an unparsable or refused reply all end in a toast instead,
 * and the screen stays open.
 */
package com.galsano.galsano;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, the launcher: posts email and password to the API, stores the reply's user through
 * SessionManager and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    public void onClickSignIn(View view) {
        String email = ((TextView) findViewById(R.id.email)).getText().toString();
        String password = ((TextView) findViewById(R.id.password)).getText().toString();
        // Both fields are checked before any network work, so an empty one only shows this toast
        // and nothing is sent.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(getBaseContext(), "Enter email and password.", Toast.LENGTH_SHORT).show();
        } else {
            // JSON like the order params, sent as one form field.
            try {
                new AsyncLogin().execute(new JSONObject().put("email", email).put("password", password).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Async Task Class to post the sign-in to the API
    private class AsyncLogin extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The endpoint name is appended directly, so API_URL must end with a slash; the
                // tests set it to the VendorApi server's base, which ends in /mob_app_api/.
                URL url = new URL(DataRequest.API_URL + "android_ios_app_login.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(DataRequest.READ_TIMEOUT);
                conn.setConnectTimeout(DataRequest.CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Uri.Builder percent-encodes the JSON, so the body is a single form pair such as
                // params=%7B%22email%22... that the server has to decode and parse back into JSON.
                String query = new Uri.Builder().appendQueryParameter("params", arg0[0]).build().getEncodedQuery();
                Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                writer.write(query);
                // Closing the writer flushes the body before getResponseCode sends the request and
                // waits for the reply.
                writer.close();
                int response_code = conn.getResponseCode();
                if (response_code != HttpURLConnection.HTTP_OK) {
                    // This reply uses single quotes, which org.json's parser accepts, and
                    // getBoolean reads the string 'true' as true, so onPostExecute toasts the
                    // error_type text.
                    return "{'error':'true','error_type':'Server Error " + response_code + "'}";
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a multi-line JSON reply is joined into one
                // string that still parses.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                conn.disconnect();
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return "{'error':'true','error_type':'Send Receive data Exception check internet connection.'}";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Any JSONException below skips the error_type assignment and toasts this text: a
            // non-JSON reply, a missing error key, error false without a user object, or error
            // true without error_type.
            String error_msg = "Check your net connection.";
            try {
                JSONObject result_json = new JSONObject(result);
                if (!result_json.getBoolean("error")) {
                    // The application context is used because the stored user has to outlive this
                    // activity, which finishes just after.
                    new SessionManager(getApplicationContext())
                            .createLoginSession(result_json.getJSONObject("user").toString());
                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    // Finishing takes sign-in off the back stack, so Back from the dashboard does
                    // not return here; SignInTest checks isFinishing.
                    finish();
                    return;
                }
                error_msg = result_json.getString("error_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A refused sign-in reaches this line with the server's error_type, for example "Wrong
            // email or password." in SignInTest.
            Toast.makeText(LoginActivity.this, error_msg, Toast.LENGTH_LONG).show();
        }
    }
}
