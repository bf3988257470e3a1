/*
 * Shows one recipe's detail screen, opened with a recipe id and a language id taken from the
 * launching intent. onCreate picks a tablet or phone layout, sets up the toolbar and a loading
 * dialog, and starts loadAPI; the request's callback then fills labels, images, favourite state
 * and the book and author links, and shows the story tab. The three tab containers go through
 * onClick to displayView, which builds a fragment carrying the loaded detail and hands it to
 * setFragment, while selector and the indicator images mark the active tab. A DataSource backs the
 * favourite toggle and is closed in onDestroy.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.model.local.ModelRecipeLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetRecipeDetail;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.image.ImageDownloader.OnImageFinishDownload;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailrecipe.CookingRecipeFragment;
import com.galretec.recipes.fragment.detailrecipe.FoodStoryFragment;
import com.galretec.recipes.fragment.detailrecipe.RestaurantLocationFragment;
import com.radyalabs.irfan.util.AppUtility;

import java.util.List;

/**
 * Only the three tab containers use this class as their click listener; share, favourite, book and
 * author each get their own anonymous listener.
 */
public class RecipeDetailActivityFromNotification extends AppCompatActivity implements OnClickListener {
    /**
     * Last fragment built by displayView and read by setFragment; a key displayView does not know
     * leaves the previous instance here.
     */
    private Fragment fragment = null;
    private RelativeLayout btnStory, btnRecipe, btnRestaurant, container_author, container_book;
    private TextView txtRecipeTitle, txtRecipeFrom, txtFood, txtStory, txtCooking, txtRecipe, txtRestaurant,
            txtLocation;
    private TextView txt_book, txt_author;
    private ImageView imgRecipe, indicatorStory, indicatorCooking, indicatorLocation, imgCover, btnShare,
            btnFavorite;
    private Point screenSize;
    private ProgressDialog loading;
    /**
     * Keys understood by displayView's switch, passed from onClick and from the request callback.
     */
    private static final String FOOD_STORY = "food_story";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String RESTAURANT_LOCATION = "restaurant_location";

    /**
     * Null until a request succeeds; the share button checks for it, and tabs tapped before then
     * hand null to the new fragment.
     */
    private ModelRecipeDetail modelRecipeDetail;
    private Bundle extras;

    String status, purchasedStatus;
    private DataSource historyAct;
    ModelRecipeBox recipeBox;
    ModelRecipeLocal recipeLocal;
    /**
     * In the callback, a languageId equal to this value selects the _en label strings; any other
     * value selects the _in strings.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    private int languageId, idRecipe;
    private String imgURL, languageDesc;
    private Tracker t;

    private Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * json is the raw response body, stored with favourites; emailSync is the user key sent with
     * the request.
     */
    private String json, emailSync, deviceIdSync;

    /**
     * recipeLocals is read once when the detail loads; listRecipeBox is read again on each
     * favourite tap.
     */
    List<ModelRecipeBox> recipeLocals;
    List<ModelRecipeBox> listRecipeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_recipe_detail_tablet);
        } else {
            setContentView(R.layout.activity_recipe_detail);
        }
        
        t = AnaltyicUtil.getTracker(getApplication());

        Intent intent = getIntent();
        // Read before loadAPI runs, because the request is built with this value; the intent
        // default is 0.
        languageId = intent.getIntExtra("idLanguage", 0);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // showLoading gets the current field, which is still null here, and the returned dialog is
        // kept so the callback can dismiss it.
        loading = AppUtility.showLoading(loading, this);
        // Cancelable so the user can close it. The request's callback dismisses it and sets the
        // field to null, so it is dismissed at most once.
        loading.setCancelable(true);

        // Only screenSize.x is used, as the size passed to both image downloads.
        screenSize = AppUtility.getScreenSize(this);

        extras = getIntent().getExtras();

        // Must stay above loadAPI, which passes idRecipe to the request; moved below, the request
        // would carry the field default of 0.
        idRecipe = intent.getIntExtra("idRecipe", 0);

        // The callback writes to view fields assigned below, so they must be set before it runs.
        loadAPI();
        btnStory = (RelativeLayout) findViewById(R.id.container_story);
        btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
        btnRestaurant = (RelativeLayout) findViewById(R.id.container_restaurant);

        txtRecipeTitle = (TextView) findViewById(R.id.txt_book_title);
        txtRecipeFrom = (TextView) findViewById(R.id.txt_book_author);
        imgRecipe = (ImageView) findViewById(R.id.img_book);
        imgCover = (ImageView) findViewById(R.id.img_cover);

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

        indicatorStory = (ImageView) findViewById(R.id.indicator_story);
        indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
        indicatorLocation = (ImageView) findViewById(R.id.indicator_location);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);

        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);


        // Created here but opened only in the callback and the favourite handler; onDestroy closes
        // it.
        historyAct = new DataSource(this);
        recipeBox = new ModelRecipeBox();
        recipeLocal = new ModelRecipeLocal();

        // Marks the story tab, matching the FOOD_STORY fragment shown after a successful load.
        selector(btnStory, btnRecipe, btnRestaurant);

        btnShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (modelRecipeDetail != null) {
                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                    String konten;
                    // matches tests the whole string as a pattern, so only exactly "Free" uses the
                    // short description; "free" or "Free " falls to the snack bar text. fromHtml
                    // turns the markup into plain text before String.valueOf.
                    if (modelRecipeDetail.getPayOrFree().matches("Free")) {
                        konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getDescriptionShort()));
                    } else {
                        konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getSnackBar()));
                    }
                    String title = modelRecipeDetail.getRecipeTitle();

                    final ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    shareDialogFragment.setSubjectAndContent(title, konten, kompasRecipeURL);
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed Load Data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call builds a new fragment instance, so the detail is handed over again under the
     * "item" argument key.
     */
    private void displayView(String menu) {
        switch (menu) {
            case FOOD_STORY:
                fragment = new FoodStoryFragment();
                break;
            case COOKING_RECIPE:
                fragment = new CookingRecipeFragment();
                break;
            case RESTAURANT_LOCATION:
                fragment = new RestaurantLocationFragment();
                break;
            default:
                break;
        }

        // The fragments read the detail from this bundle under "item", as a Serializable.
        Bundle args = new Bundle();
        args.putSerializable("item", modelRecipeDetail);
        fragment.setArguments(args);

        setFragment();
    }

    /**
     * Replaces whatever is in container_body, also after state is saved. Exceptions are only
     * logged, and the old fragment stays.
     */
    private void setFragment() {
        // Skips the transaction while no fragment has been built.
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                AppUtility.logD("", Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * Chooses the user key, builds an ApiGetRecipeDetail whose onFinishRequest fills the screen,
     * and starts it; contentRaw and recipeDetail are members of that request object read only on
     * success.
     */
    private void loadAPI() {
        // use the Facebook e-mail if present, otherwise the device id
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        // Example: a null or empty e-mail makes emailSync equal the device id read just above.
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        // languageId, idRecipe and emailSync are taken at construction, so their values at this
        // point are the ones sent.
        ApiGetRecipeDetail apiGetRecipeDetail = new ApiGetRecipeDetail(this, languageId, idRecipe, emailSync) {

            @Override
            public void onFinishRequest(boolean isSuccess, String errorMessage) {
                // On failure the dialog is dismissed and a toast says the detail did not load.
                if (isSuccess) {
                    // Kept so the favourite handler can store the same raw body in both local
                    // tables.
                    json = contentRaw;
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }

                    // Everything that fills the screen sits in this try; an exception is printed
                    // and the story tab below is still shown.
                    try {
                        modelRecipeDetail = recipeDetail;
                        languageDesc = modelRecipeDetail.getLanguage();
                        // Missing, empty or "English" maps to 1 and "Indonesia" to 2. Any other
                        // value keeps the id taken from the intent.
                        if (languageDesc == null || languageDesc.isEmpty()) {
                            // Example: no language from the server gives 1, so the English labels
                            // are used even if the intent carried 2.
                            languageId = LANGUAGE_DEFAULT;
                        } else if (languageDesc == "English" || languageDesc.equals("English")) {
                            languageId = 1;
                        } else if (languageDesc == "Indonesia" || languageDesc.equals("Indonesia")) {
                            languageId = 2;
                        }

                        // Example: "Indonesia" gives 2 and the _in labels; an unknown value such
                        // as "French" keeps the intent id, and a kept 0 also gives the _in labels
                        // because it is not 1.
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

                        // A null URL skips both downloads, leaving both image views as the layout
                        // set them.
                        imgURL = modelRecipeDetail.getImageUri();

                        if (imgURL != null) {
                            // The same URL is fetched twice, once for the recipe image and once
                            // for the cover, each with its own callback.
                            ImageDownloader imageDownloader = new ImageDownloader(imgURL,
                                    getApplicationContext(), new OnImageFinishDownload() {
                                @Override
                                public void onFinish(Bitmap bitmapFile,
                                                     int errorCode) {
                                    // A null bitmap leaves the view unchanged.
                                    if (bitmapFile != null) {
                                        imgRecipe.setImageBitmap(bitmapFile);
                                    } else {
                                        if (bitmapFile != null) {
                                            bitmapFile.recycle();
                                        }
                                    }
                                }
                            });

                            imageDownloader.setSizeOption(screenSize.x, true);
                            imageDownloader.execute();

                            ImageDownloader imageDownloader1 = new ImageDownloader(imgURL,
                                    getApplicationContext(), new OnImageFinishDownload() {
                                @Override
                                public void onFinish(Bitmap bitmapFile,
                                                     int errorCode) {
                                    if (bitmapFile != null) {
                                        imgCover.setImageBitmap(bitmapFile);
                                    } else {
                                        if (bitmapFile != null) {
                                            bitmapFile.recycle();
                                        }
                                    }
                                }
                            });

                            imageDownloader1.setSizeOption(screenSize.x, true);
                            imageDownloader1.execute();
                        }
                        txt_book.setText(modelRecipeDetail.getBookTitle());
                        txt_author.setText(modelRecipeDetail.getAuthor());
                        txtRecipeTitle.setText(modelRecipeDetail.getRecipeTitle());
                        txtRecipeFrom.setText(modelRecipeDetail.getProvinceName());

                        // Opened before the query; cekRecipeBox returns the saved rows for this
                        // recipe id, and a non-empty list means it is already a favourite.
                        historyAct.open();
                        recipeLocals = historyAct.cekRecipeBox(modelRecipeDetail.getId());

                        // The two checks together set exactly one heart icon, red for saved and
                        // white for not saved.
                        if (recipeLocals.size() != 0) {
                            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
                        }

                        if (recipeLocals.size() == 0) {
                            btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                        }

                        // Looks the recipe up again on each tap, since earlier taps change what is
                        // stored.
                        btnFavorite.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                historyAct.open();
                                listRecipeBox = historyAct
                                        .cekRecipeBox(modelRecipeDetail.getId());

                                // Not yet saved: the red heart is set and the detail is written
                                // twice, a full recipe-box row with the raw json, and a local
                                // history row holding only the id and json.
                                if (listRecipeBox.size() == 0) {
                                    btnFavorite
                                            .setImageResource(R.drawable.ic_favorite_red);

                                    recipeBox.setId(modelRecipeDetail.getId());
                                    recipeBox.setRecipeTitle(modelRecipeDetail
                                            .getRecipeTitle());
                                    recipeBox.setLanguage(modelRecipeDetail
                                            .getLanguage());
                                    recipeBox.setBookTitle(modelRecipeDetail
                                            .getBookTitle());
                                    recipeBox.setProvinceName(modelRecipeDetail
                                            .getProvinceName());
                                    recipeBox.setAuthor(modelRecipeDetail.getAuthor());
                                    recipeBox.setPayOrFree(modelRecipeDetail
                                            .getPayOrFree());
                                    recipeBox.setDescriptionShort(modelRecipeDetail
                                            .getDescriptionShort());
                                    recipeBox.setImageUri(modelRecipeDetail.getImageUri());
                                    recipeBox.setPurchased(modelRecipeDetail.getPurchased());
                                    recipeBox.setPurchasedBy(modelRecipeDetail
                                            .getPurchasedBy());
                                    recipeBox.setSnackBar(modelRecipeDetail
                                            .getSnackBar());
                                    recipeBox.setInAppId4Recipe(modelRecipeDetail
                                            .getInAppId4Recipe());
                                    recipeBox.setJson(json);
                                    historyAct.insertRecipeBox(recipeBox);

                                    historyAct.open();
                                    recipeLocal.setId(modelRecipeDetail.getId());
                                    recipeLocal.setJson(json);
                                    historyAct.insertHistoryRecipeLocal(recipeLocal);
                                }

                                // listRecipeBox was read before the insert above, so after an
                                // insert its size is still 0 and this branch is skipped; the two
                                // ifs act as an if-else.
                                if (listRecipeBox.size() != 0) {
                                    btnFavorite
                                            .setImageResource(R.drawable.ic_favorite_white);
                                    // Both rows are removed, so the next tap reads an empty list
                                    // and saves again.
                                    historyAct.deleteFromRecipeBox(modelRecipeDetail
                                            .getId());
                                    historyAct.deleteFromRecipeLocal(modelRecipeDetail
                                            .getId());
                                }
                            }
                        });

                        // Set only after a successful load, so taps on the book or author before
                        // then do nothing; the book id is passed as "bookId".
                        container_book.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        BookDetailActivityFromRecipe.class);
                                intent.putExtra("bookId", modelRecipeDetail.getBookId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });

                        // Opens the author screen with the author id passed as "authorId".
                        container_author.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        AuthorDetailActivityFromRecipe.class);
                                intent.putExtra("authorId", modelRecipeDetail.getAuthorId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the try even if filling failed, so the story fragment and its
                    // indicator appear once the request succeeds.
                    displayView(FOOD_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // On failure languageId is still the intent value, since only the success path
                    // changes it.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
            }
        };
        // Starts the request whose callback is defined above.
        apiGetRecipeDetail.executeAjax();
    }

    /**
     * The toolbar home arrow closes the screen the same way as the back key.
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
        boolean result;
        switch (keyCode) {
            // Returns true so the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                // back
                exitByBackByPresses();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * overridePendingTransition is called right after finish so the closing uses the reverse slide
     * animation.
     */
    private void exitByBackByPresses() {
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the DataSource that the callback and favourite handler open.
        historyAct.close();
    }


    /**
     * Each tab tap rebuilds its fragment, highlights that tab and leaves exactly one of the three
     * indicators visible.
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
                indicatorLocation.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * The first argument gets the translucent background and the other two plain black, so callers
     * pass the tapped tab first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {

        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }
}
