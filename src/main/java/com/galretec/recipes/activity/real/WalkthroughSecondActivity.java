package com.galretec.recipes.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ListDeviceDialog;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiSyncDevice;
import com.galretec.recipes.app.util.api.ApiSyncEmail;

/**
 * Second walkthrough screen: log in with Facebook or Google, or skip to the home screen without
 * an account. A login is sent to the server, then this device is registered against it, and the
 * account is stored only once the server allows this device. When the account already has its
 * maximum of devices, the device list dialog lets the user release one, and its release button
 * calls loginDevice() again.
 */
public class WalkthroughSecondActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    private ListDeviceDialog listDeviceDialog;
    private int languageId;
    // The account being tried, stored by loginDevice() once the server allows this device
    private String loginId, loginName, loginEmail, loginPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_walkthrough_second);

        languageId = GlobalVariable.getLanguage(this);

        TextView txtInfo = (TextView) findViewById(R.id.txt_info);
        Button btnLoginFb = (Button) findViewById(R.id.btn_login_fb);
        Button btnLoginGoogle = (Button) findViewById(R.id.btn_login_google);
        Button btnSkip = (Button) findViewById(R.id.btn_skip);

        // English labels only for language 1, as everywhere else in the app.
        if (languageId == 1) {
            txtInfo.setText(R.string.login_info_en);
            btnLoginFb.setText(R.string.login_facebook_en);
            btnLoginGoogle.setText(R.string.login_google_en);
            btnSkip.setText(R.string.login_skip_en);
        } else {
            txtInfo.setText(R.string.login_info_in);
            btnLoginFb.setText(R.string.login_facebook_in);
            btnLoginGoogle.setText(R.string.login_google_in);
            btnSkip.setText(R.string.login_skip_in);
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .addScope(new Scope("email"))
                .build();

        btnLoginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logIn(WalkthroughSecondActivity.this, new LoginManager.Callback() {
                    @Override
                    public void onSuccess(String id, String name, String email) {
                        tryLogin(id, name, email, "");
                    }

                    @Override
                    public void onCancel() {
                        showToast(R.string.login_cancelled_en, R.string.login_cancelled_in);
                    }
                });
            }
        });

        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleApiClient.connect();
            }
        });

        // Skipping leaves loginBefore false, so My Account offers LOG IN later.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A Google account has no Facebook id; My Account shows the Google photo instead.
        tryLogin("", mGoogleApiClient.getAccountName(), mGoogleApiClient.getAccountEmail(),
                mGoogleApiClient.getAccountPhotoUrl());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showToast(R.string.login_cancelled_en, R.string.login_cancelled_in);
    }

    /**
     * Keeps the account tried and tells the server about this email before registering the device.
     */
    private void tryLogin(String id, String name, String email, String photoUrl) {
        loginId = id;
        loginName = name;
        loginEmail = email;
        loginPhotoUrl = photoUrl;

        ApiSyncEmail apiSyncEmail = new ApiSyncEmail(this, email, GlobalVariable.getDeviceId(this)) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    loginDevice();
                } else {
                    showToast(R.string.failed_load_en, R.string.failed_load_in);
                }
            }
        };
        apiSyncEmail.executeAjax();
    }

    /**
     * Registers this device for the email tried. Allowed: the account is stored under the fb* keys,
     * which every screen reads whichever way the user logged in, and the home screen opens.
     * Otherwise the active devices are listed so that one can be released.
     */
    public void loginDevice() {
        ApiSyncDevice apiSyncDevice = new ApiSyncDevice(this, loginEmail,
                GlobalVariable.getDeviceId(this), GlobalVariable.getDeviceName(this)) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (!success) {
                    showToast(R.string.failed_load_en, R.string.failed_load_in);
                    return;
                }
                // A dialog from an earlier attempt is replaced by the new answer.
                if (listDeviceDialog != null) {
                    listDeviceDialog.dismiss();
                    listDeviceDialog = null;
                }
                if (deviceSync.getSyncUserPermission().isAllowThisDevice()) {
                    GlobalVariable.saveFBId(WalkthroughSecondActivity.this, loginId);
                    GlobalVariable.saveFBName(WalkthroughSecondActivity.this, loginName);
                    GlobalVariable.saveFBEmail(WalkthroughSecondActivity.this, loginEmail);
                    GlobalVariable.saveGmailPPUrl(WalkthroughSecondActivity.this, loginPhotoUrl);
                    GlobalVariable.saveLoginBefore(WalkthroughSecondActivity.this, true);
                    openMain();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", deviceSync);
                    listDeviceDialog = new ListDeviceDialog();
                    listDeviceDialog.setArguments(bundle);
                    listDeviceDialog.show(getSupportFragmentManager(), "");
                }
            }
        };
        apiSyncDevice.executeAjax();
    }

    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    private void showToast(int english, int other) {
        Toast.makeText(getApplicationContext(), getResources().getString(languageId == 1 ? english : other),
                Toast.LENGTH_SHORT).show();
    }
}
