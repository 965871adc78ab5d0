/*
 * Manages full-screen interstitial ads from AdMob and Chartboost behind one adapter interface, so
 * callers see a single current ad. prepare picks a platform from a shuffled, weighted deck and
 * starts loading it. show displays the ad once it is ready, isDone reports completion, and
 * didInterstitialFail moves to another platform up to a fallback count. The AdMob adapter tracks
 * status by whether its ad object exists, while the Chartboost adapter keeps an explicit state set
 * from SDK callbacks. Work that touches adapters or cocos2d scenes is posted to the UI or GL
 * thread.
 */
package com.hg.dynamitefishing;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2dx.hgutil.IActivityLifecycleListener;
import com.hg.android.cocos2dx.hgutil.PluginRegistry;

import java.util.ArrayList;

public class RichAdHelper implements IActivityLifecycleListener {
    
    protected static final String LOG_TAG = "RichAdHelper";

    /**
     * Platform ids are stored in the deck and compared when skipping; IP_NONE means no platform
     * was chosen.
     */
    private static final int IP_NONE = 0;
    private static final int IP_ADMOB = 1;
    private static final int IP_CHARTBOOST = 3;

    /**
     * These status values drive the Chartboost adapter; the AdMob adapter ignores setState.
     */
    static final int STATE_FAILED   = -1;
    static final int STATE_NONE     = 0;
    static final int STATE_LOADING  = 1;
    static final int STATE_READY    = 2;
    static final int STATE_SHOWING  = 3;
    static final int STATE_DONE     = 4;

    public static final String KEY_ADMOB            = "admob";
    public static final String KEY_CHARTBOOST       = "chartboost";

    /**
     * Minimum milliseconds between the last shown ad and a new prepare; at 0 any non-negative gap
     * passes.
     */
    private static final long AD_DELAY = 0;

    private static final String CHARTBOOST_APP_ID   = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_SECRET_KEY   = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private static final String INTERSTITIAL_PUBLISHER_ID   = "YOUR_ADMOB_AD_UNIT_ID";

    private Main mActivity;
    
    /**
     * Time in milliseconds of the last shown ad; it stays -1 until show succeeds.
     */
    private long mLastSeen = -1;

    /**
     * Remaining fallback attempts, reset when prepare chooses an ad and decremented on each
     * detected failure.
     */
    private int mFallbackCount;
    /**
     * Set by show and cleared by prepare; while it is false, a repeated prepare keeps the ad
     * already prepared.
     */
    private boolean mRequestedShow = false;
    /**
     * True while a fallback switch is queued on the UI thread, so repeated failure checks do not
     * queue a second one; the queued task clears it.
     */
    private volatile boolean mFallbackPending = false;

    /**
     * Interstitial adapter interface.
     */
    private interface IInterstitial {
        void prepare();
        boolean show();
        boolean isReady();
        boolean isFailed();
        boolean isDone();
        void forget();
        void setState(int state);
    }

    /**
     * AdMob interstitial adapter.
     */
    private IInterstitial mAdMobInterstitial = new IInterstitial() {
        // Null before prepare and after forget, so null stands for both failed and finished.
        private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

        @Override
        public void prepare() {
            // Each prepare builds a fresh ad object with the shared listener and starts loading a
            // default request.
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId(INTERSTITIAL_PUBLISHER_ID);
            mInterstitialAd.setAdListener(mAdMobListener);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            mInterstitialAd.loadAd(adRequest);
        }

        @Override
        public boolean show() {
            boolean result = false;
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
                result = true;
            }
            return result;
        }

        @Override
        public void forget() {
            if (mInterstitialAd != null) {
                // Detaching the listener keeps callbacks from a dropped ad away from the adapter.
                mInterstitialAd.setAdListener(null);
                mInterstitialAd = null;
            }
        }

        @Override
        public boolean isReady() {
            return mInterstitialAd != null && mInterstitialAd.isLoaded();
        }

        @Override
        public boolean isFailed() {
            // isFailed and isDone both test for a dropped ad object, so a close, a load failure or
            // leaving the app all make both true.
            return mInterstitialAd == null;
        }

        @Override
        public boolean isDone() {
            return mInterstitialAd == null;
        }

        @Override
        public void setState(int state) {
            // NOP
        }
    };

    /**
     * AdMob listener.
     */
    private com.google.android.gms.ads.AdListener mAdMobListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClosed() {
            // Close, load failure and leaving the app each drop the ad object, which is how the
            // adapter reports the outcome.
            mAdMobInterstitial.forget();
        };

        @Override
        public  void onAdFailedToLoad(int errorCode) {
            mAdMobInterstitial.forget();
        }

        @Override
        public void onAdOpened() {
            // NOP
        }

        @Override
        public void onAdLeftApplication() {
            mAdMobInterstitial.forget();
        }

        @Override
        public void onAdLoaded() {
            // NOP
        }
    };

    /**
     * Chartboost interstitial adapter.
     */
    private IInterstitial mChartboostInterstitial = new IInterstitial() {
        private int mState = STATE_NONE;
        // Tracks whether an empty cocos2d scene was pushed to cover the game while the ad shows.
        private boolean mSceneActive;

        @Override
        public void prepare() {
            // The state stays LOADING until the delegate reports cached (READY) or failed.
            mState = STATE_LOADING;
            Chartboost.cacheInterstitial("Default");
        }

        @Override
        public boolean show() {
            boolean result = false;
            // Only a cached ad is shown; moving to SHOWING first queues the cover scene push.
            if (mState == STATE_READY) {
                setState(STATE_SHOWING);
                Chartboost.showInterstitial("Default");
                result = true;
            }
            return result;
        }

        @Override
        public boolean isReady() {
            return mState == STATE_READY;
        }

        @Override
        public boolean isFailed() {
            return mState == STATE_FAILED;
        }

        @Override
        public boolean isDone() {
            return mState == STATE_DONE;
        }

        @Override
        public void forget() {
            // Forgetting during a show also pops the cover scene, which keeps the scene stack
            // balanced.
            mState = STATE_NONE;
            if (mSceneActive) {
                mSceneActive = false;
                mActivity.runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        CCDirector.sharedDirector().popScene();
                    }
                });
            }
        }

        @Override
        public void setState(int state) {
            mState = state;
            // The flag pairs pushes with pops: a second SHOWING does not push again, and DONE pops
            // only after a push. For example, SHOWING followed by both dismiss and close setting
            // DONE pops once.
            if (state == STATE_SHOWING && !mSceneActive) {
                mSceneActive = true;
                mActivity.runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        CCScene adScene = new CCScene();
                        adScene.init();
                        CCDirector.sharedDirector().pushScene(adScene);                        
                    }
                });
            } else if (state == STATE_DONE && mSceneActive) {
                mSceneActive = false;
                mActivity.runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        CCDirector.sharedDirector().popScene();                        
                    }
                });
            }
        }
    };

    /**
     * Chartboost listener.
     */
    private ChartboostDelegate mChartboostDelegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // Each callback moves the adapter state; dismiss, close and a failed click record all
            // count as done.
            mChartboostInterstitial.setState(STATE_FAILED);
        }

        @Override
        public void didDismissInterstitial(String location) {
            mChartboostInterstitial.setState(STATE_DONE);
        }

        @Override
        public void didCloseInterstitial(String location) {
            mChartboostInterstitial.setState(STATE_DONE);
        }

        @Override
        public void didClickInterstitial(String location) {
            // NOP
        }

        @Override
        public void didCacheInterstitial(String location) {
            mChartboostInterstitial.setState(STATE_READY);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            mChartboostInterstitial.setState(STATE_DONE);
        }
    };

    private IInterstitial mCurrentInterstitial;
    /**
     * Shuffled deck of platform ids, consumed from the front and refilled from the weights once
     * empty.
     */
    ArrayList<Integer> mInterstitialStack;


    /**
     * Constructor.
     * @param activity the main activity.
     */
    public RichAdHelper(Main activity) {
        // Registration lets the plugin registry forward the lifecycle hooks below.
        PluginRegistry.registerActivityLifecycleListener(this);
        
        mActivity = activity;

        mInterstitialStack = new ArrayList<Integer>();

        // The SDK is started here and again by the onStart hook below after each stop.
        Chartboost.startWithAppId(mActivity, CHARTBOOST_APP_ID, CHARTBOOST_SECRET_KEY);
        Chartboost.setDelegate(mChartboostDelegate);
        Chartboost.onStart(mActivity);
    }

    @Override
    public void onCreate() {
        Chartboost.onCreate(mActivity);
    }

    @Override
    public void onStart() {
        Chartboost.onStart(mActivity);
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(mActivity);
        // The helper unregisters first so no more hooks reach it, and forget still queues the
        // adapter cleanup.
        PluginRegistry.unregisterActivityLifecycleListener(this);
        forget();
    }

    @Override
    public void onStop() {
        Chartboost.onStop(mActivity);
    }

    /**
     * Called from onBackPressed in Activity.
     * @return false if there is no interstitial for back button.
     */
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }

    /**
     * Prepare a rich ad.
     * @param fallbackCount number of fall back rich ad requests.
     */
    public void prepare(int fallbackCount) {
        
        // An ad prepared but not yet shown is kept; once show has been requested, the old ad is
        // forgotten and a new one chosen.
        if (mCurrentInterstitial != null) {
            if (!mRequestedShow) {
                return;
            }
            forget();
        }

        mRequestedShow = false;

        // With no ad seen yet the time base is 0, so the delay check passes.
        if(mLastSeen <= 0) {
            mLastSeen = 0;
        }
        long diff = System.currentTimeMillis() - mLastSeen;
        if(diff >= AD_DELAY) {
            mFallbackCount = fallbackCount;
            setNextInterstitial();
        }
    }

    private void setNextInterstitial() {
        // The current platform is skipped so that a fallback tries another one. On a call from
        // prepare, current is already null, so nothing is skipped.
        int skipType = IP_NONE;
        if (mCurrentInterstitial == mAdMobInterstitial) {
            skipType = IP_ADMOB;
        } else if (mCurrentInterstitial == mChartboostInterstitial) {
            skipType = IP_CHARTBOOST;
        }
        int choice = chooseNextInterstitial(skipType);
        switch (choice) {
        case IP_NONE:
            mCurrentInterstitial = null;
            break;
        case IP_ADMOB:
            mCurrentInterstitial = mAdMobInterstitial;
            break;
        case IP_CHARTBOOST:
            mCurrentInterstitial = mChartboostInterstitial;
            break;
            default:
                break;
        }

        // When the deck yields IP_NONE, the current ad stays null and nothing loads.
        if (mCurrentInterstitial != null) {
            mCurrentInterstitial.prepare();
        }
    }

    /**
     * Request the prepared ad to be shown (if any).
     * @return true if an ad was shown.
     */
    public boolean show() {
        boolean result = true;
        // This flag is set even when no ad is ready, which lets the next prepare replace the
        // current ad.
        mRequestedShow = true;
        if (mCurrentInterstitial != null && mCurrentInterstitial.isReady()) {
            mCurrentInterstitial.show();
            // The adapter's own result is not checked; any ready ad counts as shown and restarts
            // the delay timer.
            mLastSeen = System.currentTimeMillis();
            Globals.newInterstitialsDay = false;
        } else {
            result = false;
        }
        return result;
    }

    private int chooseNextInterstitial(int skipPlatform) {
        // The deck is rebuilt only when empty, with weight copies of each platform drawn at random
        // into it. For example, weights 2 and 1 give three ids in random order, such as
        // CHARTBOOST, ADMOB, ADMOB.
        if (mInterstitialStack.size() <= 0) {
            ArrayList<Integer> newPlatforms = new ArrayList<Integer>();

            for (int i = 0; i < Globals.weightInterstitialAdmob; ++i) {
                newPlatforms.add(IP_ADMOB);
            }
            for (int i = 0; i < Globals.weightInterstitialChartboost; ++i) {
                newPlatforms.add(IP_CHARTBOOST);
            }

            while (!newPlatforms.isEmpty()) {
                int r = (int)(Math.random() * newPlatforms.size());
                int p = newPlatforms.remove(r);
                mInterstitialStack.add(p);
            }
        }

        int p = IP_NONE;
        // Entries equal to the skipped platform are discarded, but the last entry is returned even
        // if it matches. Skipping ADMOB with ADMOB, CHARTBOOST yields CHARTBOOST; with ADMOB alone
        // it yields ADMOB. Zero weights yield IP_NONE.
        if (mInterstitialStack.size() > 0) {
            p = mInterstitialStack.remove(0);
            while (p == skipPlatform && mInterstitialStack.size() > 0) {
                p = mInterstitialStack.remove(0);
            }
        }

        return p;
    }

    /**
     * Check if rich ad is ready.
     * @return true if a current interstitial exists and is ready.
     */
    public boolean isInterstitialReady() {
        return mCurrentInterstitial != null && mCurrentInterstitial.isReady();
    }

    /**
     * Check if current interstitial has failed and fall back prepared.
     * @return false if a fall back was started.
     */
    public boolean didInterstitialFail() {
        // Returns true when no switch was started: no ad, no failure, a switch already queued, or
        // fallbacks used up. With fallbackCount 1, the first failure drops it to 0 and starts a
        // switch; a later one reaches -1 and returns true.
        boolean newRichAd = true;
        if (!mFallbackPending && mCurrentInterstitial != null && mCurrentInterstitial.isFailed()) {
            --mFallbackCount;
            if (mFallbackCount >= 0) {
                newRichAd = false;
                mFallbackPending = true;
                // The switch and the new adapter's prepare run on the UI thread, and the pending
                // flag clears only after the new adapter is set.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNextInterstitial();
                        mFallbackPending = false;
                    }
                });
            }
        }
        return newRichAd;
    }

    /**
     * Check if the ad has been dismissed.
     * @return true if no ad or ad displaying completed.
     */
    public boolean isDone() {
        // Returns true with no current ad, so after forget or an empty deck the caller sees
        // completion at once.
        return mCurrentInterstitial == null || mCurrentInterstitial.isDone();
    }

    /**
     * Forget current rich ad (will be done automatically when a new ad is requested).
     */
    public void forget() {
        if (mCurrentInterstitial != null) {
            // The adapter is captured before the field is cleared, since its forget runs later on
            // the UI thread.
            final IInterstitial lastInterstitial = mCurrentInterstitial;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lastInterstitial.forget();                    
                }
            });
        }
        mCurrentInterstitial = null;
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        Chartboost.onResume(mActivity);
    }

    @Override
    public void onPause() {
        Chartboost.onPause(mActivity);
    }
}
