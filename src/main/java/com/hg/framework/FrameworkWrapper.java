package com.hg.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.hg.android.cocos2dx.Application;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.InterstitialManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Static bridge for the native framework, so all state is per process. Almost every method goes
 * through getActivity(), so it must only be called while the Application instance exists.
 */
public class FrameworkWrapper
{
    /**
     * Maps each permission request code to its callback until a result with at least one
     * permission and one grant value arrives.
     */
    private static SparseArray<IPermissionCallback> pendingPermissionCallbacks = new SparseArray<IPermissionCallback>();
    /**
     * Pre-incremented before use, so the first request code is 1.
     */
    private static int permissionRequestCounter = 0;

    private static String cachedPackageName = null;
    private static String cachedVersionNumber = null;

    /**
     * The vibrator check runs once per process. Its result is kept even if the VIBRATE permission
     * changes later.
     */
    private static boolean vibraChecked = false;
    private static boolean vibraSupported = false;

    private static boolean useOldConsentHandling = false;
    /**
     * 0 means not loaded or never chosen. 1, 2 and 3 are the only values read back from storage.
     */
    private static int gdprConsent = 0;

    /**
     * Set by displayTripletGDPRDialog and cleared when the dialog is dismissed, so the dialog is
     * queued at most once at a time.
     */
    static boolean gdprDialogShown = false;

    static boolean adsRequired = false;
    static boolean hasRewarded = false;

    /**
     * When false, a rise in consent is stored without notifying the ad managers. A drop always
     * notifies them.
     */
    private static boolean initOnConsent = true;

    //
    //  platform and framework main entry points
    //
    //  these are called by the native framework to do things or retrieve data.
    //

    public static String getPackageName()
    {
        // Looked up once, then served from the cache.
        if (cachedPackageName == null)
        {
            cachedPackageName = getActivity().getPackageName();
        }

        return cachedPackageName;
    }

    /**
     * getVersionNumber
     * this is meant to be the marketing version of the app (e.g. what people see as "your version number").
     * for android this is PackageInfo.versionName.
     *
     * @return version string, or "1.0.0" if the package info could not be found
     */
    public static String getVersionNumber()
    {
        // A null versionName leaves the cache empty, so the lookup repeats on the next call.
        if (cachedVersionNumber == null)
        {
            try
            {
                Context context = getActivity();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                cachedVersionNumber = packageInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                cachedVersionNumber = "1.0.0";
            }
        }

        return cachedVersionNumber;
    }

    public static int getSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public static Activity getActivity()
    {
        return com.hg.android.cocos2dx.Application.getInstance();
    }

    /**
     * getRealMetrics reports the full display size, including areas taken by system bars.
     */
    @SuppressLint("NewApi")
    public static DisplayMetrics getDisplayMetrics()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        return displayMetrics;
    }

    public static int getDisplayDensity()
    {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * Generated once and then kept in the "options" preferences. It lasts until app data is
     * cleared. commit() writes synchronously, so the ID is stored before it is returned.
     */
    public static String getUniqueInstallationID()
    {
        // check existance of ID, if none exists, create new one and store
        SharedPreferences settings = getActivity().getSharedPreferences("options", Context.MODE_PRIVATE);
        String uniqueIdentifier = settings.getString("UniqueIdent", null);

        if (uniqueIdentifier == null)
        {
            uniqueIdentifier = getRandomUUID();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UniqueIdent", uniqueIdentifier);
            editor.commit();
        }

        return uniqueIdentifier;
    }

    public static String getVendorName()
    {
        return Build.MANUFACTURER;
    }
    
    public static String getDeviceName()
    {
        return Build.MODEL;
    }

    public static String getRandomUUID()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Locale.getLanguage() can return the legacy codes in, ji and iw. They are mapped to id, yi
     * and he so callers see one form. Example: Indonesian in Indonesia gives "id_ID". With no
     * country the result ends in "_", as in "de_".
     */
    public static String getCurrentLocale()
    {
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        if ("in".equals(language))
        {
            language = "id";
        }
        else if ("ji".equals(language))
        {
            language = "yi";
        }
        else if ("iw".equals(language))
        {
            language = "he";
        }

        return language + "_" + locale.getCountry();
    }

    public static void setUseOldConsentHandling(boolean b)
    {
        useOldConsentHandling = b;
    }

    public static int getGDPRConsent()
    {
        return getGDPRConsent(false);
    }

    /**
     * Without a valid stored choice this returns 1 and caches nothing, so later calls read the
     * preferences again. The -1 default and any value outside 1..3 count as no choice. With old
     * consent handling the result is always 3.
     */
    public static int getGDPRConsent(boolean autoDisplayDialog)
    {
        if (useOldConsentHandling) return 3;

        if (gdprConsent == 0)
        {
            Activity activity = getActivity();
            SharedPreferences preferences = activity.getSharedPreferences("frameworkData", Context.MODE_PRIVATE);

            int gdpr = preferences.getInt("GDPRUserConsent", -1);
            if (gdpr > 0 && gdpr <= 3)
            {
                gdprConsent = gdpr;
            }
            else
            {
                if (autoDisplayDialog) displayTripletGDPRDialog();
                return 1;
            }
        }

        return gdprConsent;
    }

    // maps the dialog choice to a consent value: 1 = declined, 2 = accepted, 3 = accepted with both options
    static int getConsentValue(boolean accepted, boolean personalized)
    {
        // personalized only matters when accepted is true.
        int consent;
        if (accepted)
        {
            consent = 2;
            if (personalized)
            {
                consent = 3;
            }
        }
        else
        {
            consent = 1;
        }

        return consent;
    }

    public static void setInitOnConsent(boolean b)
    {
        initOnConsent = b;
    }

    /**
     * The delta uses the in-memory value. If getGDPRConsent has not loaded the stored value yet,
     * the delta is taken from 0. Examples: 0 to 2 gives +2, and 3 to 1 gives -2.
     */
    public static void setGDPRConsent(int newConsent)
    {
        int oldConsent = gdprConsent;
        int diff = newConsent - oldConsent;
        // Going from 0 to 1 counts as no change, because 1 is what getGDPRConsent already reported
        // before any choice.
        if (oldConsent == 0 && newConsent == 1) diff = 0; // don't care about delta if yielding 1

        gdprConsent = newConsent;

        Activity activity = getActivity();

        SharedPreferences settings = activity.getSharedPreferences("frameworkData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored before the managers are notified and before a possible exit, so the new value
        // survives the restart.
        editor.putInt("GDPRUserConsent", gdprConsent);
        editor.commit();

        if (diff != 0)
        {
            if (initOnConsent || diff < 0)
            {
                InterstitialManager.onConsentChanged(diff);
                AdManager.onConsentChanged(diff);
            }

            // Lowered consent ends every activity of the task and then the process.
            if (diff < 0)
            {
                activity.finishAffinity();
                System.exit(0);
            }
        }
    }

    /** Called when the GDPR dialog is gone; the dialog may be shown again. */
    static void onGdprDialogDismissed()
    {
        gdprDialogShown = false;
    }

    public static void displayTripletGDPRDialog()
    {
        FrameworkWrapper.displayTripletGDPRDialog(null);
    }

    public static void displayTripletGDPRDialog(Activity activity)
    {
        // The flag is set before the dialog is posted, so repeated calls return here.
        if (gdprDialogShown) return;
        gdprDialogShown = true;

        if (activity == null)
        {
            activity = getActivity();
        }

        activity.runOnUiThread(new GdprConsentDialog(activity));
    }

    public static void setAdsRequired(boolean required)
    {
        adsRequired = required;
    }

    public static boolean getAdsRequired()
    {
        return adsRequired;
    }

    public static void setHasRewarded(boolean given)
    {
        hasRewarded = given;
    }

    /**
     * getBooleanProperty()
     * This returns a property value that was read from the properties for a given key. In case no mapping exists, the
     * supplied default is returned instead.
     *
     * @param key the key of the string property to query for.
     * @param props the props object containing key/value pairs containing filecontents.
     * @param def the default value to use in case no key could be found.
     * @return the value associated with key or def in case no mapping has been found.
     */
    public static boolean getBooleanProperty(String key, HashMap props, boolean def)
    {
        // parseBoolean gives true only for "true" in any letter case. Any other text gives false,
        // not def.
        boolean retVal = def;

        String retStr = getStringProperty(key, props, null);
        if (retStr != null)
        {
            try
            {
                retVal = Boolean.parseBoolean(retStr);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        return retVal;
    }

    /**
     * getFloatProperty()
     * This returns a property value that was read from the properties for a given key. In case no mapping exists, the
     * supplied default is returned instead.
     *
     * @param key the key of the string property to query for.
     * @param props the props object containing key/value pairs containing filecontents.
     * @param def the default value to use in case no key could be found.
     * @return the value associated with key or def in case no mapping has been found.
     */
    public static float getFloatProperty(String key, HashMap props, float def)
    {
        // Text that does not parse as a float falls back to def.
        float retVal = def;

        String retStr = getStringProperty(key, props, null);
        if (retStr != null)
        {
            try
            {
                retVal = Float.parseFloat(retStr);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        return retVal;
    }

    /**
     * getIntegerProperty()
     * This returns a property value that was read from the properties for a given key. In case no mapping exists, the
     * supplied default is returned instead.
     *
     * @param key the key of the string property to query for.
     * @param props the props object containing key/value pairs containing filecontents.
     * @param def the default value to use in case no key could be found.
     * @return the value associated with key or def in case no mapping has been found.
     */
    public static int getIntegerProperty(String key, HashMap props, int def)
    {
        // Text that is not a plain integer, such as "12.5", falls back to def.
        int retVal = def;

        String retStr = getStringProperty(key, props, null);
        if (retStr != null)
        {
            try
            {
                retVal = Integer.parseInt(retStr);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        return retVal;
    }

    /**
     * getLongProperty()
     * This returns a property value that was read from the properties for a given key. In case no mapping exists, the
     * supplied default is returned instead.
     *
     * @param key the key of the string property to query for.
     * @param props the props object containing key/value pairs containing filecontents.
     * @param def the default value to use in case no key could be found.
     * @return the value associated with key or def in case no mapping has been found.
     */
    public static long getLongProperty(String key, HashMap props, long def)
    {
        // Text that is not a plain integer, or is out of long range, falls back to def.
        long retVal = def;

        String retStr = getStringProperty(key, props, null);
        if (retStr != null)
        {
            try
            {
                retVal = Long.parseLong(retStr);
            }
            catch (NumberFormatException e)
            {
                ;
            }
        }

        return retVal;
    }

    /**
     * getStringProperty()
     * This returns a property value that was read from the properties for a given key. In case no mapping exists, the
     * supplied default is returned instead.
     *
     * @param key the key of the string property to query for.
     * @param props the props object containing key/value pairs containing filecontents.
     * @param def the default value to use in case no key could be found.
     * @return the value associated with key or def in case no mapping has been found.
     */
    public static String getStringProperty(String key, HashMap props, String def)
    {
        // props must not be null, and its values must be Strings or the cast throws. An empty
        // string is returned as is, not replaced by def.
        String retVal = (String)props.get(key);
        if (retVal != null)
        {
            return retVal;
        }
        else
        {
            return def;
        }
    }

    /**
     * Appends news tracking parameters. "since" is the seconds timestamp stored by startup, or "0"
     * if none is stored. "version" falls back to the current version.
     */
    public static String getNewsPageUrl(String url, String platformOverride)
    {
        Activity activity = FrameworkWrapper.getActivity();
        SharedPreferences settings = activity.getSharedPreferences("frameworkData", Context.MODE_PRIVATE);

        String lastviewed = settings.getString("framework.news.lastviewed", "0");
        String version = settings.getString("framework.news.lastviewed.version", getVersionNumber());

        if (url == null || url.length() == 0)
        {
            url = "https://www.studio.example/newsletter/";
        }

        String platform = "android";
        if (platformOverride != null && platformOverride.length() > 0) platform = platformOverride;

        return (url + "?webview&platform=" + platform + "&lang=" + getCurrentLocale() + "&app=" + getPackageName() + "&version=" + version + "&since=" + lastviewed);
    }

    /**
     * Managers are configured before anything else. The news tracking values below are written
     * only when absent, so later updates are never overwritten here.
     */
    static public void startup()
    {
        FrameworkWrapperPlatform.startup();

        // initialize the news page tracking data if it was not stored yet
        Activity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences("frameworkData", Context.MODE_PRIVATE);
        String lastviewed = settings.getString("framework.news.lastviewed", "-1");
        // "-1" marks a missing value. The first run stores the current Unix time in seconds, so
        // news counts from then.
        if (lastviewed.equals("-1"))
        {
            // set last viewed to time now
            lastviewed = String.valueOf(System.currentTimeMillis() / 1000L);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("framework.news.lastviewed", lastviewed);
            editor.commit();
        }

        String version = settings.getString("framework.news.lastviewed.version", null);
        if (version == null)
        {
            String currentVersion = getVersionNumber();

            // store the current app version
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("framework.news.lastviewed.version", currentVersion);
            editor.commit();
        }

        // Notification channels exist from API 26. Creating a channel whose id already exists
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            // The id of the channel.
            String id = getPackageName() + ".notificationChannel";
            // The user-visible name of the channel.
            CharSequence name = activity.getResources().getString(R.string.notification_channel_name);

            // Create a notification channel
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * totalMem is the total RAM in bytes.
     */
    @SuppressLint("NewApi")
    public static long getMemorySize()
    {
        ActivityManager activityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        return mi.totalMem;
    }

    @SuppressLint("NewApi")
    public static boolean isVibraSupported()
    {
        if (!vibraChecked)
        {
            vibraChecked = true;

            // Without the VIBRATE permission, vibration stays reported as unsupported for the rest
            // of the process.
            if (checkPermission("android.permission.VIBRATE"))
            {
                Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                vibraSupported = v != null && v.hasVibrator();
            }
        }

        return vibraSupported;
    }

    /**
     * time is in seconds and is truncated to whole milliseconds. Example: 0.25 gives 250 ms.
     */
    public static void vibrate(float time)
    {
        if (!vibraChecked)
        {
            isVibraSupported();
        }

        if (vibraSupported)
        {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate((long)(time * 1000.0f));
        }
    }

    public static void displayToast(String message, int duration)
    {
        Activity activity = FrameworkWrapper.getActivity();
        // Posted to the UI thread so this can be called from any thread.
        activity.runOnUiThread(new ToastRunnable(duration, message));
    }

    public static void addView(View view)
    {
        com.hg.android.cocos2dx.Application app = com.hg.android.cocos2dx.Application.getApplicationInstance();
        app.getLayout().addView(view);
    }

    public static void removeView(View view)
    {
        com.hg.android.cocos2dx.Application app = com.hg.android.cocos2dx.Application.getApplicationInstance();
        app.getLayout().removeView(view);
    }

    /**
     * The dialog is built on the UI thread. The result goes to the native callback given by the
     * object and method IDs.
     */
    public static void displaySystemDialog(int callbackObjectID, int callbackMethodID, String question, String title, String button1, String button2)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new AlertDialogRunnable(question, title, button1, callbackObjectID, callbackMethodID, button2));
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Activity context)
    {
        AlertDialog.Builder builder;
        // Below API 21 a plain builder is used. From 21 the themed builder is used.
        if (Build.VERSION.SDK_INT < 21)
        {
            builder = new AlertDialog.Builder(context);
        }
        else
        {
            builder = new dialogs.ThemedAlertDialogBuilder(context);
        }

        return builder;
    }
    
    /**
     * Does nothing, including no callback, when subject, message and filepath are all null.
     */
    public static void share(int callbackObjectID, int callbackMethodID, String subject, String message, String filepath)
    {
        final String filename = "hgutil_shared";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        if (subject != null || message != null || filepath != null)
        {
            File file = null;

            if (filepath != null)
            {
                Context context = FrameworkWrapper.getActivity();

                // Backslashes are turned into slashes so the name after the last separator is
                // found. Example: "a\\b\\pic.png" gives "pic.png".
                String path = filepath.replace("\\", "/");
                // Files are copied into a cache subfolder, and an existing copy with the same name
                // is overwritten. The FileProvider paths must cover this folder for getUriForFile
                // to succeed.
                File directory = new File(context.getCacheDir(), filename);
                if (!directory.exists()) directory.mkdirs();

                String name = path.substring(path.lastIndexOf("/") + 1);

                File imageFile = new File(path);

                file = new File(directory, name);

                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;

                // A copy error is logged, the partial copy is deleted and nothing is shared; the
                // callback fires as it does for a cancelled share.
                try
                {
                    inputStream = new FileInputStream(imageFile);
                    outputStream = new FileOutputStream(file, false);

                    byte[] buffer = new byte[1024];
                    int l;
                    while ((l = inputStream.read(buffer)) > 0)
                    {
                        outputStream.write(buffer, 0, l);
                    }
                }
                catch (IOException e)
                {
                    logError("share: cannot copy file " + filepath);
                    file.delete();
                    if (callbackObjectID != 0) NativeMessageHandler.fireNativeCallback(callbackObjectID, callbackMethodID, "");
                    return;
                }
                finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }

                    if (outputStream != null)
                    {
                        try
                        {
                            outputStream.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }

                Uri attachmentUri =
                        FileProvider.getUriForFile(
                                context,
                                context.getResources().getString(R.string.fileprovider_authority),
                                file);

                // Lets the receiving app read the content URI.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            }
            else
            {
                sendIntent.setType("text/plain");
            }

            if (subject != null) sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (message != null) sendIntent.putExtra(Intent.EXTRA_TEXT, message);

            ShareActivityCallback callback = new ShareActivityCallback(callbackObjectID, callbackMethodID, file);
            callback.startActivity(Intent.createChooser(sendIntent, null));
        }
    }
    
    public static void showNewsPage(int callbackObjectID, int callbackMethodID, String pageURL, String platformOverride)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new NewsOpenTask(callbackObjectID, callbackMethodID, pageURL, platformOverride));
    }

    public static void checkNewsItems(int version, int languageID, String platformOverride, String testServer)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new NewsPageLoader(testServer, platformOverride, version, languageID));
    }

    public static void httpGetRequest(int callbackObjectID, int callbackMethodID, String url)
    {
        NativeHttpCallback callback = new NativeHttpCallback(callbackObjectID, callbackMethodID);
        new HttpDownloadTask(url, callback).execute();
    }

    /**
     * A payload is returned only when the launch intent is marked as started from a notification.
     * Otherwise the result is null.
     */
    public static String getNotificationData()
    {
        com.hg.android.cocos2dx.Application m_context = com.hg.android.cocos2dx.Application.getApplicationInstance();
        Intent launchIntent = m_context.getApplicationIntent();

        if (launchIntent != null)
        {
            if (launchIntent.getBooleanExtra("com.hg.framework.STARTED_FROM_NOTIFICATION", false))
            {
                return launchIntent.getStringExtra("com.hg.framework.NOTIFICATION_PAYLOAD");
            }
        }

        return null;
    }

    public static boolean hasPendingNotification()
    {
        com.hg.android.cocos2dx.Application m_context = com.hg.android.cocos2dx.Application.getApplicationInstance();
        Intent launchIntent = m_context.getApplicationIntent();

        if (launchIntent != null)
        {
            return launchIntent.getBooleanExtra("com.hg.framework.STARTED_FROM_NOTIFICATION", false);
        }

        return false;
    }

    public static void setKeepScreenOn(boolean value)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new KeepScreenOnRunnable(value));
    }

    /**
     * timestamp is in milliseconds and is formatted in the default locale and time zone.
     */
    public static String formatTimestampToLocalizedDate(long timestamp)
    {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        return df.format(new Date(timestamp));
    }

    public static String formatTimestampToLocalizedDateLong(long timestamp)
    {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        return df.format(new Date(timestamp));
    }

    public static void scheduleNotification(String payload, String title, String body, String iconResourceName, boolean remote, int secondsFromNow, String id)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new NotificationScheduleTask(secondsFromNow, title, iconResourceName, id, payload, body));
    }

    public static void removeAllNotifications()
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new CancelAlarmsRunnable(activity));
    }

    public static void displayGDPRDialog(int callbackObjectID, int callbackMethodID, boolean optInByDefault, boolean alwaysEnableAccept)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new PrivacyDialogRunnable(activity, callbackObjectID, callbackMethodID, optInByDefault, alwaysEnableAccept));
    }

    public static void updateDeviceGallery(String filePath)
    {
        File file = new File(filePath);
        Activity activity = FrameworkWrapper.getActivity();
        // Asks the media scanner to index the file so galleries show it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Loads an asset file and creates a descriptor using android specific AssetFileDescriptor.
     *
     * @param filename path to relative fileobject
     * @return descriptor to the object or null in case of errors
     */
    public static AssetFileDescriptor openAssetFileDescriptor(String filename)
    {
        Activity context = com.hg.android.cocos2dx.Application.getInstance();

        try
        {
            // openFd works only for assets stored uncompressed. Others throw, and null is
            // returned.
            return context.getAssets().openFd(filename);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static String getExternalImageDirectory()
    {
        Context context = getActivity();
        // App-specific pictures folder.
        File imgDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return imgDir.getPath();
    }

    public static String getExternalStorageDirectory()
    {
        File storage = Environment.getExternalStorageDirectory();
        return storage.getPath();
    }

    public static AssetManager getAssetManager()
    {
        Activity context = com.hg.android.cocos2dx.Application.getInstance();
        return context.getAssets();
    }

    public static boolean checkPermission(String permission)
    {
        // Reports false when there is no activity.
        if (getActivity() == null) return false;
        boolean hasPermission = ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

    public static void requestPermission(int callbackObjectID, int callbackMethodID, String permission, String explanation)
    {
        requestPermission(permission, new FrameworkWrapper.PermissionData(callbackObjectID, callbackMethodID, explanation));
    }

    /**
     * An already granted permission calls back at once, with no request made. Otherwise the
     * callback is registered before the request, so the result can find it.
     */
    public static void requestPermission(String permission, IPermissionCallback receiver)
    {
        if (FrameworkWrapper.checkPermission(permission))
        {
            receiver.OnPermissionGranted(permission);
            return;
        }

        Activity activity = getActivity();
        String[] permissions = new String[1];
        permissions[0] = permission;

        int requestCode = ++permissionRequestCounter;
        pendingPermissionCallbacks.append(requestCode, receiver);

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Unknown request codes are ignored. An empty result returns early and leaves the callback
     * registered. Only the first permission is examined.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        IPermissionCallback callback = pendingPermissionCallbacks.get(requestCode);
        if (callback == null) return;
        if (permissions.length == 0 || grantResults.length == 0) return;

        pendingPermissionCallbacks.remove(requestCode);

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            callback.OnPermissionGranted(permissions[0]);
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
        {
            // permission denied, a rationale should be shown -> display message
            String explanation = callback.getExplanation();

            if (explanation == null || explanation.length() == 0)
            {
                // no message text defined
                callback.OnPermissionDenied(permissions[0]);
            }
            else
            {
                // Retry, cancel and dismissal are each handled by a listener that holds the same
                // callback and permissions.
                Activity activity = getActivity();

                // alert message with retry option
                AlertDialog.Builder builder = new AlertDialog.Builder(com.hg.android.cocos2dx.Application.getInstance());
                builder.setTitle(activity.getString(R.string.life_settings));
                builder.setMessage(explanation);

                builder.setPositiveButton(activity.getString(R.string.button_retry), new PermissionRequestClickListener(permissions, callback));
                builder.setNegativeButton(activity.getString(R.string.dialogs_cancel), new PermissionDeniedClickListener(callback, permissions));
                builder.setOnCancelListener(new PermissionDeniedCancelListener(callback, permissions));
                builder.create();
                builder.show();
            }
        }
        else
        {
            // permission denied, no rationale to be shown
            callback.OnPermissionDenied(permissions[0]);
        }
    }

    /**
     * Opens this app's system settings page, where permissions can be granted after permanent
     * denial.
     */
    public static void openAppDetailsSettings()
    {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivity(intent);
    }

    //
    // logging
    //

    public static void logVerbose(String msg)
    {
        // Levels 0 to 4 map to verbose, debug, info, warning and error in nativeLog.
        FrameworkWrapperPlatform.nativeLog(0, msg);
    }

    public static void logDebug(String msg)
    {
        FrameworkWrapperPlatform.nativeLog(1, msg);
    }

    public static void logInfo(String msg)
    {
        FrameworkWrapperPlatform.nativeLog(2, msg);
    }

    public static void logWarning(String msg)
    {
        FrameworkWrapperPlatform.nativeLog(3, msg);
    }

    public static void logError(String msg)
    {
        FrameworkWrapperPlatform.nativeLog(4, msg);
    }

    //
    // debugging aid methods
    //

    static public boolean isRunningOnMainThread()
    {
        // True only on the thread that owns the main looper.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    static public String getThreadInfo()
    {
        String currentThreadString;
        if (isRunningOnMainThread())
        {
            currentThreadString = "UI Thread";
        }
        else
        {
            Thread currentThread = Thread.currentThread();
            currentThreadString = currentThread.getName() + "/" + currentThread.getId();
        }

        return currentThreadString;
    }

    /**
     * Throws on every false condition, in every build type.
     */
    static public void hgAssert(boolean cond, String message)
    {
        if (!cond)
        {
            throw new RuntimeException(message);
        }
    }

    //
    // URL handling
    //

    public static void openRateMe(String url)
    {
        String storepage = url;
        // An empty or null url opens the store page for this package. startActivity throws
        // ActivityNotFoundException if no app handles the URI.
        if (url == null || url.isEmpty()) storepage = "market://details?id=" + getPackageName();
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storepage)));
    }

    public static void openURL(String url)
    {
        Activity activity = FrameworkWrapper.getActivity();
        activity.runOnUiThread(new OpenUrlRunnable(url, activity));
    }

	/**
	 * Forwards permission results to a native callback as [permission, "1"] when granted or
	 * [permission, "0"] when denied.
	 */
	public static class PermissionData implements IPermissionCallback
	{
	    private int callbackObjectId;
	    private int callbackMethodId;
	    private String explanation;

	    public PermissionData(int callbackObjectId, int callbackMethodId, String explanation)
	    {
	        this.callbackObjectId = callbackObjectId;
	        this.callbackMethodId = callbackMethodId;
	        this.explanation = explanation;
	    }

	    @Override
	    public void OnPermissionDenied(String permission)
	    {
	        NativeMessageHandler.fireNativeCallback(callbackObjectId, callbackMethodId, "", new String[] { permission, "0" });
	    }

	    @Override
	    public void OnPermissionGranted(String permission)
	    {
	        NativeMessageHandler.fireNativeCallback(callbackObjectId, callbackMethodId, "", new String[] { permission, "1" });
	    }

	    @Override
	    public String getExplanation()
	    {
	        return explanation;
	    }
	}
}
