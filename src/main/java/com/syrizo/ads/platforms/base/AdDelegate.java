package com.syrizo.ads.platforms.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrizo.ads.AdStrategyMgr;
import com.syrizo.ads.cfg.AdsCfg;

/**
 * Ad front for one activity: interstitial, reward video, banner and the exit dialog with a native
 * ad. Ad work runs on the activity's UI thread.
 */
public class AdDelegate {
    /**
     * These flags are read only in onCreate, so they must be set before it runs.
     */
    public boolean preLoadNativeOnCreate = false;
    public boolean preLoadRewardOnCreate = false;
    public boolean preLoadInterstitialOnCreate = false;

    private Activity mActivity;
    private final AdSlot mInterstitial = new AdSlot(AdsCfg.POS_BUTTON);
    private final AdSlot mReward = new AdSlot(AdsCfg.POS_REWARD);

    private FrameLayout mNativeWrap;
    private AdStrategyMgr mNativeMgr;
    private Forwarder mNativeForwarder;
    private AlertDialog mExitDialog;

    /**
     * Keeps the activity and starts the loads asked for by the preLoad flags.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        mNativeWrap = new FrameLayout(activity);
        if (preLoadInterstitialOnCreate) {
            // Empty callback: the preload's result is not waited on, and a later
            // isInterstitialReady or showInterstitial finds the loaded ad.
            isInterstitialReady(new OnAdCallback() {
            });
        }
        if (preLoadRewardOnCreate) {
            isRewardReady(new OnAdCallback() {
            });
        }
        if (preLoadNativeOnCreate) {
            // Posted like every other ad call, so the load starts on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNative();
                }
            });
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    /**
     * Dismisses the exit dialog and lets go of the activity.
     */
    public void onDestroy() {
        // Dismissed here because the dialog belongs to the activity that is going away.
        if (mExitDialog != null) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
        mNativeWrap = null;
        // Every public ad call goes through mActivity, so none may be made after onDestroy.
        mActivity = null;
    }

    public void onBackPressed() {
    }

    /**
     * Calls cb.onAdLoaded() at once if an interstitial is loaded; otherwise loads one and passes
     * its load events to cb.
     */
    public void isInterstitialReady(final OnAdCallback cb) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitial.isReady(cb);
            }
        });
    }

    /**
     * Shows the loaded interstitial and passes its events to cb; without one, cb gets
     * onAdFailedToLoad.
     */
    public void showInterstitial(final OnAdCallback cb) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitial.show(cb);
            }
        });
    }

    /**
     * Calls cb.onAdLoaded() at once if a reward video is loaded; otherwise loads one and passes
     * its load events to cb.
     */
    public void isRewardReady(final OnAdCallback cb) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward.isReady(cb);
            }
        });
    }

    /**
     * Shows the loaded reward video and passes its events to cb; without one, cb gets
     * onAdFailedToLoad.
     */
    public void showReward(final OnAdCallback cb) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReward.show(cb);
            }
        });
    }

    /**
     * Loads a banner into the container and shows it there once loaded; its events go to cb.
     */
    public void showBanner(final ViewGroup container, final OnAdCallback cb) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AdStrategyMgr mgr = AdStrategyMgr.instance();
                // mgr is kept so that show() goes to the same manager that did this load.
                mgr.loadAd(mActivity, AdsCfg.POS_BANNER, container, new Forwarder(cb) {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mgr.show();
                    }
                });
            }
        });
    }

    /**
     * Asks whether to exit, with the native ad inside the dialog; "Exit" finishes the activity.
     */
    public void showExitDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and then reused. mNativeWrap is its view, so the native ad is drawn
                // inside the dialog.
                if (mExitDialog == null) {
                    mExitDialog = new AlertDialog.Builder(mActivity)
                            .setTitle("Exit")
                            .setMessage("Do you want to exit?")
                            .setView(mNativeWrap)
                            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.finish();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create();
                }
                // Shown before the native ad is shown or loaded: a load that completes checks
                // isShowing before displaying.
                mExitDialog.show();
                if (mNativeForwarder != null && mNativeForwarder.mLoaded) {
                    // Cleared first so the same native ad is not shown twice; the next opening
                    // loads a new one.
                    mNativeForwarder.mLoaded = false;
                    mNativeMgr.show();
                } else {
                    loadNative();
                }
            }
        });
    }

    /**
     * Loads a native ad into the dialog's container; it is shown on load if the dialog is open.
     */
    private void loadNative() {
        final AdStrategyMgr mgr = AdStrategyMgr.instance();
        mNativeMgr = mgr;
        // A new forwarder per load; the one kept in mNativeForwarder is the current load.
        mNativeForwarder = new Forwarder(new OnAdCallback() {
        }) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Drops loads that a newer one has replaced. If the dialog is closed, mLoaded
                // stays true and the next showExitDialog shows this ad.
                if (mNativeForwarder == this && mExitDialog != null && mExitDialog.isShowing()) {
                    mLoaded = false;
                    mgr.show();
                }
            }
        };
        // The ad is put into mNativeWrap, which is the dialog's view.
        mgr.loadAd(mActivity, AdsCfg.POS_NATIVE, mNativeWrap, mNativeForwarder);
    }

    /**
     * Passes every ad event on to a target callback that can be swapped, and remembers whether the
     * ad is loaded and not yet shown.
     */
    private static class Forwarder extends OnAdCallback {
        /**
         * Swappable so that show() can send the show, click and close events to its own caller,
         * not to whoever started the load.
         */
        OnAdCallback mTarget;
        /**
         * True between onAdLoaded and the next show, close or failed load.
         */
        boolean mLoaded = false;

        Forwarder(OnAdCallback target) {
            mTarget = target;
        }

        @Override
        public void onAdFailedToLoad(String msg) {
            // A failed load leaves nothing to show.
            mLoaded = false;
            mTarget.onAdFailedToLoad(msg);
        }

        @Override
        public void onAdLoaded() {
            mLoaded = true;
            mTarget.onAdLoaded();
        }

        @Override
        public void onAdShow() {
            mTarget.onAdShow();
        }

        @Override
        public void onAdClick() {
            mTarget.onAdClick();
        }

        @Override
        public void onAdClosed() {
            mLoaded = false;
            mTarget.onAdClosed();
        }

        @Override
        public void onVideoStart() {
            mTarget.onVideoStart();
        }

        @Override
        public void onVideoFinish(boolean isSuccess) {
            mTarget.onVideoFinish(isSuccess);
        }
    }

    /**
     * One full-screen ad kind (interstitial or reward): the AdStrategyMgr of the current load and
     * its forwarder. When the shown ad closes, the next one is loaded.
     */
    private class AdSlot {
        private final String mPosition;
        private AdStrategyMgr mMgr;
        private Forwarder mForwarder;

        AdSlot(String position) {
            mPosition = position;
        }

        void isReady(OnAdCallback cb) {
            // When no ad is loaded, each call starts a new load and replaces mForwarder. An older
            // load still reports to its own callback.
            if (mForwarder != null && mForwarder.mLoaded) {
                cb.onAdLoaded();
            } else {
                load(cb);
            }
        }

        void show(OnAdCallback cb) {
            if (mForwarder != null && mForwarder.mLoaded) {
                mForwarder.mLoaded = false;
                // From here on the events go to the caller of show.
                mForwarder.mTarget = cb;
                mMgr.show();
            } else {
                // The message names the position, e.g. POS_BUTTON + " not loaded".
                cb.onAdFailedToLoad(mPosition + " not loaded");
            }
        }

        private void load(OnAdCallback target) {
            mMgr = AdStrategyMgr.instance();
            mForwarder = new Forwarder(target) {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Load the next ad, unless a newer load has already replaced this one.
                    if (mForwarder == this) {
                        // Empty callback: nobody waits on the preload, and the next isReady or
                        // show finds it.
                        load(new OnAdCallback() {
                        });
                    }
                }
            };
            // Full-screen ads are given no container.
            mMgr.loadAd(mActivity, mPosition, null, mForwarder);
        }
    }
}
