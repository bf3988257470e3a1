/*
 * Drives the first run against the local API server: the manifest's launcher intent, the language
 * screen whose flags save a language and fetch the provinces, and the sign-in screen with its two
 * account buttons, its skip button and its device-limit dialog. setUp resets the server before
 * each test, and tearDown clears the account properties that signInScreen sets, so one test's
 * account does not carry into the next. The helpers build each screen directly, with the prefs
 * that the earlier screens would have saved. started() reads the next intent a screen fired, so
 * each flow is checked one screen at a time without being followed.
 */
package com.galretec.recipes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galretec.recipes.Home;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.WalkthroughFirstActivity;
import com.galretec.recipes.activity.real.WalkthroughSecondActivity;
import com.galretec.recipes.app.custom.dialog.ListDeviceDialog;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetLanguageMaster;
import com.galretec.recipes.app.util.api.ApiSyncDevice;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The first run (jobs.md §13 jobs 1-6) on the API stand-in: the manifest's launcher, the language
 * screen and the sign-in screen with the Facebook and Google stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * Account used by the device-limit tests; signInOnAThirdDevice first registers it on two other
	 * devices.
	 */
	private static final String EMAIL = "cook@example.com";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// server() starts the server on the first call and resets its state on every call, so
		// registrations made in one test are not carried into the next.
		StandIn.server();
	}

	@After
	public void tearDown() {
		// signInScreen sets these only when an email is given; clearing them here leaves later
		// tests that pass a null email with no account at all.
		System.clearProperty("standin.account.name");
		System.clearProperty("standin.account.email");
	}

	/** Starts the app as the home screen does and gives the intent the launcher starts. */
	private Intent launch() {
		// The same intent a launcher sends, MAIN plus LAUNCHER limited to this package, so
		// resolveActivity finds the activity the manifest declares as launcher.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// Fails if the manifest's launcher entry moves away from SplashScreenActivity.
		assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent.setClassName(app, launcher.activityInfo.name))
				.setup().get();
		// The splash screen finishes itself inside setup(), after starting its next screen; that
		// intent is returned so callers can check where it went: the language screen on a first
		// run, MainActivity once run-before is set.
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static String started(Activity activity) {
		// Takes the next queued start from this activity, so a later call sees the start after it;
		// null means the screen started nothing.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The launcher's first screen once the server's language messages are shown. */
	private WalkthroughFirstActivity languageScreen() {
		Intent next = launch();
		assertEquals(WalkthroughFirstActivity.class.getName(), next.getComponent().getClassName());
		WalkthroughFirstActivity screen = Robolectric.buildActivity(WalkthroughFirstActivity.class, next).setup().get();
		// The layout's labels show until the server's messages replace them
		StandIn.waitFor(() -> !text(screen, R.id.txt_message_en).equals("English"));
		return screen;
	}

	private int provinces() {
		// Counts the province rows stored in the local database, and closes the DataSource again;
		// the count is 0 when no flag request has stored any.
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		int count = dataSource.selectProvinceHistory().size();
		dataSource.close();
		return count;
	}

	/** The sign-in screen with the prefs the launcher and language screen leave; null email = no account given. */
	private WalkthroughSecondActivity signInScreen(String name, String email) {
		// Values the launcher and the language screen would have saved, so that the sign-in screen
		// can be built directly without running them.
		GlobalVariable.saveDeviceId(app, "this-device");
		GlobalVariable.saveDeviceName(app, "This phone");
		GlobalVariable.saveLanguage(app, 1);
		if (email != null) {
			// These are set only when an email is given; without them, tapping either account
			// button ends as cancelled, as cancelledSignInSaysSoAndSavesNothing checks.
			System.setProperty("standin.account.name", name);
			System.setProperty("standin.account.email", email);
		}
		return Robolectric.buildActivity(WalkthroughSecondActivity.class).setup().get();
	}

	@Test
	public void firstRunShowsBothLanguageMessagesFromTheServer() {
		WalkthroughFirstActivity screen = languageScreen();
		assertEquals("I want to read the recipes in English", text(screen, R.id.txt_message_en));
		assertEquals("Saya ingin membaca resep dalam Bahasa Indonesia", text(screen, R.id.txt_message_in));
	}

	@Test
	public void englishFlagSavesLanguageProvincesAndRunBeforeAndOpensSignIn() {
		WalkthroughFirstActivity screen = languageScreen();
		screen.findViewById(R.id.img_flag_en).performClick();
		// The language is saved on the click itself, while run-before and the provinces come with
		// the server's answer, so the wait must come before the rows are counted.
		assertEquals(1, GlobalVariable.getLanguage(app));
		assertEquals(WalkthroughSecondActivity.class.getName(), started(screen));
		StandIn.waitFor(() -> GlobalVariable.getRunBefore(app));
		assertEquals(34, provinces());
	}

	@Test
	public void flagWithoutNetworkAsksForAConnectionAndSavesNothing() {
		// With no active network each flag only shows a toast asking for a connection, each in its
		// own language.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WalkthroughFirstActivity screen = languageScreen();
		screen.findViewById(R.id.img_flag_en).performClick();
		assertEquals(app.getString(R.string.tur_on_connection_en), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.img_flag_in).performClick();
		assertEquals(app.getString(R.string.tur_on_connection_in), ShadowToast.getTextOfLatestToast());
		// Nothing is saved: the language stays 0, run-before stays false, no screen is started and
		// no province rows are stored.
		assertEquals(0, GlobalVariable.getLanguage(app));
		assertFalse(GlobalVariable.getRunBefore(app));
		assertNull(started(screen));
		assertEquals(0, provinces());
	}

	@Test
	public void aServerWithOneLanguageStillGivesEachFlagItsOwnLanguage() throws Exception {
		// A language list holding only id 1, so the Indonesian flag has no entry of its own in the
		// answer; the assertion below expects it to save 2 all the same.
		byte[] body = "[{\"Language\":[{\"Id\":1,\"Code\":\"en\",\"Description\":\"English\",\"Message\":\"English\"}]}]"
				.getBytes(StandardCharsets.UTF_8);
		// Takes over the app's port; every path gets this one body with status 200.
		HttpServer own = StandIn.answerWith(exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		try {
			// setup() has already sent this screen's own language request to the server above.
			WalkthroughFirstActivity screen = Robolectric.buildActivity(WalkthroughFirstActivity.class).setup().get();
			// The server answers in turn, so once this answer is in, the screen's is too
			boolean[] answered = {false};
			new ApiGetLanguageMaster(app) {
				@Override
				public void onFinishRequest(boolean success, String returnItem) {
					answered[0] = true;
				}
			}.executeAjax();
			StandIn.waitFor(() -> answered[0]);
			screen.findViewById(R.id.img_flag_in).performClick();
			assertEquals(2, GlobalVariable.getLanguage(app));
		} finally {
			// The finally block stops this server and starts the usual one again, so that later
			// tests find it on the port even when an assertion here fails.
			own.stop(0);
			StandIn.server();
		}
	}

	@Test
	public void signingInWithFacebookOrGoogleSavesTheAccountAndOpensHome() {
		// Runs both account buttons in one test; each pass builds a fresh screen whose email is
		// the name with its space turned into a dot, and the second pass overwrites the prefs
		// saved by the first.
		for (int button : new int[] {R.id.btn_login_fb, R.id.btn_login_google}) {
			String name = button == R.id.btn_login_fb ? "Face Cook" : "Google Cook";
			WalkthroughSecondActivity screen = signInScreen(name, name.replace(' ', '.') + "@example.com");
			screen.findViewById(button).performClick();
			// Signing in completes asynchronously; the wait runs the main looper until the screen
			// finishes, and only then are the saved name, email and login flag checked.
			StandIn.waitFor(screen::isFinishing);
			assertEquals(MainActivity.class.getName(), started(screen));
			assertEquals(name.replace(' ', '.') + "@example.com", GlobalVariable.getFBEmail(app));
			assertEquals(name, GlobalVariable.getFBName(app));
			assertTrue(GlobalVariable.getLoginBefore(app));
		}
	}

	private static RecyclerView deviceList(WalkthroughSecondActivity screen) {
		// Finds the device dialog by the tag it is shown under; its list_device RecyclerView holds
		// one row per device already registered to the account.
		return screen.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.list_device);
	}

	/** Signs EMAIL in on two other devices, the server's maximum, then tries it here: the screen, listing them. */
	private WalkthroughSecondActivity signInOnAThirdDevice() {
		// Each callback records whether the server accepted that device; both must be accepted
		// before this device tries to sign in.
		List<Boolean> registered = new ArrayList<>();
		for (String other : new String[] {"phone-a", "phone-b"}) {
			new ApiSyncDevice(app, EMAIL, other, "Phone " + other) {
				@Override
				public void onFinishRequest(boolean success, String returnItem) {
					registered.add(success && deviceSync.getSyncUserPermission().isAllowThisDevice());
				}
			}.executeAjax();
		}
		StandIn.waitFor(() -> registered.size() == 2);
		assertFalse(registered.contains(false));

		WalkthroughSecondActivity screen = signInScreen("Cook", EMAIL);
		screen.findViewById(R.id.btn_login_fb).performClick();
		// Past the maximum, the sign-in shows ListDeviceDialog instead of finishing the screen,
		// and the dialog lists the two other devices.
		StandIn.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof ListDeviceDialog);
		assertEquals(2, deviceList(screen).getAdapter().getItemCount());
		assertFalse(screen.isFinishing());
		return screen;
	}

	@Test
	public void pastTheDeviceMaximumReleasingADeviceLetsTheSignInThrough() {
		WalkthroughSecondActivity screen = signInOnAThirdDevice();
		// Releases the first listed device; the expected toast is that row's name followed by "
		// Released", and the freed place lets the waiting sign-in finish into MainActivity with
		// the account saved.
		View row = deviceList(screen).findViewHolderForAdapterPosition(0).itemView;
		String released = ((TextView) row.findViewById(R.id.txt_device_name)).getText() + " Released";
		row.findViewById(R.id.logout_device).performClick();
		StandIn.waitFor(screen::isFinishing);
		assertEquals(released, ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), started(screen));
		assertEquals(EMAIL, GlobalVariable.getFBEmail(app));
		assertTrue(GlobalVariable.getLoginBefore(app));
	}

	@Test
	public void leavingTheDeviceListByNotNowLeavesTheAppSignedOut() {
		WalkthroughSecondActivity screen = signInOnAThirdDevice();
		((ListDeviceDialog) screen.getSupportFragmentManager().findFragmentByTag("")).getDialog().onBackPressed();
		// Backing out of the dialog releases no device; skip then goes home without an account.
		screen.findViewById(R.id.btn_skip).performClick();
		assertEquals(MainActivity.class.getName(), started(screen));

		// With no email saved, the account screen on home offers LOG IN instead of a logout.
		assertNull(GlobalVariable.getFBEmail(app));
		TextView button = Home.menu(Home.start().get(), R.id.menu_account).getView().findViewById(R.id.logout_fb);
		assertEquals("LOG IN", button.getText().toString());
	}

	@Test
	public void secondStartGoesHomeKeepingTheDeviceIdAndPushToken() {
		// First launch: the launcher saves a new device id and push token, and registers them with
		// the server; the wait lets that registration finish before the second launch.
		assertEquals(WalkthroughFirstActivity.class.getName(), launch().getComponent().getClassName());
		String deviceId = GlobalVariable.getDeviceId(app);
		String token = GlobalVariable.getDeviceToken(app);
		assertTrue(deviceId != null && token != null);
		StandIn.waitFor(() -> GlobalVariable.getRegisterServerBefore(app));

		// Setting run-before by hand skips the language screen, so the second launch goes straight
		// to MainActivity and must keep the same id and token.
		GlobalVariable.saveRunBefore(app, true);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(deviceId, GlobalVariable.getDeviceId(app));
		assertEquals(token, GlobalVariable.getDeviceToken(app));
	}

	@Test
	public void skippingSignInOpensHomeWithoutLogin() {
		// No account is given, and skipping sets no login flag.
		WalkthroughSecondActivity screen = signInScreen(null, null);
		screen.findViewById(R.id.btn_skip).performClick();
		assertEquals(MainActivity.class.getName(), started(screen));
		assertFalse(GlobalVariable.getLoginBefore(app));
	}

	@Test
	public void cancelledSignInSaysSoAndSavesNothing() {
		WalkthroughSecondActivity screen = signInScreen(null, null);
		for (int button : new int[] {R.id.btn_login_fb, R.id.btn_login_google}) {
			// Reset for each button, so that each assertion sees the toast from that tap only.
			ShadowToast.reset();
			screen.findViewById(button).performClick();
			assertEquals(app.getString(R.string.login_cancelled_en), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(GlobalVariable.getLoginBefore(app));
		assertNull(GlobalVariable.getFBEmail(app));
		assertNull(started(screen));
	}
}
