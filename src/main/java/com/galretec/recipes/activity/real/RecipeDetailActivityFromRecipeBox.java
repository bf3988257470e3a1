/*
 * Shows one recipe opened from the saved recipe box. The serialized box entry in the intent extra
 * "item" supplies the id, language, image and share text. A recipe-detail request fills in the
 * title, province, book and author, and supplies the model handed to the three tab fragments.
 * onCreate picks a layout, sets labels by language, starts the request, downloads the image into
 * two views, and wires the share, favorite and tab clicks. The favorite button toggles a local
 * database row through a DataSource that onCreate opens and onDestroy closes.
 */
package com.galretec.recipes.activity.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetRecipeDetail;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailrecipe.CookingRecipeFragmentFromPurchased;
import com.galretec.recipes.fragment.detailrecipe.FoodStoryFragment;
import com.galretec.recipes.fragment.detailrecipe.RestaurantLocationFragment;
import com.radyalabs.irfan.util.AppUtility;

import java.util.List;

/**
 * The activity is itself the click listener for the three tab containers; share, favorite, book
 * and author use their own anonymous listeners.
 */
public class RecipeDetailActivityFromRecipeBox extends AppCompatActivity
		implements View.OnClickListener {

	private Toolbar toolbar;
	private ActionBar actionBar;
	private ProgressDialog loading;
	private Bundle extras;
	private int idRecipe;
	private ImageView imgRecipe, imgCover, indicatorStory, indicatorCooking,
			indicatorLocation;
	private Point screenSize;
	private Fragment fragment = null;
	private RelativeLayout btnStory, btnRecipe, btnRestaurant, container_book, container_author;
	private TextView txtRecipeTitle, txtRecipeFrom, txt_book, txt_author;
	private TextView txtStory, txtCooking, txtLocation;
	private TextView txtRecipe, txtRestaurant, txtFood;
	/**
	 * Null until the detail request succeeds. Share, the book and author links, and every tab
	 * fragment read it, so before then share shows a toast and tabs get a null "item".
	 */
	private ModelRecipeDetail modelRecipeDetail;
	/**
	 * json keeps the raw response and is stored with a favorite; it is still null if the user
	 * favorites before the request succeeds.
	 */
	private String json, imgURL, title, province;
	private String deviceIdSync, emailSync;
	/**
	 * languageId 1 selects the English strings. Any other value, including the unset 0, selects
	 * the Indonesian ones.
	 */
	private static final int LANGUAGE_DEFAULT = 1;
	private int languageId;
	private String languageDesc;
	/**
	 * Keys passed to displayView to choose which tab fragment to build.
	 */
	private static final String FOOD_STORY = "food_story";
	private static final String COOKING_RECIPE = "cooking_recipe";
	private static final String RESTAURANT_LOCATION = "restaurant_location";
	private ImageView btnShare, btnFavorite;
	/**
	 * The entry from the intent; its fields are copied into recipeLocal when the recipe is
	 * favorited.
	 */
	private ModelRecipeBox modelRecipe;
	private Tracker t;
	/**
	 * Recipe-box database access, opened here and again on each favorite click, closed in
	 * onDestroy.
	 */
	private DataSource historyAct;
	/**
	 * A single object reused for every insert, so favoriting again after a removal refills and
	 * reinserts the same instance.
	 */
	ModelRecipeBox recipeLocal;
	List<ModelRecipeBox> recipeLocals;
	List<ModelRecipeBox> listRecipeBox;
	// Section : Oncreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layouts must contain every view id looked up below, because none of the lookups is
		// checked for null.
		if (IsTabletUtil.isTablet(this)) {
			setContentView(R.layout.activity_recipe_detail_tablet);
		} else {
			setContentView(R.layout.activity_recipe_detail);
		}
		t = AnaltyicUtil.getTracker(getApplication());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setTitle("");
		toolbar.setTitleTextColor(Color.WHITE);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

		// show loading bar
		loading = AppUtility.showLoading(loading, RecipeDetailActivityFromRecipeBox.this);
		// loading bar can be cancelled manually
		loading.setCancelable(true);
		screenSize = AppUtility
				.getScreenSize(RecipeDetailActivityFromRecipeBox.this);

		// The "item" extra is required. Without it, getExtras or the cast result is null and the
		// next lines throw.
		extras = getIntent().getExtras();
		modelRecipe = (ModelRecipeBox) extras.getSerializable("item");
		idRecipe = modelRecipe.getId();
		languageDesc = modelRecipe.getLanguage();

		// "English" gives 1 and "Indonesia" gives 2. Any other string leaves languageId at 0,
		// which the check at the labels treats like Indonesian. A null language throws here.
		if (languageDesc == "English" || languageDesc.equals("English")) {
			languageId = 1;
		} else if (languageDesc == "Indonesia" || languageDesc.equals("Indonesia")) {
			languageId = 2;
		}

		btnStory = (RelativeLayout) findViewById(R.id.container_story);
		btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
		btnRestaurant = (RelativeLayout) findViewById(R.id.container_restaurant);

		txtRecipeTitle = (TextView) findViewById(R.id.txt_book_title);
		txtRecipeFrom = (TextView) findViewById(R.id.txt_book_author);
		imgRecipe = (ImageView)findViewById(R.id.img_book);
		imgCover = (ImageView) findViewById(R.id.img_cover);
		indicatorStory = (ImageView) findViewById(R.id.indicator_story);
		indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
		indicatorLocation = (ImageView) findViewById(R.id.indicator_location);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnFavorite = (ImageView) findViewById(R.id.btn_favorite);

		txtFood = (TextView) findViewById(R.id.txt_food);
		txtStory = (TextView) findViewById(R.id.txt_story);
		txtCooking = (TextView) findViewById(R.id.txt_cooking);
		txtRecipe = (TextView) findViewById(R.id.txt_recipe);
		txtRestaurant = (TextView) findViewById(R.id.txt_restaurant);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		txt_book = (TextView) findViewById(R.id.txt_book);
		txt_author = (TextView) findViewById(R.id.txt_author);
		container_author = (RelativeLayout) findViewById(R.id.container_author);
		container_book = (RelativeLayout) findViewById(R.id.container_book);
		// The labels must be set before any fragment is built, since fragments receive the same
		// languageId.
		if (languageId == LANGUAGE_DEFAULT) {
			txtFood.setText(getResources().getString(R.string.detail_recipe_food_en));
			txtStory.setText(getResources().getString(R.string.detail_recipe_story_en));
			txtCooking.setText(getResources().getString(R.string.detail_recipe_cook_en));
			txtRecipe.setText(getResources().getString(R.string.detail_recipe_recipe_en));
			txtRestaurant.setText(getResources().getString(R.string.detail_recipe_restaurant_en));
			txtLocation.setText(getResources().getString(R.string.detail_recipe_location_en));
		} else {
			txtFood.setText(getResources().getString(R.string.detail_recipe_food_in));
			txtStory.setText(getResources().getString(R.string.detail_recipe_story_in));
			txtCooking.setText(getResources().getString(R.string.detail_recipe_cook_in));
			txtRecipe.setText(getResources().getString(R.string.detail_recipe_recipe_in));
			txtRestaurant.setText(getResources().getString(R.string.detail_recipe_restaurant_in));
			txtLocation.setText(getResources().getString(R.string.detail_recipe_location_in));
		}

		// API Section
		loadAPI();

		// The same URL is downloaded twice, each scaled to the screen width: once for the
		// thumbnail and once for the cover. With no URL, both views keep their layout images.
		imgURL = modelRecipe.getImageUri();
		if (imgURL != null) {
			ImageDownloader imageDownloader = new ImageDownloader(imgURL, RecipeDetailActivityFromRecipeBox.this,
					new ImageDownloader.OnImageFinishDownload() {
						public void onFinish(Bitmap bitmap, int statusCode) {
							if (bitmap != null) {
								imgRecipe.setImageBitmap(bitmap);
							} else {
								if (null != bitmap)
									bitmap.recycle();
							}
						}
					});
			imageDownloader.setSizeOption(screenSize.x, true);
			imageDownloader.execute();

			ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, RecipeDetailActivityFromRecipeBox.this,
					new ImageDownloader.OnImageFinishDownload() {
						public void onFinish(Bitmap bitmap, int statusCode) {
							if (bitmap != null) {
								imgCover.setImageBitmap(bitmap);
							} else {
								if (null != bitmap)
									bitmap.recycle();
							}
						}
					});
			imageDownloader2.setSizeOption(screenSize.x, true);
			imageDownloader2.execute();
		}

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url, title, konten;
				// Sharing needs the request to have succeeded, even though the text mostly comes
				// from modelRecipe; only the title comes from the response.
				if (modelRecipeDetail != null) {
					url = "https://play.google.com/store/apps/details?id=com.galretec.recipes";

					// matches needs the whole string to be "Free". Free recipes share their short
					// description; any other value shares the snack-bar text. fromHtml turns
					// either from markup into plain text.
					if (modelRecipe.getPayOrFree().matches("Free")) {
						konten = String.valueOf(Html.fromHtml(modelRecipe.getDescriptionShort()));
					} else {
						konten = String.valueOf(Html.fromHtml(modelRecipe.getSnackBar()));
					}

					title = modelRecipeDetail.getRecipeTitle();

					ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
					shareDialogFragment.setSubjectAndContent(title, konten, url);
					shareDialogFragment.show(getSupportFragmentManager(), "");
				} else {
					Toast.makeText(getApplicationContext(), "Failed Load Data",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		// feature favorite
		historyAct = new DataSource(this);
		recipeLocal = new ModelRecipeBox();
		historyAct.open();
		// Any row for this id means the recipe is already in the box, so the heart starts red; an
		// empty result starts it white.
		recipeLocals = historyAct.cekRecipeBox(modelRecipe.getId());

		if (recipeLocals.size() != 0) {
			btnFavorite.setImageResource(R.drawable.ic_favorite_red);
		}

		if (recipeLocals.size() == 0) {
			btnFavorite.setImageResource(R.drawable.ic_favorite_white);
		}
		btnFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				historyAct.open();
				// The box is re-queried on every click rather than trusting the icon, so the
				// toggle follows the database state.
				listRecipeBox = historyAct.cekRecipeBox(modelRecipe.getId());
				if (listRecipeBox.size() == 0) {

					btnFavorite.setImageResource(R.drawable.ic_favorite_red);
					recipeLocal.setId(modelRecipe.getId());
					recipeLocal.setRecipeTitle(modelRecipe.getRecipeTitle());
					recipeLocal.setLanguage(modelRecipe.getLanguage());
					recipeLocal.setBookTitle(modelRecipe.getBookTitle());
					recipeLocal.setProvinceName(modelRecipe.getProvinceName());
					recipeLocal.setAuthor(modelRecipe.getAuthor());
					recipeLocal.setPayOrFree(modelRecipe.getPayOrFree());
					recipeLocal.setDescriptionShort(modelRecipe
							.getDescriptionShort());
					recipeLocal.setImageUri(modelRecipe.getImageUri());
					recipeLocal.setPurchased(modelRecipe.getPurchased());
					recipeLocal.setPurchasedBy(modelRecipe.getPurchasedBy());
					recipeLocal.setSnackBar(modelRecipe.getSnackBar());
					recipeLocal.setInAppId4Recipe(modelRecipe.getInAppId4Recipe());
					// Stores whatever response text has arrived so far, which lets the saved entry
					// carry the detail JSON.
					recipeLocal.setJson(json);
					historyAct.insertRecipeBox(recipeLocal);
				}

				// listRecipeBox is not re-read after the insert above, so exactly one branch runs
				// per click. An empty result inserts and turns the heart red; a non-empty result
				// deletes and turns it white.
				if (listRecipeBox.size() != 0) {
					btnFavorite.setImageResource(R.drawable.ic_favorite_white);
					historyAct.deleteFromRecipeBox(modelRecipe.getId());

				}
			}
		});

		// Button Selector
		btnStory.setOnClickListener(this);
		// All three tab containers route to this activity's onClick.
		btnRecipe.setOnClickListener(this);
		btnRestaurant.setOnClickListener(this);

		// Content Selector
		selector(btnStory, btnRecipe, btnRestaurant);
	}

	/**
	 * Builds a fresh fragment for the tab key and hands it modelRecipeDetail and languageId under
	 * "item" and "languageId". Because it reads modelRecipeDetail at call time, a tab clicked
	 * before the response arrives gets null.
	 */
	private void displayView(String menu) {
		// update the main content by replacing fragments
		switch (menu) {
			case FOOD_STORY:
				fragment = new FoodStoryFragment();
				break;
			case COOKING_RECIPE:
				fragment = new CookingRecipeFragmentFromPurchased();
				break;
			case RESTAURANT_LOCATION:
				fragment = new RestaurantLocationFragment();
				break;
			default:
				break;
		}

		Bundle args = new Bundle();
		args.putSerializable("item", modelRecipeDetail);
		args.putSerializable("languageId", languageId);
		fragment.setArguments(args);

		setFragment();
	}

	// Section : method when select the fragment
	private void setFragment() {
		// Does nothing when no fragment has been built.
		if (fragment != null) {
			FragmentManager fragmentManager = null;
			try {
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// Replaces whatever tab is currently in container_body, so only one tab fragment
				// is attached at a time.
				fragmentTransaction.replace(R.id.container_body, fragment);
				// Allowing state loss lets a response that arrives after the activity state is
				// saved still show its tab. The catch below logs any other failure.
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {
				AppUtility.logD("", Log.getStackTraceString(e));
			}
		}
	}

	// Call the api and wait for return the JSON
	private void loadAPI() {
		// Runs after onCreate has set languageId and modelRecipe, since both go into the request.
		String email = GlobalVariable.getFBEmail(getApplicationContext());
		deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
		// A null or empty email falls back to the device id, so the request always carries some
		// identifier.
		if(email != null && !email.equals("") && !email.isEmpty()) {
			emailSync = email;
		} else {
			emailSync = deviceIdSync;
		}
		// Anonymous subclass of the request. contentRaw and recipeDetail, read in the callback,
		// are members it inherits from ApiGetRecipeDetail.
		ApiGetRecipeDetail api = new ApiGetRecipeDetail(
				RecipeDetailActivityFromRecipeBox.this, languageId, modelRecipe.getId(), emailSync) {

			@Override
			public void onFinishRequest(boolean isSucceed, String returnItem) {
				if (isSucceed) {
					// The raw text is saved before the UI is updated, so a later favorite stores
					// it even if filling the views below fails.
					json = contentRaw;
					// The dialog is nulled after dismissal so a repeated callback does not dismiss
					// it again. On failure it is dismissed below and a toast says the detail did
					// not load.
					if (loading != null) {
						loading.dismiss();
						loading = null;
					}
					// A failure while filling texts or links is only printed; the Story tab is
					// still shown afterwards.
					try {
						// Put the JSON deserialize to pojo
						modelRecipeDetail = recipeDetail;

						title = recipeDetail.getRecipeTitle();
						province = recipeDetail.getProvinceName();

						txtRecipeTitle.setText(title);
						txtRecipeFrom.setText(province);

						txt_book.setText(modelRecipeDetail.getBookTitle());
						txt_author.setText(modelRecipeDetail.getAuthor());

						// The book id is read when the user clicks, from the detail loaded by this
						// response.
						container_book.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent bookDetail = new Intent(getApplicationContext(), BookDetailActivityFromRecipe.class);
								bookDetail.putExtra("bookId", modelRecipeDetail.getBookId());
								startActivity(bookDetail);
								overridePendingTransition(R.anim.left_in, R.anim.left_out);

							}
						});

						container_author.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent authorDetail = new Intent(
										getApplicationContext(),
										AuthorDetailActivityFromRecipe.class);
								authorDetail.putExtra("authorId",
										modelRecipeDetail.getAuthorId());
								startActivity(authorDetail);
								overridePendingTransition(R.anim.left_in,
										R.anim.left_out);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Load First Content
					displayView(FOOD_STORY);

					// Content Selector
					indicatorStory.setVisibility(View.VISIBLE);
					indicatorCooking.setVisibility(View.INVISIBLE);
					indicatorLocation.setVisibility(View.INVISIBLE);
				} else {
					if (loading != null) {
						loading.dismiss();
						loading = null;
					}
					// On failure no tab fragment is ever shown and modelRecipeDetail stays null,
					// so share keeps showing its toast.
					GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
				}
			}

		};
		api.executeAjax();
	}

	// Section : Method on Click Toolbar Back Button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity with the back animation and reports the item as handled;
		// every other item goes to the superclass.
		boolean isHandle = true;
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				exitByBackByPresses();
				break;
			default:
				isHandle = super.onOptionsItemSelected(item);
				break;
		}
		return isHandle;
	}

	// Section : Method on press of the device Back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the same finish-and-animate path as Home runs instead of the
		// default back handling.
		boolean isHandle = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// the event eats the back button press
				exitByBackByPresses();
				break;
			default:
				isHandle = super.onKeyDown(keyCode, event);
				break;
		}
		return isHandle;
	}

	private void exitByBackByPresses() {
		// The transition override must follow finish so that the back animation replaces the
		// default exit animation.
		finish();
		overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the DataSource opened in onCreate; the favorite listener must not run after this.
		historyAct.close();
	}
	// Section : Selector on button Menu Content on bottom
	@Override
	public void onClick(View v) {
		// Each tab rebuilds its fragment, then highlights its own container and shows only its own
		// indicator.
		switch (v.getId()) {
			case R.id.container_story:
				displayView(FOOD_STORY);
				selector(btnStory, btnRecipe, btnRestaurant);

				// Selector Indicator
				indicatorStory.setVisibility(View.VISIBLE);
				indicatorCooking.setVisibility(View.INVISIBLE);
				indicatorLocation.setVisibility(View.INVISIBLE);
				break;
			case R.id.container_recipe:
				displayView(COOKING_RECIPE);
				selector(btnRecipe, btnStory, btnRestaurant);

				// Selector Indicator
				indicatorStory.setVisibility(View.INVISIBLE);
				indicatorCooking.setVisibility(View.VISIBLE);
				indicatorLocation.setVisibility(View.INVISIBLE);
				break;
			case R.id.container_restaurant:
				displayView(RESTAURANT_LOCATION);
				selector(btnRestaurant, btnStory, btnRecipe);

				// Selector Indicator
				indicatorStory.setVisibility(View.INVISIBLE);
				indicatorCooking.setVisibility(View.INVISIBLE);
				indicatorLocation.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	/**
	 * Gives the first container the translucent selected background and paints the other two
	 * black; callers always pass the chosen tab first.
	 */
	private void selector(RelativeLayout btnSelected,
						  RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {

		btnSelected.setBackgroundResource(R.drawable.black_transparan2);
		btnUnselected1.setBackgroundResource(R.color.colorBlack);
		btnUnselected2.setBackgroundResource(R.color.colorBlack);
	}
}
