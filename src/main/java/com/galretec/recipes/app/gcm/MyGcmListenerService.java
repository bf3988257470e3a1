/*
 * Turns each incoming push message into one system notification. onMessageReceived reads the
 * title, body, target page, content id and language id from the Bundle into fields. It then raises
 * the unread counter kept by GlobalVariable by one, saves it, and calls sendNotification, which
 * reads those same fields. When the counter is 1, the notification shows the message itself and
 * opens the screen named by goto_page. When it is higher, it shows fixed summary text and opens
 * the notification list. Every notification is posted under ID 0, so each new one replaces the one
 * before.
 */
package com.galretec.recipes.app.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.AuthorDetailActivityFromNotificationBar;
import com.galretec.recipes.activity.real.BookDetailActivityFromNotificationBar;
import com.galretec.recipes.activity.real.NotifivationActivityFromNotificationBar;
import com.galretec.recipes.activity.real.RecipeDetailActivityFromNotificationBar;
import com.galretec.recipes.app.util.GlobalVariable;
import com.radyalabs.irfan.util.AppUtility;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * These goto_page values select a detail screen. rec_dash_msg, an empty value and any unknown
     * value all open the notification list.
     */
    private static final String REC_RECIPE = "rec_recipe";
    private static final String REC_BOOK = "rec_book";
    private static final String REC_AUTHOR = "rec_author";
    private static final String REC_DASH_MESSAGE = "rec_dash_msg";
    private static final String NOT_AVAILABLE = "NA";

    /**
     * Running unread total: set in onMessageReceived, read by sendNotification to choose
     * single-item or summary content, and shown as the notification number.
     */
    int pendingNotificationsCount;
    PendingIntent pendingIntent;
    NotificationManager notificationManager;
    Uri defaultSoundUri;
    NotificationCompat.Builder notificationBuilder;

    private String message;
    private String title;
    private String status;
    private int contentId;
    private int languageId;
    private Intent intent;

    /**
     * Title and body from the latest payload. They are copied into title and message only when the
     * counter is exactly 1.
     */
    private String messegeOneItem;
    private String titleOneItem;

    /**
     * Every payload field is stored before the counter is changed, because sendNotification reads
     * these fields rather than taking parameters.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        /* Read the single-item notification payload */
        titleOneItem = data.getString("msg_title");

        // goto_page_detailid and language_id arrive as strings. Integer.parseInt throws
        // NumberFormatException when either is absent or not numeric, which ends the call before
        // the counter is saved or anything is posted.
        contentId = Integer.parseInt(data.getString("goto_page_detailid"));

        languageId = Integer.parseInt(data.getString("language_id"));
        messegeOneItem = data.getString("msg_body");
        status = data.getString("goto_page");

        AppUtility.logD("Notification", "Go to page" + " : " + status);

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        /* Get Saved value, increase by 1 (because new notification just came in) */
        pendingNotificationsCount = GlobalVariable.getUnreadMessage(this);
        // Example: a saved count of 0 becomes 1 and this message is shown as is. A saved count of
        // 2 becomes 3 and the summary is shown with number 3.
        pendingNotificationsCount = pendingNotificationsCount + 1;

        /* Save the status */
        GlobalVariable.saveUnreadMessage(this, pendingNotificationsCount);

        if (from.startsWith("/topics/")) {
        }

        sendNotification();
    }

    /**
     * Must run after onMessageReceived has filled the fields. The two if blocks cover a count of 1
     * and a count above 1. After them, the intent is wrapped in a PendingIntent and posted.
     */
    private void sendNotification() {
        if(pendingNotificationsCount == 1) {
            message = messegeOneItem;
            title = titleOneItem;

            if(!(status.equals("")) && !status.isEmpty()) {
                // Each detail screen gets the content id under a key named for its type (idRecipe,
                // idBook or idAuthor), plus idLanguage.
                if (status.equals(REC_RECIPE)) {
                    intent = new Intent(this, RecipeDetailActivityFromNotificationBar.class);
                    intent.putExtra("idRecipe", contentId);
                    intent.putExtra("idLanguage", languageId);

                } else if (status.equals(REC_BOOK)) {
                    intent = new Intent(this, BookDetailActivityFromNotificationBar.class);
                    intent.putExtra("idBook", contentId);
                    intent.putExtra("idLanguage", languageId);

                } else if (status.equals(REC_AUTHOR)) {
                    intent = new Intent(this, AuthorDetailActivityFromNotificationBar.class);
                    intent.putExtra("idAuthor", contentId);
                    intent.putExtra("idLanguage", languageId);

                } else if (status.equals(REC_DASH_MESSAGE)) {
                    intent = new Intent(this, NotifivationActivityFromNotificationBar.class);
                    intent.putExtra("idLanguage", languageId);

                }
                else {
                    intent = new Intent(this, NotifivationActivityFromNotificationBar.class);
                    intent.putExtra("idLanguage", languageId);
                }
            }
            else {
                // An empty goto_page also opens the notification list, carrying only the language
                // id.
                intent = new Intent(this, NotifivationActivityFromNotificationBar.class);
                intent.putExtra("idLanguage", languageId);
            }
        }

        // With two or more unread messages, the payload's own title, body and target are not used.
        // The list screen is opened without an idLanguage extra.
        if (pendingNotificationsCount > 1){
            message = "Kompas Recipes";
            title = "See Notifications";
            intent = new Intent(this, NotifivationActivityFromNotificationBar.class);
        }

        // CLEAR_TOP reuses an instance of the target already in the task and closes the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. FLAG_UPDATE_CURRENT puts this
        // message's extras into one that an earlier message left unsent for the same screen.
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setNumber shows the unread total. setAutoCancel removes the notification once it is
        // tapped, which also uses up the one-shot PendingIntent.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_push_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setNumber(pendingNotificationsCount)
                .setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID 0 means only one notification from this service stays visible, and its
        // number carries the running total.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
