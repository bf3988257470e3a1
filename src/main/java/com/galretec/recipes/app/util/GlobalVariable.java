/*
 * Static accessors over one private SharedPreferences file named by PREF_NAME. It stores location,
 * language id, an unread count, screen widths, account details, device identifiers and several
 * has-happened flags. Each save method opens the file, writes one key and calls apply; each get
 * method reads that key with a fixed default. A save and its matching get must use the same PREF_
 * constant, or the value is silently lost. Nothing is cached here; every call goes back to
 * preferences through the given Context.
 */
package com.galretec.recipes.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.Toast;

import com.galretec.recipes.R;
import com.radyalabs.irfan.util.AppUtility;

public class GlobalVariable {


    /**
     * Both defaults are returned by getLocation when no location has been saved yet.
     */
    private static final double DEFAULT_LATITUDE = -6.18896;
    private static final double DEFAULT_LONGITUDE = 106.829175;
    private static final String PREF_LATITUDE = "userLatitude";
    private static final String PREF_LONGITUDE = "userLongitude";
    /**
     * Public keys let other classes read these entries straight from the preferences file; private
     * keys are reached only through this class's methods.
     */
    public static final String PREF_LANGUAGE_ID = "languageId";
    public static final String PREF_UNREAD_MESSAGE = "unreadMessage";
    public static final String PREF_SCREEN_WIDHT = "screenWidth";

    public static final String PREF_SCREEN_WIDHT_TABLET = "screenWidthTablet";

    private static final String PREF_NOTIFICATION_STAT = "notificationStat";





    private static final String PREF_DEVICE_NAME = "deviceName";
    public static final String PREF_FB_ID = "fbId";
    public static final String PREF_FB_NAME = "fbName";
    public static final String PREF_FB_EMAIL = "fbEmail";
    public static final String PREF_GMAIL_PP_URL ="gmailPPUrl" ;
    private static final String PREF_DEVICE_REGISTRATION_ID ="registrationId" ;
    private static final String PREF_DEVICE_TOKEN ="deviceToken" ;
    public static final String PREF_LAST_EMAIL ="lastEmail" ;
    private static final String PREF_RUN_BEFORE ="runBefore" ;
    private static final String PREF_REGISTER_GCM_BEFORE ="registerGCMBefore" ;
    private static final String PREF_REGISTER_SERVER_BEFORE ="registerServerBefore" ;
    private static final String PREF_LOGIN_BEFORE ="loginBefore";
    private static final String PREF_DEVICE_ID ="deviceId" ;

    /**
     * Every method opens this one file in MODE_PRIVATE, so all keys share one namespace; a new key
     * whose string matches an existing one would overwrite that entry.
     */
    public static final String PREF_NAME = "ITRPreferences";

    //*** Save Get Latitude and Longitude
    public static void saveLocation(Context context, double latitude, double longitude) {
        // For a given name Android returns the same shared instance within the process, so a value
        // saved through one method is visible to the matching getter.
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // SharedPreferences has no double type, so the raw 64-bit pattern is stored as a long,
        // which keeps full precision that putFloat would lose. For example, 1.0 is stored as
        // 0x3FF0000000000000L.
        editor.putLong(PREF_LATITUDE, Double.doubleToRawLongBits(latitude));
        editor.putLong(PREF_LONGITUDE, Double.doubleToRawLongBits(longitude));
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getLocation already sees the new coordinates.
        editor.apply();
    }

    public static Location getLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default is also passed as raw bits, so longBitsToDouble turns it back into exactly
        // DEFAULT_LATITUDE. A missing key therefore gives the default coordinates, not 0.0.
        Double lat = Double.longBitsToDouble(preferences.getLong(PREF_LATITUDE, Double.doubleToRawLongBits(DEFAULT_LATITUDE)));
        Double lng = Double.longBitsToDouble(preferences.getLong(PREF_LONGITUDE, Double.doubleToRawLongBits(DEFAULT_LONGITUDE)));

        // The Location gets an empty provider name and only latitude and longitude; time, accuracy
        // and other fields are not set here.
        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(lng);

        return loc;
    }

    //*** Save Get Language
    public static void saveLanguage(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The id is stored as given with no range check, so any int is accepted, not just the ids
        // listed in DataLocal.
        editor.putInt(PREF_LANGUAGE_ID, id);

        editor.apply();
    }

    public static int getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved, which matches neither DataLocal id (1 or 2), so 0
        // means no choice has been stored yet.
        return preferences.getInt(PREF_LANGUAGE_ID, 0);
    }

    /** The toast of a detail request that failed: the English text for language 1, else the Indonesian one. */
    public static void showFailedLoad(Context context, int languageId) {
        // Every id other than 1 takes the Indonesian text. That includes 2 and the 0 that
        // getLanguage returns before any save.
        String failedLoad = context.getResources().getString(languageId == 1 ? R.string.failed_load_en : R.string.failed_load_in);
        // Toast needs a thread with a Looper, so this is normally called from the main thread.
        Toast.makeText(context, failedLoad, Toast.LENGTH_SHORT).show();
    }

    //*** Save Get Unread Message
    public static void saveUnreadMessage(Context context, int unreadMessage) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_UNREAD_MESSAGE, unreadMessage);

        editor.apply();
    }

    public static int getUnreadMessage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 until saveUnreadMessage has run, so a fresh install reads no unread messages.
        return preferences.getInt(PREF_UNREAD_MESSAGE, 0);
    }
    //*** Save Get ScreenWidth
    public static void saveScreenWidth(Context context, int screenWidth) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREF_SCREEN_WIDHT, screenWidth);

        editor.apply();
    }

    /**
     * Returns 0 until saveScreenWidth has run once, so layout math that divides by this width must
     * handle 0.
     */
    public static int getscreenWidth(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(PREF_SCREEN_WIDHT, 0);
    }

    //*** Save Get ScreenWidthTablet
    public static void saveScreenWidthTablet(Context context, int screenWidth) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Kept under its own key, separate from the phone width, so saving one never overwrites
        // the other.
        editor.putInt(PREF_SCREEN_WIDHT_TABLET, screenWidth);

        editor.apply();
    }

    public static int getscreenWidthTablet(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 until saveScreenWidthTablet has run.
        return preferences.getInt(PREF_SCREEN_WIDHT_TABLET, 0);
    }



    public static void saveDeviceName(Context context, String deviceName) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // On Android, putString with null removes the key, so the getter goes back to its null
        // default.
        editor.putString(PREF_DEVICE_NAME, deviceName);

        editor.apply();
    }

    public static String getDeviceName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null, not a fallback name, when no device name has been saved.
        return preferences.getString(PREF_DEVICE_NAME, null);
    }


    public static void saveFBId(Context context, String fbId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_FB_ID, fbId);

        editor.apply();
    }

    public static String getFBId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until saveFBId has stored an id, so a null here means no id is recorded.
        return preferences.getString(PREF_FB_ID, null);
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The token, registration id and device id are kept under three separate keys, so updating
        // one leaves the others unchanged.
        editor.putString(PREF_DEVICE_TOKEN, deviceToken);

        editor.apply();
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no token has been saved or after null was saved.
        return preferences.getString(PREF_DEVICE_TOKEN, null);
    }

    public static void saveDeviceRegistrationId(Context context, String deviceRegistrationId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DEVICE_REGISTRATION_ID, deviceRegistrationId);

        editor.apply();
    }

    public static String getDeviceRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until saveDeviceRegistrationId has stored a value.
        return preferences.getString(PREF_DEVICE_REGISTRATION_ID, null);
    }


    public static void saveFBName(Context context, String fbName) {
        // The name is passed to AppUtility.logD before it is saved, so it also goes to whatever
        // that logger writes.
        AppUtility.logD("Preference", "fb name = " + fbName);
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_FB_NAME, fbName);

        editor.apply();
    }

    public static String getFBName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no name has been saved.
        return preferences.getString(PREF_FB_NAME, null);
    }
    public static void saveGmailPPUrl(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_GMAIL_PP_URL, url);

        editor.apply();
    }

    public static String getGmailPPUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until saveGmailPPUrl has stored a URL; the string is returned as stored,
        // with no format check.
        return preferences.getString(PREF_GMAIL_PP_URL, null);
    }

    public static void saveFBEmail(Context context, String fbEmail) {
        // The email is passed to AppUtility.logD before saving, like the name in saveFBName.
        AppUtility.logD("Preference", "fb email = " + fbEmail);
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_FB_EMAIL, fbEmail);

        editor.apply();
    }

    public static String getFBEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no email has been saved.
        return preferences.getString(PREF_FB_EMAIL, null);
    }


    public static void saveLastEmail(Context context, String lastEmail) {
        AppUtility.logD("Preference", "fb email = " + lastEmail);
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under its own key, separate from PREF_FB_EMAIL, so saving one email does not
        // change the other.
        editor.putString(PREF_LAST_EMAIL, lastEmail);

        editor.apply();
    }

    public static String getLastEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until saveLastEmail has run.
        return preferences.getString(PREF_LAST_EMAIL, null);
    }
    public static void saveRunBefore(Context context, boolean runBefore) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This and the other Before flags are plain booleans; once set to true they stay true
        // until explicitly saved as false or app data is cleared.
        editor.putBoolean(PREF_RUN_BEFORE, runBefore);

        editor.apply();
    }



    public static boolean getRunBefore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install or after app data is cleared this reads false
        // until saveRunBefore(true) is called.
        return preferences.getBoolean(PREF_RUN_BEFORE, false);
    }

    public static void saveRegisterGCMBefore(Context context, boolean registerGCMBefore) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_REGISTER_GCM_BEFORE, registerGCMBefore);

        editor.apply();
    }



    public static boolean getRegisterGCMBefore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so a missing key reads as not yet registered.
        return preferences.getBoolean(PREF_REGISTER_GCM_BEFORE, false);
    }

    public static void saveRegisterServerBefore(Context context, boolean registerServerBefore) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_REGISTER_SERVER_BEFORE, registerServerBefore);

        editor.apply();
    }



    public static boolean getRegisterServerBefore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false when the key is absent, the same as the other Before flags.
        return preferences.getBoolean(PREF_REGISTER_SERVER_BEFORE, false);
    }

    public static void saveLoginBefore(Context context, boolean loginBefore) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_LOGIN_BEFORE, loginBefore);

        editor.apply();
    }



    public static boolean getLoginBefore(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false until saveLoginBefore(true) has been called.
        return preferences.getBoolean(PREF_LOGIN_BEFORE, false);
    }
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_DEVICE_ID, deviceId);

        editor.apply();
    }
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no id has been saved.
        return preferences.getString(PREF_DEVICE_ID, null);
    }


    public static void saveNotificationStat(Context context, boolean notificatioin) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The parameter value is written as is under PREF_NOTIFICATION_STAT.
        editor.putBoolean(PREF_NOTIFICATION_STAT, notificatioin);

        editor.apply();
    }



    public static boolean getNotificationStat(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so this reads false until true has been saved at least once.
        return preferences.getBoolean(PREF_NOTIFICATION_STAT, false);
    }


}
