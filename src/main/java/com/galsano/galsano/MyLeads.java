package com.galsano.galsano;

import android.os.Bundle;

/**
 * The signed-in user's leads page of the vendor site, shown like HelpFaq.
 */
public class MyLeads extends HelpFaq {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = userPage("https://orders.vendor.example/app-my-leads/");
        super.onCreate(savedInstanceState);
    }
}
