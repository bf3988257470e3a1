/*
 * Shows one author's detail screen. It takes the author passed in the launching intent, fills the
 * header text and both images, and requests the author's full detail from the API. Once that
 * request succeeds, the detail is stored in modelAuthorDetail and the story tab is shown. Each tab
 * click then builds a fragment whose arguments carry that stored detail and swaps it into
 * container_body, while selector and the indicator views mark the chosen tab. The back key and the
 * toolbar up arrow both finish the activity with a slide animation.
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
import com.galretec.recipes.app.model.api.ModelAuthor;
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

public class AuthorDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keys that onClick passes to displayView and that its switch matches on.
     */
    private static final String FOOD_STORY = "food_story";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String RESTAURANT_LOCATION = "restaurant_location";
    /**
     * Language id that selects the _en label strings, and the id loadAPI sends when the stored
     * language is 0.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    /**
     * Most recent fragment built by displayView and committed by setFragment; null until
     * displayView first runs.
     */
    private Fragment fragment = null;
    private ImageView imgRecipe, imgCover;
    private TextView txtRecipeTitle;
    private TextView txtRecipeFrom;
    private RelativeLayout btnStory;
    private RelativeLayout btnRecipe;
    private RelativeLayout btnRestaurant;
    private String imgURL;
    private Tracker tracker;
    private ModelAuthor modelAuthor;
    /**
     * Filled only by a successful API response, so it stays null until then and any fragment built
     * earlier receives null under "item".
     */
    private ModelAuthorDetail modelAuthorDetail;
    private Point screenSize;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Shown before the request starts, then dismissed and set to null on the first successful
     * response so later responses skip the dismiss.
     */
    private ProgressDialog loading;
    private Bundle extras;
    private ImageView indicatorStory, indicatorCooking, indicatorLocation;
    private int languageId;
    private int idRecipe;
    private TextView txtFood, txtStory, txtCooking, txtRecipe, txtRestaurant, txtLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both layouts must define every view id looked up below, because the code finds the views
        // without checking for null.
        if(IsTabletUtil.isTablet(this))
            setContentView(R.layout.activity_author_detail_tablet);
        else
            setContentView(R.layout.activity_author_detail);
        tracker = AnaltyicUtil.getTracker(getApplication());
        languageId = GlobalVariable.getLanguage(this);

        // Cancelable, so the user can close the dialog with back if the request never succeeds.
        loading = AppUtility.showLoading(loading,this);
        loading.setCancelable(true);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The empty title leaves only the custom up arrow visible on the toolbar.
        actionBar.setTitle("");

        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        screenSize = AppUtility.getScreenSize(this);

        //manggil data
        extras = getIntent().getExtras();
        // The launching intent must carry a ModelAuthor under "item"; the header setup below
        // dereferences it without checks.
        modelAuthor = (ModelAuthor) extras.getSerializable("item");

        //taro data di layout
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

        // A stored language of 1 uses the _en strings, and every other value, including 0, uses
        // the _in strings.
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

        txtRecipeTitle.setText(modelAuthor.getName());
        txtRecipeFrom.setText(modelAuthor.getBookCount()+" Books");
        imgURL = modelAuthor.getImageUri();

        // Both images load only when a URL exists; otherwise the drawables from the layout stay in
        // place.
        if (imgURL != null) {
            // The same URL is downloaded twice, once for the book image and once for the cover,
            // each with its own callback that sets its own view.
            ImageDownloader imgDown = new ImageDownloader(imgURL, AuthorDetailActivity.this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bm, int returnCode) {
                    if (bm != null)
                        imgRecipe.setImageBitmap(bm);
                    else if (bm != null) {
                        bm.recycle();
                    }
                }
            });
            // Both downloads are sized to the screen width; on a screen 1080 pixels wide, each is
            // requested at 1080.
            int valueSize = screenSize.x;
            imgDown.setSizeOption(valueSize,true);
            imgDown.execute();
            ImageDownloader imgDown2 = new ImageDownloader(imgURL, AuthorDetailActivity.this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bm, int returnCode) {
                    if (bm != null)
                        imgCover.setImageBitmap(bm);
                    else if (bm != null) {
                        bm.recycle();
                    }
                }
            });
            imgDown2.setSizeOption(valueSize, true);
            imgDown2.execute();
        }

        // The activity is the single click listener for all three tabs, and onClick tells them
        // apart by view id.
        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        //manggil api
        loadAPI();

        //Selector
        selector(btnStory, btnRecipe, btnRestaurant);
    }

    //ganti fragment sesuai menu
    private void displayView(String menu) {

        // A key that matches none of the cases leaves fragment as it was before the call.
        switch (menu) {
            case FOOD_STORY:

                fragment = new AuthorStoryFragment();
                break;
            case COOKING_RECIPE:

                fragment = new MoreBookFragment();
                break;
            case RESTAURANT_LOCATION:

                // The restaurant tab empties the body with NullFragment and opens the author's bio
                // URI in whatever app handles ACTION_VIEW.
                fragment = new NullFragment();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(modelAuthor.getBioUri()));
                startActivity(intent);

                break;
            default:
                break;
        }

        // Every fragment receives the API detail under the same "item" key the intent uses for the
        // author.
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", modelAuthorDetail);
        fragment.setArguments(bundle);

        setFragment();
    }

    /**
     * replace leaves only one fragment in container_body. The transaction is never added to the
     * back stack, so back finishes the activity instead of returning to the previous tab. Any
     * exception from the commit is logged and swallowed, and the body then keeps its old content.
     */
    private void setFragment() {
        if (fragment != null) {
            try {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            } catch (Exception e) {
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    private void loadAPI() {

        // A stored 0 becomes 1, and any other value is read again and sent as it is; a stored 2,
        // for example, requests language 2.
        int languageId = GlobalVariable.getLanguage(getApplicationContext());
        if (languageId == 0)
            languageId = LANGUAGE_DEFAULT;
        else languageId = GlobalVariable.getLanguage(getApplicationContext());
        ApiGetAuthorDetail api = new ApiGetAuthorDetail(AuthorDetailActivity.this, languageId, modelAuthor.getId(), 1, 10) {
            @Override
            public void onFinishRequest(boolean status, String ret) {
                // A failed request does nothing here, so the loading dialog stays up and no
                // fragment is shown.
                if (status) {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    try {

                        // authorDetail is an inherited field of the ApiGetAuthorDetail subclass,
                        // read here once the request has succeeded.
                        modelAuthorDetail = authorDetail;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Job Default
                    displayView(FOOD_STORY);
                    // These lines match the default story tab that selector marked as selected in
                    // onCreate.
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                }
            }
        };
        api.executeAjax();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same exit path as the hardware back key.
            case android.R.id.home:
                exitByBackByPresses();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitByBackByPresses() {
        finish();
        // Called right after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onClick(View view) {
        // Each branch swaps the body fragment first, then updates the tab backgrounds and
        // indicators.
        switch (view.getId()) {
            case R.id.container_story:
                displayView(FOOD_STORY);

                //Selector
                selector(btnStory, btnRecipe, btnRestaurant);
                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);

                break;
            case R.id.container_recipe:
                displayView(COOKING_RECIPE);

                //Selector
                selector(btnRecipe, btnStory, btnRestaurant);
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);

                break;
            case R.id.container_restaurant:
                displayView(RESTAURANT_LOCATION);

                //Selector
                selector(btnRestaurant, btnStory, btnRecipe);
                // The restaurant tab gets the selected background, but all three indicators are
                // hidden.
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);

                break;
        }
    }

    /**
     * The first argument gets the highlighted drawable and the other two get plain black, so
     * callers must pass the selected tab first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }

}
