/*
 * Base activity that forwards each lifecycle callback, and back presses, to its AdDelegate, always
 * after the framework's own handling. Subclasses reach the same delegate through the protected
 * field.
 */
package com.syrizo.ads.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syrizo.ads.platforms.base.AdDelegate;

public class SuperMADActivity extends Activity {
    /**
     * Created with the activity instance, so each screen has its own delegate. onCreate hands it
     * this activity before any later callback reaches it.
     */
    protected AdDelegate mAdDelegate = new AdDelegate();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdDelegate.onCreate(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        mAdDelegate.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAdDelegate.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
        mAdDelegate.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        mAdDelegate.onRestart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mAdDelegate.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdDelegate.onDestroy();
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        mAdDelegate.onBackPressed();
    }
}
