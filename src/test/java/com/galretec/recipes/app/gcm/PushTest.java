/*
 * Drives the app's GCM listener service with push intents and checks four things: the notification
 * it posts, the Intent behind that notification, the unread count kept in GlobalVariable and the
 * server's count read through ApiGetPushMessage. deliver builds each push, runs the service
 * through Robolectric and returns the notification's saved content intent. serverUnread wraps an
 * ApiGetPushMessage request and polls a one-element array that its callback fills. Every test
 * starts from StandIn.launched with one device id, and several tests set the local count with
 * GlobalVariable.saveUnreadMessage before acting, because a notification's title and target follow
 * that count.
 */
package com.galretec.recipes.app.gcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.activity.real.AuthorDetailActivityFromNotification;
import com.galretec.recipes.activity.real.AuthorDetailActivityFromNotificationBar;
import com.galretec.recipes.activity.real.BookDetailActivityFromNotification;
import com.galretec.recipes.activity.real.BookDetailActivityFromNotificationBar;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.NotifivationActivityFromNotificationBar;
import com.galretec.recipes.activity.real.RecipeDetailActivityFromNotification;
import com.galretec.recipes.activity.real.RecipeDetailActivityFromNotificationBar;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetPushMessage;
import com.galretec.recipes.app.util.api.ApiMarkMessageAsRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages delivered through the GCM stand-in, the notification list on the API stand-in (whose five
 * messages, newest first, are a welcome, an Indonesian recipe, an author (3), a book (2) and a recipe (8)),
 * and leaving a screen that a notification opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Device id shared by setUp, serverUnread and the mark-as-read id "5-" + DEVICE, so every
	 * request names the same device.
	 */
	private static final String DEVICE = "device-push";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIn.launched(DEVICE);
	}

	/** Delivers a message as GCM does; the intent of the notification it posts. */
	private Intent deliver(String gotoPage, String id) {
		// The extras mirror a GCM data message: goto_page picks the target screen,
		// goto_page_detailid gives its item id as a string, and language_id must come back on the
		// target as the int extra idLanguage (2 here).
		Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "/topics/global")
				.putExtra("msg_title", "Beef Rendang").putExtra("msg_body", "Cook it this weekend.")
				.putExtra("goto_page", gotoPage).putExtra("goto_page_detailid", id).putExtra("language_id", "2");
		// Fails early if the manifest declares no service for this intent, instead of letting
		// buildService run a class the app could never receive.
		assertNotNull(app.getPackageManager().resolveService(push, 0));
		// The next lines read the posted notification straight away, so the service's handling has
		// to finish inside startCommand (flags 0, start id 1).
		Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The expected title follows the count after delivery. With exactly one unread the
		// message's own title shows, otherwise a summary title does: saving 0 and then delivering
		// gives 1 and "Beef Rendang", and a second delivery gives 2 and "See Notifications".
		String title = GlobalVariable.getUnreadMessage(app) == 1 ? "Beef Rendang" : "See Notifications";
		assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
		// The pending intent's saved Intent is what a tap on the notification would start, so
		// callers check its component and extras without launching anything.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** The server's unread count for the device, read through the app's request. */
	private int serverUnread() {
		// Starts at -1 so the wait can tell a finished request from a real count of 0; the array
		// lets the anonymous callback write the value.
		int[] count = {-1};
		new ApiGetPushMessage(app, DEVICE) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				// Reads the unread count from the statistic part of the answer that the request
				// parsed into modelPushNotif.
				count[0] = modelPushNotif.getPushNotifStatistic().getMsg_unread_count();
			}
		}.executeAjax();
		StandIn.waitFor(() -> count[0] >= 0);
		return count[0];
	}

	@Test
	public void aMessageOpensItsScreenWithItsIdAndASecondOneTheList() {
		// Each row holds the goto_page, the detail id, the expected screen, the extra that must
		// carry the id, and the int that extra must equal. The dashboard message carries no item,
		// so its row checks idLanguage instead.
		Object[][] kinds = {
				{"rec_recipe", "8", RecipeDetailActivityFromNotificationBar.class, "idRecipe", 8},
				{"rec_book", "2", BookDetailActivityFromNotificationBar.class, "idBook", 2},
				{"rec_author", "3", AuthorDetailActivityFromNotificationBar.class, "idAuthor", 3},
				{"rec_dash_msg", "0", NotifivationActivityFromNotificationBar.class, "idLanguage", 2}};
		for (Object[] kind : kinds) {
			// Reset to 0 before each push so every delivery is the only unread one and opens its
			// own screen instead of the list.
			GlobalVariable.saveUnreadMessage(app, 0);
			Intent opens = deliver((String) kind[0], (String) kind[1]);
			assertEquals(((Class<?>) kind[2]).getName(), opens.getComponent().getClassName());
			assertEquals(kind[4], opens.getIntExtra((String) kind[3], 0));
			assertEquals(2, opens.getIntExtra("idLanguage", 0));
		}

		// No reset here: the last loop delivery left the count at 1, and this push makes it 2.
		// With more than one unread, the notification opens the notification list and carries no
		// book id.
		Intent opens = deliver("rec_book", "2");
		assertEquals(2, GlobalVariable.getUnreadMessage(app));
		assertEquals(NotifivationActivityFromNotificationBar.class.getName(), opens.getComponent().getClassName());
		assertFalse(opens.hasExtra("idBook"));
	}

	@Test
	public void aNewMessageOpensItsOwnItemThoughAnEarlierOneWasNotTapped() {
		// Leaves an unread push for recipe 14, then clears the count as if it had been dismissed;
		// the next push for recipe 2 must carry 2, not the earlier 14.
		deliver("rec_recipe", "14");
		GlobalVariable.saveUnreadMessage(app, 0);
		assertEquals(2, deliver("rec_recipe", "2").getIntExtra("idRecipe", 0));
	}

	@Test
	public void theListShowsTheServersMessagesAndATapMarksOneReadAndOpensIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_notification).performClick();
		// Runs the posted main-thread work so the menu's fragment transaction is committed before
		// the container is searched.
		shadowOf(getMainLooper()).idle();
		View screen = main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu).getView();
		RecyclerView list = screen.findViewById(R.id.list_recipe_box);
		// The five messages arrive asynchronously, so rows are looked up only once the adapter
		// holds all of them.
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == 5);
		// Measured and laid out by hand at 480 by 2000 pixels so all five rows get bound view
		// holders; findViewHolderForAdapterPosition returns null for rows that were not laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View newest = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("Welcome to Recipes", ((TextView) newest.findViewById(R.id.txt_recipe)).getText().toString());
		// All five messages start unread on the server for this device.
		assertEquals(5, serverUnread());

		// Positions run newest first, so 4 is the oldest (recipe 8), 3 is book 2 and 2 is author
		// 3. Taps on the list open the FromNotification screens, not the FromNotificationBar ones
		// that a push opens.
		Object[][] taps = {
				{4, RecipeDetailActivityFromNotification.class, "idRecipe", 8},
				{3, BookDetailActivityFromNotification.class, "idBook", 2},
				{2, AuthorDetailActivityFromNotification.class, "idAuthor", 3}};
		for (Object[] tap : taps) {
			// Each tap must lower the local count by exactly one, whatever the count was before.
			int unread = GlobalVariable.getUnreadMessage(app);
			list.findViewHolderForAdapterPosition((int) tap[0]).itemView.performClick();
			assertEquals(unread - 1, GlobalVariable.getUnreadMessage(app));
			// The shadow records the started Intent instead of launching the detail screen.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) tap[1]).getName(), started.getComponent().getClassName());
			assertEquals(tap[3], started.getIntExtra((String) tap[2], 0));
		}
		// The three marks reach the server without being awaited, so the server's count is polled
		// until it drops from 5 to 2.
		StandIn.waitFor(() -> serverUnread() == 2);
	}

	@Test
	public void onTheListANotificationOpensOnlyAFirstTapOnAnUnreadMessageLowersTheCount() {
		boolean[] read = {false};
		// Marks one message read on the server first, so the list below loads with one message
		// already read.
		new ApiMarkMessageAsRead(app, "5-" + DEVICE) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				read[0] = success;
			}
		}.executeAjax();
		StandIn.waitFor(() -> read[0]);
		// Opening the screen from the notification bar counts as reading the push that led there,
		// which takes the count from 4 down to 3.
		GlobalVariable.saveUnreadMessage(app, 4);
		NotifivationActivityFromNotificationBar screen = Robolectric.buildActivity(NotifivationActivityFromNotificationBar.class).setup().get();
		assertEquals(3, GlobalVariable.getUnreadMessage(app));
		RecyclerView list = screen.findViewById(R.id.list_recipe_box);
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == 5);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);

		// The welcome message, newest, was read before; the recipe one, oldest, is tapped twice.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// Tapping a message that is already read leaves the count at 3.
		assertEquals(3, GlobalVariable.getUnreadMessage(app));
		list.findViewHolderForAdapterPosition(4).itemView.performClick();
		// The second tap finds the same message already read, so the two taps together lower the
		// count by one.
		list.findViewHolderForAdapterPosition(4).itemView.performClick();
		assertEquals(2, GlobalVariable.getUnreadMessage(app));
	}

	@Test
	public void backFromAScreenThatANotificationOpenedGoesHome() {
		// One unread, so the screen's opening can be seen clearing the count to 0.
		GlobalVariable.saveUnreadMessage(app, 1);
		// Built directly with the extras a notification would carry: idRecipe 8 and idLanguage 1.
		RecipeDetailActivityFromNotificationBar detail = Robolectric.buildActivity(RecipeDetailActivityFromNotificationBar.class,
				new Intent(app, RecipeDetailActivityFromNotificationBar.class).putExtra("idRecipe", 8).putExtra("idLanguage", 1))
				.setup().get();
		assertEquals(0, GlobalVariable.getUnreadMessage(app));
		// Only the ACTION_DOWN of the back key is dispatched, and that alone must start
		// MainActivity and finish the screen.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}
}
