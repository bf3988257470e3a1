/*
 * Opens the recipe, book and author search activities under Robolectric with a keyword extra,
 * waits for their lists to fill, and checks the intent a tapped row starts or the empty-result
 * snackbar. searchAgainShowsNoRows runs a second search from the edit box, with a keyword that
 * finds nothing or with the server stopped, and first waits for all earlier requests so a late
 * reply cannot refill the list. The purchase tests tap the price label on a paid "rendang" hit,
 * run the purchase activity it starts for result, and check the toasts and purchase-history rows.
 * IabHelper.store decides whether the purchase is paid, and tearDown sets it back to refusing.
 */
package com.galretec.recipes.activity.real;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.app.adapter.SearchRecipeAdapter;
import com.galretec.recipes.app.iap.ui.PurchaseRecipeActivity;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.util.api.ApiSearchAuthor;
import com.galretec.recipes.app.util.sqlite.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The three search screens on the API stand-in, and a purchase started from a recipe search card.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test with its own device id.
		StandIn.launched("device-search");
	}

	@After
	public void tearDown() {
		// Sets every SKU back to unpaid after each test, so a paid purchase in one test does not
		// carry into the next.
		IabHelper.store = sku -> false;
	}

	private <T extends Activity> ActivityController<T> search(Class<T> type, String keyword) {
		// The keyword is passed as the "keySearch" extra, and setup takes the activity through
		// resume, which starts the search.
		return Robolectric.buildActivity(type, new Intent(app, type).putExtra("keySearch", keyword)).setup();
	}

	/** Waits for the first result row, taps it and gives the started activity. */
	private static Intent tapFirst(Activity activity) {
		RecyclerView list = activity.findViewById(R.id.recyclerview);
		// getChildCount counts laid-out rows, not adapter items, so the wait also ensures a row
		// exists to click.
		StandIn.waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the "no results" snackbar. */
	private void assertEmptyResult(Activity activity) {
		// The snackbar is found through the decor view, and the wait holds until it has been added
		// there.
		StandIn.waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
		TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
		assertEquals(app.getString(R.string.empty_result_en), text.getText().toString());
		// The empty result must also leave the adapter with zero items, not just show the message.
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
	}

	@Test
	public void recipeSearchListsHitsOpensDetailOrSaysNone() {
		// For "soto" the first hit is expected to be the recipe titled "Soto Ayam", passed to the
		// detail screen as its extra.
		Intent detail = tapFirst(search(SearchRecipeActivity.class, "soto").get());
		assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Soto Ayam", ((ModelRecipe) detail.getSerializableExtra("item")).getRecipeTitle());

		// "zzqx" is a keyword with no matches, which leads to the empty-result check.
		assertEmptyResult(search(SearchRecipeActivity.class, "zzqx").get());
	}

	@Test
	public void bookSearchListsHitsOpensDetailOrSaysNone() {
		Intent detail = tapFirst(search(SearchBookActivity.class, "spice").get());
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Sumatra Spice Trail", ((ModelBook) detail.getSerializableExtra("item")).getTitle());

		assertEmptyResult(search(SearchBookActivity.class, "zzqx").get());
	}

	@Test
	public void authorSearchListsHitsOpensDetailOrSaysNone() {
		Intent detail = tapFirst(search(SearchAuthorActivity.class, "sari").get());
		assertEquals(AuthorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Sari Wulandari", ((ModelAuthor) detail.getSerializableExtra("item")).getName());

		assertEmptyResult(search(SearchAuthorActivity.class, "zzqx").get());
	}

	/** Waits until the server has answered every request sent so far, as it answers them in turn. */
	private void answered() {
		boolean[] done = {false};
		// Any reply, successful or not, sets done, since only its arrival matters here.
		new ApiSearchAuthor(app, "sari", 1, 20, 1) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				done[0] = true;
			}
		}.executeAjax();
		StandIn.waitFor(() -> done[0]);
	}

	/** Shows the hits for keyword, then runs a new search from the box; no row may stay on screen. */
	private void searchAgainShowsNoRows(Class<? extends Activity> type, String keyword, String again, boolean offline) {
		Activity activity = search(type, keyword).get();
		RecyclerView list = activity.findViewById(R.id.recyclerview);
		StandIn.waitFor(() -> list.getChildCount() > 0);
		// Waiting here ensures the first search's replies have arrived before the second search is
		// sent.
		answered();
		if (offline) {
			// In the offline case the keyword is the same as the first, so any rows left on screen
			// could only be the old ones.
			StandIn.stop();
		}
		EditText box = activity.findViewById(R.id.edt_search);
		box.setText(again);
		// The search is started through the keyboard's search action rather than through a new
		// intent.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEmptyResult(activity);
		// Idling lets the list drop its old row views after the adapter is cleared, so the child
		// count is checked after that.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
		// Restarts the server so the next call of this helper, or the next test, can reach it.
		StandIn.server();
	}

	@Test
	public void aNewSearchWithoutHitsOrWithoutNetworkLeavesNoRowOfTheLastOne() {
		searchAgainShowsNoRows(SearchRecipeActivity.class, "soto", "zzqx", false);
		searchAgainShowsNoRows(SearchRecipeActivity.class, "soto", "soto", true);
		searchAgainShowsNoRows(SearchBookActivity.class, "spice", "zzqx", false);
		searchAgainShowsNoRows(SearchBookActivity.class, "spice", "spice", true);
		searchAgainShowsNoRows(SearchAuthorActivity.class, "sari", "zzqx", false);
		searchAgainShowsNoRows(SearchAuthorActivity.class, "sari", "sari", true);
	}

	/** The hits row at position, laid out on the screen. */
	private static View row(RecyclerView list, int position) {
		// Scrolling and idling lay out the row, so its view holder exists when it is looked up.
		list.scrollToPosition(position);
		shadowOf(getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void freeHitInARowThatShowedABuyButtonStartsNoPurchase() {
		SearchRecipeActivity search = search(SearchRecipeActivity.class, "soup").get();
		RecyclerView list = search.findViewById(R.id.recyclerview);
		StandIn.waitFor(() -> list.getChildCount() > 0);
		// The adapter's recipe list is read to know which hits are free, without relying on what
		// the labels show.
		List<ModelRecipe> hits = ((SearchRecipeAdapter) list.getAdapter()).getListRecipe();
		for (int position = 0; position < hits.size(); position++) {
			View label = row(list, position).findViewById(R.id.txt_usd);
			// Only free hits are tapped; as the loop scrolls, rows used before for paid hits are
			// reused for free ones.
			if (hits.get(position).getPayOrFree().equals("Free")) {
				label.performClick();
				// The recipe title is the assertion message, so a failure names the hit that
				// started a purchase.
				assertNull(hits.get(position).getRecipeTitle(), shadowOf(search).getNextStartedActivityForResult());
			}
		}
	}

	@Test
	public void scrollingTheHitsLeavesNoDatabaseOpen() throws Exception {
		RecyclerView list = search(SearchRecipeActivity.class, "soup").get().findViewById(R.id.recyclerview);
		StandIn.waitFor(() -> list.getChildCount() > 0);
		// Records the open database count once the first rows are bound, before scrolling.
		long open = StandIn.openDatabases();
		for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
			// Each position is scrolled into view and bound in turn, including rows off the first
			// screen.
			row(list, position);
		}
		// The count must be unchanged, so binding rows while scrolling leaves no extra database
		// open.
		assertEquals(open, StandIn.openDatabases());
	}

	/** Taps BUY on the one paid hit, runs the purchase screen and hands its result back. */
	private static ModelRecipe buy(SearchRecipeActivity search) {
		RecyclerView list = search.findViewById(R.id.recyclerview);
		StandIn.waitFor(() -> list.getChildCount() > 0);
		ModelRecipe recipe = ((SearchRecipeAdapter) list.getAdapter()).getListRecipe().get(0);
		// The first hit must be a paid recipe; the test stops here otherwise.
		assertEquals("Pay", recipe.getPayOrFree());
		list.getChildAt(0).findViewById(R.id.txt_usd).performClick();

		ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(2012, started.requestCode);
		// The purchase intent carries the recipe's in-app id as "skuId", and the test expects
		// request code 2012.
		assertEquals(recipe.getInAppId4Recipe(), started.intent.getStringExtra("skuId"));
		PurchaseRecipeActivity purchase = Robolectric.buildActivity(PurchaseRecipeActivity.class, started.intent).setup().get();
		assertTrue(purchase.isFinishing());
		shadowOf(search).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
		return recipe;
	}

	private int purchaseRows(String status) {
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		// Counts the purchase-history rows with the given status.
		return dataSource.cekPurchasedItem(status).size();
	}

	@Test
	public void unpaidPurchaseSaysFailedAndStoresNothing() {
		// The store has not been set to accept, so the purchase is refused.
		buy(search(SearchRecipeActivity.class, "rendang").get());
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.purchased_recipe_failed_en), ShadowToast.getTextOfLatestToast());
		// A refused purchase stores no row with either status.
		assertEquals(0, purchaseRows("yes"));
		assertEquals(0, purchaseRows("not"));
	}

	@Test
	public void paidPurchaseIsSyncedStoredAndShownPurchased() {
		IabHelper.store = sku -> true;
		ActivityController<SearchRecipeActivity> controller = search(SearchRecipeActivity.class, "rendang");
		ModelRecipe recipe = buy(controller.get());
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.purchased_recipe_success_en), ShadowToast.getTextOfLatestToast());
		// A paid purchase is stored as one "yes" row and nothing pending, which means the sync
		// with the server succeeded.
		assertEquals(1, purchaseRows("yes"));
		assertEquals(0, purchaseRows("not"));

		// Back on the screen, the search again finds the recipe bought by this device.
		assertNull(recipe.getPurchased());
		// Pausing and resuming the same activity is expected to run the search again, with results
		// reflecting the purchase.
		controller.pause().resume();
		RecyclerView list = controller.get().findViewById(R.id.recyclerview);
		String purchased = app.getString(R.string.purchased_en);
		// The first row's price label must change to the "purchased" text from resources.
		StandIn.waitFor(() -> list.getChildCount() > 0
				&& purchased.equals(((TextView) list.getChildAt(0).findViewById(R.id.txt_usd)).getText().toString()));
		ModelRecipe again = ((SearchRecipeAdapter) list.getAdapter()).getListRecipe().get(0);
		assertEquals(recipe.getId(), again.getId());
		// The fresh model for the same recipe id now carries a purchased value.
		assertNotNull(again.getPurchased());
	}
}
