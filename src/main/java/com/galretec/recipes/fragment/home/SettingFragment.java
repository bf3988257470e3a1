/*
 * Shows a settings screen for the app's display language and push-notification switch. On view
 * creation it inflates a tablet or phone layout. It then reads the stored language code and
 * notification flag and fills the labels, spinner and checkbox from them before attaching
 * listeners. Picking a spinner item stores a new language code, asks MainActivity to refresh its
 * controls and swaps the three label texts. Toggling the checkbox sends the new state with the
 * device token to the server and stores it only when that request succeeds, while tapping the
 * language label opens a selector dialog with this fragment as its target.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.custom.dialog.SelectorBahasaDialog;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiOnOffNotification;
import com.radyalabs.irfan.util.AppUtility;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private ImageView btnBack;
    private View rootView;
    private TextView txt_language;
    private Spinner spinnerLanguage;
    private ArrayAdapter<String> adapterFilter;
    private CheckBox checkBoxNotification;
    private TextView txtLanguage;
    private TextView txtNotification;
    private TextView txtInfo;
    private SelectorBahasaDialog selectorBahasaDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are searched below for the same view ids, so each of them must define every
        // id used here or the later casts and calls fail.
        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_setting_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);
        spinnerLanguage = (Spinner) rootView.findViewById(R.id.spinner_filter_language);
        checkBoxNotification = (CheckBox) rootView.findViewById(R.id.checkbox_notification);
        txtLanguage = (TextView) rootView.findViewById(R.id.txt_language_info);
        txtNotification = (TextView) rootView.findViewById(R.id.txt_notification_info);
        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
        txt_language = (TextView) rootView.findViewById(R.id.txt_language);
        txt_language.setOnClickListener(this);
        // One dialog instance is made per view creation and reused by every tap on the language
        // label.
        selectorBahasaDialog = new SelectorBahasaDialog();
        checkBoxNotification.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.check_box_gold));

        // Items are added after setAdapter; their add order fixes spinner position 0 as English
        // and 1 as Indonesia, which the selection listener maps back to language codes 1 and 2.
        adapterFilter = new ArrayAdapter<String>(getActivity(), R.layout.item_language_filter, R.id.txt_item_filter);
        spinnerLanguage.setAdapter(adapterFilter);
        adapterFilter.add("English");
        adapterFilter.add("Indonesia");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).backToHome();
            }
        });
        // Code 1 means English; any other stored value, 2 included, falls to the Indonesian texts
        // and spinner position 1.
        int language = GlobalVariable.getLanguage(getActivity());
        if (language == 1) {
            //english
            txt_language.setText("English");
            spinnerLanguage.setSelection(0);
            txtInfo.setText(getResources().getString(R.string.fragment_setting_header_info_en));
            txtLanguage.setText(getResources().getString(R.string.fragment_setting_txt_language_en));
            txtNotification.setText(getResources().getString(R.string.fragment_setting_txt_notificatioin_en));

        } else {
            //indonesia
            txt_language.setText("Indonesia");
            spinnerLanguage.setSelection(1);
            txtInfo.setText(getResources().getString(R.string.fragment_setting_header_info_in));
            txtLanguage.setText(getResources().getString(R.string.fragment_setting_txt_language_in));
            txtNotification.setText(getResources().getString(R.string.fragment_setting_txt_notificatioin_in));
        }

        boolean status = GlobalVariable.getNotificationStat(getActivity());
        AppUtility.logD("Setting", "Status = " + status);
        // The checked state is restored before the listener below is attached, so restoring it
        // sends no server request; when the stored flag is false the checkbox keeps its layout
        // default.
        if (status) {
            checkBoxNotification.setChecked(true);
        }
        checkBoxNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checkbox shows the new state at once, while the stored flag follows only
                // after the request result arrives in onOffNotification.
                if (isChecked) {
                    onOffNotification("1");
                } else {
                    onOffNotification("0");
                }
            }
        });

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The language is saved before setControlFromLanguage is called, so MainActivity
                // reads the new code; for example picking position 1 stores 2 and switches the
                // three labels to their Indonesian strings.
                if (position == 0) {
                    //english
                    GlobalVariable.saveLanguage(getActivity(), 1);
                    ((MainActivity) getActivity()).setControlFromLanguage();
                    txtInfo.setText(getResources().getString(R.string.fragment_setting_header_info_en));
                    txtLanguage.setText(getResources().getString(R.string.fragment_setting_txt_language_en));
                    txtNotification.setText(getResources().getString(R.string.fragment_setting_txt_notificatioin_en));
                } else {
                    //indonesia
                    GlobalVariable.saveLanguage(getActivity(), 2);
                    ((MainActivity) getActivity()).setControlFromLanguage();
                    txtInfo.setText(getResources().getString(R.string.fragment_setting_header_info_in));
                    txtLanguage.setText(getResources().getString(R.string.fragment_setting_txt_language_in));
                    txtNotification.setText(getResources().getString(R.string.fragment_setting_txt_notificatioin_in));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    private void onOffNotification(final String status) {
        // The completion callback decides what is stored: the flag is saved only on success, so
        // after a failed request the checkbox and the stored flag can differ until the view is
        // built again.
        ApiOnOffNotification apiOnOffNotification = new ApiOnOffNotification(getActivity(), GlobalVariable.getDeviceToken(getActivity()), status) {
            @Override
            public void onFinishRequest(boolean isSuccess, String response) {
                if (isSuccess) {
                    if (status.equals("1")) {
                        Toast.makeText(getActivity(), "Notification On", Toast.LENGTH_SHORT).show();
                        GlobalVariable.saveNotificationStat(getActivity(), true);
                    } else {
                        Toast.makeText(getActivity(), "Notification Off", Toast.LENGTH_SHORT).show();
                        GlobalVariable.saveNotificationStat(getActivity(), false);
                    }
                } else {
                    // A failed request shows the same error toast whichever state was asked for,
                    // and leaves the stored flag untouched.
                    if (status.equals("0")) {
                        Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        apiOnOffNotification.executeAjax();
    }

    /**
     * Changes only the language label text; the stored language and the other three labels are not
     * touched here.
     */
    public void setLanguange(String bahasa) {
        txt_language.setText(bahasa);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is sent on every resume, not just the first, and is skipped when no
        // tracker is returned.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-profile-setting");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_language:
                // The target is set on each tap because the same dialog object is reused; it is
                // then shown with an empty tag.
                selectorBahasaDialog.setTargetFragment(this, 2);
                selectorBahasaDialog.show(getFragmentManager(), "");
                break;
        }
    }
}
