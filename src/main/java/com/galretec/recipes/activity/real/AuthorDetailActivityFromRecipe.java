/*
 * Shows an author's profile screen. onCreate picks a phone or tablet layout, sets up a toolbar
 * with a back arrow and fills the tab labels in one of two languages. It then requests the
 * author's details while a loading dialog shows. On a successful reply, the callback stores the
 * model, fills in the name and book count, downloads the author's image into both a thumbnail and
 * a cover view, and opens the story tab. Tab clicks go through onClick, which swaps the body
 * fragment through displayView and setFragment and restyles the three tab containers with
 * selector; every fragment gets the whole model, so tabs stay empty until the reply arrives.
 */
package com.galretec.recipes.activity.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelAuthorDetail;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetAuthorDetail;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.fragment.detailauthor.AuthorStoryFragment;
import com.galretec.recipes.fragment.detailauthor.MoreBookFragment;
import com.galretec.recipes.fragment.home.NullFragment;
import com.radyalabs.irfan.util.AppUtility;

public class AuthorDetailActivityFromRecipe extends AppCompatActivity implements
		View.OnClickListener {
	private RelativeLayout btnStory;
	private RelativeLayout btnRecipe;
	private RelativeLayout btnRestaurant;
	private Fragment fragment = null;
	private Bundle extras;
	private Toolbar toolbar;
	private ActionBar actionBar;
	private static final String FOOD_STORY = "food_story";
	private static final String COOKING_RECIPE = "cooking_recipe";
	private static final String RESTAURANT_LOCATION = "restaurant_location";
	private ImageView imgRecipe;
	private ImageView imgCover;
	private ImageView indicatorStory;
	private ImageView indicatorCooking;
	private ImageView indicatorLocation;
	private TextView txtFood;
	private TextView txtStory;
	private TextView txtCooking;
	private TextView txtRecipe;
	private TextView txtRestaurant;
	private TextView txtLocation;
	private TextView txtRecipeTitle;
	private TextView txtRecipeFrom;
	private Point screenSize;
	private ProgressDialog loading;
	private Tracker t;
	/**
	 * Read once in onCreate; exactly LANGUAGE_DEFAULT picks the _en label strings, and any other
	 * value picks the _in strings.
	 */
	private int languageId;
	private static final int LANGUAGE_DEFAULT = 1;
	/**
	 * Stays null until a successful reply; displayView checks it so tab clicks before then leave
	 * the body unchanged.
	 */
	private ModelAuthorDetail modelAuthorDetail;
	private int authorId;
	private String imgURL;
	private int idRecipe;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IsTabletUtil.isTablet(this)) {
			setContentView(R.layout.activity_author_detail_tablet);
		} else
			setContentView(R.layout.activity_author_detail);
		t = AnaltyicUtil.getTracker(getApplication());
		// Falls back to 0 when the extra is missing, and that 0 is still sent in the request.
		authorId =getIntent().getIntExtra("authorId", 0);
		languageId = GlobalVariable.getLanguage(this);
		// The returned dialog is kept in the field so the request callback can dismiss it later.
		loading = AppUtility.showLoading(loading, this);
		// The request callback dismisses this dialog when the reply arrives; making it cancelable
		// lets the user close it with back before then.
		loading.setCancelable(true);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setTitle("");
		toolbar.setTitleTextColor(Color.WHITE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);
		screenSize = AppUtility.getScreenSize(this);

		btnStory = (RelativeLayout) findViewById(R.id.container_story);
		btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
		btnRestaurant = (RelativeLayout) findViewById(R.id.container_restaurant);
		txtRecipeTitle = (TextView) findViewById(R.id.txt_book_title);
		txtRecipeFrom = (TextView) findViewById(R.id.txt_book_author);
		imgRecipe = (ImageView) findViewById(R.id.img_book);
		imgCover = (ImageView) findViewById(R.id.img_cover);
		indicatorStory = (ImageView) findViewById(R.id.indicator_story);
		indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
		indicatorLocation = (ImageView) findViewById(R.id.indicator_location);
		txtFood = (TextView) findViewById(R.id.txt_about);
		txtStory = (TextView) findViewById(R.id.txt_author);
		txtCooking = (TextView) findViewById(R.id.txt_recipe);
		txtRecipe = (TextView) findViewById(R.id.txt_book);
		txtRestaurant = (TextView) findViewById(R.id.txt_see);
		txtLocation = (TextView) findViewById(R.id.txt_more);

		// A stored language of 0 lands in the else branch here, while loadAPI sends 0 as 1, so
		// labels and content can differ in language.
		if (languageId == LANGUAGE_DEFAULT) {
			txtFood.setText(getResources().getString(
					R.string.detail_author_about_en));
			txtStory.setText(getResources().getString(
					R.string.detail_author_author_en));
			txtCooking.setText(getResources().getString(
					R.string.detail_author_recipe_en));
			txtRecipe.setText(getResources().getString(
					R.string.detail_author_book_en));
			txtRestaurant.setText(getResources().getString(
					R.string.detail_author_see_en));
			txtLocation.setText(getResources().getString(
					R.string.detail_author_more_en));
		} else {
			txtFood.setText(getResources().getString(
					R.string.detail_author_about_in));
			txtStory.setText(getResources().getString(
					R.string.detail_author_author_in));
			txtCooking.setText(getResources().getString(
					R.string.detail_author_recipe_in));
			txtRecipe.setText(getResources().getString(
					R.string.detail_author_book_in));
			txtRestaurant.setText(getResources().getString(
					R.string.detail_author_see_in));
			txtLocation.setText(getResources().getString(
					R.string.detail_author_more_in));
		}
		btnStory.setOnClickListener(this);
		btnRecipe.setOnClickListener(this);
		btnRestaurant.setOnClickListener(this);
		// loadAPI only starts the request and returns, so selector highlights the story tab at
		// once while its fragment waits for the reply.
		loadAPI();
		selector(btnStory, btnRecipe, btnRestaurant);

	}

	/**
	 * Displays the fragment for the selected tab
	 * */
	private void displayView(String menu) {
		// Before a reply, or after a failed one, a click only changes tab styling and indicators
		// in onClick.
		if (modelAuthorDetail == null) {
			return;
		}
		switch (menu) {
		case FOOD_STORY:
			fragment = new AuthorStoryFragment();
			break;
		case COOKING_RECIPE:
			fragment = new MoreBookFragment();
			break;
		// Opens the author's bio URI in an outside viewer and puts an empty fragment in the body.
		case RESTAURANT_LOCATION:
			fragment = new NullFragment();
			Intent intentUrlBook = new Intent(Intent.ACTION_VIEW);
			intentUrlBook.setData(Uri.parse(modelAuthorDetail.getBioUri()));
			startActivity(intentUrlBook);
			break;
		default:
			break;
		}
		// Each call builds a fresh fragment and hands it the same model under the key "item".
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", modelAuthorDetail);
		fragment.setArguments(bundle);
		setFragment();
	}

	private void setFragment() {
		// Inserting Fragment
		if (fragment != null) {
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.container_body, fragment);
				// Allowing state loss lets the swap go through even when the network callback
				// lands after the activity saved its state; such a swap is not kept on restore.
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {
				// On failure the stack trace is logged and the previous fragment stays in place.
				AppUtility.logD("", Log.getStackTraceString(e));
			}

		}
	}
	private void loadAPI() {
		int language = GlobalVariable.getLanguage(getApplicationContext());
		// A stored 0 is sent as language 1; any other value is sent unchanged, reread from the
		// same source.
		if (language == 0) {
			language = LANGUAGE_DEFAULT;
		} else {
			language = GlobalVariable.getLanguage(getApplicationContext());
		}
		// onFinishRequest runs when the request completes; authorDetail is inherited from
		// ApiGetAuthorDetail and holds the parsed reply.
		ApiGetAuthorDetail apiGetAuthorDetail = new ApiGetAuthorDetail(this, language, authorId,1,10) {
			
			@Override
			public void onFinishRequest(boolean success, String message) {
			
				if (success) {
					// The field is set to null after dismissing, so a later callback skips the
					// dismiss.
					if (loading != null) {
						loading.dismiss();
						loading = null;
					}
					try {
						modelAuthorDetail = authorDetail;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					txtRecipeTitle.setText(modelAuthorDetail.getName());
					// The count comes from the book array's length, so an author with 3 books
					// shows "3 Books", with the English word in either language.
					txtRecipeFrom.setText(modelAuthorDetail.getBook().length+" Books");
					imgURL = modelAuthorDetail.getImageUri();
					// Without an image URI both views keep their layout images, but the name,
					// count and story tab are still filled.
					if (imgURL  != null) {
						ImageDownloader loadImage = new ImageDownloader(imgURL,
								getApplicationContext(),
								new ImageDownloader.OnImageFinishDownload() {

									@Override
									public void onFinish(Bitmap bitmap,
											int code) {
										if (bitmap != null) {
											imgRecipe.setImageBitmap(bitmap);
										} else if (bitmap != null) {
											bitmap.recycle();
										}
									}
								});
						// Both downloads fetch the same URL sized to the screen width; this one
						// fills the small author picture.
						loadImage.setSizeOption(screenSize.x, true);
						loadImage.execute();

						ImageDownloader loadImageCover = new ImageDownloader(
								imgURL, getApplicationContext(),
								new ImageDownloader.OnImageFinishDownload() {

									@Override
									public void onFinish(Bitmap bitmap,
											int code) {
										if (bitmap != null) {
											imgCover.setImageBitmap(bitmap);
										} else if (bitmap != null) {
											bitmap.recycle();
										}
									}
								});
						// Same image again, this time for the wide cover behind the header.
						loadImageCover.setSizeOption(screenSize.x, true);
						loadImageCover.execute();
					}
					// The reply is the first point where the model exists, so the story tab and
					// its indicator are set here rather than in onCreate.
					displayView(FOOD_STORY);
					indicatorStory.setVisibility(View.VISIBLE);
					indicatorCooking.setVisibility(View.INVISIBLE);
					indicatorLocation.setVisibility(View.INVISIBLE);

				} else {
					// The dialog is dismissed on failure as well, so it never stays on screen
					// after the request ends.
					if (loading != null) {
						loading.dismiss();
						loading = null;
					}
					// The failure message follows languageId from onCreate, not the language value
					// sent in the request.
					GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
				}
				
			}
		};
		apiGetAuthorDetail.executeAjax();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// The toolbar arrow takes the same exit path as the hardware back key.
			exitByBackByPresses();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Handle the back button
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Returning true consumes the key, so the default back handling does not also run.
	    	exitByBackByPresses();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	private void exitByBackByPresses() {
		finish();
		// Called right after finish so this slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_story:
			displayView(FOOD_STORY);
			selector(btnStory, btnRecipe, btnRestaurant);
			indicatorStory.setVisibility(View.VISIBLE);
			indicatorCooking.setVisibility(View.INVISIBLE);
			indicatorLocation.setVisibility(View.INVISIBLE);
			break;
		case R.id.container_recipe:
			displayView(COOKING_RECIPE);
			// Argument order matters: the first container gets the highlight and the other two are
			// reset.
			selector(btnRecipe, btnStory, btnRestaurant);
			indicatorStory.setVisibility(View.INVISIBLE);
			indicatorCooking.setVisibility(View.VISIBLE);
			indicatorLocation.setVisibility(View.INVISIBLE);
			break;
		case R.id.container_restaurant:
			// This tab leaves for an outside viewer, so all three indicators are hidden below,
			// including its own.
			displayView(RESTAURANT_LOCATION);
			selector(btnRestaurant, btnStory, btnRecipe);
			indicatorStory.setVisibility(View.INVISIBLE);
			indicatorCooking.setVisibility(View.INVISIBLE);
			indicatorLocation.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected container gets the translucent highlight drawable, and the other two get a
	 * plain black background.
	 */
	private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
		btnSelected.setBackgroundResource(R.drawable.black_transparan2);
		btnUnselected1.setBackgroundResource(R.color.colorBlack);
		btnUnselected2.setBackgroundResource(R.color.colorBlack);
	}

}
