/*
 * Runs the game as an Android activity. onCreate registers framework managers (virtual currency,
 * dialogs, ads, in-app billing), loads fonts and builds the GL surface, renderer and loader views.
 * startGame then configures the cocos2d director, Globals and the texture format, and runs the
 * menu scene. Ads are on when the package name ends in "free" and are turned off by a remove-ads
 * purchase, which is recorded in adEnabled and in Globals.hasRemovedAds. IapHelper reports
 * purchases through the IapCallbackObserver callbacks, which add money or remove ads. Lifecycle
 * callbacks pause and resume the director, GL view and audio, and onDestroy unregisters listeners
 * and ends the process.
 */
package com.hg.dynamitefishing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hg.android.Configuration;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.Cocos2D;
import com.hg.android.cocos2d.platforms.android.CCDeviceConfig;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.android.cocos2d.support.GLSurfaceView;
import com.hg.android.cocos2d.support.IApplication;
import com.hg.android.cocos2dx.Application;
import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.dynamitefishing.dlc.IapCallbackObserver;
import com.hg.dynamitefishing.dlc.IapHelper;
import com.hg.dynamitefishing.scenes.MenuScene;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.listener.IMoreGamesBackendListener;
import com.hg.framework.listener.IVirtualCurrencyBackendListener;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

public class Main extends Activity implements IApplication, IapCallbackObserver {

	/**
	 * Set in onCreate to the running activity. getInstance, showInputDialog and the instance-based
	 * checks read it, so they need onCreate to have run first.
	 */
	static Main instance;
	/**
	 * Cache of fonts by name. createFonts fills it and getTypeface reads from it.
	 */
	private static Hashtable typefaces = new Hashtable();
	
	/**
	 * Loads both bundled fonts into the cache. Any exception is swallowed, so a font that failed
	 * to load (and any font after it in the try block) is simply absent, and getTypeface returns
	 * null for it.
	 */
	public static void createFonts(final AssetManager am) {
		try {
			typefaces.put("suplexmentary_comic_nc", Typeface.createFromAsset(am, "fonts/suplexmentary_comic_nc.ttf"));
			typefaces.put("komika", Typeface.createFromAsset(am, "fonts/komika.ttf"));

		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns null for any name that createFonts did not store.
	 */
	public static Typeface getTypeface(final String name) {
		return (Typeface) typefaces.get(name);
	}


	/**
	 * Posts a ShowDialogRunnable to the UI thread through the static instance, so callers on other
	 * threads can request the dialog.
	 */
	public static void showInputDialog(final Object obj, final String message) {
		instance.runOnUiThread(new ShowDialogRunnable());
	}

	/**
	 * Set once in onCreate from R.id.surfaceview. While it is non-null, onCreate skips the whole
	 * view and renderer setup. onDestroy sets it back to null.
	 */
	public GLSurfaceView glSurfaceView;
	private GLRenderer renderer;

	/**
	 * Logo loader shown by setLoaderVisibility, which startGame calls during startup.
	 */
	private Cocos2D.LoaderView mainLoaderView;

	/**
	 * Loader built from loader_layout and shown by setIngameLoaderVisibility. onCreate sets its
	 * top text to the comic font.
	 */
	private Cocos2D.LoaderView ingameLoaderView;


	/**
	 * Set in onPause and cleared in onResume, so the GL view and the director restart only after a
	 * real pause.
	 */
	private boolean paused;
	/**
	 * Filled on first use by getUuid, then reused.
	 */
	private UUID uuid = null;

    /**
     * onCreate sets this to false for packages containing "nobilling" or when the inapp.purchase
     * feature is missing. While it is false, iapHelper is never created and stays null.
     */
    private boolean iapBillingAllowed = true;
	/**
	 * Read through hasAd by every ad and interstitial method. onCreate sets it from the package
	 * name, and removeAd clears it.
	 */
	private boolean adEnabled = true;

	/**
	 * Holds the inverse of the latest window focus state reported to onWindowFocusChanged.
	 */
	public boolean unfocused = false;

	// IAP helper
	public IapHelper iapHelper;

	long lastEventTime = -1;

	IAdBackendListener adListener = new RemoveAdsListener();
	IMoreGamesBackendListener moreGamesListener = new MoreGamesListener(this);
	/**
	 * The last page path that trackPageView sent, used to suppress repeated sends.
	 */
	private String currentPagePath = null;

	IVirtualCurrencyBackendListener virtualCurrencyListener = new VirtualCurrencyListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first, because later steps such as setHasAd, and framework callbacks, may reach
		// the activity through getInstance.
		instance = this;
		// The framework's dialogs and banners belong to this activity.
		Application.setActivityInstance(this);

		ResHandler.setup(this, getApplication().getPackageName());
		
		VirtualCurrencyManager.registerBackendListener(virtualCurrencyListener);
		DialogManager.init("MyRateMe");
		
		String appIdent = getPackageName();		
		// A package name ending in "free" marks the ad-supported build, so ads are required and
		// consent is checked.
		if (appIdent.endsWith("free")) {
			setHasAd(true);
			FrameworkWrapper.setAdsRequired(true);
			
			int gdprConsent = FrameworkWrapper.getGDPRConsent();
			// A stored consent value below 2 opens the consent dialog before any ad setup.
			if (gdprConsent < 2) {
				FrameworkWrapper.displayTripletGDPRDialog();
			}
		} else {
			setHasAd(false);
		}


        if(appIdent.contains("nobilling") || (Configuration.getFeature("inapp.purchase") == null)){
            setIapBillingAllowed(false);
        }

        // The helper registers this activity as its observer before its own onCreate, so purchase
        // results arrive in onBuySuccess, onBuyFail and the other callbacks.
        if(this.iapBillingAllowed){
            iapHelper = new IapHelper(this);
            iapHelper.registerObserver(this);
            iapHelper.onCreate();
        }
        
		// Makes the hardware volume keys change the music stream. onKeyDown and onKeyUp pass those
		// keys through for this reason.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Fonts load here, before the loader text below calls getTypeface, which would return null
		// if this ran later.
		createFonts(getAssets());

		if (glSurfaceView == null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// The full display size in pixels, given to GLRenderer as its visible area.
			Rect visibleArea = new Rect(0, 0, displayMetrics.widthPixels,
					displayMetrics.heightPixels);
			setContentView(R.layout.main);

			mainLoaderView = Cocos2D.createLoaderView(this, R.drawable.logo_hg_128, -1);
			ingameLoaderView = Cocos2D.createLoaderView(this, R.layout.loader_layout);
			
			TextView loaderText = (TextView) ingameLoaderView.findViewById(R.id.loader_top_text);
			loaderText.setTypeface(getTypeface("suplexmentary_comic_nc"));

			glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);

			renderer = new GLRenderer(this, visibleArea, glSurfaceView);

			glSurfaceView.setEventDelegate(renderer);

			glSurfaceView.setKeepScreenOn(true);

			// For ad builds, a top-aligned full-width RelativeLayout is added on top of the main
			// layout. It is handed to the framework as the banner container before AdManager.init
			// and listener registration.
			if(hasAd()) {
				RelativeLayout bannerAdLayout = new RelativeLayout(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.TOP;
				bannerAdLayout.setVisibility(View.VISIBLE);
				bannerAdLayout.bringToFront();
				addContentView(bannerAdLayout, layoutParams);
				Application.getApplicationInstance().setLayout(bannerAdLayout);
				AdManager.init("MyAds");

				AdManager.registerBackendListener(adListener);
			}
		}
		paused = false;
	}

	public void showInfoDialog() {
		Resources resources = getResources();
		AlertDialog.Builder b = FrameworkWrapper.createAlertDialogBuilder(this);

		b.setTitle(resources.getString(R.string.title_info));

		String version = FrameworkWrapper.getVersionNumber();
		StringBuilder versionTextSB = new StringBuilder();
		versionTextSB.append("© 2012 - 2022 ");
		versionTextSB.append(resources.getString(R.string.recreativos));
		versionTextSB.append("\n");
		if (FrameworkWrapper.getPackageName().contains("free")) {
			versionTextSB.append(resources.getString(R.string.mode_free));
		} else {
			versionTextSB.append(resources.getString(R.string.mode_paid));
		}
		versionTextSB.append("\n");
		versionTextSB.append(resources.getString(R.string.label_version));
		versionTextSB.append("\n");
		versionTextSB.append("v");
		versionTextSB.append(version);
		versionTextSB.append("\n");
		b.setMessage(versionTextSB);

		b.setCancelable(true);
		if (!FrameworkWrapper.getBooleanProperty("offline.version", ProductFlavorsManager.getGameData(), false)) {
			b.setNegativeButton(R.string.button_website, new InfoDialogListener(this));
		}

		b.setPositiveButton(android.R.string.ok, new DialogResumeListener());
		b.show();
	}

	/**
	 * Static startup sequence run with the activity. It shows the logo loader, requests
	 * orientation 0, attaches the renderer to the director at 30 frames per second, fills the
	 * Globals screen size and aspect scales, and chooses the texture pixel format. It then creates
	 * Globals, applies any saved ad removal, scales the drag threshold, enables multi-touch and
	 * runs the menu scene.
	 */
	static void startGame(Main app) {
		app.setLoaderVisibility(true);
		// set orientation
		
		MainGroup.getMainGroupInstance().setRequestedOrientation(0);
				
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 30.0f);
		CCDirector.sharedDirector().setOpenGLView(app.renderer);
		CCDirector.sharedDirector().setDisplayFPS(false);
		GL10 gl = CCDirector.sharedDirector().openGLView().gl();
		
		// init globals
		Globals.screenSize = CGGeometry.CGSizeMake(CCDirector.sharedDirector().winSize().width, CCDirector.sharedDirector().winSize().height);
		
		
		CGGeometry.CGSize ws = CCDirector.sharedDirector().winSize();
		// The scales are relative to a 480x320 base. For example, a 960x640 window gives 2.0 and
		// 2.0, and an 800x480 window gives about 1.667 and 1.5.
		ResHandler.aspectScaleX = ws.width / 480f;
		ResHandler.aspectScaleY = ws.height / 320f;
		// these renderers get RGBA4444 textures
		Config.debugEnabled = gl.glGetString(GL10.GL_RENDERER).equals("Q3Dimension MSM7500 01.02.08 0 4.0.0");
		// The flag is ORed with the first match, so either renderer name selects the RGBA4444
		// branch below.
		Config.debugEnabled = Config.debugEnabled || gl.glGetString(GL10.GL_RENDERER).equals("Android PixelFlinger 1.0");
		try {
			// Cheats start off and are turned on only when the device check returns true. If the
			// check throws, they stay off.
			Config.cheatsEnabled = false;
			if(CCDeviceConfig.is_SonyEricsson_XPeriaPlay()) Config.cheatsEnabled = true;
		} catch(Exception e) {}
		
		if (Config.debugEnabled)
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		else 
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		
		// create the Globals instance
		Globals.sharedInstance();
		
		// Globals.sharedInstance has already run by this point, so hasRemovedAds is read from the
		// created Globals state.
		if (Globals.hasRemovedAds) {
			app.removeAd();
		}
		
		// scale by screen density
		final float density = ResHandler.getResources().getDisplayMetrics().density;
		// Scaled by screen density; for example, at density 1.5 a threshold of 40 becomes 60.
		Config.dragThreshold *= density;
		
        // enable multi touch		
		CCTouchDispatcher.sharedDispatcher().setMultipleTouchEnable(true);
		
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 30.0f);
		
		// Run scene
		CCDirector.sharedDirector().runWithScene(MenuScene.scene());
	}
	
    public static Main getInstance() {
        return instance;
    }

	@Override
	public void applicationDidFinishLaunching() {
		// The listener is registered before init, so results from the automatic more-games display
		// are delivered to it.
		MoreGamesManager.registerBackendListener(moreGamesListener);
		MoreGamesManager.init("MyMoreGames");

		// auto trigger "more apps" interstitial
		MoreGamesManager.displayMoreGames("MyMoreGames");
	}

	
	
	/**
	 * Returns false once remove-ads is known as purchased, either through the IAP helper or
	 * through Globals.hasRemovedAds. With billing off, only the Globals flag is checked.
	 */
	public boolean canDisplayAds() {
		if (iapHelper != null) {
			if (iapHelper.isItemPurchased(DlcItem.removeAdsItemId)) {
				return false;
			}
		}
		if(Globals.hasRemovedAds) return false;
		return true;
	}
	
	/**
	 * Returns true only when a helper exists and it reports IAP as allowed. With billing off, this
	 * is always false.
	 */
	public boolean canDisplayBilling() {
		if (iapHelper != null) {
			if (iapHelper.iapAllowed) {
				return true;
			}
		}
		return false;
	}

	// returns true if remove ad item is not purchased & IAP is allowed
	public boolean canDisplayPurchaseIap() {
		// With billing off, the helper is null, so the purchase option is never offered.
		if (iapHelper != null) {
			if (!iapHelper.isItemPurchased(DlcItem.removeAdsItemId) && iapHelper.iapAllowed && !Globals.hasRemovedAds) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	

	/**
	 * Same result as hasAd.
	 */
	public boolean canShowInterstitial() {
		return getInstance().hasAd();
	}
	
	/**
	 * Looks up the publisher id for the configured ad distributor in the feature config. If none
	 * is found, it falls back to the ADMOB_PUBLISHER_ID manifest meta-data entry. If the package
	 * lookup fails, the method returns null.
	 */
	public String getAdmobPublisherId() {

		String admobPublisherId = null;

		try {
			admobPublisherId = Configuration.getFeatureConfigString(Configuration.getConfigString("ad.distributor"), "publisher.id");
			
			if (admobPublisherId == null) {
				PackageManager packageManager = getPackageManager();
				ApplicationInfo appInformation = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = appInformation.metaData;

				admobPublisherId = metaData.getString("ADMOB_PUBLISHER_ID");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return admobPublisherId;
	}

	/**
	 * Returns one identifier that stays the same across launches. It checks the cached field
	 * first, then the "UniqueIdent" entry in the "options" preferences. If neither exists, it
	 * creates a random UUID and stores it with a synchronous commit.
	 */
	public UUID getUuid() {
		if (uuid != null) {
			return uuid;
		}

		// no uuid, check if a uuid exist inside the preferences
		SharedPreferences preferences = getSharedPreferences("options",
				MODE_PRIVATE);
		String uuidString = preferences.getString("UniqueIdent", null);


		// no uuid found, create a new one
		if (uuidString != null) {
			uuid = UUID.fromString(uuidString);
		} else {
			uuid = UUID.randomUUID();
			// insert this uuid to the preferences
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString("UniqueIdent", uuid.toString());	
			editor.commit();
		}

		return uuid;
	}

	public boolean hasAd() {
		return this.adEnabled;
	}

	/**
	 * Does nothing on builds without ads or after removeAd, because the check reads adEnabled.
	 */
	public void hideAd() {
		if (hasAd()) {
			AdManager.setAdVisibility("MyAds", false);
		}
	}

	/**
	 * Interstitials are set up only when ads are on. Virtual currency is set up unless
	 * has.virtual.currency is false in the game data; a missing property counts as true.
	 */
	public void initBackends() {

		// init interstitial backend
		if(getInstance().hasAd()){
			ProductFlavorsManager.initInterstitials();
			InterstitialManager.init("DefaultInterstitials");
		}

		// INIT VIRTUAL CURRENCY
		boolean hasVirtualCurrency = FrameworkWrapper.getBooleanProperty("has.virtual.currency", ProductFlavorsManager.getGameData(), true);
		if (hasVirtualCurrency) {
			ProductFlavorsManager.initVirtualCurrency();
			VirtualCurrencyManager.init("DefaultVirtualCurrency");
		}
	}

	public boolean isIapAllowed() {
		return this.iapBillingAllowed;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAppResumed() {
		if (Globals.audioBundle != null) {			
			Globals.audioBundle.resume();
		}
	}

	@Override
	public void onBillingSupported() {
	}

	/**
	 * Logs the failed purchase and stops the remove-ads button animation, passing true
	 * (onBuySuccess passes false).
	 */
	@Override
	public void onBuyFail(String purchasedItemId) {
		// track iap buy failed
		trackEvent("CAT_IAP", "ACTION_BUY_FAIL", purchasedItemId, 1);

		AdManager.stopRemoveAdButtonAnimation("MyAds", true);
	}

	@Override
	public void onBuyPending(String purchasedItemId) {
	}

	@Override
	public void onBuySuccess(String purchasedItemId, int quantity) {
		// Any id containing "cash_" is treated as currency. Only the first DlcItem with the same
		// id is credited, and the return keeps this case out of the remove-ads branch. For
		// example, an item with count 500 adds 500 to Globals.money and 500 to the saved games. If
		// no item matches, nothing is credited or tracked.
		if (purchasedItemId.contains("cash_")) {
			for (final DlcItem currentItem : (ArrayList<DlcItem>) DlcItem.allItems()) {
				if (purchasedItemId.equals(currentItem.itemId())) {
					Globals.money += currentItem.count();
					Globals.addMoneyToSavegames(currentItem.count());

					// track iap item purchased
					trackEvent("CAT_IAP", "ACTION_BUY_SUCCESS", purchasedItemId, 1);

					// mark this item as purchased
					currentItem.purchased();
					break;
				}
			}		
			return;
		}

		if (purchasedItemId.equals(DlcItem.removeAdsItemId)) {
			removeAd();
			
			// Achievements are loaded before the flag is set, so saveAchievments writes the flag
			// together with the loaded data.
			Globals.loadAchievements();
			Globals.hasRemovedAds = true;
			Globals.saveAchievments();		

			// track iap item purchased
			trackEvent("CAT_IAP", "ACTION_BUY_SUCCESS", purchasedItemId, 1);
			
			AdManager.stopRemoveAdButtonAnimation("MyAds", false);			

			// Unlike the cash loop, this loop has no break, so every item with the remove-ads id
			// is marked as purchased.
			for (final DlcItem currentItem : (ArrayList<DlcItem>) DlcItem.allItems()) {
				if (purchasedItemId.equals(currentItem.itemId())) {

					// mark this item as purchased
					currentItem.purchased();
				}
			}
		}
	}

	@Override
	public void onContextLost(GL10 gl) {
		// When the GL context is recreated, its textures are gone, so the director reloads them.
		CCDirector.sharedDirector().reloadTextures();
	}

	/**
	 * Builds the dialogs that onOptionsItemSelected opens with showDialog: 1 is audio, 2 is
	 * controls and 3 is vibration. The audio dialog returns null when no audio bundle exists. Any
	 * other id also yields null, because neither a builder nor a dialog is set. Seek bars are half
	 * the screen width with a range of 0 to 100, and onPrepareDialog sets their positions each
	 * time a dialog is shown.
	 */
	@Override
	protected final Dialog onCreateDialog(int id) {

		AlertDialog.Builder b = null;
		Dialog dialog = null;

		switch (id) {
			case 1: { // 1 = audio options dialog			
				if (Globals.audioBundle == null) {
					return null;
				}
				LayoutInflater adapter = getLayoutInflater();
				View audioLayout = adapter.inflate(
						R.layout.dialog_options_audio, null);

				// AlertDialog and Builder:
				b = FrameworkWrapper.createAlertDialogBuilder(this);

				b.setView(audioLayout);

				// Title:
				b.setTitle(R.string.title_audio_options);

				b.setCancelable(true);
				b.setPositiveButton(android.R.string.ok, null);

				OptionsSeekBarListener seekBarListener = new OptionsSeekBarListener();

				// get the current display metrics
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();

				// ###### SFX OPTION
				SeekBar sfxBar = (SeekBar) audioLayout
						.findViewById(R.id.audio_options_sfx);

				ViewGroup.LayoutParams backgroundBarParams = sfxBar
						.getLayoutParams();
				backgroundBarParams.width = (displayMetrics.widthPixels / 2);
				sfxBar.setLayoutParams(backgroundBarParams);

				sfxBar.setMax(100);
				sfxBar.setOnSeekBarChangeListener(seekBarListener);

				// ###### BACKGROUND OPTION
				SeekBar backgroundBar = (SeekBar) audioLayout
						.findViewById(R.id.audio_options_background);

				backgroundBarParams = backgroundBar.getLayoutParams();
				backgroundBarParams.width = (displayMetrics.widthPixels / 2);
				backgroundBar.setLayoutParams(backgroundBarParams);

				backgroundBar.setMax(100);
				backgroundBar.setOnSeekBarChangeListener(seekBarListener);
				
				b.setOnDismissListener(new DialogDismissListener());

				break;
			}
			case 2: { // 2 = controls dialog
				LayoutInflater adapter = getLayoutInflater();
				View optionsLayout = adapter.inflate(
						R.layout.dialog_options_controls, null);

				// AlertDialog and Builder:
				b = FrameworkWrapper.createAlertDialogBuilder(this);

				b.setView(optionsLayout);

				// Title:
				b.setTitle(R.string.button_accelerometer);

				b.setCancelable(true);
				b.setPositiveButton(android.R.string.ok, null);

				OptionsSeekBarListener seekBarListener = new OptionsSeekBarListener();
				OptionsCheckedListener checkListener = new OptionsCheckedListener();

				// get the current display metrics
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();

				// ###### ACCELEROMETER OPTION
				CheckBox accelCheck = (CheckBox) optionsLayout
						.findViewById(R.id.options_controls_accel);

				Main mainInst = Main.getInstance();
				SharedPreferences preferences = mainInst.getSharedPreferences(
						"options", MODE_PRIVATE);

				// The saved preference wins over the current Globals value, which serves only as
				// the default when nothing is stored.
				Globals.hasAccelerometer = preferences.getBoolean(
						"hasAccelerometer", Globals.hasAccelerometer);
				accelCheck.setChecked(Globals.hasAccelerometer);
				accelCheck.setOnCheckedChangeListener(checkListener);

				// ###### ACCELEROMETER SENSIVILITY
				RelativeLayout layout = (RelativeLayout) optionsLayout
						.findViewById(R.id.options_controls_accel_sen_layout);
				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
				layoutParams.width = (displayMetrics.widthPixels / 2);

				SeekBar sensivilityBar = (SeekBar) optionsLayout
						.findViewById(R.id.options_controls_accel_sensivility);
				ViewGroup.LayoutParams params = sensivilityBar
						.getLayoutParams();
				params.width = (displayMetrics.widthPixels / 2);
				sensivilityBar.setLayoutParams(params);

				sensivilityBar.setMax(100);
				sensivilityBar.setOnSeekBarChangeListener(seekBarListener);

				break;
			}
			case 3: { // 3 = vibration dialog
				// Built directly as a plain Dialog rather than through the builder. Because b
				// stays null here, the create step after the switch is skipped.
				dialog = new Dialog(this);
				dialog.setTitle(R.string.title_vibration_options);
				dialog.setContentView(R.layout.dialog_options_vibration);

				OptionsCheckedListener checkListener = new OptionsCheckedListener();

				// get the current display metrics
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();

				// ###### VIBRATION OPTION
				RelativeLayout layout = (RelativeLayout) (dialog
						.findViewById(R.id.options_vibration_layout));
				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

				layoutParams.width = (displayMetrics.widthPixels / 2);
				CheckBox vibrationCheck = (CheckBox) (dialog
						.findViewById(R.id.options_vibration_check));
				vibrationCheck.setChecked(Globals.vibrateEnabled);

				vibrationCheck.setOnCheckedChangeListener(checkListener);

			}
		}

		if (b != null) {
			dialog = b.create();
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onCurrencyChange(int currency) {
	}

	@Override
	protected final void onDestroy() {
		// Teardown order: unregister the three framework listeners, dispose the banner, stop the
		// audio, purge the billing helper, and drop the renderer and view. killProcess then ends
		// the whole process, so static state such as instance and Globals does not carry over to
		// the next launch.
		super.onDestroy();

		if (adListener != null) {
			AdManager.unregisterBackendListener(adListener);
			adListener = null;
		}
		if (moreGamesListener != null) {
			MoreGamesManager.unregisterBackendListener(moreGamesListener);
			moreGamesListener = null;
		}
		if(virtualCurrencyListener != null) {
			VirtualCurrencyManager.unregisterBackendListener(virtualCurrencyListener);
		}
		AdManager.dispose("MyAds");
		
		if (Globals.audioBundle != null) {
			Globals.audioBundle.stopLoop();
			AudioBundle.destroy();	
		}
		
		if (iapBillingAllowed) {
            if(iapHelper != null){
                iapHelper.purge();
                iapHelper = null;
            }
        }

        renderer = null;
        glSurfaceView = null;
        
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// menu and volume keys are passed on, all other keys are consumed
		if(keyCode == KeyEvent.KEYCODE_MENU)
    	{
    		return false;
    	}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		} else {
	        return true;
		}
	}
	
    @Override
    public boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event ) {
    	return super.onKeyMultiple( keyCode, repeatCount, event );
    }
	
	@Override
    public boolean onKeyUp( int keyCode, KeyEvent event ) {

		// back, menu and volume keys are passed on, all other keys are consumed
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		} else {
	        switch( keyCode ) {
	                case KeyEvent.KEYCODE_BACK:
	                case KeyEvent.KEYCODE_MENU:
	                case KeyEvent.KEYCODE_VOLUME_UP:
	                case KeyEvent.KEYCODE_VOLUME_DOWN:
	                	return false;
	                	
	        }
	
	        return true;
		}
    }

	/**
	 * Menu items map to dialog ids 2, 3 and 1, or to the info dialog. Each of these returns true
	 * to mark the selection handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.opt_controls: {
				showDialog(2);
				return true;
			}
			case R.id.opt_vibrate: {
				showDialog(3);
				return true;
			}
			case R.id.opt_audio: {
				showDialog(1);
				return true;
			}
			case R.id.opt_info:
				showInfoDialog();
				return true;
			// After opening the consent dialog, execution continues into the default case and
			// returns the superclass result.
			case R.id.opt_gdpr:
				FrameworkWrapper.displayTripletGDPRDialog();
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();

		// Play time is saved only once Globals reports ready.
		if (Globals.isReady) {

			// store play time to system
			Globals.saveGameDay();
		}

		paused = true;
		CCDirector.sharedDirector().pause();
		// The director pauses before the GL view, and onResume restarts them only when the paused
		// flag is set.
		glSurfaceView.onPause();

		if (Globals.audioBundle != null) {
			Globals.audioBundle.pause();
		}
	}

	/**
	 * Sets the seek bars to the current values every time a dialog opens. For the audio dialog,
	 * volumes on a 0 to 1 scale are multiplied by 100 and truncated, so 0.75 becomes 75. For the
	 * controls dialog, the sensitivity is truncated directly, so 37.9 becomes 37.
	 */
	@Override
	protected final void onPrepareDialog(int id, Dialog dialog) {
		SeekBar seekBar = null;

		switch (id) {
			case 1: { // 1 = audio options dialog
				float temp = 0;

				// update sfx and music volume dialog
				seekBar = (SeekBar) (dialog
						.findViewById(R.id.audio_options_sfx));
				temp = Globals.audioBundle.volumeSfx();
				seekBar.setProgress((int) (temp * 100f));

				seekBar = (SeekBar) (dialog
						.findViewById(R.id.audio_options_background));
				temp = Globals.audioBundle.volumeMusic();
				seekBar.setProgress((int) (temp * 100f));

				break;
			}
			case 2: { // 2 = controls options dialog
				// update accelerometer sensevility dialog
				seekBar = (SeekBar) (dialog
						.findViewById(R.id.options_controls_accel_sensivility));
				seekBar.setProgress((int) Globals.accelSensitivity);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Main mainInst = Main.getInstance();
		SharedPreferences preferences = mainInst.getSharedPreferences("options",
				MODE_PRIVATE);

		Globals.vibrateEnabled = preferences.getBoolean("vibrate",
				Globals.vibrateEnabled);
		// The vibration setting read above is then forced off, and the vibrate item is hidden, so
		// the off icon and title are the ones that get used.
		Globals.vibrateEnabled = false;

		MenuItem item = menu.findItem(R.id.opt_vibrate);
		item.setVisible(false);
		if (Globals.vibrateEnabled) {
			item.setIcon(R.drawable.vibration_on);
			menu.findItem(R.id.opt_vibrate).setTitle(
					getResources().getString(R.string.title_vibration_options) + " " + getResources().getString(R.string.image_on));
		} else {
			item.setIcon(R.drawable.vibration_off);
			menu.findItem(R.id.opt_vibrate).setTitle(
					getResources().getString(R.string.title_vibration_options) + " " + getResources().getString(R.string.image_off));
		}

		item = menu.findItem(R.id.opt_controls);
		UIAccelerometer accelerometer = UIAccelerometer.sharedAccelerometer();

		// check if the device has accelerometer capability
		if (accelerometer.hasAccelerometer()) {
			if (Globals.hasAccelerometer) {
				item.setIcon(R.drawable.play_accel);
				menu.findItem(R.id.opt_controls).setTitle(
						getResources().getString(R.string.button_accelerometer));
			} else {
				item.setIcon(R.drawable.play_accel);
				menu.findItem(R.id.opt_controls).setTitle(
						getResources().getString(R.string.button_accelerometer));
			}
		} else { // we cannot enable the accelerometer
			Globals.hasAccelerometer = false;
			item.setIcon(R.drawable.play_accel);
			menu.findItem(R.id.opt_controls).setTitle(
					getResources().getString(R.string.button_accelerometer));
			menu.findItem(R.id.opt_controls).setEnabled(false);
		}
		Globals.hasAccelerometer = preferences.getBoolean("hasAccelerometer",
				Globals.hasAccelerometer);

		// Builds without ads have no consent option to offer, so the item is disabled.
		if (!adEnabled) {
			menu.findItem(R.id.opt_gdpr).setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resume work is done only when onPause ran before. The GL view restarts before the
		// director resumes, which reverses the pause order.
		if (paused) {
			paused = false;
			glSurfaceView.onResume();
			CCDirector.sharedDirector().resume();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();

	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Because unfocused is set to !hasFocus just above, the later check reduces to hasFocus.
		// Gaining focus always resumes the director, even without a paused flag.
		unfocused = !hasFocus; 

    	if(glSurfaceView != null) {
    		glSurfaceView.onWindowFocusChanged(hasFocus);    		    		
    	}
    	
    	if(hasFocus && !unfocused) {
    		CCDirector.sharedDirector().resume();
    	}
	}

	public void removeAd() {
		// hideAd runs while adEnabled is still true, because hideAd checks that flag before hiding
		// the banner.
		hideAd();
		getInstance().setHasAd(false);
	}

	public void requestPurchase(String productID) {
		// Purchases start on the UI thread through PurchaseRunnable, so other threads may call
		// this.
		runOnUiThread(new PurchaseRunnable(this, productID));
	}

	public void richAdPrepare() {
		if(!getInstance().hasAd()) return;

		runOnUiThread(new InterstitialRequestRunnable(this));
	}

	/**
	 * trigger a rich ad
	 */
	public void richAdTrigger() {
		// The show request is posted to the UI thread, and interstitialReady is cleared at once,
		// before the posted runnable runs.
		if(!getInstance().hasAd()) return;

		runOnUiThread(new InterstitialShowRunnable(this));
		Globals.interstitialReady = false;
	}

	public void runOnGlThread(Runnable runnable) {
		// Queues the runnable on the renderer's GL thread. This depends on renderer, which
		// onCreate creates and onDestroy sets back to null.
		renderer.queueEvent(runnable);
	}

	public void setHasAd(boolean hasAd) {
		this.adEnabled = hasAd;
	}

    public void setIapBillingAllowed(boolean iapAllowed){
        this.iapBillingAllowed = iapAllowed;
    }

	public void setIngameLoaderVisibility(boolean visible) {
		if (visible) {
			// Both loaders go into surfaceview_holder. Hiding uses the same Cocos2D.hideLoader
			// call for either loader.
			Cocos2D.displayLoader(this, (ViewGroup)findViewById(R.id.surfaceview_holder), ingameLoaderView, 1000);
		} else {
			Cocos2D.hideLoader();
		}
	}	
	
	@Override
	public void setLoaderVisibility(boolean visible) {
		if (visible) {
			Cocos2D.displayLoader(this, (ViewGroup)findViewById(R.id.surfaceview_holder), mainLoaderView, 3000);
		} else {
			Cocos2D.hideLoader();
		}
	}

	public void showAd() {
		if(hasAd()) {
			AdManager.requestAd("MyAds");
		}
	}

		
	public void trackEvent(String category, String action, String label, int value) {
		// Analytics: track the event
		final String analyticsEventCategory = category;
		final String analyticsEventAction = action;
		final String analyticsEventLabel = label;
		final int analyticsEventValue = value;
		// Every event is sent to the "MyAnalytics" backend with the category, action, label and
		// value unchanged.
		AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", analyticsEventCategory, analyticsEventAction, analyticsEventLabel, analyticsEventValue);
	}

	/**
	 * The path is the package name, "/" and ident; a path equal to the last one sent is not sent
	 * again unless forceTrack is set.
	 */
	public void trackPageView(String ident, boolean forceTrack) {
		// For example, ident "shop" gives the package name followed by "/shop". Calling again with
		// "shop" sends nothing unless forceTrack is true.
		String trackURL = this.getPackageName() + "/" + ident;
		if (forceTrack || !trackURL.equals(currentPagePath)) {

			AnalyticsManager.enterView("MyAnalytics", trackURL);

			currentPagePath = trackURL;
		}
	}
	
    public void triggerInterstitial() {
    	if(canShowInterstitial() == false) {
    		return;
    	}
    	// Only prepares an interstitial through richAdPrepare. Showing it is left to
    	// richAdTrigger.
    	richAdPrepare();		
	}

	@Override
	public void userInteraction() {
	}
		
}
