/*
 * Lists the push messages sent to this device and opens the matching detail screen when one is
 * tapped. onCreate lowers the stored unread count, shows a loading dialog and sets up the list and
 * its adapter. loadData then fetches the messages by device id, fills the adapter and dismisses
 * the dialog. A tap sends a mark-read request, lowers the local unread count for a first tap on an
 * unread message, and routes on goto_page. Both the back button and the back key start
 * MainActivity and finish this screen.
 */
package com.galretec.recipes.activity.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.NotificationAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelPushNotifMessege;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.api.ApiMarkMessageAsRead;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotifivationActivityFromNotificationBar extends AppCompatActivity {
    private RecyclerView listMessages;
    private NotificationAdapter adapter;
    private List<ModelRecipeBox> recipeLocals;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog dialog;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<ModelRecipeBox> modelRecipeBoxes;
    /**
     * Holds the message array from the latest successful fetch; only loadData's callback writes
     * it.
     */
    private ModelPushNotifMessege[] pushNotifMessege;
    private TextView txtInfo;
    private ImageView btnBack;
    /**
     * Read from the "idLanguage" extra, 0 when absent, and passed unchanged to every detail screen
     * opened from a tap.
     */
    private int languageId;
    private String itemId = null;
    // The messages tapped on this screen, which the loaded list still shows as unread.
    private Set<String> readHere = new HashSet<>();

    private static final String NOT_AVAILABLE = "NA";
    /**
     * Values of a message's goto_page that the tap handler's switch matches; the recipe, book and
     * author values each select a detail activity.
     */
    private static final String REC_DASH_MESSAGE = "rec_dash_msg";
    private static final String REC_RECIPE = "rec_recipe";
    private static final String REC_BOOK = "rec_book";
    private static final String REC_AUTHOR = "rec_author";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        // Opening this screen counts as reading one message, so the stored unread count drops by
        // one here, once: not again when the screen is re-created, as on rotation.
        if (savedInstanceState == null) {
            GlobalVariable.saveUnreadMessage(getApplicationContext(),
                    GlobalVariable.getUnreadMessage(getApplicationContext()) - 1);
        }
        languageId = getIntent().getIntExtra("idLanguage", 0);

        // The loading dialog must be assigned before loadData runs, because the fetch callback
        // checks and dismisses this field.
        dialog = AppUtility.showLoading(dialog, this);
        listMessages = (RecyclerView) findViewById(R.id.list_recipe_box);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        txtInfo = (TextView) findViewById(R.id.txt_info);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // The adapter is created before loadData because the fetch callback clears and appends to
        // the adapter's list.
        adapter = new NotificationAdapter(getApplicationContext());

        loadData();

        listMessages.setLayoutManager(linearLayoutManager);


        listMessages.setAdapter(adapter);
        listMessages.addItemDecoration(new SimpleDividerItemDecoration(
                getApplicationContext()
        ));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitByBackByPresses();
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's list, which loadData filled in the order the
                // server returned the messages.
                ModelPushNotifMessege modelPushNotifMessege = adapter.getListPushNotif().get(position);
                if (modelPushNotifMessege != null) {
                    // The mark-read callback ignores its result. The local unread count below
                    // drops by one whatever the server answers, but only for a message that was
                    // still unread and is tapped here for the first time.
                    markMessageAsRead(modelPushNotifMessege.getMsg_send_id());
                    if ("unread".equals(modelPushNotifMessege.getMsg_read_status())
                            && readHere.add(modelPushNotifMessege.getMsg_send_id())) {
                        GlobalVariable.saveUnreadMessage(getApplicationContext(),
                                GlobalVariable.getUnreadMessage(getApplicationContext()) - 1);
                    }
                    String gotoPage = modelPushNotifMessege.getGoto_page();
                    // goto_page picks the destination, and each detail screen receives the detail id
                    // together with the language id. REC_DASH_MESSAGE opens nothing, and any other
                    // value returns without navigating. Either way, the message has already been
                    // marked read.
                    switch (gotoPage) {

                        /* diarahkan ke halaman apa sih ini ? */
                        case REC_DASH_MESSAGE:
                            break;

                        case REC_RECIPE:
                            Intent intent = new Intent(getApplicationContext(), RecipeDetailActivityFromNotification.class);
                            intent.putExtra("idRecipe", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            intent.putExtra("idLanguage", languageId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            break;

                        case REC_BOOK:
                            Intent bookIntent = new Intent(getApplicationContext(), BookDetailActivityFromNotification.class);
                            bookIntent.putExtra("idBook", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            bookIntent.putExtra("idLanguage", languageId);
                            startActivity(bookIntent);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            break;

                        case REC_AUTHOR:
                            Intent authorIntent = new Intent(getApplicationContext(), AuthorDetailActivityFromNotification.class);
                            authorIntent.putExtra("idAuthor", Integer.parseInt(modelPushNotifMessege.getGoto_page_detailid()));
                            authorIntent.putExtra("idLanguage", languageId);
                            startActivity(authorIntent);
                            overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            break;
                        default:
                            return;
                    }
                }
            }
        });
    }

    /**
     * Sends the request and returns without waiting; the empty callback means success or failure
     * changes nothing on this screen.
     */
    private void markMessageAsRead(String msg_send_id) {
        ApiMarkMessageAsRead apiMarkMessageAsRead = new ApiMarkMessageAsRead(
                getApplicationContext(),msg_send_id
        ) {
            @Override
            public void onFinishRequest(boolean isSuccess, String returnItem) {

            }
        };
        apiMarkMessageAsRead.executeAjax();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true), so the default back handling does not also run; other
        // keys go to the superclass.
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackByPresses();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Starts MainActivity and then finishes this screen, so leaving always lands on the main
     * screen rather than whatever was below; the transition is set last to play the back
     * animation.
     */
    private void exitByBackByPresses() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tracker can be null, in which case no hit is sent; otherwise a screen view is
        // recorded on every resume, including after returning from a detail screen.
        Tracker newTracker = AnaltyicUtil.getTracker(getApplication());
        if (newTracker != null) {
            newTracker.setScreenName("page-profile-notification");
            newTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadData() {
        ApiGetPushMessage apiGetPushMessage = new ApiGetPushMessage(getApplicationContext(),
                GlobalVariable.getDeviceId(getApplicationContext())) {
            @Override
            public void onFinishRequest(boolean isSuccess, String returnItem) {
                // Dismisses the dialog only if it is still showing, then drops the reference.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // Clearing first makes each response replace the list rather than append to it;
                // after a failed request the list stays empty.
                adapter.getListPushNotif().clear();
                if (isSuccess) {
                    // Reads the parsed response that the request object holds; a null array leaves
                    // the list empty.
                    pushNotifMessege = modelPushNotif.getPushNotifMessage();
                    if (pushNotifMessege != null) {
                        for (ModelPushNotifMessege messege : pushNotifMessege) {
                            adapter.getListPushNotif().add(messege);
                            // Each message is reported as a single insert at the last index, so
                            // the third message appended is announced at position 2.
                            adapter.notifyItemInserted(adapter.getListPushNotif().size() - 1);
                        }
                    }
                }
            }
        };
        apiGetPushMessage.executeAjax();
    }
}
