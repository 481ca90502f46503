package com.galsano.galsano;

import android.os.Bundle;

/**
 * The signed-in user's card page of the vendor site, shown like HelpFaq; the billing stays the vendor's.
 */
public class UpdateCardActivity extends HelpFaq {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = userPage("https://orders.vendor.example/app-update-card/");
        super.onCreate(savedInstanceState);
    }
}
