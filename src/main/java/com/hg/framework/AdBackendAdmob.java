/*
 * Shows a banner ad from the Google Mobile Ads SDK inside an AdBorder frame and reports the
 * outcome to AdManager under the instance id. The constructor reads the properties and picks a
 * leaderboard, full banner or standard banner from the screen size and the configured ids. It
 * fails fast when no fitting id or pixel size exists. init() must run before requestAd() or the
 * remove-ad button animation calls, since it builds the border and the banner wrapper they use.
 * Load results arrive through the AdListener overrides, and activity pause and resume are
 * forwarded to the banner.
 */
package com.hg.framework;

import mobileads.MobileAdsClient;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.hg.framework.manager.AdBackend;
import com.hg.framework.manager.AdBorder;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdBackendAdmob extends AdListener implements AdBackend, IActivityLifecycleListener
{   
    /**
     * When true, the entry points and the load callbacks log their call together with the current
     * thread info.
     */
    private final boolean debugLogs;
    private final String instanceId;
    private final boolean useDfp;
    private final String anchor;
    private final String borderColor;
    private final String adIdentifier; //the appropriate identifier depending on the screen resolution
    private final String offlineBannerUrl;
    private final int adWidth; //width of the ad in pixels
    private final int adHeight; //height of the ad in pixels
    private final AdSize adSize; //the appropriate ad size depending on the screen resolution
    /**
     * Raw list of test device ids that init() hands to the request configuration; the constructor
     * adds one fixed entry, then each entry of admob.debug.test.devices.
     */
    private final ArrayList testDevices;
    /**
     * Created by the first init(); until then it is null, and dispose() sets it back to null.
     */
    private BannerAdWrapper adView;
    /**
     * Frame that hosts the banner view; its visibility decides whether the listener callbacks pass
     * events on to AdManager.
     */
    private AdBorder adBorder;
    private final boolean borderEnabled;
    private final int borderSize;
    private final boolean showRemoveAdButton;
    private final boolean disableBorderClick;
    /**
     * Set at the end of the first init(), so a later init() skips SDK configuration and listener
     * registration.
     */
    private boolean initialized = false;
    
    @SuppressWarnings("unchecked")
    public AdBackendAdmob(String instanceId, HashMap properties) 
    {
    	this.instanceId = instanceId;;
    	this.debugLogs = FrameworkWrapper.getBooleanProperty("admob.debug.logs", properties, false);

    	String tempAdIdentifierPhone = FrameworkWrapper.getStringProperty("admob.banner.id", properties, null);
    	// Empty ids are treated like absent ones, so they can never be picked as the identifier
    	// below.
    	if(tempAdIdentifierPhone != null && tempAdIdentifierPhone.isEmpty()) tempAdIdentifierPhone = null;
    	String tempAdIdentifierTablet = FrameworkWrapper.getStringProperty("admob.tablet.id", properties, null);
    	if(tempAdIdentifierTablet != null && tempAdIdentifierTablet.isEmpty()) tempAdIdentifierTablet = null;
    	String tempAdIdentifierLeaderboard = FrameworkWrapper.getStringProperty("admob.leaderboard.id", properties, null);
    	if(tempAdIdentifierLeaderboard != null && tempAdIdentifierLeaderboard.isEmpty()) tempAdIdentifierLeaderboard = null;
    	
    	this.borderEnabled = FrameworkWrapper.getBooleanProperty("admob.border.enabled", properties, false);
    	// borderSize stays 0 without a border, which selects the unbordered pixel size below and
    	// makes init() pass 0 to AdBorder.
    	if(this.borderEnabled)
    		this.borderSize = FrameworkWrapper.getIntegerProperty("admob.border.size", properties, 16);
    	else 
    		this.borderSize = 0;
    	
    	//admob.border.x and admob.border.y are given in cocos2d-coordinates, so they are scaled before
    	//being taken off the available screen space
    	int borderAdvertisementOffsetX = 0;
    	int borderAdvertisementOffsetY = 0;
    	// The cocos2d offsets are applied only when the border is off; with a border both offsets
    	// stay 0. For example, scalefactor 2 and admob.border.y 25 take 50 px off the height.
    	if(!this.borderEnabled)
    	{
	    	float scalefactor = FrameworkWrapper.getFloatProperty("admanager.internal.cocos2d.scalefactor", properties, 1.0f);
	    	borderAdvertisementOffsetX = (int) (scalefactor * FrameworkWrapper.getIntegerProperty("admob.border.x", properties, 0));
	    	borderAdvertisementOffsetY = (int) (scalefactor * FrameworkWrapper.getIntegerProperty("admob.border.y", properties, 0));
    	}
    	DisplayMetrics dm = FrameworkWrapper.getDisplayMetrics();
    	
    	boolean hasTabletId = tempAdIdentifierTablet != null;
    	boolean hasLeaderboardId = tempAdIdentifierLeaderboard != null;
		DisplayMetrics metrics = FrameworkWrapper.getDisplayMetrics();
		// Sizing uses the decor view's current pixel size; a view that has not been laid out yet
		// reports 0, which leaves only BANNER possible.
		View decorView = FrameworkWrapper.getActivity().getWindow().getDecorView();
		float width = decorView.getWidth() - borderAdvertisementOffsetX;
		float height = decorView.getHeight() - borderAdvertisementOffsetY;
		float densityWidth = width / metrics.density;
		// Only a fifth of the remaining height, in dp, may go to the ad. For example, a 1080x1920
		// view at density 2.625 gives about 411 dp of width and 146 dp of ad height. That is too
		// narrow for LEADERBOARD (728x90) and for FULL_BANNER (468x60), so BANNER is chosen.
		float densityHeight = 0.2F * (height / metrics.density);
		//evaluate the appropriate ad size depending on the sizes and configuration
		if(hasLeaderboardId && (densityWidth >= AdSize.LEADERBOARD.getWidth()
        	&& densityHeight >= AdSize.LEADERBOARD.getHeight()))
			this.adSize = AdSize.LEADERBOARD;
		else if(hasTabletId && 
				(densityWidth >= AdSize.FULL_BANNER.getWidth() 
        	&& densityHeight >= AdSize.FULL_BANNER.getHeight()))
			this.adSize = AdSize.FULL_BANNER;
        else
        	this.adSize = AdSize.BANNER;
		
		//assign the ad identifier depending on the AdSize
		if(this.adSize == AdSize.LEADERBOARD)
		{
			this.adIdentifier = tempAdIdentifierLeaderboard;
		}
		else if(this.adSize == AdSize.FULL_BANNER)
		{
			this.adIdentifier = tempAdIdentifierTablet;
		}
		else if(this.adSize == AdSize.BANNER)
		{
			// BANNER always uses admob.banner.id even when the other ids exist, so a narrow screen
			// with only admob.tablet.id set ends up with null here and the check below throws.
			this.adIdentifier = tempAdIdentifierPhone;
		}
		else
			this.adIdentifier = null;
		
		//calculate the ad's height and width in pixels
		if(this.borderEnabled && this.borderSize > 0)
		{
			// With a border the ad spans the full display width, and its height includes the
			// border size in dp. For example, BANNER with border 16 at density 2.625 gives (50 +
			// 16) * 2.625 = 173 px after truncation.
			this.adWidth = dm.widthPixels;
			this.adHeight = (int) ((this.adSize.getHeight() + this.borderSize) * dm.density);
		}
		else
		{
			// Without a border the pixel size is the dp size times the density, truncated, so
			// BANNER at density 2.625 becomes 840x131.
			this.adWidth = (int) (this.adSize.getWidth() * dm.density);
			this.adHeight = (int) (this.adSize.getHeight() * dm.density);
		}
		
		//fetch the other settings
    	this.useDfp = FrameworkWrapper.getBooleanProperty("admob.use.dfp", properties, false);
    	// Anchor and color strings are kept unparsed and handed to AdBorder in init().
    	this.anchor = FrameworkWrapper.getStringProperty("admob.anchor", properties, "top|center");
    	this.borderColor = FrameworkWrapper.getStringProperty("admob.border.colorARGB", properties, "FF000000");
    	// Defaults to true when no border is configured; AdBorder later receives the negation of
    	// this value.
    	this.showRemoveAdButton = FrameworkWrapper.getBooleanProperty("admob.disable.removead.button", properties, !this.borderEnabled);
    	this.offlineBannerUrl = FrameworkWrapper.getStringProperty("admob.offlinebanner.url", properties, null);
    	this.disableBorderClick = FrameworkWrapper.getBooleanProperty("admob.disable.removead.border.click", properties, false);
		
    	//setup the test devices to include ALL the devices that are set in the configuration file
    	this.testDevices = new ArrayList();
    	this.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
    	
    	// Ids are separated by semicolons and appended after the fixed entry without trimming.
    	String testDevices = FrameworkWrapper.getStringProperty("admob.debug.test.devices", properties, null);
    	if(testDevices != null)
    	{
    		String[] devices = testDevices.split(";");
    		if(devices != null)
    		{
    			for(int i = 0; i < devices.length; i++)
    				this.testDevices.add(devices[i]);
    		}
    	}
    	
    	//check that the plugin was initialized correctly
    	if(this.adIdentifier == null || this.adWidth == 0 || this.adHeight == 0)
    	{
    		StringBuffer error = new StringBuffer();
    		error.append("AdBackendAdMob(" + instanceId + "): ctor()\n");
    		error.append("    ERROR creating the plugin");
    		if(this.adIdentifier == null)
    		{
    			error.append("\n    Missing ad identifier that fits the current screen resolution, use either ");
    			error.append("admob.banner.id" + ", " + "admob.tablet.id");
    			error.append(" or " + "admob.leaderboard.id" + "to set a valid identifier");
    		}
    		if(this.adWidth == 0 || this.adHeight == 0)
    		{
    			error.append("\n    Failed to determine the correct ad size");
    		}
    		FrameworkWrapper.logError(error.toString());
    		throw new IllegalArgumentException("Failed to create AdBackendAdMob module: " + instanceId);
    	}
    }
    
    @Override
    public void dispose() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): dispose()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
    	//unregister this object from the lifecycle listener
        PluginRegistry.unregisterActivityLifecycleListener(this);
        
        if (this.adView != null)
        {
            this.adView.destroy();
            this.adView = null;
        }
        if(this.adBorder != null)
        {
        	this.adBorder.removeFromSuperView();
        	this.adBorder = null;
        }
    }
    
    @Override
    public int getAdHeight() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): getAdHeight()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        return this.adHeight;
    }
    
    @Override
    public int getAdWidth() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): getAdWidth()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        return this.adWidth;
    }
    
    @Override
    public boolean isInitialized() 
    {
        return this.initialized;
    }
    
    @Override
    public void init() 
    {
    	Activity activity = FrameworkWrapper.getActivity();
        // The SDK client is initialized on every call, before the guard below.
        MobileAdsClient.getInstance().initialize(activity);
        
        // AdBorder gets the unscaled AdSize dimensions, not adWidth and adHeight.
        Point adSize = new Point(this.adSize.getWidth(), this.adSize.getHeight());
        
        this.adBorder = new AdBorder(FrameworkWrapper.getActivity(), adSize, 
        		this.anchor, this.borderColor, this.borderEnabled ? this.borderSize : 0, this.offlineBannerUrl, this.instanceId, !this.showRemoveAdButton, this.disableBorderClick);
        
    	// A repeated init() returns here, so the request configuration, lifecycle registration and
    	// banner wrapper are set up only once.
    	if(this.initialized)
    		return;
    	
    	//apply the test devices to the request configuration
		RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
		builder.setTestDeviceIds(this.testDevices);
        RequestConfiguration requestConfiguration = builder.build();
       
        // Applied before the banner wrapper is created and before any loadAd call.
        MobileAdsClient.getInstance().setRequestConfiguration(requestConfiguration);
        
        //listen to the lifecycle events per the plugin base class for onPause and onResume
        PluginRegistry.registerActivityLifecycleListener(this);
        this.adView = new BannerAdWrapper(this.useDfp, this.adIdentifier, this.adSize);
        // This object receives the banner's load, open and close callbacks, and the border hosts
        // the banner's view.
        this.adView.setListener(this);
        this.adBorder.setAdView(this.adView.getView());
        this.initialized = true;
        
        if(this.debugLogs)
        {
        	StringBuilder sb = new StringBuilder();
        	sb.append("AdBackendAdMob(" + this.instanceId + "): init()\n");
        	sb.append("    SDK Version: " + MobileAds.getVersion().toString() + "\n");
        	sb.append("    Ad Identifier: " + this.adIdentifier + "\n");
        	sb.append("    DFP enabled: " + (this.useDfp ? "true" : "false") + "\n");
        	sb.append("    Ad Size: " + this.adSize.getWidth() + "x" + this.adSize.getHeight() + "\n");
        	sb.append("    Ad Size (scaled): " + this.adWidth + "x" + this.adHeight + "\n");
        	sb.append("    Ad alignment: " + this.anchor + "\n");
        	sb.append("    Border enabled: " + (!this.borderEnabled ? "false" : "true") + "\n");
        	sb.append("    Border size: " + this.borderSize + "\n");
        	sb.append("    Border color: " + this.borderColor + "\n");
        	sb.append("    Offline Banner: " + this.offlineBannerUrl + "\n");
        	sb.append("    Thread: " + FrameworkWrapper.getThreadInfo());
        	FrameworkWrapper.logDebug(sb.toString());
        }
    }
    
    @Override
    public void requestAd() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): requestAd()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        
    	// Needs init() first, since adView and adBorder are used without null checks. A view
    	// released while hidden on API level 19 is recreated and reattached before loading.
    	if(this.adView.getView() == null)
		{
			this.adView.init(this.useDfp, this.adIdentifier, this.adSize);
			this.adBorder.setAdView(this.adView.getView());
		}
    	
    	// The border is shown before loading, so the success or failure callback finds it visible
    	// and reports to AdManager.
    	this.adBorder.setVisible(true);
    	this.loadAdView();
    	
        
    }
    
    @Override
    public void setAdVisibility(boolean visible) 
    {
	    if(this.debugLogs) 
	    	FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): setAdVisibility()\n" +
	    			"    Visibility: " + (visible ? "true" : "false") + "\n" + 
	    			"    Thread: " + FrameworkWrapper.getThreadInfo());
    	// Nothing happens before init() or when the requested visibility already holds, so
    	// repeated calls never reload or pause twice.
    	if(this.adBorder == null || this.adBorder.isVisible() == visible)
    		return;
    	
    	BannerAdWrapper adView = this.adView;
    	if(visible)
    	{
    		if(adView != null)
        	{
    			// Showing the ad again recreates a released view, resumes the banner and requests
    			// a fresh ad.
    			if(adView.getView() == null)
        		{
        			this.adView.init(this.useDfp, this.adIdentifier, this.adSize);
        			this.adBorder.setAdView(this.adView.getView());
        		}
    			
    			this.adView.resume();
    			this.loadAdView();
        	}
    	}
    	else
    	{
    		if(adView != null)
        	{
    			adView.pause();
    			// on API level 19 the hidden ad view is also released and removed from the border
    			if(FrameworkWrapper.getSDKVersion() == 19)
    			{
	    			this.adView.release();
	    			this.adBorder.setAdView(null);
    			}
        	}
    	}
    	
    	this.adBorder.setVisible(visible);
    }
    
    @Override
    public void startRemoveAdButtonAnimation() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): startRemoveAdButtonAnimation()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        // Requires init(), since adBorder is used without a null check.
        this.adBorder.startRemoveAdButtonAnimation();
    }
    
    @Override
    public void stopRemoveAdButtonAnimation(boolean enableButton) 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): stopRemoveAdButtonAnimation()\n" +
    			"    Reenable Button: " + (enableButton ? "true" : "false") + "\n" + 
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        this.adBorder.stopRemoveAdButtonAnimation(enableButton);
    }
    
    private void loadAdView() 
    {
    	// Without a banner wrapper the border is marked failed, and AdManager gets an
    	// invalid-request failure instead of a load.
    	if(this.adView == null)
    	{
    		this.adBorder.adFailed();
    		AdManager.fireOnRequestAdFailure(this.instanceId, AdError.AD_ERROR_INVALID_REQUEST);
    		return;
    	}
        this.adView.loadAd();
       
    }
    
    @Override
    public void onRestart()
    {
        //NO-OP
    }
    
    @Override
    public void onCreate()
    {
    	//NO-OP
    }    
    
    @Override
    public void onStart()
    {
        //NO-OP
    }    
    
    @Override
    public void onResume()
    {
        // Activity pause and resume are forwarded so the banner follows the activity lifecycle;
        // they are ignored while no banner wrapper exists.
        if(this.adView != null)
            this.adView.resume();
    }
    
    @Override
    public void onPause()
    {
        if(this.adView != null)
            this.adView.pause();
    }
    
    @Override
    public void onStop()
    {
        //NO-OP
    }
    
    @Override
    public void onDestroy()
    {
        //NO-OP
    }

	@Override
	public void onAdClosed()
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): onAdClosed()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        // Like the other callbacks, this tells AdManager only while the border is visible, so a
        // hidden banner raises no events.
        if(this.adBorder.isVisible()) AdManager.fireOnDismissAd(this.instanceId);
    }

	@Override
	public void onAdFailedToLoad(LoadAdError error) 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): onAdFailedToLoad()\n" +
    			"    Error: " + error.getCode() + 
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
    	// The border learns of every failure, visible or not, while AdManager hears of it only
    	// when the border is visible. Codes 1, 2 and 3 map to invalid request, network and no
    	// fill, and any other code maps to unknown.
    	this.adBorder.adFailed();
    	if(this.adBorder.isVisible())
    	{
    		switch (error.getCode()) {
            case 1:
            	AdManager.fireOnRequestAdFailure(this.instanceId, AdError.AD_ERROR_INVALID_REQUEST);
                    break;
            case 2:
            	AdManager.fireOnRequestAdFailure(this.instanceId, AdError.AD_ERROR_NETWORK);
                    break;
            case 3:
            	AdManager.fireOnRequestAdFailure(this.instanceId, AdError.AD_ERROR_NO_FILL);
                    break;
            default:
            	AdManager.fireOnRequestAdFailure(this.instanceId, AdError.AD_ERROR_UNKNOWN);
            	break;
    		}
    	}
    }

	@Override
	public void onAdLoaded() 
    {
    	if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): onAdLoaded()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        // The border is updated on every load, before the success event that depends on
        // visibility.
        this.adBorder.adReceived();
        if(this.adBorder.isVisible()) AdManager.fireOnRequestAdSuccess(this.instanceId);
    }

	@Override
	public void onAdOpened() 
    {
		if(this.debugLogs) FrameworkWrapper.logDebug("AdBackendAdMob(" + this.instanceId + "): onAdOpened()\n" +
    			"    Thread: " + FrameworkWrapper.getThreadInfo());
        if(this.adBorder.isVisible()) AdManager.fireOnPresentAd(this.instanceId);
    }
}
