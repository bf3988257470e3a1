/*
 * Shows one author's detail screen when it is opened from a notification bar entry. onCreate picks
 * a phone or tablet layout, lowers the stored unread-message count, reads the author and language
 * ids from the launching intent, labels the three tabs and starts the author-detail request. When
 * the request succeeds, the callback stores the model, fills the header, loads the author image
 * into two views and shows the story tab. Each tab click goes through displayView, which fills
 * modelAuthorDetail into a new fragment for container_body through setFragment. Back and the
 * toolbar up arrow both open MainActivity and close this screen.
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

/**
 * The activity is its own click listener for the three tab containers, and onClick tells them
 * apart by view id.
 */
public class AuthorDetailActivityFromNotificationBar extends AppCompatActivity implements View.OnClickListener{
    /**
     * Language id that selects the _en label strings. loadAPI also sends it when no language is
     * stored.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    /**
     * Tab keys passed to displayView. They are compared as strings in its switch.
     */
    private static final String RESTAURANT_LOCATION = "restaurant_location";
    private static final String COOKING_RECIPE = "cooking_recipe";
    private static final String FOOD_STORY = "food_story";
    /**
     * The fragment currently shown in container_body. displayView replaces it, and setFragment
     * commits whatever it holds.
     */
    private Fragment fragment = null;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private Point screenSize;
    private TextView txtRecipeTitle,txtRecipeFrom, txtFood, txtStory, txtCooking, txtRecipe, txtLocation,txtRestaurant;
    private String imgURL;
    private ImageView imgRecipe, imgCover, indicatorStory, indicatorCooking, indicatorLocation;
    private RelativeLayout btnStory,btnRecipe,btnRestaurant;
    private Tracker tracker;

    /**
     * Both ids come from the intent extras and default to 0 when missing. languageId drives only
     * the labels and the failure message, not the request language.
     */
    private int idAuthor, languageId;
    private Bundle extras;
    private ProgressDialog loading;
    /**
     * Stays null until a request succeeds, and displayView returns early while it is null.
     */
    private ModelAuthorDetail modelAuthorDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet and phone layouts must both define every view id looked up below, or the
        // casts return null views.
        if(IsTabletUtil.isTablet(AuthorDetailActivityFromNotificationBar.this)) {
            setContentView(R.layout.activity_author_detail_tablet);
        } else {
            setContentView(R.layout.activity_author_detail);
        }

        // Opening this screen from the notification counts as reading one message, so the stored
        // unread count drops by one on a fresh start, not when the activity is re-created.
        if (savedInstanceState == null) {
            int unreadCount = GlobalVariable.getUnreadMessage(getApplicationContext());
            GlobalVariable.saveUnreadMessage(getApplicationContext(),unreadCount-1);
        }

        // Obtain the shared Tracker instance.
        tracker = AnaltyicUtil.getTracker(getApplication());

        Intent intent = getIntent();
        // A missing extra gives 0, and that 0 is still sent as the author id to the request.
        idAuthor = intent.getIntExtra("idAuthor",0);
        languageId = intent.getIntExtra("idLanguage",0);
        // The dialog returned here is the one the request callback dismisses and then sets to
        // null.
        loading = AppUtility.showLoading(loading,AuthorDetailActivityFromNotificationBar.this);
        // The dialog is cancelable so the user can dismiss it before the request finishes.
        loading.setCancelable(true);

        // Set a toolbar to replace the action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which routes it to
        // exitByBackByPresses.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        screenSize= AppUtility.getScreenSize(AuthorDetailActivityFromNotificationBar.this);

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

        // Only languageId 1 picks the _en strings. Any other value, including the 0 default, picks
        // the _in strings.
        if(languageId == LANGUAGE_DEFAULT ){
            txtFood.setText(getResources().getString(R.string.detail_author_about_en));
            txtStory.setText(getResources().getString(R.string.detail_author_author_en));
            txtCooking.setText(getResources().getString(R.string.detail_author_recipe_en));
            txtRecipe.setText(getResources().getString(R.string.detail_author_book_en));
            txtRestaurant.setText(getResources().getString(R.string.detail_author_see_en));
            txtLocation.setText(getResources().getString(R.string.detail_author_more_en));
        }else{
            txtFood.setText(getResources().getString(R.string.detail_author_about_in));
            txtStory.setText(getResources().getString(R.string.detail_author_author_in));
            txtCooking.setText(getResources().getString(R.string.detail_author_recipe_in));
            txtRecipe.setText(getResources().getString(R.string.detail_author_book_in));
            txtRestaurant.setText(getResources().getString(R.string.detail_author_see_in));
            txtLocation.setText(getResources().getString(R.string.detail_author_more_in));
        }

        // All three containers report to onClick, which switches on their ids.
        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // The story tab is highlighted right away by selector. Its fragment appears only when the
        // request callback calls displayView(FOOD_STORY), because displayView does nothing while
        // the model is null.
        loadAPI();
        selector(btnStory,btnRecipe,btnRestaurant);
    }

    /**
     * Builds the fragment for one of the three tab constants and passes the loaded author under
     * "item". Any other value, or an author not loaded yet, leaves the previous fragment in place.
     */
    private void displayView(String menu) {
        if (modelAuthorDetail == null) {
            return;
        }
        switch (menu) {
            case FOOD_STORY:
                // food story
                fragment = new AuthorStoryFragment();
                break;
            case COOKING_RECIPE:
                // cooking recipe
                fragment = new MoreBookFragment();
                break;
            case RESTAURANT_LOCATION:
                // restaurant location
                fragment = new NullFragment();
                // Besides the empty body fragment, the author's bio URI is opened in an external
                // viewer through ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelAuthorDetail.getBioUri()));
                startActivity(browserIntent);
                break;
            default:
                break;
        }
        // Every tab fragment receives the same serialized author under the key "item", including
        // NullFragment.
        Bundle bundle  = new Bundle();
        bundle.putSerializable("item",modelAuthorDetail);
        fragment.setArguments(bundle);
        setFragment();
    }

    /**
     * A null fragment means no tab has been built yet, so nothing is committed.
     */
    private void setFragment(){
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The transaction uses replace rather than add, so only one tab fragment lives in
                // container_body at a time.
                fragmentTransaction.replace(R.id.container_body, fragment);
                // The request may return after the activity state is saved, so the commit allows
                // state loss and the fragment is shown when the user returns.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                // Exceptions from the transaction are logged with an empty tag and otherwise
                // swallowed, so the previous fragment stays on screen.
                AppUtility.logD("",Log.getStackTraceString(e));
            }
        }
    }

    private void loadAPI(){
        // The stored language falls back to 1 when it is 0. For example, stored 0 sends 1 and
        // stored 2 sends 2.
        int lang = GlobalVariable.getLanguage(getApplicationContext()) == 0 ? LANGUAGE_DEFAULT:GlobalVariable.getLanguage(getApplicationContext());
        // authorDetail, read in the callback, is a member of ApiGetAuthorDetail, because the
        // anonymous subclass can only reach it there.
        ApiGetAuthorDetail apiGetAuthorDetail = new ApiGetAuthorDetail(AuthorDetailActivityFromNotificationBar.this,lang, idAuthor,1,10) {
            @Override
            public void onFinishRequest(boolean isSuccess, String message) {
                // On failure the loading dialog is dismissed, a failed-load message is shown and the
                // body stays empty.
                if(isSuccess){
                    // Setting the dialog to null after dismissing it keeps the two branches from
                    // dismissing it a second time.
                    if(loading!=null) {
                        loading.dismiss();
                        loading = null;
                    }
                    try{
                        // The tabs and the fragment arguments read from this model.
                        modelAuthorDetail = authorDetail;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Header text comes straight from the model. A book count of 3 shows as "3
                    // Books", and this suffix is not localized by languageId.
                    txtRecipeTitle.setText(modelAuthorDetail.getName());
                    txtRecipeFrom.setText(modelAuthorDetail.getBookCount()+" Books");

                    imgURL =  modelAuthorDetail.getImageUri();

                    //download image
                    if (imgURL != null) {
                        // The same image URL is downloaded twice with separate downloaders, once
                        // for the book image and once for the cover. A null bitmap leaves that
                        // view unchanged.
                        ImageDownloader imageDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap,int code) {
                                if (bitmap != null) {
                                    imgRecipe.setImageBitmap(bitmap);
                                }else{
                                    if (bitmap != null) bitmap.recycle(); //please recycle
                                }
                            }
                        });
                        // Both downloads are sized to the screen width in pixels, as measured in
                        // onCreate.
                        imageDownloader.setSizeOption(screenSize.x, true);
                        imageDownloader.execute();


                        ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap,int code) {
                                if (bitmap != null) {
                                    imgCover.setImageBitmap(bitmap);
                                } else {
                                    if (bitmap != null) bitmap.recycle(); //please recycle
                                }
                            }
                        });
                        imageDownloader2.setSizeOption(screenSize.x, true);
                        imageDownloader2.execute();
                    }
                    // Only the success path opens the first tab and shows the story indicator.
                    // This matches the highlight selector applied in onCreate.
                    displayView(FOOD_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                }else{
                    if(loading!=null) {
                        loading.dismiss();
                        loading = null;
                    }
                    // The failure message uses the intent's languageId, not the stored language
                    // the request was sent with.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
            }
        };
        apiGetAuthorDetail.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Other items go to the superclass, which decides the
        // return value.
        boolean isHandle = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                exitByBackByPresses();
                isHandle = true;
                break;
            default:
                isHandle = super.onOptionsItemSelected(item);
                break;
        }
        return isHandle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHanlde = false;
        // The back key is consumed, so the system never runs its default finish. It opens
        // MainActivity in its place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            isHanlde = true;
        } else {
            isHanlde = super.onKeyDown(keyCode, event);
        }
        return isHanlde;
    }

    /**
     * A new MainActivity is started before this activity finishes. The transition is overridden
     * after finish so that it applies to this exit.
     */
    private void exitByBackByPresses() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        // This plays the left-back animations for the switch to MainActivity.
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onClick(View view) {
        // Each case updates the fragment, the background highlight and the three indicators. The
        // highlight still moves when displayView returns early because no model is loaded yet.
        switch (view.getId()){
            case R.id.container_story:
                displayView(FOOD_STORY);
                selector(btnStory,btnRecipe,btnRestaurant);
                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_recipe:
                displayView(COOKING_RECIPE);
                selector(btnRecipe,btnStory,btnRestaurant);
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_restaurant:
                displayView(RESTAURANT_LOCATION);
                selector(btnRestaurant,btnStory,btnRecipe);
                indicatorStory.setVisibility(View.INVISIBLE);
                // The restaurant tab hides all three indicators, even though selector highlights
                // its container. The body shows NullFragment while the bio URI opens outside the
                // app.
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The first container gets the highlighted drawable and the other two get plain black. The
     * argument order therefore decides which tab looks selected.
     */
    private void selector(RelativeLayout selected, RelativeLayout unSelected1, RelativeLayout unSelected2){
        selected.setBackgroundResource(R.drawable.black_transparan2);
        unSelected1.setBackgroundResource(R.color.colorBlack);
        unSelected2.setBackgroundResource(R.color.colorBlack);
    }
}
