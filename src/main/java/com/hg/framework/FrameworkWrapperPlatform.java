/*
 * Connects native logging to Android Log, keeps the listeners waiting for a GDPR dialog answer,
 * and gives each manager its callback object ID at startup. displayGDPRDialog adds a listener to
 * the shared static list and asks FrameworkWrapper to show the dialog, tagged with the FRAMEWORK
 * and CALLBACK_ON_GDPR_BUTTON_CLICKED ordinals. fireGDPRCallback then passes the result to each
 * queued GDPR listener and removes it, so a registration hears one answer. The callback IDs are
 * enum ordinals, so the order of the enum constants decides which ID each manager receives.
 */
package com.hg.framework;

import android.util.Log;

import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.CloudStorageManager;
import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.ExpansionFileManager;
import com.hg.framework.manager.InputManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.framework.manager.LicenseVerificationManager;
import com.hg.framework.manager.MoreGamesManager;
import com.hg.framework.manager.MultiplayerManager;
import com.hg.framework.manager.SocialGamingManager;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameworkWrapperPlatform
{
    public static final String TAG = "HG-Framework";

    /**
     * Raw list of MarkerInterface entries; in this class only GDPR dialog listeners are added to
     * it.
     */
    private static ArrayList listeners = new ArrayList<MarkerInterface>();

    public static void nativeLog(int level, String msg)
    {
        // Levels 0 to 4 run from verbose to error, matching the log methods in FrameworkWrapper;
        // any other level falls through the switch and the message is dropped.
        switch (level)
        {
            case 0:
                Log.v(TAG, msg);
                break;

            case 1:
                Log.d(TAG, msg);
                break;

            case 2:
                Log.i(TAG, msg);
                break;

            case 3:
                Log.w(TAG, msg);
                break;

            case 4:
                Log.e(TAG, msg);
                break;
        }
    }

    public static void displayGDPRDialog(FrameworkWrapperPlatform.GDPRDialogListener listener, boolean optInByDefault,
                                         boolean alwaysEnableAccept)
    {
        // A listener is stored only once, so calling again before an answer arrives does not
        // notify it twice.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        FrameworkWrapper.displayGDPRDialog(FrameworkWrapperPlatform.CallbackObjects.FRAMEWORK.ordinal(),
                FrameworkWrapperPlatform.CallbackMethods.CALLBACK_ON_GDPR_BUTTON_CLICKED.ordinal(), optInByDefault, alwaysEnableAccept);
    }

    public static void fireGDPRCallback(boolean accepted)
    {
        Iterator<MarkerInterface> iterator = ((ArrayList<MarkerInterface>)listeners).iterator();
        while (iterator.hasNext())
        {
            MarkerInterface mi = iterator.next();
            // Only GDPR listeners are notified and removed; any other entry stays in the list.
            if (mi instanceof FrameworkWrapperPlatform.GDPRDialogListener)
            {
                ((FrameworkWrapperPlatform.GDPRDialogListener)mi).onGDPRButtonClicked(accepted);
                // Removing through the iterator keeps the loop valid while entries are taken out
                // during the traversal.
                iterator.remove();
            }
        }
    }

    /**
     * FrameworkWrapper.startup calls this first. Each manager receives the ordinal of its
     * constant; for example, AD_MANAGER is third in CallbackObjects, so it gets 2.
     */
    public static void startup()
    {
        // configures the managers with their callback object IDs
        LicenseVerificationManager.configure(FrameworkWrapperPlatform.CallbackObjects.LICENSE_VERIFICATION_MANAGER.ordinal());
        AdManager.configure(FrameworkWrapperPlatform.CallbackObjects.AD_MANAGER.ordinal());
        AnalyticsManager.configure(FrameworkWrapperPlatform.CallbackObjects.ANALYTICS_MANAGER.ordinal());
        BillingManager.configure(FrameworkWrapperPlatform.CallbackObjects.BILLING_MANAGER.ordinal());
        CloudStorageManager.configure(FrameworkWrapperPlatform.CallbackObjects.CLOUD_STORAGE_MANAGER.ordinal());
        DialogManager.configure(FrameworkWrapperPlatform.CallbackObjects.DIALOG_MANAGER.ordinal());
        ExpansionFileManager.configure(FrameworkWrapperPlatform.CallbackObjects.EXPANSION_FILE_MANAGER.ordinal());
        InputManager.configure(FrameworkWrapperPlatform.CallbackObjects.INPUT_MANAGER.ordinal());
        InterstitialManager.configure(FrameworkWrapperPlatform.CallbackObjects.INTERSTITIAL_MANAGER.ordinal());
        MoreGamesManager.configure(FrameworkWrapperPlatform.CallbackObjects.MORE_GAMES_MANAGER.ordinal());
        MultiplayerManager.configure(FrameworkWrapperPlatform.CallbackObjects.MULTIPLAYER_MANAGER.ordinal());
        SocialGamingManager.configure(FrameworkWrapperPlatform.CallbackObjects.SOCIAL_GAMING_MANAGER.ordinal());
        VirtualCurrencyManager.configure(FrameworkWrapperPlatform.CallbackObjects.VIRTUAL_CURRENCY_MANAGER.ordinal());
    }

	public enum CallbackMethods
	{
	    CALLBACK_ON_GDPR_BUTTON_CLICKED
	}

	public interface Backends
	{
	}

	/**
	 * FRAMEWORK is ordinal 0. Inserting or reordering a constant shifts the IDs of every constant
	 * after it.
	 */
	public enum CallbackObjects
	{
	    FRAMEWORK,
	    LICENSE_VERIFICATION_MANAGER,
	    AD_MANAGER,
	    ANALYTICS_MANAGER,
	    BILLING_MANAGER,
	    CLOUD_STORAGE_MANAGER,
	    DIALOG_MANAGER,
	    EXPANSION_FILE_MANAGER,
	    INPUT_MANAGER,
	    INTERSTITIAL_MANAGER,
	    MORE_GAMES_MANAGER,
	    MULTIPLAYER_MANAGER,
	    SOCIAL_GAMING_MANAGER,
	    VIRTUAL_CURRENCY_MANAGER;
	}

	/**
	 * Extending MarkerInterface lets these listeners be kept in the shared listeners list.
	 */
	public interface GDPRDialogListener extends MarkerInterface
	{
	    void onGDPRButtonClicked(boolean accepted);
	}
}
