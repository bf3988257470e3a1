/*
 * Shows one book passed in the intent's serialized "item": it fills in the title, author and two
 * copies of the cover image, then requests the full book detail from the server. Once that detail
 * arrives, three tabs (story, table of contents, buy) swap fragments through displayView, which
 * does nothing until modelBookDetail has been set by the loadAPI callback. Buying a paid,
 * unpurchased book opens the purchase screen. onActivityResult then routes the outcome to a sync
 * request, which writes the result to the local SQLite store, starts a fresh instance of this
 * activity for the same book and finishes this one.
 */
package com.galretec.recipes.activity.real;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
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

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.iap.base.BlundellActivity;
import com.galretec.recipes.app.iap.ui.PurchasedMenu;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.model.api.ModelBookDetail;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetBookDetail;
import com.galretec.recipes.app.util.api.ApiSyncBookPurchased;
import com.galretec.recipes.app.util.api.ApiSyncSingleRecipePurchased;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailbook.BookStoryFragment;
import com.galretec.recipes.fragment.detailbook.TableOfContentFragment;
import com.galretec.recipes.fragment.home.NullFragment;
import com.radyalabs.irfan.util.AppUtility;

/**
 * Implements PurchasedMenu so the buy tab can start a purchase through onPurchaseItemClick, and
 * OnClickListener so the three tab containers share one click handler.
 */
public class BookDetailActivity extends BlundellActivity implements View.OnClickListener, PurchasedMenu {

    /**
     * Holds the fragment last built by displayView; it is kept between calls, so a menu value
     * outside the three known keys would reuse the previous fragment.
     */
    private Fragment fragment = null;
    private ModelBook modelBook;
    /**
     * Stays null until the book detail request succeeds; displayView and the share button both
     * check it before using it.
     */
    private ModelBookDetail modelBookDetail;
    private ActionBar actionBar;
    private ImageView imgRecipe, indicatorStory, indicatorCooking, indicatorLocation, btnShare, imgCover;
    RelativeLayout btnStory, btnRecipe, btnRestaurant;
    private TextView txtRecipeTitle, txtRecipeFrom, txtFood, txtStory, txtCooking, txtRecipe, txtRestaurant, txtBuy;
    private String imgURL;
    private Tracker t;
    /**
     * Created and set up in onCreate, disposed and nulled in onDestroy; the setup outcome is only
     * logged.
     */
    public IabHelper mHelper;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Passed as the fourth argument to ApiGetBookDetail in loadAPI.
     */
    static final int START = 1;

    private Toolbar toolbar;

    private Point screenSize;
    private Bundle extras;
    /**
     * recipeId is set by onPurchaseItemClick and becomes the id of the local purchase record; on
     * the book buy path it holds the book's id.
     */
    private int recipeId,idRecipe;
    private String buyItem;
    /**
     * False only while the book detail request is in flight; onCreate and the request callback
     * both set it to true.
     */
    private boolean loading;
    /**
     * Never assigned here, so it keeps its default of 0 and loadAPI passes 0 + 20 = 20.
     */
    private int offset;
    /**
     * Read once in onCreate; it chooses between the _en and _in string resources for toasts.
     */
    private int languageId;

    /**
     * When languageId equals 1 the _en strings are used; any other value, including 0, selects the
     * _in strings.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    /**
     * Keys accepted by displayView; loadAPI passes the literal "book_story", which equals
     * BOOK_STORY.
     */
    private static final String BOOK_STORY = "book_story";
    private static final String TABLE_OF_CONTENT = "table_of_content";
    private static final String BUY = "buy";

    // For Synchronize data
    private String deviceIdSync, emailSync;
    /**
     * Shown in onCreate and dismissed then nulled by the first book detail callback, whether it
     * succeeds or fails.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every id looked up below, because the views are used right
        // away without null checks.
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_book_detail_tablet);
        } else {
            setContentView(R.layout.activity_book_detail);
        }

        // Get analytic tracker
        t = AnaltyicUtil.getTracker(getApplication());

        // Get language setting that user choose
        languageId = GlobalVariable.getLanguage(this);

        // Starts true; loadAPI sets it to false just before the request runs.
        loading = true;

        // start in-app billing setup
        mHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
        // Setup runs asynchronously and its result is only logged; nothing in this activity waits
        // for it before offering the buy tab.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    com.radyalabs.irfan.util.AppUtility.logD("Book Detetail", "In-app Billing setup failed: " + result);
                } else {
                    // Hooray, IAB is fully set up!
                    com.radyalabs.irfan.util.AppUtility.logD("Book Detetail", "In-app Billing is set up OK");
                }
            }
        });

        // Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // The dialog covers the screen until the detail request returns; it is cancelable, so the
        // user can dismiss it early.
        progressDialog = AppUtility.showLoading(progressDialog,this);
        progressDialog.setCancelable(true);

        screenSize = AppUtility.getScreenSize(BookDetailActivity.this);

        extras = getIntent().getExtras();

        // The intent must carry a ModelBook under "item"; loadIntent puts the same object back
        // under that key when it restarts this screen.
        modelBook = (ModelBook) extras.getSerializable("item");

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
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        txtFood = (TextView) findViewById(R.id.txt_book);
        txtStory = (TextView) findViewById(R.id.txt_story);
        txtCooking = (TextView) findViewById(R.id.txt_table);
        txtRecipe = (TextView) findViewById(R.id.txt_content);
        txtBuy = (TextView) findViewById(R.id.txt_buy);
        txtRestaurant = (TextView) findViewById(R.id.txt_usd);
        btnShare = (ImageView) findViewById(R.id.btn_share);

        // Get data book
        txtRecipeTitle.setText(modelBook.getTitle());
        txtRecipeFrom.setText(modelBook.getAuthor());

        imgURL = modelBook.getImageUri();

        // The same URL is downloaded twice, once into imgRecipe and once into imgCover, each sized
        // by screen width; with no URL neither image is requested.
        if (imgURL != null) {
            ImageDownloader imageDownloader = new ImageDownloader(imgURL, this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bmp, int returnCode) {
                    if (bmp != null) {
                        imgRecipe.setImageBitmap(bmp);
                    } else {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            });
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();

            imageDownloader = new ImageDownloader(imgURL, this, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bmp, int returnCode) {
                    if (bmp != null) {
                        imgCover.setImageBitmap(bmp);
                    } else {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            });
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();
        }

        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // The request is started first; selector only highlights the story tab, and the story
        // fragment appears when the request callback calls displayView.
        loadAPI();

        selector(btnStory, btnRecipe, btnRestaurant);

        // action intent share to third party app
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Sharing works only after the detail has loaded; before that the user gets a
                // failed-load toast in the chosen language.
                if(modelBookDetail!=null){
                    // The about text is HTML; Html.fromHtml turns it into plain text for the share
                    // content.
                    String about = String.valueOf(Html.fromHtml(modelBookDetail.getAbout()));
                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                    String title = modelBookDetail.getTitle();

                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();

                    shareDialogFragment.setSubjectAndContent(title, about, kompasRecipeURL);
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                }
                else{
                    String messege ="";
                    if(languageId==LANGUAGE_DEFAULT) {messege=
                            getResources().getString(R.string.failed_load_en);}
                    else{messege=
                            getResources().getString(R.string.failed_load_in);}
                    Toast.makeText(getApplicationContext(), messege, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing releases the billing service connection, and nulling the field stops later
        // code from using a disposed helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    public void showSnackBar(String content) {

        String konten = content;

        // The content is parsed as HTML, so markup such as tags or entities is shown as plain
        // text.
        konten = String.valueOf(Html.fromHtml(content));
        Snackbar snackbar = Snackbar.make(coordinatorLayout, konten, Snackbar.LENGTH_SHORT);


        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.black_transparan4);

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        // Caps the snackbar text at two lines so longer messages are cut off instead of growing
        // the bar.
        textView.setMaxLines(2);
        snackbar.show();
    }

    private void displayView(String menu) {

        // Book detail not loaded yet
        if (modelBookDetail == null) {
            return;
        }

        // Sets the buy tab labels from two inputs: purchased present with Free gives BUY/FREE,
        // present with Pay gives BOOK/PURCHASED, absent with Free gives BUY/FREE, absent with Pay
        // gives BUY plus a price. matches needs a whole-string match, so any other value leaves
        // the labels unchanged.
        if((modelBookDetail.getPurchased()!=null)&&(modelBookDetail.getPayOrFree().matches("Free"))){
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        }
        else if((modelBookDetail.getPurchased()!=null)&&(modelBookDetail.getPayOrFree().matches("Pay"))){
            txtBuy.setText("BOOK");
            txtRestaurant.setText("PURCHASED");
        }
        else if((modelBookDetail.getPurchased()==null)&&(modelBookDetail.getPayOrFree().matches("Free"))){
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        }
        else if((modelBookDetail.getPurchased()==null)&&(modelBookDetail.getPayOrFree().matches("Pay"))){
            txtBuy.setText("BUY");
            txtRestaurant.setText("USD 16.87");
        }

        // Runs after the labels are set, so every tab switch also refreshes the buy labels.
        switch (menu) {
            case BOOK_STORY:
                fragment = new BookStoryFragment();
                break;
            case TABLE_OF_CONTENT:
                fragment = new TableOfContentFragment();
                break;
            // The buy tab shows an empty NullFragment; the same four cases as the labels pick a
            // toast, and only an unpurchased paid book starts a purchase.
            case BUY:
                fragment = new NullFragment();

                if((modelBookDetail.getPurchased()!=null)&&(modelBookDetail.getPayOrFree().matches("Free"))){
                    Toast.makeText(getApplicationContext(),"This book not available for purchase", Toast.LENGTH_SHORT).show();
                }
                else if((modelBookDetail.getPurchased()!=null)&&(modelBookDetail.getPayOrFree().matches("Pay"))){
                    Toast.makeText(getApplicationContext(),"Book purchased", Toast.LENGTH_SHORT).show();
                }
                else if((modelBookDetail.getPurchased()==null)&&(modelBookDetail.getPayOrFree().matches("Free"))){
                    Toast.makeText(getApplicationContext(),"This book not available for purchase", Toast.LENGTH_SHORT).show();
                }
                else if((modelBookDetail.getPurchased()==null)&&(modelBookDetail.getPayOrFree().matches("Pay"))){
                    // The view argument is not read by onPurchaseItemClick. The book's in-app id
                    // goes in as the sku and the book id as recipeId; "buy book" makes
                    // dealWithSuccessfulPurchase take the book sync branch.
                    View v = null;
                    onPurchaseItemClick(v,modelBook.getInAppId4Book(), modelBook.getId(), "buy book");
                    com.radyalabs.irfan.util.AppUtility.logD("Buy Book","Buy Book, id = "
                            +modelBook.getId()+"/nProduct Id = "+modelBook.getInAppId4Book());
                }

                break;
        }

        // Every tab fragment, the empty one included, receives the same detail object under
        // "item".
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", modelBookDetail);
        fragment.setArguments(bundle);

        setFragment();
    }

    private void setFragment() {

        if (fragment != null) {

            try {
                final FragmentManager fragmentManager = getSupportFragmentManager();

                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container_body, fragment);

                // commitAllowingStateLoss lets the swap go through even when it runs after the
                // activity state was saved, for example if the request callback arrives after the
                // screen is paused; any exception is only logged.
                fragmentTransaction.commitAllowingStateLoss();

            } catch (final Exception e) {
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    public void loadAPI() {

        // A stored language of 0 is sent as 1; any other value is read again and used as is. This
        // local hides the field of the same name.
        int languageId = GlobalVariable.getLanguage(getApplicationContext());
        if(languageId==0) {languageId =1;}
        else{languageId = GlobalVariable.getLanguage(getApplicationContext());}

        String fbEmail = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        // A non-empty Facebook email identifies the user; otherwise the device id stands in for
        // the email.
        if(fbEmail!=null&&!fbEmail.equals("")&&!fbEmail.isEmpty()){
            emailSync = fbEmail;
        }
        else{
            emailSync = deviceIdSync;
        }

        // Requests the book by id with START and a limit of offset + 20, which is 20 here.
        ApiGetBookDetail api = new ApiGetBookDetail(this, languageId, modelBook.getId(),
                emailSync, START, offset + 20) {

            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {

                    // Hide loading dialog
                    if (BookDetailActivity.this.progressDialog != null) {
                        // Nulling after dismiss keeps a second callback from dismissing the dialog
                        // again.
                        BookDetailActivity.this.progressDialog.dismiss();
                        BookDetailActivity.this.progressDialog = null;
                    }

                    try {
                        // Copies the detail object the request holds into the activity, which
                        // unlocks displayView and sharing.
                        BookDetailActivity.this.modelBookDetail = bookDetail;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Shows the story tab and sets the three indicators to match it.
                    BookDetailActivity.this.displayView("book_story");

                    BookDetailActivity.this.indicatorStory.setVisibility(View.VISIBLE);
                    BookDetailActivity.this.indicatorCooking.setVisibility(View.INVISIBLE);
                    BookDetailActivity.this.indicatorLocation.setVisibility(View.INVISIBLE);

                }
                else {
                    if (BookDetailActivity.this.progressDialog != null) {
                        BookDetailActivity.this.progressDialog.dismiss();
                        BookDetailActivity.this.progressDialog = null;
                    }
                    // The failure toast uses the field languageId read in onCreate, not the
                    // adjusted local value.
                    GlobalVariable.showFailedLoad(getApplicationContext(), BookDetailActivity.this.languageId);
                }

                // Reset on both outcomes, so the flag is false only while the request is pending.
                BookDetailActivity.this.loading = true;
            }
        };
        // Cleared before executeAjax so the flag is already false when the request starts.
        loading = false;
        api.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

            // The toolbar's up arrow exits the same way as the hardware back key.
            case android.R.id.home:
                exitByBackByPresses();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the custom exit animation is used instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitByBackByPresses();

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitByBackByPresses() {
        finish();
        // Called right after finish so the left-back animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.left_back_in,R.anim.left_back_out);
    }

    /**
     * Each tab swaps the fragment, highlights its container and shows its indicator; the buy tab
     * hides all three indicators. Highlight and indicators change even when displayView returns
     * early because the detail has not loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_story:
                displayView(BOOK_STORY);

                selector(btnStory, btnRecipe, btnRestaurant);

                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_recipe:
                displayView(TABLE_OF_CONTENT);

                selector(btnRecipe, btnStory, btnRestaurant);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_restaurant:
                displayView(BUY);

                selector(btnRestaurant, btnStory, btnRecipe);

                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The first container gets the highlighted background and the other two get the plain black
     * one.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }

    @Override
    public void onPurchaseItemClick(View v, String skuId, int recipeId, String buyItem) {
        navigate().toPurchasePassportActivityForResult(skuId);
        this.recipeId = recipeId;
        this.buyItem = buyItem;
    }

    private void dealWithSuccessfulPurchase() {
        com.radyalabs.irfan.util.AppUtility.logD("IAPActivity", "Book purchased");

        // A book bought from the buy tab arrives with "buy book", so it goes to loadApiSyncBook;
        // only "recipe from book" goes to the recipe sync.
        if(buyItem=="recipe from book"){
            loadAPISyncRecipe();
        }
        else{
            loadApiSyncBook();
        }

    }

    private void dealWithFailedPurchase() {
        com.radyalabs.irfan.util.AppUtility.logD("IAPActivity", "Book purchase failed");

        // The failure toast wording follows buyItem the same way the success branch does; nothing
        // is synced or stored.
        if(buyItem=="recipe from book"){
            popToast("Failed to purchase recipe");
        }
        else{
            popToast("Failed to purchase book");
        }

    }

    /**
     * Tells the server the book was bought, using the same email-or-device-id choice as loadAPI,
     * then records the outcome locally.
     */
    private void loadApiSyncBook() {

        String fbEmail = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        if(fbEmail!=null&&!fbEmail.equals("")&&!fbEmail.isEmpty()){
            emailSync = fbEmail;
        }
        else{
            emailSync = deviceIdSync;
        }

        ApiSyncBookPurchased api = new ApiSyncBookPurchased(this,
                modelBook.getId(), emailSync, deviceIdSync) {

            @Override
            public void onFinishRequest(boolean success, String returnItem) {

                // Opened and closed around each insert, so the database is held only for that
                // single write.
                DataSource dataSource = new DataSource(BookDetailActivity.this.getApplicationContext());

                if (success) {

                    // The row id comes from recipeId, which the buy path set to the book's id;
                    // status "yes" marks a confirmed sync.
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(BookDetailActivity.this.recipeId);
                    modelPurchasedItemLocal.setCategory("book");
                    modelPurchasedItemLocal.setStatus("yes");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    dataSource.close();

                    BookDetailActivity.this.loadIntent();

                } else {

                    // A failed sync still stores a row, with status "not", and then reloads the
                    // screen just like the success branch.
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(BookDetailActivity.this.recipeId);
                    modelPurchasedItemLocal.setCategory("book");
                    modelPurchasedItemLocal.setStatus("not");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    dataSource.close();

                    BookDetailActivity.this.loadIntent();

                }

            }

        };

        api.executeAjax();
    }

    /**
     * Same flow as loadApiSyncBook, but it sends recipeId as a single recipe and stores rows with
     * category "recipe".
     */
    private void loadAPISyncRecipe() {

        String fbEmail = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());

        if(fbEmail!=null&&!fbEmail.equals("")&&!fbEmail.isEmpty()){
            emailSync = fbEmail;
        }
        else{
            emailSync = deviceIdSync;
        }

        ApiSyncSingleRecipePurchased api = new ApiSyncSingleRecipePurchased(this,
                recipeId, emailSync, deviceIdSync) {

            @Override
            public void onFinishRequest(boolean success, String returnItem) {

                DataSource dataSource = new DataSource(BookDetailActivity.this.getApplicationContext());

                if (success) {

                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(BookDetailActivity.this.recipeId);
                    modelPurchasedItemLocal.setCategory("recipe");
                    modelPurchasedItemLocal.setStatus("yes");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    dataSource.close();

                    BookDetailActivity.this.loadIntent();

                } else {

                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(BookDetailActivity.this.recipeId);
                    modelPurchasedItemLocal.setCategory("recipe");
                    modelPurchasedItemLocal.setStatus("not");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    dataSource.close();

                    BookDetailActivity.this.loadIntent();

                }

            }

        };

        api.executeAjax();
    }

    /**
     * Picks the success message by buyItem and language, then reloads the book screen.
     */
    private void loadIntent() {

        if(buyItem=="recipe from book"){
            String messege ="";
            if(languageId==LANGUAGE_DEFAULT) {messege=
                    getResources().getString(R.string.purchased_recipe_success_en);}
            else{messege=
                    getResources().getString(R.string.purchased_recipe_success_in);}
            popToast(messege);
        }
        else{
            String messege ="";
            if(languageId==LANGUAGE_DEFAULT) {messege=
                    getResources().getString(R.string.purchased_book_success_en);}
            else{messege=
                    getResources().getString(R.string.purchased_book_success_in);}
            popToast(messege);
        }

        // Starts a new instance with the same ModelBook and finishes this one, so the detail is
        // fetched again with the updated purchase state.
        Intent i = new Intent(getApplicationContext(), BookDetailActivity.class);
        i.putExtra("item", modelBook);
        startActivity(i);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2012 is the request code of the purchase screen
        if(2012==requestCode)
        {
            // Any result other than RESULT_OK, including a cancelled purchase screen, is treated
            // as a failed purchase.
            if(Activity.RESULT_OK==resultCode) {
                dealWithSuccessfulPurchase();
            }
            else
            {
                dealWithFailedPurchase();
            }
        }
    }

}
