/*
 * Drives the book, recipe and Purchased Item screens under Robolectric for a user whose email and
 * device are set before each test, with IabHelper.store deciding whether a billing purchase
 * succeeds. Helpers buy directly on the server through the app's sync requests, read the local
 * purchase-history table by status, and wait for fragments and lists to be ready before touching
 * them. pay runs the purchase activity that a screen started for result and hands its result code
 * and intent back, which is how the buy flows reach their success or failure toasts. tearDown sets
 * IabHelper.store back to refusing every SKU, so a test that made it accept does not affect the
 * next.
 */
package com.galretec.recipes.activity.real;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.app.iap.ui.PurchaseRecipeActivity;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.api.ModelBookBuyHistory;
import com.galretec.recipes.app.model.api.ModelPurchasedItem;
import com.galretec.recipes.app.model.api.ModelRecipeBuyHistory;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetPurchasedItem;
import com.galretec.recipes.app.util.api.ApiSearchBook;
import com.galretec.recipes.app.util.api.ApiSyncBookPurchased;
import com.galretec.recipes.app.util.api.ApiSyncSingleRecipePurchased;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailbook.TableOfContentFragment;
import com.galretec.recipes.fragment.detailbook.TableOfContentFragmentFromPurchased;
import com.galretec.recipes.fragment.home.PurchasedItemFragment;
import com.galretec.recipes.fragment.purchaseditem.RecipePurchasedFragment;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Buying books and recipes through the billing stand-in, and the Purchased Item screen, for a
 * logged-in user on the API stand-in. Book 1 is free, book 2 is paid and holds the paid recipes 8 to 13.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The device id is passed to StandIn.launched in setUp and sent again with every direct
	 * purchase made by buy.
	 */
	private static final String EMAIL = "cook@example.com", DEVICE = "device-buy";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test; the email saved next identifies the buyer for the screens and for
		// the server calls in buy.
		StandIn.launched(DEVICE);
		GlobalVariable.saveFBEmail(app, EMAIL);
	}

	@After
	public void tearDown() {
		// Sets every SKU back to unpaid after each test, so a test that set it to accept does not
		// carry that into the next.
		IabHelper.store = sku -> false;
	}

	/** Buys on the server through the app's own sync classes. */
	private static void buy(boolean book, int id) {
		Application app = RuntimeEnvironment.getApplication();
		boolean[] done = {false};
		if (book) {
			new ApiSyncBookPurchased(app, id, EMAIL, DEVICE) {
				@Override
				public void onFinishRequest(boolean success, String returnItem) {
					// done is set only on success, so the wait below passes only once the server
					// confirms the purchase.
					done[0] = success;
				}
			}.executeAjax();
		} else {
			new ApiSyncSingleRecipePurchased(app, id, EMAIL, DEVICE) {
				@Override
				public void onFinishRequest(boolean success, String returnItem) {
					done[0] = success;
				}
			}.executeAjax();
		}
		StandIn.waitFor(() -> done[0]);
	}

	/**
	 * Opens a DataSource, reads the purchase-history rows with the given status and closes it
	 * again; the tests use the statuses "yes" and "not".
	 */
	private static List<ModelPurchasedItemLocal> rows(String status) {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		List<ModelPurchasedItemLocal> rows = dataSource.cekPurchasedItem(status);
		dataSource.close();
		return rows;
	}

	/**
	 * Builds an unsaved history row; the tests pass it to insertHistoryPurchasedItem to seed
	 * pending purchases.
	 */
	private static ModelPurchasedItemLocal row(int id, String category, String status) {
		ModelPurchasedItemLocal row = new ModelPurchasedItemLocal();
		row.setId(id);
		row.setCategory(category);
		row.setStatus(status);
		return row;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The fragment in container_body once its view is made. */
	private static Fragment body(AppCompatActivity activity, Class<? extends Fragment> type) {
		// The fragment can already be in container_body before its view exists, so the wait checks
		// both its type and a non-null view.
		StandIn.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body))
				&& activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getView() != null);
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	/** The list once it shows count rows, laid out so that its rows can be tapped. */
	private static RecyclerView list(View parent, int id, int count) {
		RecyclerView list = parent.findViewById(id);
		// Waits for the adapter to hold exactly count items; a different final count keeps the
		// condition false.
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == count);
		// Measuring and laying out at a fixed 480 by 2000 pixels binds the rows, so
		// findViewHolderForAdapterPosition can find them and they can take clicks.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static View rowView(RecyclerView list, int position) {
		// Returns the row only if that position is laid out; otherwise the holder is null and this
		// throws NullPointerException.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A book screen once its book is loaded. */
	private static <T extends AppCompatActivity> T book(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume; the wait then holds until a
		// fragment is in container_body.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
		return activity;
	}

	private BookDetailActivityFromRecipe bookFromRecipe(int bookId) {
		return book(BookDetailActivityFromRecipe.class, new Intent(app, BookDetailActivityFromRecipe.class).putExtra("bookId", bookId));
	}

	/** Runs the purchase screen that the activity started and hands its result back. */
	private static void pay(Activity activity) {
		// Takes the intent the activity started for result; the test expects request code 2012 and
		// the purchase activity as its target.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PurchaseRecipeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2012, started.requestCode);
		// The purchase activity finishes during setup, and its result code and intent depend on
		// what IabHelper.store answers for the SKU.
		PurchaseRecipeActivity purchase = Robolectric.buildActivity(PurchaseRecipeActivity.class, started.intent).setup().get();
		assertTrue(purchase.isFinishing());
		// Hands the result back to the caller, which makes the caller handle the purchase outcome
		// as it would after a real return.
		shadowOf(activity).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
	}

	private static MainActivity drawer(int menu) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the drawer entry queues a fragment transaction; idling the main looper commits
		// it before the caller looks the fragment up.
		main.findViewById(menu).performClick();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	@Test
	public void purchasedItemListsWhatTheUserBoughtAndOpensIt() {
		// Book 2 and recipe 19 are bought on the server first, so the Purchased Item screen has
		// one row in each tab.
		buy(true, 2);
		buy(false, 19);
		// The purchase date is shown as day, full month name and four-digit year in the default
		// locale, and the row must carry today's date.
		String today = new SimpleDateFormat("dd-MMMM-yyyy").format(new Date());
		MainActivity main = drawer(R.id.menu_purchased_item);
		PurchasedItemFragment purchased = (PurchasedItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu);

		// The book tab is the one shown first, and it must hold exactly one row.
		RecyclerView books = list(purchased.getView(), R.id.recyclerview, 1);
		assertEquals("Sumatra Spice Trail", text(rowView(books, 0), R.id.txt_name));
		assertEquals(today, text(rowView(books, 0), R.id.txt_date));
		rowView(books, 0).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivityFromPurchased.class.getName(), started.getComponent().getClassName());
		// The book row opens the purchased-book screen, with the book's buy-history record as the
		// "item" extra.
		assertEquals(2, ((ModelBookBuyHistory) started.getSerializableExtra("item")).getBookId());
		// The book screen opened from there lists the book's recipes.
		BookDetailActivityFromPurchased detail = book(BookDetailActivityFromPurchased.class, started);
		assertEquals("Sumatra Spice Trail", text(detail.getWindow().getDecorView(), R.id.txt_book_title));
		detail.findViewById(R.id.container_recipe).performClick();
		// Opening the contents shows the book's six recipes in the purchased-variant table of
		// contents.
		list(body(detail, TableOfContentFragmentFromPurchased.class).getView(), R.id.list_recipe, 6);

		// The Recipes tab is swapped in inside the fragment's own child container_body, which is
		// why the child fragment manager is queried.
		purchased.getView().findViewById(R.id.container_recipes).performClick();
		shadowOf(getMainLooper()).idle();
		Fragment recipeTab = purchased.getChildFragmentManager().findFragmentById(R.id.container_body);
		assertTrue(recipeTab instanceof RecipePurchasedFragment);
		RecyclerView recipes = list(recipeTab.getView(), R.id.recyclerview, 1);
		assertEquals(today, text(rowView(recipes, 0), R.id.txt_date));
		rowView(recipes, 0).performClick();
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(RecipeDetailActivityFromPurchased.class.getName(), started.getComponent().getClassName());
		// The recipe row opens the purchased-recipe screen, with the recipe's buy-history record
		// as its extra.
		assertEquals(19, ((ModelRecipeBuyHistory) started.getSerializableExtra("item")).getRecipeId());
	}

	@Test
	public void pendingPurchasesAreSentAgainWhenPurchasedItemOpens() {
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		// Two recipe rows with status "not" stand for purchases made on the device but never sent
		// to the server.
		dataSource.insertHistoryPurchasedItem(row(8, "recipe", "not"));
		dataSource.insertHistoryPurchasedItem(row(9, "recipe", "not"));
		dataSource.close();
		MainActivity main = drawer(R.id.menu_purchased_item);
		// Opening Purchased Item resends the pending rows, and a "Sync Success" toast marks that
		// the server accepted them.
		StandIn.waitFor(() -> "Sync Success".equals(ShadowToast.getTextOfLatestToast()));
		// Both rows have moved from "not" to "yes", so none stays pending.
		assertTrue(rows("not").isEmpty());
		assertEquals(2, rows("yes").size());

		// The server has both now: the Recipes tab lists them.
		PurchasedItemFragment purchased = (PurchasedItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu);
		purchased.getView().findViewById(R.id.container_recipes).performClick();
		shadowOf(getMainLooper()).idle();
		// The server now returns both recipes, so the Recipes tab lists two rows.
		list(purchased.getChildFragmentManager().findFragmentById(R.id.container_body).getView(), R.id.recyclerview, 2);
	}

	@Test
	public void pendingPurchaseIsMarkedSentThoughTheUserLeftPurchasedItemFirst() {
		DataSource dataSource = new DataSource(app);
		dataSource.open();
		dataSource.insertHistoryPurchasedItem(row(8, "recipe", "not"));
		dataSource.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opened and left at once, before the server's answer is taken in
		main.findViewById(R.id.menu_purchased_item).performClick();
		// executePendingTransactions commits the fragment at once, without idling the looper, so
		// the back click can happen before any server reply is handled.
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu).getView().findViewById(R.id.btn_back).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The pending row must still be marked as sent after its fragment has been removed.
		StandIn.waitFor(() -> rows("not").isEmpty());
		assertEquals(8, rows("yes").get(0).getId());
	}

	@Test
	public void buyingARecipeFromTheContentsOfABookOpenedFromARecipe() {
		// Every SKU is treated as paid in this test.
		IabHelper.store = sku -> true;
		BookDetailActivityFromRecipe detail = bookFromRecipe(2);
		detail.findViewById(R.id.container_recipe).performClick();
		RecyclerView contents = list(body(detail, TableOfContentFragment.class).getView(), R.id.list_recipe, 6);
		TextView buy = rowView(contents, 0).findViewById(R.id.txt_recipe_price);
		// The first contents row is a paid recipe whose price label reads "BUY $ 0.99"; tapping
		// that label starts the purchase.
		assertEquals("BUY $ 0.99", buy.getText().toString());
		buy.performClick();
		pay(detail);

		StandIn.waitFor(() -> "Recipe purchased successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The bought recipe is saved as a "yes" row with id 8 and category "recipe".
		ModelPurchasedItemLocal bought = rows("yes").get(0);
		assertEquals(8, bought.getId());
		assertEquals("recipe", bought.getCategory());
		// After a purchase the book screen starts itself again for the same book id, 2.
		Intent again = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookDetailActivityFromRecipe.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("bookId", 0));
	}

	@Test
	public void buyingABookUnpaidStoresNothingAndPaidShowsItPurchased() {
		List<ModelBook> found = new ArrayList<>();
		// Searches the server for "Sumatra" to get a full book model; the first hit is passed as
		// the "item" extra.
		new ApiSearchBook(app, "Sumatra", 1, 20, 1, EMAIL) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				found.addAll(listBook);
			}
		}.executeAjax();
		StandIn.waitFor(() -> !found.isEmpty());
		BookDetailActivity detail = book(BookDetailActivity.class, new Intent(app, BookDetailActivity.class).putExtra("item", found.get(0)));
		// The paid book shows its price as "USD 16.87".
		assertEquals("USD 16.87", text(detail.getWindow().getDecorView(), R.id.txt_usd));

		// The store has not been set to accept here, so the first purchase is refused.
		detail.findViewById(R.id.container_restaurant).performClick();
		pay(detail);
		assertEquals("Failed to purchase book", ShadowToast.getTextOfLatestToast());
		// A refused purchase leaves no history row with either status.
		assertTrue(rows("yes").isEmpty() && rows("not").isEmpty());

		IabHelper.store = sku -> true;
		detail.findViewById(R.id.container_restaurant).performClick();
		pay(detail);
		StandIn.waitFor(() -> "Book purchased successfully".equals(ShadowToast.getTextOfLatestToast()));
		ModelPurchasedItemLocal bought = rows("yes").get(0);
		assertEquals(2, bought.getId());
		assertEquals("book", bought.getCategory());

		// The screen restarted after the purchase shows "BOOK" on its buy label and "PURCHASED" in
		// place of the price.
		BookDetailActivity reopened = book(BookDetailActivity.class, shadowOf(detail).getNextStartedActivity());
		View screen = reopened.getWindow().getDecorView();
		assertEquals("BOOK / PURCHASED", text(screen, R.id.txt_buy) + " / " + text(screen, R.id.txt_usd));
		ModelPurchasedItem[] list = {null};
		new ApiGetPurchasedItem(app, EMAIL, 1, 20) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				list[0] = purchasedItem;
			}
		}.executeAjax();
		StandIn.waitFor(() -> list[0] != null);
		// The server's purchase list also holds book 2, so the purchase was synced as well as
		// stored locally.
		assertEquals(2, list[0].getBookBuyHistory()[0].getBookId());
	}

	@Test
	public void aBookANotificationOpenedCountsItsMessageReadOnceThoughRecreatedOrBought() {
		// One unread message is saved before the screen opens from a notification.
		GlobalVariable.saveUnreadMessage(app, 1);
		Intent intent = new Intent(app, BookDetailActivityFromNotificationBar.class).putExtra("idBook", 2).putExtra("idLanguage", 1);
		ActivityController<BookDetailActivityFromNotificationBar> controller = Robolectric.buildActivity(
				BookDetailActivityFromNotificationBar.class, intent).setup().recreate();
		assertEquals(0, GlobalVariable.getUnreadMessage(app));

		IabHelper.store = sku -> true;
		BookDetailActivityFromNotificationBar detail = controller.get();
		StandIn.waitFor(() -> "USD 16.87".equals(text(detail.getWindow().getDecorView(), R.id.txt_usd)));
		detail.findViewById(R.id.container_restaurant).performClick();
		pay(detail);
		StandIn.waitFor(() -> "Book purchased successfully".equals(ShadowToast.getTextOfLatestToast()));
		// Reopening the screen through the intent it started after the purchase must not lower the
		// count again.
		book(BookDetailActivityFromNotificationBar.class, shadowOf(detail).getNextStartedActivity());
		assertEquals(0, GlobalVariable.getUnreadMessage(app));
	}

	@Test
	public void buyOnAFreeOrOwnedBookOnlySaysSo() {
		// Book 2 is bought first, so the screen for book 2 sees it as owned.
		buy(true, 2);
		BookDetailActivityFromRecipe free = bookFromRecipe(1);
		free.findViewById(R.id.container_restaurant).performClick();
		// Book 1 is free, and its buy button only shows a toast.
		assertEquals("This book not available for purchase", ShadowToast.getTextOfLatestToast());

		BookDetailActivityFromRecipe owned = bookFromRecipe(2);
		owned.findViewById(R.id.container_restaurant).performClick();
		assertEquals("Book purchased", ShadowToast.getTextOfLatestToast());
		// Neither the free book nor the owned one started the purchase activity for result.
		assertEquals(null, shadowOf(free).getNextStartedActivityForResult());
		assertEquals(null, shadowOf(owned).getNextStartedActivityForResult());
	}
}
