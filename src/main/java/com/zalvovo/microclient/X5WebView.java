package com.zalvovo.microclient;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The game's web view. No X5 SDK is served, so it is the platform WebView with JavaScript on.
 */
public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every page in this view runs scripts; the game page and its "Advertisements" calls need
        // this.
        getSettings().setJavaScriptEnabled(true);
    }
}
