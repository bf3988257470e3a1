package com.galretec.recipes.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.WalkthroughFirstActivity;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiRegisterPushNotif;
import com.radyalabs.irfan.util.AppUtility;

import java.util.UUID;

/**
 * The launcher. It stores what the rest of the app reads about this device (id, name, screen
 * width), registers for push messages once, and then opens the language walkthrough on a first run
 * or the home screen afterwards. It has no layout of its own.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Sender id for the push registration; the GCM stand-in accepts any value.
     */
    private static final String GCM_SENDER_ID = "recipes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device id is made once per install; every request identifies an anonymous user by it.
        if (GlobalVariable.getDeviceId(this) == null) {
            GlobalVariable.saveDeviceId(this, UUID.randomUUID().toString());
        }
        GlobalVariable.saveDeviceName(this, Build.MANUFACTURER + " " + Build.MODEL);
        // Nobody signed in reads as an empty email, as after a logout (Purchased Item needs non-null).
        if (GlobalVariable.getFBEmail(this) == null) {
            GlobalVariable.saveFBEmail(this, "");
        }

        // The card adapters size their images from the phone width on every device.
        Point screenSize = AppUtility.getScreenSize(this);
        GlobalVariable.saveScreenWidth(this, screenSize.x);
        if (IsTabletUtil.isTablet(this)) {
            GlobalVariable.saveScreenWidthTablet(this, screenSize.x);
        }

        if (!GlobalVariable.getRegisterGCMBefore(this) || !GlobalVariable.getRegisterServerBefore(this)) {
            registerPushNotif();
        }

        Intent intent;
        if (GlobalVariable.getRunBefore(this)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, WalkthroughFirstActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Gets the push token and sends it to the server under the user's email (the device id when no
     * one is logged in). The server answer arrives after this screen is gone, so the application
     * context is used.
     */
    private void registerPushNotif() {
        String token = GoogleCloudMessaging.getInstance(this).register(GCM_SENDER_ID);
        GlobalVariable.saveDeviceToken(this, token);
        GlobalVariable.saveRegisterGCMBefore(this, true);

        String email = GlobalVariable.getFBEmail(this);
        if (email == null || email.isEmpty()) {
            email = GlobalVariable.getDeviceId(this);
        }
        int language = GlobalVariable.getLanguage(this);
        if (language == 0) {
            language = 1;
        }

        ApiRegisterPushNotif apiRegisterPushNotif = new ApiRegisterPushNotif(getApplicationContext(), email,
                GlobalVariable.getDeviceId(this), token, language) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    GlobalVariable.saveRegisterServerBefore(getApplicationContext(), true);
                }
            }
        };
        apiRegisterPushNotif.executeAjax();
    }
}
