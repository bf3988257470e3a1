/*
 * Drives MainActivity's home tabs (FragmentRecipe, FragmentBook, FragmentAuthor) through
 * Robolectric against the server run by StandIn, after Home.firstRun has prepared each test.
 * Helpers reach a tab's RecyclerView and adapter lists, lay out a row by scrolling to it and
 * idling the main looper, and work the province dialog and the search box by clicking their views.
 * The tests cover paging, sorting, province filters, the recipe box and its favourite sync,
 * purchases started from a card, database handles while scrolling, and each tab's search box.
 * Lists load asynchronously, so checks wait on adapter sizes with StandIn.waitFor before
 * asserting.
 */
package com.galretec.recipes.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galretec.recipes.Home;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.RecipeDetailActivity;
import com.galretec.recipes.activity.real.SearchAuthorActivity;
import com.galretec.recipes.activity.real.SearchBookActivity;
import com.galretec.recipes.activity.real.SearchRecipeActivity;
import com.galretec.recipes.app.adapter.AuthorAdapter;
import com.galretec.recipes.app.adapter.BookAdapter;
import com.galretec.recipes.app.adapter.RecipeAdapter;
import com.galretec.recipes.app.adapter.RecipeBoxAdapter;
import com.galretec.recipes.app.custom.dialog.ProvinceDialog;
import com.galretec.recipes.app.custom.dialog.SearchBoxDialog;
import com.galretec.recipes.app.iap.ui.PurchaseRecipeActivity;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The Recipe, Book and Author tabs of the home screen, reached through the first run on the API
 * stand-in (English: 24 recipes, 4 books, 5 authors).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by recipeTab or by the test itself; filter, recipeBox and search find their fragments
	 * through it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Home.firstRun();
	}

	private FragmentRecipe recipeTab() {
		main = Home.start().get();
		FragmentRecipe tab = Home.tab(main, 0, FragmentRecipe.class);
		// Waits for at least one recipe in the adapter, so callers start from a loaded first page.
		StandIn.waitFor(() -> recipes(tab).size() > 0);
		return tab;
	}

	private static RecyclerView list(Fragment tab) {
		return tab.getView().findViewById(R.id.recyclerview);
	}

	private static List<ModelRecipe> recipes(FragmentRecipe tab) {
		return ((RecipeAdapter) list(tab).getAdapter()).getListRecipe();
	}

	/** The row at position, laid out on the screen. */
	private static View row(Fragment tab, int position) {
		// Scrolling and then idling the main looper lays the row out; without it
		// findViewHolderForAdapterPosition returns null for rows off screen.
		list(tab).scrollToPosition(position);
		ShadowLooper.idleMainLooper();
		return list(tab).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(Fragment tab, int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	/** Opens the province filter, flips the ticks of the rows at positions (province id - 1), OK. */
	private void filter(Fragment tab, int... positions) {
		tab.getView().findViewById(R.id.txt_province).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog is found by the tag it is shown under in the activity's support fragment
		// manager.
		ProvinceDialog dialog = (ProvinceDialog) main.getSupportFragmentManager().findFragmentByTag("Choice Province");
		RecyclerView provinces = dialog.getView().findViewById(R.id.list_kategori);
		for (int position : positions) {
			// Each province row is scrolled into view before its label is clicked, as row does for
			// cards.
			provinces.scrollToPosition(position);
			ShadowLooper.idleMainLooper();
			// A click flips the row's tick, so a position passed again in a later call unticks
			// that province.
			provinces.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_province).performClick();
			ShadowLooper.idleMainLooper();
		}
		dialog.getView().findViewById(R.id.button_dialog_kategori_select_ok).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void recipesLoadTheNextPageAtTheEndOfTheList() {
		// Opened offline, so that the tab starts from its first page: online, each of its three
		// opening loads (view, resume, the sort spinner's first selection) asks for a page more.
		StandIn.stop();
		ActivityController<MainActivity> controller = Home.start();
		// The server is started again only after the activity is built, so the opening loads have
		// already failed and the tab shows its empty text.
		StandIn.server();
		main = controller.get();
		FragmentRecipe tab = Home.tab(main, 0, FragmentRecipe.class);
		assertEquals("No latest recipe from all province", text(tab, R.id.txt_empty_info));
		// Pausing and resuming runs the tab's resume load, now online, which fetches the first
		// page of 20.
		controller.pause().resume();
		StandIn.waitFor(() -> recipes(tab).size() == 20);
		assertEquals("Kohu-Kohu", recipes(tab).get(0).getRecipeTitle());

		// Laying out row 19, the last of the first page, makes the tab load the next page,
		// bringing the total to all 24.
		row(tab, 19);
		StandIn.waitFor(() -> recipes(tab).size() == 24);
		assertEquals("Nasi Goreng", recipes(tab).get(23).getRecipeTitle());
	}

	@Test
	public void sortByFreeShowsOnlyFreeRecipes() {
		FragmentRecipe tab = recipeTab();
		((Spinner) tab.getView().findViewById(R.id.spinner_filter_recipe)).setSelection(2);
		StandIn.waitFor(() -> recipes(tab).size() == 14);
		assertTrue(recipes(tab).stream().allMatch(r -> r.getPayOrFree().equals("Free")));
	}

	@Test
	public void recipesFilteredByTwoProvincesOrSayNoneOverNoCards() {
		FragmentRecipe tab = recipeTab();
		filter(tab, 0, 1);
		// The label shows each ticked province with a leading space, joined by commas.
		assertEquals(" Aceh,  Sumatera Utara", text(tab, R.id.txt_province));
		StandIn.waitFor(() -> recipes(tab).size() == 2);
		assertEquals("Arsik Fish", recipes(tab).get(0).getRecipeTitle());
		assertEquals("Mie Aceh", recipes(tab).get(1).getRecipeTitle());

		// Positions 0 and 1 are flipped off again and 3 and 4 are flipped on, so only the fourth
		// and fifth provinces remain.
		filter(tab, 0, 1, 3, 4);
		assertEquals(" Riau,  Jambi", text(tab, R.id.txt_province));
		StandIn.waitFor(() -> recipes(tab).isEmpty());
		assertEquals("No latest recipe from  Riau,  Jambi", text(tab, R.id.txt_empty_info));
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.container_empty_info).getVisibility());
		// Scrolling the empty list must lay out no cards behind the empty-info view.
		list(tab).scrollBy(0, 300);
		ShadowLooper.idleMainLooper();
		assertEquals(0, list(tab).getChildCount());
	}

	@Test
	public void provinceFilterOpenWhenTheScreenIsRebuiltClosesAndOpensAgain() {
		ActivityController<MainActivity> controller = Home.start();
		main = controller.get();
		Home.tab(main, 0, FragmentRecipe.class).getView().findViewById(R.id.txt_province).performClick();
		ShadowLooper.idleMainLooper();
		// recreate rebuilds the activity as a configuration change does; the province dialog that
		// was open must not come back.
		main = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("Choice Province"));

		FragmentRecipe tab = Home.tab(main, 0, FragmentRecipe.class);
		// The dialog must still open and apply on the new activity's tab.
		filter(tab, 0, 1);
		assertEquals(" Aceh,  Sumatera Utara", text(tab, R.id.txt_province));
	}

	@Test
	public void booksFilteredByTwoProvinces() {
		main = Home.start().get();
		FragmentBook tab = Home.tab(main, 1, FragmentBook.class);
		// Captured once and then polled, so the adapter has to keep filling this same list object.
		List<ModelBook> books = ((BookAdapter) list(tab).getAdapter()).getListBook();
		StandIn.waitFor(() -> books.size() == 4);
		// Position 16 is the seventeenth province, which the label check below shows to be Bali.
		filter(tab, 0, 16);
		assertEquals(" Aceh,  Bali", text(tab, R.id.txt_province));
		StandIn.waitFor(() -> books.size() == 3);
		assertEquals(List.of("Eastern Seas Kitchen", "Island Sweets", "Sumatra Spice Trail"),
				books.stream().map(ModelBook::getTitle).collect(Collectors.toList()));
	}

	@Test
	public void authorsFilteredByTwoProvinces() {
		main = Home.start().get();
		FragmentAuthor tab = Home.tab(main, 2, FragmentAuthor.class);
		List<ModelAuthor> authors = ((AuthorAdapter) list(tab).getAdapter()).getListAuthor();
		StandIn.waitFor(() -> authors.size() == 5);
		filter(tab, 0, 16);
		assertEquals(" Aceh,  Bali", text(tab, R.id.txt_province));
		StandIn.waitFor(() -> authors.size() == 3);
		assertEquals(List.of("Yohanes Pattinama", "Maya Kusuma", "Rudi Hartono"),
				authors.stream().map(ModelAuthor::getName).collect(Collectors.toList()));
	}

	@Test
	public void authorsTabLeftBeforeTheUnreadCountArrivesStillSavesIt() {
		// The tab alone on a plain screen, so that nothing else asks for the count, and gone at once
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		FragmentAuthor tab = new FragmentAuthor();
		// commitNow adds and removes the tab synchronously, so it is gone before any request it
		// started can answer.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
		assertEquals(0, GlobalVariable.getUnreadMessage(app));
		// The count of 5 must still reach GlobalVariable after the fragment is gone.
		StandIn.waitFor(() -> GlobalVariable.getUnreadMessage(app) == 5);
	}

	@Test
	public void freeRecipeOpensUnpaidOneShowsThePaywall() {
		FragmentRecipe tab = recipeTab();
		// The first recipe is paid and not bought, so the tap shows a snackbar and starts nothing.
		row(tab, 0).performClick();
		ShadowLooper.idleMainLooper();
		TextView snackbar = main.getWindow().getDecorView().findViewById(R.id.snackbar_text);
		assertEquals("Kohu-Kohu is in the paid book Eastern Seas Kitchen. Buy it to read the ingredients and the steps.",
				snackbar.getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Row 3 is free and opens RecipeDetailActivity, with the recipe passed as the Serializable
		// extra "item".
		row(tab, 3).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Ayam Taliwang", ((ModelRecipe) detail.getSerializableExtra("item")).getRecipeTitle());
	}

	private List<String> recipeBox() {
		// Opens the recipe box from the side menu, copies its titles and then presses back, so the
		// home tab is in front again for the test's next step.
		Fragment box = Home.menu(main, R.id.menu_recipe_box);
		List<String> titles = new ArrayList<>();
		for (ModelRecipeBox recipe : ((RecipeBoxAdapter) ((RecyclerView) box.getView().findViewById(R.id.list_recipe_box))
				.getAdapter()).getListRecipe()) {
			titles.add(recipe.getRecipeTitle());
		}
		box.getView().findViewById(R.id.btn_back).performClick();
		ShadowLooper.idleMainLooper();
		return titles;
	}

	@Test
	public void heartedRecipeIsInTheRecipeBoxUntilUnhearted() {
		FragmentRecipe tab = recipeTab();
		// The heart on the first card adds it to the box; the second press below removes it.
		row(tab, 0).findViewById(R.id.btn_favorite).performClick();
		assertEquals(List.of("Kohu-Kohu"), recipeBox());

		row(tab, 0).findViewById(R.id.btn_favorite).performClick();
		assertEquals(List.of(), recipeBox());
		// An empty box shows the English empty text as a toast.
		assertEquals(app.getString(R.string.empty_en), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recipeBoxMadeAgainSendsEachFavouriteOnce() throws Exception {
		FragmentRecipe tab = recipeTab();
		row(tab, 0).findViewById(R.id.btn_favorite).performClick();
		Fragment box = Home.menu(main, R.id.menu_recipe_box);
		// The favourite sync of the box's view made again is answered here, to read the ids it sends
		List<String> sent = new CopyOnWriteArrayList<>();
		HttpServer own = StandIn.answerWith(exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// Splits the raw query into pairs and keeps a contentid only from a favourite-sync
			// request; substring(10) drops the ten characters of "contentid=" before URL-decoding.
			for (String pair : query.split("&")) {
				if (query.contains("content=favoriterecipesync") && pair.startsWith("contentid=")) {
					sent.add(URLDecoder.decode(pair.substring(10), "UTF-8"));
				}
			}
			// An empty 200 answer; -1 means no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		try {
			// Detach and then attach rebuilds the box's view without removing the fragment, which
			// runs the favourite sync again.
			main.getSupportFragmentManager().beginTransaction().detach(box).commitNow();
			main.getSupportFragmentManager().beginTransaction().attach(box).commitNow();
			StandIn.waitFor(() -> !sent.isEmpty());
			// Exactly one id, with the leading space the box sends, shows the favourite went out
			// once.
			assertEquals(List.of(" " + recipes(tab).get(0).getId()), sent);
		} finally {
			// Stopped in finally so a failed assertion does not leave this server running into
			// later tests.
			own.stop(0);
		}
	}

	@Test
	public void unpaidPurchaseFromACardSaysFailedAndStoresNothing() {
		FragmentRecipe tab = recipeTab();
		row(tab, 0).findViewById(R.id.txt_usd).performClick();
		// The USD label starts the purchase for a result with request code 2012 and the recipe's
		// in-app id as skuId.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2012, started.requestCode);
		assertEquals(recipes(tab).get(0).getInAppId4Recipe(), started.intent.getStringExtra("skuId"));
		// The purchase screen runs with that intent, and its result code and intent are handed
		// back to main as the system would deliver them; unpaid, this ends in the failed toast.
		PurchaseRecipeActivity purchase = Robolectric.buildActivity(PurchaseRecipeActivity.class, started.intent).setup().get();
		shadowOf(main).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());

		assertEquals(app.getString(R.string.purchased_recipe_failed_en), ShadowToast.getTextOfLatestToast());
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		// No row is stored under either status.
		assertEquals(0, dataSource.cekPurchasedItem("yes").size() + dataSource.cekPurchasedItem("not").size());
	}

	@Test
	public void freeCardInARowThatShowedABuyButtonStartsNoPurchase() {
		FragmentRecipe tab = recipeTab();
		// Covers the first page's 20 cards; only the free ones are clicked.
		for (int position = 0; position < 20; position++) {
			View label = row(tab, position).findViewById(R.id.txt_usd);
			if (recipes(tab).get(position).getPayOrFree().equals("Free")) {
				// Drains activities started for a result earlier, so the check below sees only
				// what this click starts.
				while (shadowOf(main).getNextStartedActivityForResult() != null) {
					// the first run's screens
				}
				label.performClick();
				// The recipe's title is the assertion message, naming the card that started a
				// purchase.
				assertNull(recipes(tab).get(position).getRecipeTitle(), shadowOf(main).getNextStartedActivityForResult());
			}
		}
	}

	@Test
	public void scrollingTheCardsLeavesNoDatabaseOpen() throws Exception {
		FragmentRecipe tab = recipeTab();
		// Open-database count once the first page shows; laying out 15 rows must leave it
		// unchanged.
		long open = StandIn.openDatabases();
		for (int position = 0; position < 15; position++) {
			row(tab, position);
		}
		assertEquals(open, StandIn.openDatabases());
	}

	@Test
	public void searchBoxOpensTheSearchOfEachTab() {
		main = Home.start().get();
		search(Home.tab(main, 0, FragmentRecipe.class), "soto", false, SearchRecipeActivity.class);
		search(Home.tab(main, 1, FragmentBook.class), "spice", true, SearchBookActivity.class);
		search(Home.tab(main, 2, FragmentAuthor.class), "sari", false, SearchAuthorActivity.class);
	}

	/** Taps the tab's search button, types the keyword and presses the search icon or the IME key. */
	private void search(Fragment tab, String keyword, boolean icon, Class<?> screen) {
		tab.getView().findViewById(R.id.btn_search).performClick();
		ShadowLooper.idleMainLooper();
		// The search box is found in getFragmentManager, the platform manager, not in the support
		// manager that holds the province dialog.
		SearchBoxDialog box = (SearchBoxDialog) main.getFragmentManager().findFragmentByTag("search");
		EditText edit = box.getView().findViewById(R.id.edt_search);
		edit.setText(keyword);
		if (icon) {
			box.getView().findViewById(R.id.ic_search).performClick();
		} else {
			// onEditorAction delivers the IME search action as the keyboard's search key would.
			edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		}
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The keyword reaches the search screen as keySearch, and the box must be dismissed
		// afterwards.
		assertEquals(keyword, intent.getStringExtra("keySearch"));
		assertNull(main.getFragmentManager().findFragmentByTag("search"));
	}
}
