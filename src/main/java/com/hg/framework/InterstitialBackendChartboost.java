/*
 * Adapts the Chartboost SDK to the framework's interstitial backend contract. The constructor
 * reads the identifier, signature, logging flag and retry delay from the properties and refuses to
 * build without both credentials. init starts the SDK with consent set, auto-caching off and a
 * ChartboostListener installed. The request, readiness and show calls then all use the same "Game
 * Screen" location, so the ad cached by a request is the one checked and shown.
 */
package com.hg.framework;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager.InterstitialRequestStatus;

import java.util.HashMap;

public class InterstitialBackendChartboost extends AbstractInterstitialBackend {
    /**
     * Created in init and handed to the SDK as its delegate; it stays null until init runs.
     */
    private ChartboostListener delegate = null;

    private final String applicationId;
    private final String applicationSignature;

    /**
     * @see AbstractInterstitialBackend#AbstractInterstitialBackend(String, java.util.HashMap)
     */
    public InterstitialBackendChartboost(String name, HashMap properties) {
        super(name, properties);
        logTag = "IntersititialBackendChartboost";
        debugLogs = FrameworkWrapper.getBooleanProperty("chartboost.debug.logs", properties, false);
        applicationId = FrameworkWrapper.getStringProperty("chartboost.application.identifier", properties, null);
        applicationSignature = FrameworkWrapper.getStringProperty("chartboost.application.signature", properties, null);
        // If "chartboost.request.timeout" is absent, the retry delay keeps whatever value the
        // superclass already set.
        retryDelaySeconds = FrameworkWrapper.getFloatProperty("chartboost.request.timeout", properties, retryDelaySeconds);
        // init passes both values to startWithAppId, so a missing one is rejected here. One
        // message lists every missing key, for example both lines when neither key is set.
        if (applicationId == null || applicationSignature == null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(logTag).append("(").append(name).append("): ctor()\n");
            buffer.append("    ERROR creating the plugin");
            if (applicationId == null) {
                buffer.append("\n    Missing application identifier, use ");
                buffer.append("chartboost.application.identifier");
                buffer.append(" to set a valid identifier");
            }
            if (applicationSignature == null) {
                buffer.append("\n    Missing application signature, use ");
                buffer.append("chartboost.application.signature");
                buffer.append(" to set a valid signature");
            }
            FrameworkWrapper.logError(buffer.toString());
            // Throwing means no half-configured backend is ever returned to the caller.
            throw new IllegalArgumentException("Failed to create InterstitialBackend-Chartboost module: " + name);
        }
    }

    /**
     * @see AbstractInterstitialBackend#dispose()
     */
    @Override
    public void dispose() {
        // Only logs; nothing is released in the SDK here.
        if (debugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(logTag).append("(").append(interstitialId).append("): dispose()\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            FrameworkWrapper.logDebug(buffer.toString());
        }
    }

    /**
     * @see AbstractInterstitialBackend#init()
     */
    @Override
    public void init() {
        super.init();
        delegate = new ChartboostListener(this);
        Activity activity = FrameworkWrapper.getActivity();
        // GDPR behavioral consent and CCPA opt-in are registered before startWithAppId, so the SDK
        // has them when it starts.
        Chartboost.addDataUseConsent(activity.getBaseContext(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
        Chartboost.addDataUseConsent(activity.getBaseContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
        Chartboost.startWithAppId(activity.getBaseContext(), applicationId, applicationSignature);
        // With auto-caching off, an ad is fetched only when doRequestInterstitial calls
        // cacheInterstitial.
        Chartboost.setAutoCacheAds(false);
        Chartboost.setDelegate(delegate);
        // The same flag that enables this wrapper's debug output also raises the SDK's own logging
        // level.
        if (debugLogs) {
            Chartboost.setLoggingLevel(CBLogging.Level.INTEGRATION);
        }

        if (debugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(logTag).append("(").append(interstitialId).append("): init()\n");
            buffer.append("    Identifier: ").append(applicationId).append("\n");
            // the signature is a secret and is not written to the log
            buffer.append("    Signature: ").append("***").append("\n");
            buffer.append("    SDK Version: ").append(Chartboost.getSDKVersion()).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            FrameworkWrapper.logDebug(buffer.toString());
        }
    }

    /**
     * @see AbstractInterstitialBackend#doShowInterstitial()
     */
    @Override
    public boolean doShowInterstitial() {
        // Reports true whenever called and does not check hasInterstitialReady itself.
        Chartboost.showInterstitial("Game Screen");
        return true;
    }

    /**
     * @see AbstractInterstitialBackend#doRequestInterstitial()
     */
    @Override
    public InterstitialRequestStatus doRequestInterstitial() {
        // The returned status only means a load was started. Whether an ad actually arrived is
        // seen later through hasInterstitialReady.
        Chartboost.cacheInterstitial("Game Screen");
        return InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
    }

    /**
     * @see AbstractInterstitialBackend#hasInterstitialReady()
     */
    @Override
    public boolean hasInterstitialReady() {
        // This uses the same location string as cacheInterstitial, so only an ad cached for "Game
        // Screen" counts as ready.
        return Chartboost.hasInterstitial("Game Screen");
    }

}
