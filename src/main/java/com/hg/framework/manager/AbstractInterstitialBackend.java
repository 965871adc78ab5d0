/*
 * Shared request and show logic for interstitial ad backends. Subclasses supply
 * doRequestInterstitial, doShowInterstitial and hasInterstitialReady, and report asynchronous
 * outcomes through onRequestCompleted or onNetworkFailure; this class turns those outcomes into
 * InterstitialManager events. The requesting flag keeps one request in flight, interstitialReady
 * caches a loaded ad between request and show, and a delayed retryTask is posted through the
 * handler while a request is pending. init must run first, because requests and shows are ignored
 * until then.
 */
package com.hg.framework.manager;

import android.os.Handler;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.manager.InterstitialManager.InterstitialErrors;
import com.hg.framework.manager.InterstitialManager.InterstitialRequestStatus;

import java.util.HashMap;

// Public Abstract Classes ////////////////////////////////////////////////////

public abstract class
	AbstractInterstitialBackend
implements
	InterstitialBackend
{

    // Object Fields //////////////////////////////////////////////////////////
    
    public String interstitialId;
    
    public boolean debugLogs;

    protected String logTag;

    protected boolean initialized;

    /**
     * Run on the UI thread when a request resolves while a retry is pending, and run directly
     * before a new request starts.
     */
    private Runnable resetTask = new BackendTaskRunnable(this, 0);
    /**
     * Delay before retryTask fires for a pending request; the 20 second default becomes a 20000 ms
     * postDelayed.
     */
    protected float retryDelaySeconds;
    Runnable retryTask = new InterstitialCancelRunnable(this);
    /**
     * Created in init with the no-argument constructor, so it is bound to the looper of the thread
     * that calls init.
     */
    Handler handler;


    /**
     * Set when a request completes, and cleared on failure, on a new request and on show. The
     * subclass's hasInterstitialReady must also agree before an ad counts as ready.
     */
    protected boolean interstitialReady;

    protected boolean requesting;
    boolean retryPending;

    // Construction ///////////////////////////////////////////////////////////
    
    public AbstractInterstitialBackend(String interstitialId, HashMap properties) {
        super();

        this.initialized = false;

        this.interstitialId = interstitialId;

        this.logTag = "";
        this.debugLogs = false;

        this.interstitialReady = false;
        this.retryDelaySeconds = 20.0F;
        this.requesting = false;
        this.retryPending = false;
    }

    // Methods ////////////////////////////////////////////////////////////////

    /**
     * Must be implemented by the backend to start the interstitial request <br>
     * {@link AbstractInterstitialBackend#onNetworkFailure()} and
     * {@link AbstractInterstitialBackend#onRequestCompleted()} report the
     * outcome of a pending request
     * 
     * @return status of the request
     */
    protected abstract InterstitialRequestStatus doRequestInterstitial();

    /**
     * 
     * @return {@code true} if the interstitial is being shown; otherwise the
     *         interstitial is reported as dismissed at once
     */
    protected abstract boolean doShowInterstitial();
    /**
     * @return {@code true} if the backend holds an interstitial that can be shown
     */
    protected abstract boolean hasInterstitialReady();

    
	@Override
    public void dispose() {

	}

    /** The posted retry task no longer counts as pending. */
    void cancelRetry() {
        this.retryPending = false;
    }

    /**
     * Zero sends plain received events; a subclass that returns a nonzero amount sends rewarded
     * events instead.
     */
    protected int getRewardAmount() {
        return 0;
    }

    @Override
    public void init() {
		this.handler = new Handler();

		this.initialized = true;
	}

    @Override
    public boolean isInterstitialReady() {
        if (!this.initialized) return false;
        
        if (this.debugLogs) {
            StringBuffer b = new StringBuffer();
            b.append(logTag)
            .append("(").append(this.interstitialId).append("): isInterstitialReady()\n")
            .append("    Has Interstitial: ").append(this.interstitialReady ? "Yes" : "No").append("\n")
            .append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            FrameworkWrapper.logDebug(b.toString());
        }
        
        if (!this.interstitialReady) return false;
        
        return this.hasInterstitialReady();
    }
    
    /**
     * A negative reward is clamped to 0 but still sent as a rewarded event: -5 fires
     * onRewardedInterstitialReceived with 0.
     */
    private void notifyReceived() {
        int rewardAmount = this.getRewardAmount();
        if (rewardAmount == 0) InterstitialManager.fireOnInterstitialReceived(this.interstitialId);
        else {
            if (rewardAmount < 0) rewardAmount = 0;
            InterstitialManager.fireOnRewardedInterstitialReceived(this.interstitialId, rewardAmount);
        }
    }

	public final void onNetworkFailure() {
		if (this.retryPending) FrameworkWrapper.getActivity().runOnUiThread(this.resetTask);
		
		// The cached-ad flag is cleared even when no request is active, while the failure event
		// fires only for an active request.
		this.interstitialReady = false;
		
        if (this.requesting) {
            this.requesting = false;
            InterstitialManager.fireOnFailedToReceiveInterstitial(this.interstitialId, InterstitialErrors.INTERSTITIAL_ERROR_NETWORK);
        }
    }

    public final void onRequestCompleted() {
    	if (this.retryPending) FrameworkWrapper.getActivity().runOnUiThread(this.resetTask);
    	
        // Ignored unless a request is active, so a completion reported after a failure has already
        // ended the request fires nothing.
        if (this.requesting) {
            this.requesting = false;
            this.interstitialReady = true;
            this.notifyReceived();
        }
    }
    
    @Override
    public void requestInterstitial() {
        if (!this.initialized) return;

        if (this.debugLogs)
        {
            StringBuffer b = new StringBuffer();
            b.append(logTag)
            .append("(").append(this.interstitialId).append("): requestInterstitial()\n")
            .append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            FrameworkWrapper.logDebug(b.toString());
        }

        if (!this.requesting) {
        	if (this.retryPending) this.resetTask.run();
        	
        	// A still-valid cached ad is announced again without starting a new request.
        	if (this.interstitialReady && this.hasInterstitialReady()) {
                this.notifyReceived();
            } else {
                this.interstitialReady = false;
                this.requesting = true;
                switch (this.doRequestInterstitial().ordinal()) {
                	case 0: // request pending, schedule the timeout task
                		// doRequestInterstitial may already have reported the outcome
                		// synchronously and cleared requesting; the timeout is posted only if the
                		// request is still open.
                		if (this.requesting) {
                			this.handler.postDelayed(this.retryTask, (long) (this.retryDelaySeconds * 1000.0F));
                			this.retryPending = true;
                		}
                		break;

                	case 1: // request completed at once
                		this.onRequestCompleted();
                		break;

                	case 2: // request failed, handle a failed request
                		this.requesting = false;
                		InterstitialManager.fireOnFailedToReceiveInterstitial(this.interstitialId, InterstitialErrors.INTERSTITIAL_ERROR_UNKNOWN);
                		break;
                }
            }
        }
    }

    @Override
    public void showInterstitial() {
    	if (!this.initialized) return;

        if (this.debugLogs) {
            StringBuffer b = new StringBuffer();
            b.append(logTag)
            .append("(").append(this.interstitialId).append("): showInterstitial()\n")
            .append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            FrameworkWrapper.logDebug(b.toString());
        }

        if (this.interstitialReady && this.hasInterstitialReady()) {
            // The flag is cleared before showing so one loaded ad is not shown twice. When nothing
            // is ready or the show does not start, a dismissed event fires so the caller still
            // gets a closing callback.
            this.interstitialReady = false;
            if (this.doShowInterstitial()) return;
        }
        InterstitialManager.fireOnInterstitialDismissed(this.interstitialId);
    	
    }
}
