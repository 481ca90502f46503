package com.galsano.galsano;

import android.os.Bundle;

/**
 * The signed-in user's orders page of the vendor site, shown like HelpFaq.
 */
public class OrdersActivity extends HelpFaq {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = userPage("https://orders.vendor.example/app-my-orders/");
        super.onCreate(savedInstanceState);
    }
}
