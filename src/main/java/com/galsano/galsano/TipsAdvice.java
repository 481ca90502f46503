package com.galsano.galsano;

/**
 * Tips and advice page of the vendor site, shown like HelpFaq.
 */
public class TipsAdvice extends HelpFaq {

    {
        url = "https://orders.vendor.example/app-tips-advice/";
    }
}
