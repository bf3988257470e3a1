/*
 * Shows the detail screen for one recipe that was opened from a notification. It lowers the stored
 * unread count, requests the recipe detail for the recipe id and language id in the intent, and
 * binds titles, images, favourite state and book and author links when the response arrives. Three
 * tab containers each swap a fresh fragment into container_body, and every fragment gets the
 * loaded ModelRecipeDetail under the "item" argument. The favourite button keeps two local tables
 * in step through one DataSource, which is closed in onDestroy. Back and the up arrow both start
 * MainActivity and finish this screen.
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

public class RecipeDetailActivityFromNotificationBar extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private Bundle extras;

    private RelativeLayout btnStory;
    private RelativeLayout btnRecipe;
    private RelativeLayout btnRestaurant;
    private RelativeLayout container_author;
    private RelativeLayout container_book;
    private ImageView imgRecipe;
    private ImageView imgCover;

    private TextView txtFood;
    private TextView txtStory;
    private TextView txtCooking;
    private TextView txtRestaurant;
    private TextView txtRecipe;
    private TextView txtLocation;
    private TextView txtRecipeTitle;
    private TextView txtRecipeFrom;
    private TextView txt_book;
    private TextView txt_author;
    private ImageView indicatorStory;
    private ImageView indicatorCooking;
    private ImageView indicatorLocation;
    private ImageView btnShare;
    private ImageView btnFavorite;

    /**
     * The last tab fragment built by displayView. setFragment commits whatever this field holds.
     */
    private Fragment fragment = null;
    private static final String FOOD_STORY = "food_story";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String RESTAURANT_LOCATION = "restaurant_location";

    private ProgressDialog loading;
    private Point screenSize;
    /**
     * Raw response text of the detail request, saved with the favourite rows when the recipe is
     * added to the box.
     */
    private String json;
    private String emailSync;
    /**
     * Key sent with the detail request: the stored e-mail, or else the device id.
     */
    private String deviceIdSync;
    private String imgURL;
    private String languageDesc;

    private ModelRecipeDetail modelRecipeDetail;

    /**
     * Recipe id from the "idRecipe" extra, or 0 when the extra is absent.
     */
    private int idRecipe;
    /**
     * Starts as the "idLanguage" extra (0 if absent). It is replaced after a successful load
     * according to the recipe's language text.
     */
    private int languageId;
    private DataSource historyAct;
    /**
     * Re-read on every favourite click so the toggle follows the database, not the icon.
     */
    List<ModelRecipeBox> listRecipeBox;
    /**
     * Filled once after loading, only to choose the first heart icon.
     */
    List<ModelRecipeBox> recipeLocals;
    /**
     * One ModelRecipeBox and one ModelRecipeLocal are reused for every insert this screen makes.
     */
    ModelRecipeBox recipeBox;
    ModelRecipeLocal recipeLocal;

    String purchasedStatus;
    /**
     * Language id 1 selects the English labels. Every other id selects the other label set.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    private Tracker t;

    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must define every id looked up below, since each lookup is cast without a
        // null check.
        if(IsTabletUtil.isTablet(this)){
            setContentView(R.layout.activity_recipe_detail_tablet);
        }
        else{
            setContentView(R.layout.activity_recipe_detail);
        }

        // Opening this screen counts as reading one notification, so the stored unread count drops
        // by one, once: not again when the screen is re-created, as on rotation.
        if (savedInstanceState == null) {
            // The new value is the stored count minus one, with no lower bound applied here. For
            // example, 3 is saved as 2 and 0 is saved as -1.
            GlobalVariable.saveUnreadMessage(getApplicationContext(), GlobalVariable.getUnreadMessage(getApplicationContext()) - 1);
        }

        t = AnaltyicUtil.getTracker(RecipeDetailActivityFromNotificationBar.this.getApplication());
        Intent intent = getIntent();

        toolbar =(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // showLoading receives the still-null field and returns the dialog. The response callback
        // dismisses it and sets the field back to null.
        loading = AppUtility.showLoading(loading,this);
        // Cancelable so the user can leave the spinner while the request is pending.
        loading.setCancelable(true);

        screenSize = AppUtility.getScreenSize(this);
        extras = getIntent().getExtras();
        idRecipe = intent.getIntExtra("idRecipe", 0);
        languageId = intent.getIntExtra("idLanguage", 0);

        // The request callback writes to view fields that are assigned further down in onCreate.
        // It must not run before those assignments finish.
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

        // Created here but not opened here. The response callback and each favourite click call
        // open before querying.
        historyAct = new DataSource(this);
        recipeBox = new ModelRecipeBox();
        recipeLocal = new ModelRecipeLocal();

        // Highlights the Story tab straight away. Its fragment is only added after a successful
        // load.
        selector(btnStory, btnRecipe, btnRestaurant);

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // modelRecipeDetail stays null until a successful response, so sharing before
                // that, or after a failed load, only shows a toast.
                if (modelRecipeDetail != null) {
                    String konten = "";
                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";

                    // matches with a plain pattern needs the whole value to equal "Free", case
                    // included. Free recipes share the short description and all others share the
                    // snack-bar text, in both cases with HTML tags stripped.
                    if (modelRecipeDetail.getPayOrFree().matches("Free")) {
                        konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getDescriptionShort()));
                    } else {
                        konten = String.valueOf(Html.fromHtml(modelRecipeDetail.getSnackBar()));
                    }

                    String title = modelRecipeDetail.getRecipeTitle();

                    ShareDialogFragment shareDialog = new ShareDialogFragment();
                    shareDialog.setSubjectAndContent(title, konten, kompasRecipeURL);
                    shareDialog.show(getSupportFragmentManager(), "");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed Load Data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new fragment for the tab key each time and hands it the current detail. If a tab is
     * tapped before loading finishes, the fragment gets null under "item". Callers pass only the
     * three tab constants.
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
        }

        Bundle args = new Bundle();
        args.putSerializable("item", modelRecipeDetail);
        fragment.setArguments(args);
        setFragment();
    }

    /**
     * The replace is committed also after state is saved. Any exception from the transaction is
     * logged and dropped, so a failed replace leaves the previous tab content showing.
     */
    private void setFragment() {
        if (fragment != null)
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }catch (Exception e){
                AppUtility.logD("",Log.getStackTraceString(e));
            }
    }

    /**
     * Picks the user key, then sends the detail request for idRecipe in languageId. All binding
     * happens in onFinishRequest.
     */
    private void loadAPI() {
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        // Without a stored e-mail the device id identifies the user
        if ((email != null) && (!email.equals("") && !email.isEmpty())) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        ApiGetRecipeDetail apiGetRecipeDetail = new ApiGetRecipeDetail(this, languageId, idRecipe, emailSync) {

            @Override
            public void onFinishRequest(boolean status, String returnItem) {
                // On failure nothing is bound and no tab fragment is added. The loading dialog is
                // dismissed and a toast says the detail did not load.
                if (status) {
                    // contentRaw and recipeDetail are read from the request object itself, because
                    // this callback is an anonymous subclass of ApiGetRecipeDetail.
                    json = contentRaw;
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }

                    // If any binding step below throws, the trace is printed and the remaining
                    // steps are skipped. The Food Story tab is still shown after the catch.
                    try {
                        modelRecipeDetail = recipeDetail;

                        // A missing or empty language maps to 1, "English" to 1 and "Indonesia" to
                        // 2. Any other text keeps the id from the intent, which defaults to 0.
                        languageDesc = modelRecipeDetail.getLanguage();
                        if (languageDesc == null || languageDesc.isEmpty()) languageId = LANGUAGE_DEFAULT;
                        else if (languageDesc == "English" || languageDesc.equals("English")) {
                            languageId = 1;
                        } else if (languageDesc == "Indonesia" || languageDesc.equals("Indonesia")) {
                            languageId = 2;
                        }

                        // Only id 1 gets English labels. Id 2, and any id kept from the intent
                        // such as 0, gets the other set.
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

                        imgURL = modelRecipeDetail.getImageUri();

                        // The thumbnail and the cover download the same URL in two separate
                        // requests, each with the screen width as its size option. Without a URL
                        // both images keep their layout defaults.
                        if (imgURL != null) {
                            ImageDownloader imageDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                                @Override
                                public void onFinish(Bitmap bitmap, int returnCode) {
                                    if (bitmap != null) {
                                        imgRecipe.setImageBitmap(bitmap);
                                    } else {
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            });

                            imageDownloader.setSizeOption(screenSize.x, true);
                            imageDownloader.execute();

                            ImageDownloader coverDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                                @Override
                                public void onFinish(Bitmap bitmap, int returnCode) {
                                    if (bitmap != null) {
                                        imgCover.setImageBitmap(bitmap);
                                    } else {
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            });

                            coverDownloader.setSizeOption(screenSize.x, true);
                            coverDownloader.execute();

                        }

                        txt_book.setText(modelRecipeDetail.getBookTitle());
                        txt_author.setText(modelRecipeDetail.getAuthor());
                        txtRecipeTitle.setText(modelRecipeDetail.getRecipeTitle());
                        txtRecipeFrom.setText(modelRecipeDetail.getProvinceName());

                        // The lookup by recipe id returns the saved box rows. Any row means the
                        // recipe is already a favourite, so the heart starts red, and an empty
                        // list shows the white heart.
                        historyAct.open();
                        recipeLocals = historyAct.cekRecipeBox(modelRecipeDetail.getId());
                        if (recipeLocals.size() != 0) {
                            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
                        }
                        if (recipeLocals.size() == 0) {
                            btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                        }
                        // Each click asks the database again and toggles. With no saved row, it
                        // writes the recipe into both the box table and the local history table.
                        // With a saved row, it removes the recipe from both tables by id.
                        btnFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                historyAct.open();
                                listRecipeBox = historyAct.cekRecipeBox(modelRecipeDetail.getId());

                                // Only one of the two branches runs per click, because
                                // listRecipeBox is not read again after the insert.
                                if (listRecipeBox.size() == 0) {
                                    btnFavorite.setImageResource(R.drawable.ic_favorite_red);
                                    recipeBox.setId(modelRecipeDetail.getId());
                                    recipeBox.setRecipeTitle(modelRecipeDetail.getRecipeTitle());
                                    recipeBox.setLanguage(modelRecipeDetail.getLanguage());
                                    recipeBox.setBookTitle(modelRecipeDetail.getBookTitle());
                                    recipeBox.setProvinceName(modelRecipeDetail.getProvinceName());
                                    recipeBox.setAuthor(modelRecipeDetail.getAuthor());
                                    recipeBox.setPayOrFree(modelRecipeDetail.getPayOrFree());
                                    recipeBox.setDescriptionShort(modelRecipeDetail.getDescriptionShort());
                                    recipeBox.setImageUri(modelRecipeDetail.getImageUri());
                                    recipeBox.setPurchased(modelRecipeDetail.getPurchased());
                                    recipeBox.setPurchasedBy(modelRecipeDetail.getPurchasedBy());
                                    recipeBox.setSnackBar(modelRecipeDetail.getSnackBar());
                                    recipeBox.setInAppId4Recipe(modelRecipeDetail.getInAppId4Recipe());
                                    // The full raw response is stored next to the copied fields.
                                    recipeBox.setJson(json);
                                    historyAct.insertRecipeBox(recipeBox);

                                    historyAct.open();
                                    recipeLocal.setId(modelRecipeDetail.getId());
                                    recipeLocal.setJson(json);
                                    historyAct.insertHistoryRecipeLocal(recipeLocal);
                                }
                                // Deletion uses the recipe id from the loaded detail, the same key
                                // the insert used.
                                if (listRecipeBox.size() != 0) {
                                    btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                                    historyAct.deleteFromRecipeBox(modelRecipeDetail.getId());
                                    historyAct.deleteFromRecipeLocal(modelRecipeDetail.getId());
                                }
                            }
                        });

                        // The book and author links become clickable only after a successful load,
                        // because their listeners are set here. Each passes only an id to the next
                        // screen.
                        container_book.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getApplicationContext(), BookDetailActivityFromRecipe.class);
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try, so the first tab appears even when binding stopped
                    // partway. Its indicator is the only one shown.
                    displayView(FOOD_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // languageId here is still the value from the intent, because the language
                    // mapping runs only on success.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
            }
        };
        apiGetRecipeDetail.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitByBackByPresses();
                toReturn = true;
                break;

            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toReturn;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            toReturn = true;
        } else {
            toReturn = super.onKeyDown(keyCode, event);
        }
        return toReturn;
    }

    /**
     * Always starts MainActivity, then finishes this screen. The transition override comes after
     * finish so that the back animation is applied to this exit.
     */
    private void exitByBackByPresses() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        historyAct.close();
    }

    /**
     * Each tab tap rebuilds its fragment from the current detail, moves the highlight and shows
     * only that tab's indicator. Tapping the tab already shown still replaces it with a new
     * instance.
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
        }
    }

    /**
     * The first argument gets the highlight drawable and the other two get plain black. The order
     * of the two unselected containers does not matter.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }
}
