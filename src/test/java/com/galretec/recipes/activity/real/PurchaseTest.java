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

	private static final String EMAIL = "cook@example.com", DEVICE = "device-buy";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIn.server();
		GlobalVariable.saveDeviceId(app, DEVICE);
		GlobalVariable.saveLanguage(app, 1);
		GlobalVariable.saveScreenWidth(app, 480);
		GlobalVariable.saveFBEmail(app, EMAIL);
	}

	@After
	public void tearDown() {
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

	private static List<ModelPurchasedItemLocal> rows(String status) {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.open();
		List<ModelPurchasedItemLocal> rows = dataSource.cekPurchasedItem(status);
		dataSource.close();
		return rows;
	}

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
		StandIn.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body))
				&& activity.getSupportFragmentManager().findFragmentById(R.id.container_body).getView() != null);
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
	}

	/** The list once it shows count rows, laid out so that its rows can be tapped. */
	private static RecyclerView list(View parent, int id, int count) {
		RecyclerView list = parent.findViewById(id);
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == count);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private static View rowView(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static <T extends Activity> T book(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.waitFor(() -> ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
		return activity;
	}

	private BookDetailActivityFromRecipe bookFromRecipe(int bookId) {
		return book(BookDetailActivityFromRecipe.class, new Intent(app, BookDetailActivityFromRecipe.class).putExtra("bookId", bookId));
	}

	/** Runs the purchase screen that the activity started and hands its result back. */
	private static void pay(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PurchaseRecipeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2012, started.requestCode);
		PurchaseRecipeActivity purchase = Robolectric.buildActivity(PurchaseRecipeActivity.class, started.intent).setup().get();
		assertTrue(purchase.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
	}

	private static MainActivity drawer(int menu) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(menu).performClick();
		shadowOf(getMainLooper()).idle();
		return main;
	}

	@Test
	public void purchasedItemListsWhatTheUserBoughtAndOpensIt() {
		buy(true, 2);
		buy(false, 19);
		String today = new SimpleDateFormat("dd-MMMM-yyyy").format(new Date());
		MainActivity main = drawer(R.id.menu_purchased_item);
		PurchasedItemFragment purchased = (PurchasedItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_side_menu);

		RecyclerView books = list(purchased.getView(), R.id.recyclerview, 1);
		assertEquals("Sumatra Spice Trail", text(rowView(books, 0), R.id.txt_name));
		rowView(books, 0).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivityFromPurchased.class.getName(), started.getComponent().getClassName());
		assertEquals(2, ((ModelBookBuyHistory) started.getSerializableExtra("item")).getBookId());
		// The book screen opened from there lists the book's recipes.
		BookDetailActivityFromPurchased detail = book(BookDetailActivityFromPurchased.class, started);
		assertEquals("Sumatra Spice Trail", text(detail.getWindow().getDecorView(), R.id.txt_book_title));
		detail.findViewById(R.id.container_recipe).performClick();
		list(body(detail, TableOfContentFragmentFromPurchased.class).getView(), R.id.list_recipe, 6);

		purchased.getView().findViewById(R.id.container_recipes).performClick();
		shadowOf(getMainLooper()).idle();
		Fragment recipeTab = purchased.getChildFragmentManager().findFragmentById(R.id.container_body);
		assertTrue(recipeTab instanceof RecipePurchasedFragment);
		RecyclerView recipes = list(recipeTab.getView(), R.id.recyclerview, 1);
		assertEquals(today, text(rowView(recipes, 0), R.id.txt_date));
		rowView(recipes, 0).performClick();
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(RecipeDetailActivityFromPurchased.class.getName(), started.getComponent().getClassName());
		assertEquals(19, ((ModelRecipeBuyHistory) started.getSerializableExtra("item")).getRecipeId());
	}
}
