/*
 * Confirmation screen shown after an order is placed. It takes an order ID label and the server's
 * reply JSON from the launching intent, or from saved state after re-creation. It shows the label
 * and the reply's order field, and offers buttons to the orders list or the dashboard. Both values
 * are written back to the state bundle under the same keys, so they survive rotation.
 */
package com.galsano.galsano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOrder extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "con.cdldat.galsano.MESSAGE";
    private String orderId = null;
    private String orderJson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        Bundle b = getIntent().getExtras();
        // A fresh start reads the intent extras. A re-created screen reads the values saved by
        // onSaveInstanceState, which uses the same keys.
        if (savedInstanceState == null) {
            if (b == null) {
                orderId= null;
            } else {
                orderId = b.getString("ORDER_ID");
                orderJson = b.getString("ORDER_JSON");
            }
        } else {
            orderId= savedInstanceState.getString("ORDER_ID");
            orderJson= savedInstanceState.getString("ORDER_JSON");
        }
        String order_desc = null;
        try {
            JSONObject order_json = new JSONObject(orderJson);
            // If the reply has no order field, the exception is caught, order_desc stays null and
            // the TextView shows empty text.
            order_desc = order_json.getString("order");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView order_id_txt = (TextView) findViewById(R.id.order_id);
        order_id_txt.setText(orderId);
        TextView order_json_txt = (TextView) findViewById(R.id.order_json);
        order_json_txt.setText(order_desc);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ORDER_ID", orderId);
        outState.putString("ORDER_JSON", orderJson);
    }

    /**
     * Has the same destination as onClickCheckOrders: both open the orders list.
     */
    public void onClickOrderId(View view) {
        Intent intent = new Intent(this, com.galsano.galsano.OrdersActivity.class);
        startActivity(intent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()){
            case android.R.id.home:
                // The up arrow acts like the back key and returns to the previous screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void onClickCheckOrders(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.OrdersActivity.class);
        startActivity(intent);
    }

    public void onClickBackDashboard(View view) {
        // Do something in response to button
        Intent intent = new Intent(this, com.galsano.galsano.DashboardActivity.class);
        startActivity(intent);
    }
}
