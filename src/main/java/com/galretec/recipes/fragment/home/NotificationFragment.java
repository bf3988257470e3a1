/*
 * Builds the notification list and handles taps on it. onCreateView inflates a tablet or phone
 * layout, shows a loading dialog and starts loadData. When loadData's request for the stored
 * device id finishes, it dismisses the dialog and fills the adapter's list. A tap reads the
 * message at that position from that same list, picks a language, sends the read request, updates
 * the stored unread counter and routes by the message's target page. readIds lasts as long as the
 * fragment instance, so within one instance each message id lowers the counter at most once.
 * onResume only reports the screen view to analytics.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.AuthorDetailActivityFromNotification;
import com.galretec.recipes.activity.real.BookDetailActivityFromNotification;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.RecipeDetailActivityFromNotification;
import com.galretec.recipes.app.adapter.NotificationAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelPushNotifMessege;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.api.ApiMarkMessageAsRead;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the push messages for this device. Tapping one marks it read on the server, lowers the
 * stored unread count if it was unread and, depending on its goto_page value, opens the recipe,
 * book or author screen.
 */
public class NotificationFragment extends Fragment {
    private RecyclerView listMessages;
    private ImageView btnBack;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<ModelRecipeBox> modelRecipeBoxes;
    private NotificationAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private TextView txtInfo;

    private String itemId = null;
    /**
     * The first four constants are goto_page values that the tap switch compares; the
     * dashboard-message value opens nothing.
     */
    private static final String REC_RECIPE = "rec_recipe", REC_BOOK = "rec_book", REC_AUTHOR = "rec_author", REC_DASH_MESSAGE = "rec_dash_msg", NOT_AVAILABLE = "NA";
    private List<ModelRecipeBox> recipeLocals;
    private ProgressDialog dialog;
    private View rootView;
    /**
     * Set on each tap, from the message or else from the app setting, and passed to whichever
     * detail screen is opened.
     */
    private int languageId;

    private ModelPushNotifMessege[] pushNotifMessege;
    /**
     * Message ids already counted as read by this fragment instance, so that repeated taps do not
     * lower the counter again.
     */
    private final Set<String> readIds = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_notification_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        }

        // The dialog is shown before the request starts and is dismissed in loadData's callback
        // once the request finishes.
        dialog = AppUtility.showLoading(dialog, getActivity());

        listMessages = (RecyclerView) rootView.findViewById(R.id.list_recipe_box);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);
        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new NotificationAdapter(getActivity());

        // The request is asynchronous, so setting up the RecyclerView below still happens before
        // any results are inserted.
        loadData();

        listMessages.setLayoutManager(linearLayoutManager);
        listMessages.setAdapter(adapter);
        listMessages.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which loadData fills in server
                // order.
                ModelPushNotifMessege modelPushNotifMessege = adapter.getListPushNotif().get(position);
                if (modelPushNotifMessege != null) {
                    languageId = modelPushNotifMessege.getLanguage_id();

                    // no language on the message: use the app's current language
                    if (languageId == 0) {
                        languageId = GlobalVariable.getLanguage(getActivity());
                    }

                    // The read request runs in the background and its result is ignored. The local
                    // unread counter is lowered right away, whatever that request returns, on the
                    // first tap of a message that was still unread.
                    markMessageAsRead(modelPushNotifMessege.getMsg_send_id());
                    // For example, with a stored count of 3, the first tap on unread message "42"
                    // adds it to readIds and saves 2, while a second tap finds "42" already in the
                    // set and leaves 2. The string comparison also treats a null status as not
                    // unread.
                    if ("unread".equals(modelPushNotifMessege.getMsg_read_status()) && readIds.add(modelPushNotifMessege.getMsg_send_id())) {
                        GlobalVariable.saveUnreadMessage(getActivity(), GlobalVariable.getUnreadMessage(getActivity()) - 1);
                    }

                    // A Java switch on a String throws NullPointerException if goto_page is null;
                    // any value matching no case opens nothing.
                    switch (modelPushNotifMessege.getGoto_page()) {
                        case REC_DASH_MESSAGE:
                            break;
                        case REC_RECIPE:
                            Intent intent = new Intent(getActivity(), RecipeDetailActivityFromNotification.class);
                            // The message's detail id is passed as the recipe id. The book and
                            // author cases below do the same.
                            intent.putExtra("idRecipe", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            // The resolved language goes with the id so that the detail screen
                            // loads that language.
                            intent.putExtra("idLanguage", languageId);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);

                            break;
                        case REC_BOOK:

                            Intent intentBook = new Intent(getActivity(), BookDetailActivityFromNotification.class);
                            // Integer.parseInt throws NumberFormatException if the detail id is
                            // not a decimal integer; this applies to all three detail cases.
                            intentBook.putExtra("idBook", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            intentBook.putExtra("idLanguage", languageId);
                            getActivity().startActivity(intentBook);
                            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);

                            break;
                        case REC_AUTHOR:
                            Intent intentAuthor = new Intent(getActivity(), AuthorDetailActivityFromNotification.class);
                            // The author screen receives the same detail id and language as the
                            // recipe and book screens, under its own extra key.
                            intentAuthor.putExtra("idAuthor", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            intentAuthor.putExtra("idLanguage", languageId);
                            getActivity().startActivity(intentAuthor);
                            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);

                            break;
                    }
                }
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToHome();
            }
        });


        return rootView;
    }

    /**
     * Sends the read flag for one message id asynchronously; the reply is ignored, so the list and
     * the counter do not depend on it.
     */
    private void markMessageAsRead(final String messageId) {
        ApiMarkMessageAsRead apiMarkMessageAsRead = new ApiMarkMessageAsRead(getActivity(), messageId) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
            }
        };
        apiMarkMessageAsRead.executeAjax();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent only when a tracker is available.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-profile-notification");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Requests the push messages for the stored device id and rebuilds the adapter's list in the
     * callback. The list is cleared on every completion, so a failed request leaves it empty. On
     * success, messages are appended one at a time.
     */
    private void loadData() {
        ApiGetPushMessage apiGetPushMessage = new ApiGetPushMessage(getActivity(), GlobalVariable.getDeviceId(getActivity())) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // The dialog is set to null after dismissal, so a later callback on this fragment
                // skips the dismissal by reading isShowing on null.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                adapter.getListPushNotif().clear();

                if (success) {
                    pushNotifMessege = modelPushNotif.getPushNotifMessage();

                    if (pushNotifMessege != null) {
                        for (ModelPushNotifMessege modelPushNotifMessege : pushNotifMessege) {
                            adapter.getListPushNotif().add(modelPushNotifMessege);
                            // Each insert is reported at the new last index: for 3 messages, that
                            // is positions 0, 1 and 2 in order.
                            adapter.notifyItemInserted(adapter.getListPushNotif().size() - 1);
                        }
                    }
                }
            }
        };
        apiGetPushMessage.executeAjax();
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
