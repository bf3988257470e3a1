/*
 * Drives MainActivity under Robolectric with Home.firstRun run before each test, and opens drawer
 * entries through Home.menu to check the fragment each one shows. The settings tests change the
 * language spinner and the notification checkbox, then read the outcome back from GlobalVariable
 * preferences, screen labels and toasts. The account tests first call signIn, which saves a
 * signed-in profile and registers devices on the server one at a time before the activity starts.
 * The last test checks that the back button of each of six drawer screens empties the side
 * container and shows the tab bar again.
 */
package com.galretec.recipes.activity.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galretec.recipes.Home;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiSyncDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's drawer screens (Settings, About, My Account) and their way back to the tabs,
 * reached through the first run on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Saved as the signed-in email by signIn and sent with every device registration, so the
	 * account screen lists the devices registered under it.
	 */
	private static final String EMAIL = "sari@example.com";
	/**
	 * Used to resolve string resources and to read and write the GlobalVariable preferences that
	 * the activity also reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Called before every test; each test then builds its own activity through Home.start, so
		// nothing from the previous test's activity is reused.
		Home.firstRun();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the id is not in the given view tree.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsLanguageRelabelsTabsAndDrawer() {
		// The activity is kept in a variable because the relabelled drawer and tabs are read from
		// this same instance, with no restart.
		MainActivity main = Home.start().get();
		Fragment setting = Home.menu(main, R.id.menu_setting);
		((Spinner) setting.getView().findViewById(R.id.spinner_filter_language)).setSelection(1);
		// Idling the main looper lets the spinner's selection callback run; without it the
		// preference and labels would still hold their old values.
		ShadowLooper.idleMainLooper();

		// Selecting spinner position 1 is expected to save language 2.
		assertEquals(2, GlobalVariable.getLanguage(app));
		// Drawer items are looked up from the decor view, and the expected text comes from the _in
		// resources rather than the _en ones.
		assertEquals(app.getString(R.string.menu_recipe_box_in), text(main.getWindow().getDecorView(), R.id.menu_recipe_box));
		assertEquals(app.getString(R.string.menu_account_in), text(main.getWindow().getDecorView(), R.id.menu_account));
		TabLayout tabs = main.findViewById(R.id.tabs);
		// Tabs 0 and 2 are checked; both must carry the _in titles after the change.
		assertEquals(app.getString(R.string.tab_recipe_in), tabs.getTabAt(0).getText().toString());
		assertEquals(app.getString(R.string.tab_author_in), tabs.getTabAt(2).getText().toString());
	}

	@Test
	public void settingsSwitchNotificationsOffOrSayConnectionError() {
		View setting = Home.menu(Home.start().get(), R.id.menu_setting).getView();
		View checkbox = setting.findViewById(R.id.checkbox_notification);
		// The first click is made with the server running, so the switch to off is expected to be
		// confirmed by a toast.
		checkbox.performClick();
		StandIn.waitFor(() -> "Notification Off".equals(ShadowToast.getTextOfLatestToast()));
		// The preference is read only after the toast appears, because the state is saved once the
		// request returns.
		assertFalse(GlobalVariable.getNotificationStat(app));

		// With the server stopped, the second click would turn notifications back on, but the
		// request fails.
		StandIn.stop();
		checkbox.performClick();
		StandIn.waitFor(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
		// The setting stays false after the failed request, so a failed call leaves the saved
		// state as it was.
		assertFalse(GlobalVariable.getNotificationStat(app));
		// Restarts the server so that the tests which follow can reach it.
		StandIn.server();
	}

	@Test
	public void aboutShowsTheServerTexts() {
		View about = Home.menu(Home.start().get(), R.id.menu_about).getView();
		// The app image turning visible marks that the server texts have arrived; the description
		// is compared only after that.
		StandIn.waitFor(() -> about.findViewById(R.id.img_app).getVisibility() == View.VISIBLE);
		// The description comes from the server, and the expected text includes its trailing blank
		// lines.
		assertEquals("Cook the food of Indonesia at home, from Aceh to Papua.\n\nRead free recipes, buy the books you like"
				+ " and keep your favourites in the recipe box.\n\n", text(about, R.id.txt_app_desc));
		assertEquals(app.getString(R.string.fragment_about_published_en), text(about, R.id.txt_publish_by));
	}

	/** Signs in as WalkthroughSecondActivity saves a Google account, and registers the devices given. */
	private void signIn(String... devices) {
		// The ids, name, email, picture URL and login flag are saved first, so MainActivity finds
		// a signed-in account when it starts.
		GlobalVariable.saveFBId(app, "");
		GlobalVariable.saveFBName(app, "Sari");
		GlobalVariable.saveFBEmail(app, EMAIL);
		// The picture URL is built from the configured API base URL by replacing its "/api" part
		// with an image path on the same host.
		GlobalVariable.saveGmailPPUrl(app, app.getString(R.string.api_base_url).replace("/api", "/images/blue.png"));
		GlobalVariable.saveLoginBefore(app, true);
		// Arguments are taken in pairs of device id and device name; an odd count throws
		// ArrayIndexOutOfBoundsException on the last id.
		for (int k = 0; k < devices.length; k += 2) {
			// A one-element array lets the anonymous callback set a flag that the waiting lambda
			// can read.
			boolean[] done = new boolean[1];
			new ApiSyncDevice(app, EMAIL, devices[k], devices[k + 1]) {
				@Override
				public void onFinishRequest(boolean success, String returnItem) {
					// A reply counts as done only if the request succeeded and the server also
					// reports this device as allowed.
					done[0] = success && deviceSync.getSyncUserPermission().isAllowThisDevice();
				}
			}.executeAjax();
			// Each registration is awaited before the next one is sent, so the devices reach the
			// server in the order given.
			StandIn.waitFor(() -> done[0]);
		}
	}

	@Test
	public void myAccountListsDevicesAndReleasesAnother() {
		// Registers the current device under the name "This Phone" and a second device under
		// another id.
		signIn(GlobalVariable.getDeviceId(app), "This Phone", "device-other", "Other Phone");
		MainActivity main = Home.start().get();
		View account = Home.menu(main, R.id.menu_account).getView();
		assertEquals("Sari", text(account, R.id.txt_username));
		ListView devices = account.findViewById(R.id.list_device);
		// Waits for two laid-out rows, one for each device registered in signIn.
		StandIn.waitFor(() -> devices.getChildCount() == 2);

		View other = null;
		// In each row the release icon must be visible only on the other device and invisible on
		// the current one; the loop also picks out the other row.
		for (int k = 0; k < 2; k++) {
			View row = devices.getChildAt(k);
			boolean isOther = text(row, R.id.txt_device_name).equals("Other Phone");
			assertEquals(isOther ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.logout_device).getVisibility());
			other = isOther ? row : other;
		}
		// Releasing a device restarts MainActivity and finishes the current instance, so the list
		// is checked again in a fresh activity.
		other.findViewById(R.id.logout_device).performClick();
		StandIn.waitFor(() -> "Other Phone Released".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		ListView left = Home.menu(Home.start().get(), R.id.menu_account).getView().findViewById(R.id.list_device);
		// After the release the server lists only the current device, so a single row remains.
		StandIn.waitFor(() -> left.getChildCount() == 1);
		assertEquals("This Phone", text(left.getChildAt(0), R.id.txt_device_name));
	}

	@Test
	public void logOutClearsTheAccount() {
		// With no device arguments, the loop registers nothing; only the signed-in preferences are
		// saved.
		signIn();
		MainActivity main = Home.start().get();
		TextView button = Home.menu(main, R.id.menu_account).getView().findViewById(R.id.logout_fb);
		assertEquals("LOG OUT", button.getText().toString());
		// Logging out runs without a server round trip: the toast and the preferences are checked
		// right after the click with no wait.
		button.performClick();

		assertEquals("Logout from Sari", ShadowToast.getTextOfLatestToast());
		assertFalse(GlobalVariable.getLoginBefore(app));
		// The account email is cleared while the last-used email keeps the old address.
		assertEquals("", GlobalVariable.getFBEmail(app));
		assertEquals(EMAIL, GlobalVariable.getLastEmail(app));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachDrawerScreenGoesBackToTheTabs() {
		MainActivity main = Home.start().get();
		// Both views are fetched once and reused on every pass, since the loop stays in the same
		// activity.
		View tabs = main.findViewById(R.id.app_bar), container = main.findViewById(R.id.container_side_menu);
		for (int id : new int[]{R.id.menu_recipe_box, R.id.menu_purchased_item, R.id.menu_notification, R.id.menu_setting,
				R.id.menu_about, R.id.menu_account}) {
			Fragment screen = Home.menu(main, id);
			// While a drawer screen is shown, its container is visible and the tab bar is gone.
			assertEquals(View.VISIBLE, container.getVisibility());
			assertEquals(View.GONE, tabs.getVisibility());
			screen.getView().findViewById(R.id.btn_back).performClick();
			// Idling lets the back button's fragment removal run before the container is checked
			// for emptiness.
			ShadowLooper.idleMainLooper();
			assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu));
			assertEquals(View.GONE, container.getVisibility());
			assertEquals(View.VISIBLE, tabs.getVisibility());
		}
	}
}
