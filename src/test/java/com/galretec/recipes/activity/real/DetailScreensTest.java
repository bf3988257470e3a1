/*
 * Opens the recipe, book and author detail screens with an "item" extra taken from a real search
 * request to the local API server, then switches their tabs and checks what each body fragment
 * shows. setUp leaves the server running and saves the prefs the launcher and the language screen
 * would leave for DEVICE, which the recipe and book searches also send. body() waits until the
 * wanted fragment sits in container_body with its view made, and tap() clicks a tab, runs the
 * looper once, then waits the same way. The last test stops the server and opens the screens that
 * are given only an id.
 */
package com.galretec.recipes.activity.real;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.app.adapter.MoreBookAdapter;
import com.galretec.recipes.app.adapter.TableOfContentAdapter;
import com.galretec.recipes.app.model.api.ModelAuthor;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.util.api.ApiSearchAuthor;
import com.galretec.recipes.app.util.api.ApiSearchBook;
import com.galretec.recipes.app.util.api.ApiSearchRecipe;
import com.galretec.recipes.fragment.detailauthor.AuthorStoryFragment;
import com.galretec.recipes.fragment.detailauthor.MoreBookFragment;
import com.galretec.recipes.fragment.detailbook.BookStoryFragment;
import com.galretec.recipes.fragment.detailbook.TableOfContentFragment;
import com.galretec.recipes.fragment.detailrecipe.CookingRecipeFragment;
import com.galretec.recipes.fragment.detailrecipe.FoodStoryFragment;
import com.galretec.recipes.fragment.detailrecipe.RestaurantLocationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipe, book and author detail screens on the API stand-in, each started with the "item"
 * that the search lists pass, taken from a real search answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	/**
	 * Device id saved by setUp and passed to the recipe and book searches.
	 */
	private static final String DEVICE = "device-detail";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIn.launched(DEVICE);
	}

	private static <T> T first(List<T> found) {
		// Waits until the search callback has filled the list, then gives its first result; the
		// wait fails after ten seconds if nothing arrives.
		StandIn.waitFor(() -> !found.isEmpty());
		return found.get(0);
	}

	private static <T extends AppCompatActivity> T start(Class<T> type, Serializable item) {
		// The extra key the search lists use; the whole model object is passed as a Serializable.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("item", item);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The fragment in container_body once its view is made. */
	private static Fragment body(AppCompatActivity activity, Class<? extends Fragment> type) {
		// Both checks are needed: the fragment can be added before its view exists, and the
		// callers call getView().findViewById on the result.
		StandIn.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body))
				&& activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getView() != null);
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	private static Fragment tap(AppCompatActivity activity, int tab, Class<? extends Fragment> type) {
		activity.findViewById(tab).performClick();
		// Runs the fragment change posted by the click before body() starts waiting.
		shadowOf(getMainLooper()).idle();
		return body(activity, type);
	}

	private static int rows(Fragment fragment, int list) {
		// Counts the items in the adapter, not only the rows laid out on screen.
		return ((ListView) fragment.getView().findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void recipeDetailShowsStoryCookingAndRestaurantTabs() {
		List<ModelRecipe> found = new ArrayList<>();
		new ApiSearchRecipe(app, "Nasi Goreng", 1, 20, 1, DEVICE) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				// The callback copies the parsed results out, so that first() can wait on the
				// list.
				found.addAll(listRecipe);
			}
		}.executeAjax();
		ModelRecipe recipe = first(found);
		assertEquals("Nasi Goreng", recipe.getRecipeTitle());
		RecipeDetailActivity detail = start(RecipeDetailActivity.class, recipe);

		String story = ((TextView) body(detail, FoodStoryFragment.class).getView().findViewById(R.id.txt_food_story_short))
				.getText().toString();
		// The short and the long description, one after the other.
		assertTrue(story, story.contains("Fried rice") && story.contains("breakfast of Jakarta"));

		Fragment cooking = tap(detail, R.id.container_recipe, CookingRecipeFragment.class);
		// Three rows in each list: ingredients, seasoning and cooking steps.
		assertEquals(3, rows(cooking, R.id.list_ingredients));
		assertEquals(3, rows(cooking, R.id.list_seasoning));
		assertEquals(3, rows(cooking, R.id.list_how_to_cook));
		assertTickStaysWithItsItem(cooking, R.id.list_ingredients);
		assertTickStaysWithItsItem(cooking, R.id.list_seasoning);
		assertTickStaysWithItsItem(cooking, R.id.list_how_to_cook);

		Fragment restaurants = tap(detail, R.id.container_restaurant, RestaurantLocationFragment.class);
		// This recipe has one restaurant.
		assertEquals(1, ((RecyclerView) restaurants.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());

		// Tapping back to the story tab must bring FoodStoryFragment back.
		tap(detail, R.id.container_story, FoodStoryFragment.class);
	}

	/**
	 * Ticks the list's first row by its text, then binds that row's view to the second item and
	 * back, as a scrolled list reuses it.
	 */
	private static void assertTickStaysWithItsItem(Fragment cooking, int list) {
		ListView rows = cooking.getView().findViewById(list);
		View row = rows.getChildAt(0);
		// Taps the row's text, not its box, and that alone must tick the box.
		row.findViewById(R.id.txt_cooking_recipe).performClick();
		assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
		// Reusing the row view for item 1 must show it unticked, and binding item 0 again must
		// show the tick, so the adapter keeps ticks per item rather than in the reused view.
		assertFalse(((CheckBox) rows.getAdapter().getView(1, row, rows).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) rows.getAdapter().getView(0, row, rows).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void bookDetailListsItsRecipesInTheTableOfContents() {
		List<ModelBook> found = new ArrayList<>();
		new ApiSearchBook(app, "Java Home", 1, 20, 1, DEVICE) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				found.addAll(listBook);
			}
		}.executeAjax();
		BookDetailActivity detail = start(BookDetailActivity.class, first(found));
		// The story tab shows first; it is awaited before the tab is switched.
		body(detail, BookStoryFragment.class);

		RecyclerView list = tap(detail, R.id.container_recipe, TableOfContentFragment.class).getView().findViewById(R.id.list_recipe);
		TableOfContentAdapter adapter = (TableOfContentAdapter) list.getAdapter();
		// The table of contents fills from its own later request, so the test waits for all seven
		// recipes; the first is the recipe searched for above.
		StandIn.waitFor(() -> adapter.getItemCount() == 7);
		assertEquals("Nasi Goreng", adapter.getListRecipe().get(0).getRecipeTitle());
	}

	@Test
	public void authorDetailListsTheAuthorsBooks() {
		List<ModelAuthor> found = new ArrayList<>();
		// The author search is the only one here that takes no device id.
		new ApiSearchAuthor(app, "Sari", 1, 20, 1) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				found.addAll(listAuthor);
			}
		}.executeAjax();
		AuthorDetailActivity detail = start(AuthorDetailActivity.class, first(found));
		// The author's name is shown in the same header field that holds a book's title.
		assertEquals("Sari Wulandari", ((TextView) detail.findViewById(R.id.txt_book_title)).getText().toString());
		body(detail, AuthorStoryFragment.class);

		RecyclerView list = tap(detail, R.id.container_recipe, MoreBookFragment.class).getView().findViewById(R.id.list_recipe);
		MoreBookAdapter adapter = (MoreBookAdapter) list.getAdapter();
		// Waits for a first row, then requires exactly one book.
		StandIn.waitFor(() -> adapter.getItemCount() > 0);
		assertEquals(1, adapter.getItemCount());
		assertEquals("Java Home Cooking", adapter.getListRecipe().get(0).getTitle());
	}

	@Test
	public void detailScreensOpenedOfflineSayFailedAndIgnoreTabTaps() {
		// With the server stopped, each screen's request for its item fails.
		StandIn.stop();
		// Each row gives the screen, the extra key it reads its id from, and that id; every screen
		// also gets idLanguage 1.
		Object[][] screens = {
				{AuthorDetailActivityFromNotification.class, "idAuthor", 3},
				{AuthorDetailActivityFromNotificationBar.class, "idAuthor", 3},
				{AuthorDetailActivityFromRecipe.class, "authorId", 3},
				{BookDetailActivityFromNotification.class, "idBook", 2},
				{BookDetailActivityFromNotificationBar.class, "idBook", 2},
				{BookDetailActivityFromRecipe.class, "bookId", 2}};
		for (Object[] screen : screens) {
			ShadowToast.reset();
			Class<? extends AppCompatActivity> type = ((Class<?>) screen[0]).asSubclass(AppCompatActivity.class);
			Intent intent = new Intent(app, type).putExtra((String) screen[1], (int) screen[2]).putExtra("idLanguage", 1);
			AppCompatActivity detail = Robolectric.buildActivity(type, intent).setup().get();
			StandIn.waitFor(() -> "Failed to load data".equals(ShadowToast.getTextOfLatestToast()));
			// The loading dialog must be dismissed once the failure toast has been shown.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// With no data loaded, a tap on any tab must put no fragment in container_body.
			for (int tab : new int[] {R.id.container_story, R.id.container_recipe, R.id.container_restaurant}) {
				detail.findViewById(tab).performClick();
			}
			shadowOf(getMainLooper()).idle();
			assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.container_body));
		}
		// Starts the server again; if an assertion above fails this is skipped, but the next setUp
		// starts it again through launched().
		StandIn.server();
	}
}
