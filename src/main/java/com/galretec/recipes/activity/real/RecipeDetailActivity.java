/*
 * Shows one recipe's detail screen. The header is built from the ModelRecipe passed in the intent
 * extra "item", and two downloads of its image are started. The full detail is then requested from
 * the API. When that request succeeds, the detail model and its raw JSON are kept in fields, the
 * Food Story tab is shown, and the book and author rows start other activities. Three tab rows
 * swap a fresh fragment into container_body, each given the detail model. The heart button toggles
 * the recipe in the local SQLite store through DataSource, inserting or deleting a box row and a
 * local JSON row together.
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
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.model.local.ModelRecipeLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetRecipeDetail;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailrecipe.CookingRecipeFragment;
import com.galretec.recipes.fragment.detailrecipe.FoodStoryFragment;
import com.galretec.recipes.fragment.detailrecipe.RestaurantLocationFragment;
import com.radyalabs.irfan.util.AppUtility;

import java.util.List;

/**
 * Serves as the click listener for the three tab rows only; the share, favourite, book and author
 * views get their own anonymous listeners.
 */
public class RecipeDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;

    private ActionBar actionBar;
    // Raw JSON of the recipe detail
    private String json;

    // Variable ModelRecipe
    private ModelRecipe modelRecipe;
    /**
     * Stays null until the detail request succeeds. The share button checks it, and displayView
     * passes it to every tab fragment, so a tab opened before the response receives a null "item"
     * argument.
     */
    private ModelRecipeDetail modelRecipeDetail;

    /**
     * Reused on every favourite tap, so each insert carries the fields most recently copied into
     * it.
     */
    ModelRecipeBox recipeBox;
    ModelRecipeLocal recipeLocal;
    /**
     * Holds the rows cekRecipeBox returned for this recipe at the latest favourite tap.
     */
    List<ModelRecipeBox> listRecipeBox;
    /**
     * Holds the rows found in onCreate; it only decides the heart icon shown at start.
     */
    List<ModelRecipeBox> recipeLocals;

    // Loader
    private ProgressDialog loading;

    // Screen Size
    private Point screenSize;

    // Variable untuk ekstrak Intent
    private Bundle extras;

    // Variable Recipe Content
    private RelativeLayout btnStory, btnRecipe, btnRestaurant;
    private TextView txtRecipeTitle, txtRecipeFrom;
    private ImageView imgRecipe;
    private ImageView imgCover;
    private TextView txtFood, txtStory, txtCooking, txtRecipe, txtRestaurant, txtLocation;
    private ImageView indicatorStory, indicatorCooking, indicatorLocation;
    private TextView txt_book, txt_author;
    private RelativeLayout container_book, container_author;

    // Content fragment
    private Fragment fragment = null;

    // Button View
    private ImageView btnShare, btnFavorite;

    // Language Data
    private int languageId;
    /**
     * The recipe's own language string; only "English" and "Indonesia" change languageId.
     */
    private String languageDesc;

    String status;
    String purchasedStatus;
    /**
     * Same as the English id set below; any other id selects the "_in" label strings.
     */
    private static final int LANGUAGE_DEFAULT = 1;

    private int idRecipe;

    // SQLiteDB
    private DataSource historyAct;

    private Tracker t; //GA

    /**
     * Keys that displayView switches on to pick which tab fragment to build.
     */
    private static final String FOOD_STORY = "food_story";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String RESTAURANT_LOCATION = "restaurant_location";

    /**
     * Filled by loadAPI; emailSync is the identity sent with the detail request.
     */
    private String deviceIdSync, emailSync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts are read with the same view ids below, so each layout must define every id
        // that is looked up.
        if(IsTabletUtil.isTablet(this)){
            setContentView(R.layout.activity_recipe_detail_tablet);
        }else{
            setContentView(R.layout.activity_recipe_detail);
        }

        // Starts from the app-wide language setting. The recipe's language overrides it below, and
        // any other recipe language keeps this stored value.
        languageId = GlobalVariable.getLanguage(this);
        t = AnaltyicUtil.getTracker(getApplication()); //GA

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // Melakukan init untuk Loading
        loading = AppUtility.showLoading(loading, this);
        // The request's answer dismisses this dialog. Making it cancelable lets the user close it
        // while waiting.
        loading.setCancelable(true);


        // Melakukan init untuk ScreenSize
        screenSize = AppUtility.getScreenSize(this);

        // Extract value from intent
        extras = getIntent().getExtras();
        // The launching intent must carry a ModelRecipe under "item"; the reads that follow use it
        // without a null check.
        modelRecipe = (ModelRecipe) extras.getSerializable("item");
        languageDesc = modelRecipe.getLanguage();
        // For example, a recipe whose language is "Indonesia" sets languageId to 2, so the request
        // and labels use the Indonesian variants.
        if( (languageDesc == "English") || languageDesc.equals("English")) {
            // 1 = ID Bahasa Inggris
            languageId = 1;
        } else if ( (languageDesc == "Indonesia") || languageDesc.equals("Indonesia")) {
            // 2 = ID Bahasa Indonesia
            languageId = 2;
        }
        idRecipe = modelRecipe.getRecipeIndex();

        // Melakukan init komponen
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

        // Picks English or Indonesian tab labels from resources by the resolved language id.
        if(languageId == LANGUAGE_DEFAULT) {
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
        indicatorStory = (ImageView) findViewById(R.id.indicator_story);
        indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
        indicatorLocation = (ImageView) findViewById(R.id.indicator_location);

        // Button View
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);

        // Set Value Data Text
        txtRecipeTitle.setText(modelRecipe.getRecipeTitle());
        txtRecipeFrom.setText(modelRecipe.getProvinceName());

        // imgURL is a field declared further down, next to loadAPI. A null URL skips both
        // downloads and leaves the image views as laid out.
        imgURL = modelRecipe.getImageUri();

          if (imgURL != null) {
            // The same URL is downloaded twice as two independent tasks, one for the recipe
            // thumbnail and one for the cover behind it.
            ImageDownloader imageDownloader = new ImageDownloader(imgURL, this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bmpResult, int sourceType) {
                    if (bmpResult != null) {
                        imgRecipe.setImageBitmap(bmpResult);
                    } else {
                        if(bmpResult != null) {
                            bmpResult.recycle();
                        }
                    }
                }
            });
            // Passes the screen's x dimension from AppUtility.getScreenSize as the size option
            // before the download starts.
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();

            ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bmpResult, int sourceType) {
                    if (bmpResult != null) {
                        imgCover.setImageBitmap(bmpResult);
                    } else {
                        if(bmpResult != null) {
                            bmpResult.recycle();
                        }
                    }
                }
            });
            imageDownloader2.setSizeOption(screenSize.x, true);
            imageDownloader2.execute();
        }

        // Listener yang dipake untuk komponen
        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // Init SQLite access and local models
        historyAct = new DataSource(this);
        recipeBox = new ModelRecipeBox();
        recipeLocal = new ModelRecipeLocal();

        // Load default fragment view
        loadAPI();

        // Selector Button
        selector(btnStory, btnRecipe, btnRestaurant);

        // Share
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded detail for its title; until the request succeeds, the
                // button only shows a toast.
                if(modelRecipeDetail != null) {

                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                    String konten;
                    // matches needs the whole string to equal "Free". Free recipes share the short
                    // description, and any other value, for example "Paid", shares the snack bar
                    // text. Html.fromHtml turns either into plain text.
                    if(modelRecipe.getPayOrFree().matches("Free")) {
                        konten = String.valueOf(Html.fromHtml(modelRecipe.getDescriptionShort()));
                    } else {
                        konten = String.valueOf(Html.fromHtml(modelRecipe.getSnackBar()));
                    }
                    String title = modelRecipeDetail.getRecipeTitle();
                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();

                    shareDialogFragment.setSubjectAndContent(title, konten, kompasRecipeURL);
                    shareDialogFragment.show(getSupportFragmentManager(), "");

                }else{
                    Toast.makeText(getApplicationContext(), "Failed Load Data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // view favorite annd insert to sqlite
        historyAct.open();
        // A non-empty result means the recipe is already saved, so the heart starts red; an empty
        // result starts it white.
        recipeLocals = historyAct.cekRecipeBox(modelRecipe.getId());
        if(recipeLocals.size() != 0) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
        }

        if (recipeLocals.size() == 0) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_white);
        }

        btnFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Queries again on each tap so the toggle follows the database's current state
                // rather than the result read in onCreate.
                historyAct.open();
                listRecipeBox = historyAct.cekRecipeBox(modelRecipe.getId());
                if(listRecipeBox.size() == 0) {
                    btnFavorite.setImageResource(R.drawable.ic_favorite_red);

                    // Copies the list model into the reused box model. The JSON stored is whatever
                    // the last successful response left in json, or null before one arrives.
                    recipeBox.setId(modelRecipe.getId());
                    recipeBox.setRecipeTitle(modelRecipe.getRecipeTitle());
                    recipeBox.setLanguage(modelRecipe.getLanguage());
                    recipeBox.setBookTitle(modelRecipe.getBookTitle());
                    recipeBox.setProvinceName(modelRecipe.getProvinceName());
                    recipeBox.setAuthor(modelRecipe.getAuthor());
                    recipeBox.setPayOrFree(modelRecipe.getPayOrFree());
                    recipeBox.setDescriptionShort(modelRecipe.getDescriptionShort());
                    recipeBox.setImageUri(modelRecipe.getImageUri());
                    recipeBox.setPurchased(modelRecipe.getPurchased());
                    recipeBox.setPurchasedBy(modelRecipe.getPurchasedBy());
                    recipeBox.setSnackBar(modelRecipe.getSnackBar());
                    recipeBox.setInAppId4Recipe(modelRecipe.getInAppId4Recipe());
                    recipeBox.setJson(json);
                    historyAct.insertRecipeBox(recipeBox);

                    // Also stores the raw JSON under the same id in the local recipe table, so a
                    // saved recipe has both rows.
                    historyAct.open();
                    recipeLocal.setId(modelRecipe.getId());
                    recipeLocal.setJson(json);
                    historyAct.insertHistoryRecipeLocal(recipeLocal);
                }

                // Both checks use the list fetched before any insert, so one tap runs only one
                // branch: empty inserts both rows, non-empty deletes both rows by id.
                if(listRecipeBox.size() != 0) {
                    btnFavorite.setImageResource(R.drawable.ic_favorite_white);

                    historyAct.deleteFromRecipeBox(modelRecipe.getId());
                    historyAct.deleteFromRecipeLocal(modelRecipe.getId());
                }

            }


        });



    }

    /**
     * Builds a new fragment on every call, so switching tabs discards the previous tab's state.
     * The detail model goes in under "item" before the fragment replaces the container content.
     */
    private void displayView(String menu) {
        switch (menu) {

            case FOOD_STORY:
                fragment = new FoodStoryFragment();
                break;

            case COOKING_RECIPE:
                fragment = new CookingRecipeFragment();
                break;

            case RESTAURANT_LOCATION :
                fragment = new RestaurantLocationFragment();
                break;
            default:
                break;
        }
        Bundle args = new Bundle();
        args.putSerializable("item", modelRecipeDetail);
        fragment.setArguments(args);
        setFragment();
    }

    /**
     * Commit errors are logged and dropped. The commit allows state loss, so a response that
     * arrives after the activity's state has been saved, such as in the background, still shows
     * its tab.
     */
    private void setFragment() {
        // Only a fragment chosen by displayView is committed.
        if (fragment != null) {

            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }
    private String imgURL;
    /**
     * Uses the stored email from getFBEmail when it is present and non-empty. Otherwise the device
     * id stands in as the identity sent to ApiGetRecipeDetail, together with the language id and
     * recipe id.
     */
    private void loadAPI() {

        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        if(email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        ApiGetRecipeDetail apiGetRecipeDetail = new ApiGetRecipeDetail(this, languageId, modelRecipe.getId(), emailSync) {
            @Override
            public void onFinishRequest(boolean isSuccess, String returnItem) {
                // On failure the dialog is dismissed and a toast says the detail did not load. The
                // tabs stay empty.
                if (isSuccess) {
                    // contentRaw and recipeDetail are read from the request object in this
                    // callback; the raw text is what the favourite button later saves.
                    json = contentRaw;
                    // Set to null after dismissing so the dialog is never dismissed a second time.
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // Exceptions while filling the book and author rows are printed, and the
                    // callback still goes on to show the Food Story tab.
                    try {
                        modelRecipeDetail = recipeDetail;

                        txt_book.setText(modelRecipeDetail.getBookTitle());
                        txt_author.setText(modelRecipeDetail.getAuthor());
                        container_book.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), BookDetailActivityFromRecipe.class);
                                // Reads modelRecipeDetail when tapped, so the book id comes from
                                // the latest successful response.
                                intent.putExtra("bookId", modelRecipeDetail.getBookId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });

                        container_author.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), AuthorDetailActivityFromRecipe.class);
                                intent.putExtra("authorId", modelRecipeDetail.getAuthorId());
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Shows the first tab once the data exists; selector is not called here
                    // because onCreate already highlighted the story row.
                    displayView(FOOD_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
            }
        };
        apiGetRecipeDetail.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen the same way as the back key.
            case android.R.id.home:
                exitByBackByPresses();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the custom exit animation runs instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exitByBackByPresses() {
        // overridePendingTransition is called right after finish so the reverse slide plays for
        // this exit.
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the DataSource opened in onCreate and reopened on favourite taps.
        historyAct.close();
    }

    @Override
    public void onClick(View v) {
        // Each tab row shows its fragment, highlights its row, and makes only its own indicator
        // visible.
        switch (v.getId()) {
            case R.id.container_story:
                displayView(FOOD_STORY);
                // Selector Button
                selector(btnStory, btnRecipe, btnRestaurant);

                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_recipe:
                displayView(COOKING_RECIPE);
                // Selector Button
                selector(btnRecipe, btnStory, btnRestaurant);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_restaurant:
                displayView(RESTAURANT_LOCATION);
                // Selector Button
                selector(btnRestaurant, btnStory, btnRecipe);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The first argument gets the translucent background and the other two get plain black, so
     * callers pass the chosen row first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1,
                          RelativeLayout btnUnselected2) {

        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }
}
