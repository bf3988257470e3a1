package com.galretec.recipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galretec.recipes.activity.SplashScreenActivity;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.WalkthroughFirstActivity;
import com.galretec.recipes.app.util.GlobalVariable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: the home screen reached as on a first run, on the API stand-in: the launcher (device
 * id, screen width, push token), the language walkthrough with English picked (language 1 and the
 * provinces table from the server), then MainActivity.
 */
public final class Home {

	private Home() {
	}

	/** The launcher and the walkthrough's English flag; the screens they start are dropped. */
	public static void firstRun() {
		Application app = RuntimeEnvironment.getApplication();
		StandIn.server();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		WalkthroughFirstActivity walkthrough = Robolectric.buildActivity(WalkthroughFirstActivity.class).setup().get();
		TextView message = walkthrough.findViewById(R.id.txt_message_en);
		// The flag takes its language id from the server's answer, which also sets this message
		StandIn.waitFor(() -> message.getText().toString().equals("I want to read the recipes in English"));
		walkthrough.findViewById(R.id.img_flag_en).performClick();
		StandIn.waitFor(() -> GlobalVariable.getRunBefore(app));
		assertEquals(1, GlobalVariable.getLanguage(app));
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the walkthrough steps, which a test does not follow
		}
	}

	/** A fresh home screen after firstRun(). */
	public static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Taps a drawer item and gives the screen it shows in place of the tabs. */
	public static Fragment menu(MainActivity main, int menuId) {
		main.findViewById(menuId).performClick();
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu);
	}

	/** Shows tab position (0 recipes, 1 books, 2 authors) and gives its fragment. */
	public static <T extends Fragment> T tab(MainActivity main, int position, Class<T> type) {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position, false);
		ShadowLooper.idleMainLooper();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
