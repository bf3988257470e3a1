/*
 * Shows the detail screen for the author whose id arrives in the launching intent. onCreate picks
 * a phone or tablet layout, labels the three tabs in one of two languages and starts an
 * asynchronous author-detail request. The request's success callback stores modelAuthorDetail,
 * fills the title, book count and two images, then opens the story tab. Until that callback runs,
 * modelAuthorDetail is null and tab clicks only change highlights, because displayView returns
 * early. Tab fragments are swapped into container_body, and the restaurant tab also opens the
 * author's bio URI in another app.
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

public class AuthorDetailActivityFromNotification extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Only language id 1 selects the "_en" label strings in onCreate. Any other id, including 0
     * when the intent carries none, selects the "_in" strings.
     */
    private static final int LANGUAGE_DEFAULT = 1;

    /**
     * Keys passed to displayView, whose switch compares them exactly. A string matching none of
     * them builds no new fragment.
     */
    private static final String FOOD_STORY = "food_story";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String RESTAURANT_LOCATION = "restaurant_location";

    /**
     * Holds the fragment most recently built by displayView, which setFragment then commits. It
     * stays set between calls, so setFragment sees the last one built.
     */
    private Fragment fragment = null;

    /**
     * Only the x (width) value is used, as the size option for both image downloads.
     */
    private Point screenSize;
    /**
     * Both branches of the request callback dismiss this dialog and then null it, and their null
     * checks keep it from being dismissed twice.
     */
    private ProgressDialog loading;

    private Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * Set only by a successful request. displayView passes it to every tab fragment as the
     * serializable argument "item".
     */
    private ModelAuthorDetail modelAuthorDetail;

    private TextView txtRecipeFrom;
    private TextView txtRecipeTitle;

    private TextView txtFood;
    private TextView txtStory;
    private TextView txtCooking;
    private TextView txtLocation;
    private TextView txtRecipe;
    private TextView txtRestaurant;

    private ImageView imgRecipe;
    private ImageView imgCover;

    private ImageView indicatorStory;
    private ImageView indicatorCooking;
    private ImageView indicatorLocation;

    private RelativeLayout btnStory;
    private RelativeLayout btnRecipe;
    private RelativeLayout btnRestaurant;

    private Tracker t;

    private int idAuthor;
    /**
     * The request's failure branch reads this field through the outer-class qualifier, because
     * loadAPI declares a local variable with the same name.
     */
    private int languageId;

    private String imgURL;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_author_detail_tablet);
        } else {
            setContentView(R.layout.activity_author_detail);
        }

        t = AnaltyicUtil.getTracker(getApplication());

        languageId = GlobalVariable.getLanguage(this);

        Intent intent = getIntent();

        // Defaults to 0 when the intent has no "idAuthor" extra. That value is still sent in the
        // request.
        idAuthor = intent.getIntExtra("idAuthor", 0);
        // The intent's "idLanguage" value replaces the stored language read two lines above. When
        // the extra is absent it becomes 0, so the labels below use the "_in" strings.
        languageId = intent.getIntExtra("idLanguage", 0);

        // The dialog is dismissed when the request finishes. The user may also cancel it, which
        // setCancelable allows.
        loading = AppUtility.showLoading(loading, this);
        loading.setCancelable(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // With an empty title, the toolbar shows only the back arrow set below.
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        screenSize = AppUtility.getScreenSize(this);
        extras = getIntent().getExtras();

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

        if (languageId == LANGUAGE_DEFAULT) {
            txtFood.setText(getResources().getString(R.string.detail_author_about_en));
            txtStory.setText(getResources().getString(R.string.detail_author_author_en));
            txtCooking.setText(getResources().getString(R.string.detail_author_recipe_en));
            txtRecipe.setText(getResources().getString(R.string.detail_author_book_en));
            txtRestaurant.setText(getResources().getString(R.string.detail_author_see_en));
            txtLocation.setText(getResources().getString(R.string.detail_author_more_en));

        } else {
            txtFood.setText(getResources().getString(R.string.detail_author_about_in));
            txtStory.setText(getResources().getString(R.string.detail_author_author_in));
            txtCooking.setText(getResources().getString(R.string.detail_author_recipe_in));
            txtRecipe.setText(getResources().getString(R.string.detail_author_book_in));
            txtRestaurant.setText(getResources().getString(R.string.detail_author_see_in));
            txtLocation.setText(getResources().getString(R.string.detail_author_more_in));
        }

        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // Only starts the request. The model, texts, images and first fragment all arrive later in
        // the callback.
        loadAPI();

        // Highlights the story tab right away, while its indicator and fragment are set only when
        // the request succeeds.
        selector(btnStory, btnRecipe, btnRestaurant);

    }

    /**
     * Does nothing until modelAuthorDetail is set, because every tab passes it to the fragment and
     * the restaurant tab reads its bio URI. It is only assigned in loadAPI's success callback.
     */
    private void displayView(String item) {
        if (modelAuthorDetail == null) {
            return;
        }

        switch (item) {
            case FOOD_STORY:
                fragment = new AuthorStoryFragment();
                break;
            case COOKING_RECIPE:
                fragment = new MoreBookFragment();
                break;
            case RESTAURANT_LOCATION:
                fragment = new NullFragment();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(modelAuthorDetail.getBioUri()));
                startActivity(intent);

                break;
        }

        // Every tab, including the restaurant tab's NullFragment, gets the whole model under the
        // key "item".
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", modelAuthorDetail);
        fragment.setArguments(bundle);
        setFragment();
    }

    private void setFragment() {
        if (fragment != null) {
            try {

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                // Allowing state loss lets the replace run even after the activity has saved its
                // state, for example when the network callback arrives while the screen is in the
                // background. Such a change may not survive a restore.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (Exception e) {
                // A failed transaction is only logged, with an empty tag, so the screen stays on
                // its current fragment instead of crashing.
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    private void loadAPI() {

        // fall back to language 1 when no language is stored
        int languageId = GlobalVariable.getLanguage(getApplicationContext());
        if (languageId == 0) {
            languageId = LANGUAGE_DEFAULT;
        } else {
            languageId = GlobalVariable.getLanguage(getApplicationContext());
        }

        // The request language comes from the stored setting, not from the intent's "idLanguage".
        // onFinishRequest receives the outcome, and authorDetail is read from the request object
        // itself.
        ApiGetAuthorDetail apiGetAuthorDetail = new ApiGetAuthorDetail(this, languageId, idAuthor, 1, 10) {
            @Override
            public void onFinishRequest(boolean result, String response) {
                if (result) {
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
                    // The suffix is English whatever the language, so a count of 3 shows "3
                    // Books".
                    txtRecipeFrom.setText(modelAuthorDetail.getBookCount() + " Books");

                    imgURL = modelAuthorDetail.getImageUri();
                    // With no image URI, neither image view is filled, but the story tab below
                    // still opens.
                    if (imgURL != null) {
                        // The same URL is downloaded twice, once for each image view. Each
                        // downloader is sized to the screen width and sets its bitmap only when
                        // one is returned.
                        ImageDownloader downloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap result, int status) {
                                if (result != null) {
                                    imgRecipe.setImageBitmap(result);
                                } else {
                                    if (result != null) {
                                        result.recycle();
                                        result = null;
                                    }
                                }
                            }
                        });
                        downloader.setSizeOption(screenSize.x, true);
                        downloader.execute();

                        // Reuses the local variable for the second download. The first downloader
                        // has already been executed, so reassigning the variable does not affect
                        // it.
                        downloader = new ImageDownloader(imgURL, getApplicationContext(),
                                new ImageDownloader.OnImageFinishDownload() {
                                    @Override
                                    public void onFinish(Bitmap result, int status) {
                                        if (result != null) {
                                            imgCover.setImageBitmap(result);
                                        } else {
                                            if (result != null) {
                                                result.recycle();
                                                result = null;
                                            }
                                        }
                                    }
                                });

                        downloader.setSizeOption(screenSize.x, true);
                        downloader.execute();
                    }
                    // modelAuthorDetail is now set, so displayView builds the story fragment. The
                    // indicators below match the highlight that onCreate already applied.
                    displayView(FOOD_STORY);

                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // The failure message uses the field languageId taken from the intent, which
                    // can differ from the stored language the request was sent with.
                    GlobalVariable.showFailedLoad(getApplicationContext(), AuthorDetailActivityFromNotification.this.languageId);
                }
            }
        };
        apiGetAuthorDetail.executeAjax();
    }

    /**
     * The toolbar's up arrow takes the same exit path as the back key and reports the event as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitByBackByPresses();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and not passed to the superclass, so the activity closes
        // only through exitByBackByPresses. Other keys keep their default handling.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackByPresses();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void exitByBackByPresses() {
        finish();
        // Called right after finish, this replaces the default exit animation with the left-slide
        // pair.
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    /**
     * Each case opens its tab, highlights the tapped container and sets the indicators. The
     * restaurant case hides all three indicators. Before the data loads, only the highlight and
     * indicators change, because displayView returns early.
     */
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
                selector(btnRecipe, btnStory, btnRestaurant);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);

                break;
            case R.id.container_restaurant:
                displayView(RESTAURANT_LOCATION);
                selector(btnRestaurant, btnStory, btnRecipe);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * The first argument gets the translucent background and the other two get plain black, so
     * callers must pass the tapped container first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }
}
