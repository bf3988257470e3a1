/*
 * Builds the about screen from general information fetched from the API. onCreateView inflates a
 * tablet or phone layout, shows a cancelable loading dialog, hides the three images, wires the
 * back button to MainActivity, and starts the request through loadAPI. When a valid response
 * arrives while the fragment is still added, the callback dismisses the dialog and stores the two
 * logo links. It also joins the description paragraphs, picks language-specific labels, and
 * reveals the images. The logo click handlers open the stored links in a viewer, and onResume
 * reports a screen view.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetGeneralInfo;
import com.radyalabs.irfan.util.AppUtility;

public class AboutFragment extends Fragment {
    private View rootView;
    private TextView txtDesc;
    private ImageView btnBack;
    private ScrollView containerBody;

    private ProgressDialog progressDialog;
    /**
     * The language is read once, when the view is created. A value of 1 selects the English labels
     * in the callback; any other value selects the alternate strings.
     */
    private int languageId;
    private Point screenSize;

    private TextView txtPublishedBy, txtDeveloperdBy;
    private ImageView imgKompas, imgRadyalabs, imgApp;

    /**
     * All four URLs are null until a valid response sets them.
     */
    private String kompasURL, radyalabsURL, imgKompasURL, imgRadyalabsURL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_about_app_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_about_app, container, false);
        }

        languageId = GlobalVariable.getLanguage(getActivity());

        // The returned dialog replaces the field. The callback later dismisses it and clears the
        // field back to null.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        // The dialog is cancelable, so the user can back out while the request is pending. The
        // callback still checks the field for null before dismissing it.
        progressDialog.setCancelable(true);

        screenSize = AppUtility.getScreenSize(getActivity());

        txtDesc = (TextView) rootView.findViewById(R.id.txt_app_desc);

        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);

        containerBody = (ScrollView) rootView.findViewById(R.id.container_body);

        txtPublishedBy = (TextView) rootView.findViewById(R.id.txt_publish_by);
        txtDeveloperdBy = (TextView) rootView.findViewById(R.id.txt_developed_by);

        imgKompas = (ImageView) rootView.findViewById(R.id.img_kompas);
        imgRadyalabs = (ImageView) rootView.findViewById(R.id.img_radyalabs);
        imgApp = (ImageView) rootView.findViewById(R.id.img_app);
        // INVISIBLE keeps each image's layout space, so the page does not shift when they appear.
        // Invisible views also get no touches, so the logo handlers cannot run before their URLs
        // are set.
        imgKompas.setVisibility(View.INVISIBLE);
        imgRadyalabs.setVisibility(View.INVISIBLE);
        imgApp.setVisibility(View.INVISIBLE);


        // The cast assumes the fragment is hosted by MainActivity.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToHome();
            }
        });

        loadAPI();

        imgKompas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(kompasURL));
                startActivity(i);
            }
        });

        imgRadyalabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(radyalabsURL));
                startActivity(i);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker mTracker = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (mTracker != null) {
            mTracker.setScreenName("page-profile-about");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadAPI() {
        // The same language setting is passed to the request. The overridden callback reads the
        // parsed result from generalInfos, which belongs to the ApiGetGeneralInfo base.
        ApiGetGeneralInfo apiGetGeneralInfo = new ApiGetGeneralInfo(getActivity(), GlobalVariable.getLanguage(getActivity())) {

            @Override
            public void onFinishRequest(boolean valid, String json) {
                // An invalid response changes nothing: the dialog stays open and the images stay
                // hidden. Nor does one that arrives after the user has left the screen.
                if (valid && isAdded()) {
                    // The field is nulled after dismissal, so a repeated callback does not dismiss
                    // a second time.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The app image is shown as soon as the response is accepted. The two logos
                    // wait until their URLs and texts are set.
                    imgApp.setVisibility(View.VISIBLE);

                    // The app entry supplies the first logo's link and the developer entry
                    // supplies the second's, through their public Uri fields.
                    kompasURL = generalInfos.getAboutApp().getApp().Uri;
                    radyalabsURL = generalInfos.getAboutApp().getDeveloper().Uri;

                    // The image URLs are only recorded and logged below. The ImageViews keep
                    // whatever their layouts define.
                    imgKompasURL = generalInfos.getAboutApp().getApp().ImageUrl;
                    imgRadyalabsURL = generalInfos.getAboutApp().getDeveloper().ImageUrl;

                    AppUtility.logD("About Fragment", "Northwind URL = " + imgKompasURL);
                    AppUtility.logD("About Fragment", "Contoso URL = " + imgRadyalabsURL);

                    // Each description entry is followed by a blank line. For example, entries "A"
                    // and "B" give "A\n\nB\n\n", keeping the trailing blank line. An empty array
                    // leaves the text empty.
                    String about = "";
                    for (int i=0; i<generalInfos.getAboutApp().getAppDescription().length; i++) {
                        about += generalInfos.getAboutApp().getAppDescription()[i].Description + "\n\n";
                    }
                    txtDesc.setText(about);

                    // Only language id 1 selects the English credit labels. Every other id falls
                    // through to the alternate string resources.
                    if (languageId == 1) {
                        txtPublishedBy.setText(getResources().getString(R.string.fragment_about_published_en));
                        txtDeveloperdBy.setText(getResources().getString(R.string.fragment_about_developed_en));
                    } else {
                        txtPublishedBy.setText(getResources().getString(R.string.fragment_about_published_in));
                        txtDeveloperdBy.setText(getResources().getString(R.string.fragment_about_developed_in));
                    }

                    // The logos become visible, and so clickable, only after kompasURL and
                    // radyalabsURL have been assigned above.
                    imgKompas.setVisibility(View.VISIBLE);
                    imgRadyalabs.setVisibility(View.VISIBLE);
                }
            }
        };
        // This starts the request. onFinishRequest runs when it completes, possibly after the user
        // has left this screen, which is why the callback checks isAdded.
        apiGetGeneralInfo.executeAjax();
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
