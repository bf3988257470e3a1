/*
 * Shows the detail of a recipe opened from the purchase list, using the ModelRecipeBuyHistory
 * passed under the intent extra "item". onCreate picks the label language and starts one detail
 * request; when it succeeds, the callback fills the header, downloads the image into two views,
 * stores the raw response and opens the food story tab. Each tab tap swaps a new fragment into
 * container_body, passing it the loaded detail and the language id. A heart button adds or removes
 * the recipe in a local recipe box through DataSource, which is opened in onCreate and closed in
 * onDestroy. modelRecipeDetail and json stay null until the request succeeds, and share, favorite
 * and the tabs all read them.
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
import com.galretec.recipes.app.model.api.ModelRecipeBuyHistory;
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
 * The activity itself is the click listener for the three tab containers only. Share, favorite,
 * book and author use their own anonymous listeners.
 */
public class RecipeDetailActivityFromPurchased extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys that displayView switches on. onClick maps each tab container id to one of them.
     */
    private static final String RESTAURANT_LOCATION = "restaurant_location";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String FOOD_STORY = "food_story";


    private Toolbar toolbar;
    private ActionBar actionBar;
    private Fragment fragment = null;
    private ImageView indicatorStory, indicatorCooking, indicatorLocation, btnShare, imgRecipe,imgCover , btnFavorite;
    private RelativeLayout btnStory, btnRecipe, btnRestaurant;

    /**
     * json holds the raw response body of the detail request, and the favorite handler saves it
     * with the recipe box entry. emailSync is the identifier sent to the API: the account email,
     * or the device id when there is no email.
     */
    private String title, provinceName, deviceIdSync, emailSync, json;
    private Bundle extras;
    private TextView txtRecipeTitle, txtRecipeFrom, txtFood, txtStory, txtCooking, txtRecipe, txtRestaurant, txtLocation,
            txt_book,txt_author;
    private ModelRecipeBuyHistory modelRecipe;
    String status, purchasedStatus;
    private ProgressDialog loading;
    private DataSource historyAct;
    /**
     * Reread from the database on every favorite tap.
     */
    List<ModelRecipeBox> listRecipeBox;
    /**
     * One instance created in onCreate and refilled before each insert into the recipe box.
     */
    ModelRecipeBox recipeLocal;
    List<ModelRecipeBox> recipeLocals;

    private int idRecipe;
    private String languageDesc;
    private Tracker t;
    private Point screenSize;
    private ModelRecipeDetail modelRecipeDetail;

    /**
     * English id. Any other languageId selects the Indonesian labels, including 0, which is left
     * when the language string matches neither known value.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    private int languageId;
    private RelativeLayout container_author;
    private RelativeLayout container_book;
    private String imgURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet and phone layouts must both define every view id looked up below, because the
        // casts and later calls assume they exist.
        if(IsTabletUtil.isTablet(this)) { setContentView(R.layout.activity_recipe_detail_tablet); }
        else { setContentView(R.layout.activity_recipe_detail); }

        // set analytics
        t = AnaltyicUtil.getTracker(getApplication());

        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar, or the action bar returned
        // would not be this toolbar's.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // Shown before the request starts and dismissed in its callback. It is cancelable so the
        // user is not blocked while the request is pending.
        loading = AppUtility.showLoading(loading, RecipeDetailActivityFromPurchased.this);
        loading.setCancelable(true);

        screenSize = AppUtility.getScreenSize(RecipeDetailActivityFromPurchased.this);
        extras = getIntent().getExtras();
        // Precondition: the starting intent must carry extras with a ModelRecipeBuyHistory under
        // "item". getExtras returns null when there are none, and the next lines would then throw.
        modelRecipe = (ModelRecipeBuyHistory) extras.getSerializable("item");

        idRecipe = modelRecipe.getRecipeId();
        // The language string must be non-null because equals is called on it. Matching is exact
        // and case-sensitive. For example, "english" matches neither branch, so languageId stays
        // 0, the Indonesian labels are used and 0 is sent to the API.
        languageDesc = modelRecipe.getLanguage();
        // set language id (1 = English, 2 = Indonesia)
        if (languageDesc == "English" || languageDesc.equals("English")) languageId = 1;
        else if (languageDesc == "Indonesia" || languageDesc.equals("Indonesia"))
            languageId = 2;

        // inisiasi view
        btnStory = (RelativeLayout) findViewById(R.id.container_story);
        btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
        btnRestaurant = (RelativeLayout) findViewById(R.id.container_restaurant);
        txtRecipeTitle = (TextView) findViewById(R.id.txt_book_title);
        txtRecipeFrom = (TextView) findViewById(R.id.txt_book_author);
        imgRecipe = (ImageView) findViewById(R.id.img_book);
        imgCover =(ImageView) findViewById(R.id.img_cover);
        indicatorStory = (ImageView) findViewById(R.id.indicator_story);
        indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
        indicatorLocation = (ImageView) findViewById(R.id.indicator_location);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);

        // txt multi language
        txtFood = (TextView) findViewById(R.id.txt_food);
        txtStory = (TextView) findViewById(R.id.txt_story);
        txtCooking = (TextView) findViewById(R.id.txt_cooking);
        txtRecipe = (TextView) findViewById(R.id.txt_recipe);
        txtRestaurant = (TextView) findViewById(R.id.txt_restaurant);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        txt_book = (TextView)findViewById(R.id.txt_book);
        txt_author = (TextView)findViewById(R.id.txt_author);
        container_author = (RelativeLayout)findViewById(R.id.container_author);
        container_book = (RelativeLayout) findViewById(R.id.container_book);
        // setup multi language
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
        // click action
        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);
        // load recipe detail
        loadAPI();
        // load view
        selector(btnStory, btnRecipe, btnRestaurant);

        //share
        btnShare.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Sharing needs the loaded detail. Before the request
                                            // succeeds, or after it fails, only a toast is shown.
                                            if (modelRecipeDetail != null) {
                                                String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                                                String konten = "";
                                                // matches is a whole-string regex test, so only the
                                                // exact value "Free" shares the short description.
                                                // Any other value, such as "Pay", shares the snack
                                                // bar text instead. Html.fromHtml turns the HTML
                                                // into plain text before it is shared.
                                                if (modelRecipeDetail.getPayOrFree().matches("Free"))
                                                    konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getDescriptionShort()));
                                                else konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getSnackBar()));

                                                String title = modelRecipeDetail.getRecipeTitle();
                                                ShareDialogFragment shareDialog = new ShareDialogFragment();
                                                shareDialog.setSubjectAndContent(title, konten, kompasRecipeURL);
                                                shareDialog.show(getSupportFragmentManager(), "");
                                            } else
                                                Toast.makeText(getApplicationContext(), "Failed Load Data", Toast.LENGTH_SHORT).show();

                                        }
                                    }
        );

        // The DataSource stays open for the life of the activity and is closed in onDestroy. The
        // favorite handler calls open again on each tap.
        historyAct = new DataSource(this);
        recipeLocal = new ModelRecipeBox();
        //get recipe box
        historyAct.open();
        recipeLocals = historyAct.cekRecipeBox(modelRecipe.getRecipeId());
        //cek status
        if (recipeLocals.size() != 0)
            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
        if (recipeLocals.size() == 0)
            btnFavorite.setImageResource(R.drawable.ic_favorite_white);

        btnFavorite.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Reading the rows again on each tap makes the
                                               // toggle follow what is stored now, not what was
                                               // read in onCreate.
                                               historyAct.open();
                //dapatkan list recipe box by recipeId
                listRecipeBox = historyAct.cekRecipeBox(modelRecipe.getRecipeId());
                                               //jika recipe box berjumlah 0, maka di insert ke recipe box
                                               if (listRecipeBox.size() == 0 && modelRecipeDetail != null) {
                    //change button
                    btnFavorite.setImageResource(R.drawable.ic_favorite_red);
                    //set recipeLocal
                    recipeLocal.setId(modelRecipeDetail.getId());
                    recipeLocal.setRecipeTitle(modelRecipeDetail.getRecipeTitle());
                    recipeLocal.setLanguage(modelRecipeDetail.getLanguage());
                    recipeLocal.setBookTitle(modelRecipeDetail.getBookTitle());
                    recipeLocal.setProvinceName(modelRecipeDetail.getProvinceName());
                    recipeLocal.setAuthor(modelRecipeDetail.getAuthor());
                    recipeLocal.setPayOrFree(modelRecipeDetail.getPayOrFree());
                    recipeLocal.setDescriptionShort(modelRecipeDetail.getDescriptionShort());
                    recipeLocal.setImageUri(modelRecipeDetail.getImageUri());
                    recipeLocal.setPurchased(modelRecipeDetail.getPurchased());
                    recipeLocal.setPurchasedBy(modelRecipeDetail.getPurchasedBy());
                    recipeLocal.setSnackBar(modelRecipeDetail.getSnackBar());
                    recipeLocal.setInAppId4Recipe(modelRecipeDetail.getInAppId4Recipe());
                    // Saves the raw response together with the mapped fields, so the entry keeps
                    // the full detail as the API returned it.
                    recipeLocal.setJson(json);
                    //insert ke recipe box
                    historyAct.insertRecipeBox(recipeLocal);
                }

                // This tests the list read before the insert, so one tap either inserts or
                // deletes, never both. For example, with 0 rows it inserts and this test is false;
                // with 1 row it skips the insert and deletes.
                if (listRecipeBox.size() != 0) {
                    //change button
                    btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                    //delete recipeBox
                    historyAct.deleteFromRecipeBox(modelRecipe.getRecipeId());
                }

            }
        });
    }

    /**
     * Builds a new fragment on every call, so switching tabs never reuses the earlier fragment's
     * state. It is only called with the three keys, so fragment is always set before setArguments.
     * The detail passed under "item" is null if a tab is tapped before the request succeeds.
     */
    private void displayView(String menu) {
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
        }
        Bundle args = new Bundle();
        args.putSerializable("item", modelRecipeDetail);
        args.putSerializable("languageId", languageId);
        fragment.setArguments(args);
        setFragment();
    }

    /**
     * replace removes whichever tab fragment is in container_body. Any exception from the
     * transaction is logged and not rethrown, so the activity stays open on the previous content.
     */
    private void setFragment() {
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                // Allowing state loss lets a response that arrives after the state is saved still
                // show its tab.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                AppUtility.logD("", Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * The identifier is chosen once per request. For example, with no stored email it sends the
     * device id, so the request still goes out for users without an email.
     */
    private void loadAPI() {
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        // use the device id when no email is available
        if (email != null && !email.equals("") && !email.isEmpty()) emailSync = email;
        else emailSync = deviceIdSync;

        // The request is keyed by language id, recipe id and identifier. contentRaw and
        // recipeDetail are read from the request object inside the callback once it reports status
        // true.
        ApiGetRecipeDetail apiGetRecipeDetail = new ApiGetRecipeDetail(this, languageId, modelRecipe.getRecipeId(), emailSync){
            @Override
            public void onFinishRequest(boolean status, String returnItem){
                // On failure the loading dialog is dismissed, a toast says the detail did not
                // load, and no tab content is shown.
                if (status) {
                        /* save json */
                    json = contentRaw;
                    // get url image
                    imgURL = recipeDetail.getImageUri();
                    txtRecipeTitle.setText(recipeDetail.getRecipeTitle());
                    txtRecipeFrom.setText(recipeDetail.getProvinceName());

                    /* download image */
                    AppUtility.logD("From Purchased", "IMAGE URL = " + imgURL);
                    // Two separate downloads of the same URL, both sized to the screen width: the
                    // first fills the book image, the second the cover.
                    if (imgURL != null) {
                        ImageDownloader imageDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap result, int returnCode) {
                                // On a null result the view keeps its current image.
                                if (result != null) {
                                    imgRecipe.setImageBitmap(result);
                                } else {
                                    if (result != null) result.recycle();
                                }
                            }
                        });
                        imageDownloader.setSizeOption(screenSize.x, true);
                        imageDownloader.execute();

                        ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap result, int returnCode) {
                                if (result != null) {
                                    imgCover.setImageBitmap(result);
                                } else {
                                    if (result != null) result.recycle();
                                }
                            }
                        });
                        imageDownloader2.setSizeOption(screenSize.x, true);
                        imageDownloader2.execute();
                    }

                    // Setting loading to null after dismiss marks the dialog as handled.
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }

                    // Assigning modelRecipeDetail here is what turns on share, favorite inserts
                    // and the fragment arguments. An exception in this block is printed, and the
                    // first tab is still displayed below.
                    try {
                        modelRecipeDetail = recipeDetail;
                        txt_book.setText(modelRecipeDetail.getBookTitle());
                        txt_author.setText(modelRecipeDetail.getAuthor());
                        container_book.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent goToBookDetailFromRecipe = new Intent(getApplicationContext(),BookDetailActivityFromRecipe.class);
                                // The book screen reads the id under "bookId". The author screen
                                // below reads it under "authorId".
                                goToBookDetailFromRecipe.putExtra("bookId",modelRecipeDetail.getBookId());
                                startActivity(goToBookDetailFromRecipe);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });

                        container_author.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent goToAuthorDetailFromRecipe = new Intent(getApplicationContext(),AuthorDetailActivityFromRecipe.class);
                                goToAuthorDetailFromRecipe.putExtra("authorId",modelRecipeDetail.getAuthorId());
                                startActivity(goToAuthorDetailFromRecipe);
                                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // first display
                    displayView(FOOD_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // On failure modelRecipeDetail stays null, so share shows its toast and
                    // favorite taps do not insert.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
            }
        };
        apiGetRecipeDetail.executeAjax();
    }

    /**
     * The toolbar up arrow leaves the same way as the back key, with the same reverse animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitByBackByPresses();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The back key is consumed here so that finishing uses the custom exit animation. Other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * overridePendingTransition must follow finish to apply the back animation to this exit.
     */
    private void exitByBackByPresses() {
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the DataSource opened in onCreate. It runs after super.onDestroy, so the favorite
        // handler cannot fire after this.
        historyAct.close();
    }

    /**
     * Each tab shows its fragment, highlights its own container first in selector, and makes only
     * its own indicator visible.
     */
    @Override
    public void onClick(View v) {
        // click menu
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
        }
    }

    /**
     * The first argument gets the highlighted background and the other two get black, so the order
     * of the arguments decides which tab looks selected.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        // change bg selected
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }
}
