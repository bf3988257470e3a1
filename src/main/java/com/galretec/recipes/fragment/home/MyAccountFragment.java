/*
 * Shows the account screen in one of two states, chosen by a stored login flag. When the flag is
 * set, it shows the stored name, a profile picture and the active devices listed for the stored
 * email. When it is not set, those sections are hidden and the button offers a log-in.
 * onCreateView inflates the layout, wires the views and picks the state. getDeviceActive fills the
 * shared device adapter asynchronously, both when the view is created while logged in and again on
 * every onResume. The main button either clears the stored Facebook and Google profile values and
 * finishes the activity, or opens the walkthrough screen.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.WalkthroughSecondActivity;
import com.galretec.recipes.app.adapter.DeviceActiveAdapter;
import com.galretec.recipes.app.custom.imageview.CircleImageView;
import com.galretec.recipes.app.custom.listview.NonScrollListView;
import com.galretec.recipes.app.model.api.ModelSyncUserDeviceListActiv;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetDeviceActive;
import com.galretec.recipes.app.util.image.ImageDownloader;

/**
 * Implements the Google API connection callbacks so the fragment can register itself on the client
 * built in onCreateView; the callback bodies do nothing.
 */
public class MyAccountFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mGoogleApiClient;
    private ImageView btnBack;
    private Button btnLogout, logout_all_device;
    private CircleImageView profilePicture;
    private TextView txtUserName;
    /**
     * Read once in onCreateView; the button's click handler uses this snapshot, so a flag changed
     * elsewhere later is not seen until the view is created again.
     */
    private boolean loginBefore;

    private View rootView;
    private NonScrollListView list_device;
    private LinearLayout container_info_logged, container_device;
    /**
     * Shared by the list view and the asynchronous device request; it is created in onCreateView
     * before any request starts, because the request's callback writes into it.
     */
    private DeviceActiveAdapter adapter;

    /**
     * Holds the device array from the most recent successful device request, and is replaced on
     * each success.
     */
    private ModelSyncUserDeviceListActiv[] modelSyncUserDeviceListActiv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SDK is initialised here, before the logout click can call LoginManager.
        FacebookSdk.sdkInitialize(getActivity());

        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_logout_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_logout, container, false);
        }

        btnLogout = (Button) rootView.findViewById(R.id.logout_fb);
        profilePicture = (CircleImageView) rootView.findViewById(R.id.profile_picture);
        txtUserName = (TextView) rootView.findViewById(R.id.txt_username);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);
        list_device = (NonScrollListView) rootView.findViewById(R.id.list_device);
        container_device = (LinearLayout) rootView.findViewById(R.id.container_device);
        logout_all_device = (Button) rootView.findViewById(R.id.logout_all_device);
        container_info_logged = (LinearLayout) rootView.findViewById(R.id.container_info_logged);
        adapter = new DeviceActiveAdapter(getActivity(), 0);

        logout_all_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //google+. initiation
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .addScope(new Scope("email"))
                .build();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToHome();
            }
        });

        // This flag decides every branch below: what the button says, whether the device and info
        // sections are visible, and what a click does.
        loginBefore = GlobalVariable.getLoginBefore(getActivity());

        if (loginBefore) {
            // The request finishes asynchronously, so attaching the adapter on the next line still
            // happens before its results arrive.
            getDeviceActive(GlobalVariable.getFBEmail(getActivity()));

            list_device.setAdapter(adapter);

            String gmailPPUrl = GlobalVariable.getGmailPPUrl(getActivity());
            btnLogout.setText("LOG OUT");
            container_device.setVisibility(View.VISIBLE);
            container_info_logged.setVisibility(View.VISIBLE);
            // Built from the stored Facebook id and only used when no Google picture URL is
            // stored.
            String imageURL = "http://graph.facebook.com/" + GlobalVariable.getFBId(getActivity()) + "/picture?type=large";

            txtUserName.setText(GlobalVariable.getFBName(getActivity()));

            // fall back to the Facebook profile picture when no Google profile picture is stored
            if (gmailPPUrl == null || gmailPPUrl.equals("") || gmailPPUrl.isEmpty()) {
                // The download runs in the background; the callback only sets a non-null bitmap,
                // so a failed download leaves whatever image the layout shows by default.
                ImageDownloader imageDownloader = new ImageDownloader(imageURL, getActivity(), new ImageDownloader.OnImageFinishDownload() {
                    @Override
                    public void onFinish(Bitmap bitmap, int returnCode) {
                        if (bitmap != null) {
                            profilePicture.setImageBitmap(bitmap);
                        } else if(bitmap != null){
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                });
                imageDownloader.execute();
            } else {
                // Same download path as above, but for the stored Google profile picture URL.
                ImageDownloader imageDownloader = new ImageDownloader(gmailPPUrl, getActivity(), new ImageDownloader.OnImageFinishDownload() {
                    @Override
                    public void onFinish(Bitmap bitmap, int returnCode) {
                        if (bitmap != null) {
                            profilePicture.setImageBitmap(bitmap);
                        } else if(bitmap != null){
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                });
                imageDownloader.execute();
            }

        } else {
            btnLogout.setText("LOG IN");
            container_device.setVisibility(View.GONE);
            container_info_logged.setVisibility(View.GONE);
        }

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the flag snapshot taken in onCreateView.
                if (loginBefore) {
                    mGoogleApiClient.disconnect();
                    LoginManager.getInstance().logOut();
                    GlobalVariable.saveLoginBefore(getActivity(), false);

                    Toast.makeText(getActivity(), "Logout from " + GlobalVariable.getFBName(getActivity()), Toast.LENGTH_SHORT).show();

                    // The email is copied to the last-email slot before it is cleared two lines
                    // later; reversing the order would save an empty string.
                    GlobalVariable.saveLastEmail(getActivity(), GlobalVariable.getFBEmail(getActivity()));
                    GlobalVariable.saveFBId(getActivity(), "");
                    GlobalVariable.saveFBEmail(getActivity(), "");
                    GlobalVariable.saveFBName(getActivity(), "");
                    GlobalVariable.saveGmailPPUrl(getActivity(), "");
                    ((MainActivity) getActivity()).refresh();
                    getActivity().finish();
                } else {
                    // Not logged in: opens the walkthrough screen with a backward slide animation
                    // and closes the current activity.
                    Intent intent = new Intent(getActivity(), WalkthroughSecondActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
                    getActivity().finish();
                }
            }
        });

        return rootView;
    }

    /**
     * Sends the email to the device API and rebuilds the adapter when the reply arrives. The
     * adapter is cleared on every completion, so a failed request leaves the list empty. On
     * success, each returned device is added in server order and the list is notified after each
     * add. For a reply of 3 devices, the adapter ends with 3 rows.
     */
    private void getDeviceActive(final String email) {
        ApiGetDeviceActive apiGetDeviceActive = new ApiGetDeviceActive(getActivity(), email) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                adapter.clear();

                if (success) {
                    // deviceSync is read from the ApiGetDeviceActive request object that this
                    // anonymous subclass extends.
                    modelSyncUserDeviceListActiv = deviceSync.getSyncUserDeviceListActiv();

                    if (modelSyncUserDeviceListActiv != null) {
                        for (ModelSyncUserDeviceListActiv deviceListActiv : modelSyncUserDeviceListActiv) {
                            adapter.add(deviceListActiv);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        apiGetDeviceActive.executeAjax();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, whether or not the user is logged in, using whatever email is
        // stored at that moment; after a logout that stored value is empty.
        getDeviceActive(GlobalVariable.getFBEmail(getActivity()));
        // The screen view is only sent when a tracker is available; a null tracker skips
        // analytics.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-profile-myaccount");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
