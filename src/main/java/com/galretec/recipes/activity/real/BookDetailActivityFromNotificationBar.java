/*
 * Shows the details of one book opened from a notification and lets the user read its story,
 * browse its contents or buy it. onCreate lowers the stored unread-message count, starts in-app
 * billing setup, wires the toolbar and the three tab buttons, then calls loadAPI. The request's
 * callback fills modelBookDetail, which displayView needs before it does anything. The buy tab
 * calls onPurchaseItemClick, which records recipeId and buyItem. onActivityResult later reads them
 * to sync the purchase with the server, store it in the local database and restart this screen
 * through loadIntent.
 */
package com.galretec.recipes.activity.real;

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

public class BookDetailActivityFromNotificationBar extends BlundellActivity implements View.OnClickListener, PurchasedMenu{
    /**
     * Menu keys that displayView switches on; the tab click handler and loadAPI's callback pass
     * them in.
     */
    private static final String BOOK_STORY = "book_story";
    private static final String TABLE_OF_CONTENT = "table_of_content";
    private static final String BUY = "buy";
    /**
     * Language id used when no language is stored, and compared with languageId to pick between
     * the _en and _in string resources.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    /**
     * Fragment last built by displayView; setFragment commits whatever this holds.
     */
    private Fragment fragment = null;
    /**
     * Stays null until the detail request succeeds; displayView and the share button both check
     * for null before using it.
     */
    private ModelBookDetail modelBookDetail;
    private Point screenSize;
    private Bundle extras;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Book id from the "idBook" intent extra, 0 if the extra is absent; both the detail request
     * and the book sync use it.
     */
    private int idBook;
    /**
     * Taken from the intent rather than from stored settings, and only used to choose message
     * strings.
     */
    private int languageId;
    /**
     * Never assigned in this class, so it stays 0 and the detail request's last argument is always
     * 20.
     */
    private int offset;
    /**
     * Set false just before the detail request runs and true when its callback finishes.
     */
    private boolean loading;
    /**
     * Start value passed with offset + 20 to ApiGetBookDetail.
     */
    static final int START = 1;
    public IabHelper mHelper;
    private ProgressDialog progressDialog;
    private RelativeLayout btnStory;
    private RelativeLayout btnRecipe;
    private RelativeLayout btnRestaurant;
    private TextView txtRecipeTitle;
    private TextView txtRecipeFrom;
    private TextView txtRestaurant;
    private TextView txtFood;
    private TextView txtStory;
    private TextView txtCooking;
    private TextView txtRecipe;
    private TextView txtBuy;
    private ImageView imgRecipe;
    private ImageView imgCover;
    private ImageView btnShare;
    private ImageView indicatorStory;
    private ImageView indicatorCooking;
    private ImageView indicatorLocation;
    private String imgURL;
    /**
     * Purchase type from the last onPurchaseItemClick; the value "recipe from book" selects the
     * recipe sync and messages, and anything else, including null, selects the book ones.
     */
    private String buyItem;
    private String deviceIdSync;
    private String emailSync;
    /**
     * Id from the last purchase click; for a book purchase started by displayView it holds the
     * book's id, and both sync callbacks store it in the local purchase row.
     */
    private int recipeId;
    private Tracker t;
    private Toolbar toolbar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must declare every view id looked up below, or the casts and listeners fail
        // with a null view.
        if(IsTabletUtil.isTablet(this))
        {
            setContentView(R.layout.activity_book_detail_tablet);
        }else {
            setContentView(R.layout.activity_book_detail);
        }

        // A re-created screen, or the one loadIntent restarts after a purchase, was counted read already
        if (savedInstanceState == null && !getIntent().getBooleanExtra("messageRead", false)) {
            // Only a fresh launch counts the message as read; the copy that loadIntent starts
            // carries messageRead=true, and a re-created activity has saved state, so neither
            // lowers the count again.
            int totalMessage = GlobalVariable.getUnreadMessage(getApplicationContext());
            totalMessage = totalMessage - 1;
            GlobalVariable.saveUnreadMessage(getApplicationContext(), totalMessage);
        }

        // Obtain the shared Tracker instance.
        t = AnaltyicUtil.getTracker(getApplication());

        Intent intent = getIntent();
        idBook = intent.getIntExtra("idBook", 0);
        // Defaults to 0 when missing, which is not LANGUAGE_DEFAULT, so the _in strings are used.
        languageId = intent.getIntExtra("idLanguage", 0);

        loading = true;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Initialize setup In app billing
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // The setup result is only logged; nothing here waits for it before a purchase can start.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    AppUtility.logD("Book Detetail", "In-app Billing setup failed: " + result);
                } else {
                    AppUtility.logD("Book Detetail", "In-app Billing is set up OK");
                }
            }
        });

        // Set Semantic ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // An empty title leaves the toolbar showing just the back indicator.
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // The dialog stays up until the detail request reports back, and both callback branches
        // dismiss it; being cancelable, the user can also close it early.
        progressDialog = AppUtility.showLoading(progressDialog, this);
        progressDialog.setCancelable(true);

        screenSize = AppUtility.getScreenSize(this);
        extras = getIntent().getExtras();

        // Define from Layout Book Detail
        btnStory = (RelativeLayout)findViewById(R.id.container_story);
        btnRecipe = (RelativeLayout)findViewById(R.id.container_recipe);
        btnRestaurant = (RelativeLayout)findViewById(R.id.container_restaurant);

        txtRecipeTitle = (TextView)findViewById(R.id.txt_book_title);
        txtRecipeFrom = (TextView)findViewById(R.id.txt_book_author);
        imgRecipe = (ImageView)findViewById(R.id.img_book);
        imgCover = (ImageView)findViewById(R.id.img_cover);
        indicatorStory = (ImageView)findViewById(R.id.indicator_story);
        indicatorCooking = (ImageView)findViewById(R.id.indicator_cooking);
        indicatorLocation = (ImageView)findViewById(R.id.indicator_location);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        txtFood = (TextView)findViewById(R.id.txt_book);
        txtStory = (TextView)findViewById(R.id.txt_story);
        txtCooking = (TextView)findViewById(R.id.txt_table);
        txtRecipe = (TextView)findViewById(R.id.txt_content);
        txtBuy = (TextView)findViewById(R.id.txt_buy);
        txtRestaurant = (TextView)findViewById(R.id.txt_usd);

        btnShare = (ImageView)findViewById(R.id.btn_share);

        // Give Event Clicked to Layout Book Detail
        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // The request is asynchronous, so the story tab is highlighted below before any content
        // arrives; its fragment is shown later by the success callback.
        loadAPI();

        // Set Selected Item to Indicator Layout Book Detail
        selector(btnStory, btnRecipe, btnRestaurant);

        // Share needs the loaded detail: the about text goes through Html.fromHtml to drop markup,
        // and the title becomes the subject.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelBookDetail!=null) {
                    String content = String.valueOf(Html.fromHtml(modelBookDetail.getAbout()));
                    String playstoreUrl = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                    String subject = modelBookDetail.getTitle();

                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    shareDialogFragment.setSubjectAndContent(subject, content, playstoreUrl);
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                }else {
                    // The detail is not loaded yet (still pending or failed), so a localized
                    // failure toast is shown instead of the dialog.
                    String messege = "";
                    if (languageId == LANGUAGE_DEFAULT) {
                        messege = getResources().getString(R.string.failed_load_en);
                    }else {
                        messege = getResources().getString(R.string.failed_load_in);
                    }
                    Toast.makeText(getApplicationContext(), messege, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }//end of onCreate

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the billing helper and clears the field so it is not used after the activity
        // ends.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    public void showSnackBar(String content) {
        // Content may hold HTML; it is converted to plain text before display, and the text view
        // is capped at two lines.
        String konten = String.valueOf(Html.fromHtml(content));

        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, konten, Snackbar.LENGTH_SHORT);

        View view = snackbar.getView();
        view.setBackgroundResource(R.drawable.black_transparan4);
        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
        tv.setMaxLines(2);
        snackbar.show();
    }

    /**
     * Refreshes the buy tab labels from the model, then builds the fragment for the given menu
     * key, passes it the model and commits it.
     */
    private void displayView(String menu) {

        // Book details are not loaded yet
        if (modelBookDetail == null) {
            return;
        }

        //Show textView from Body Book Restaurant
        if (modelBookDetail.getPurchased() != null && modelBookDetail.getPayOrFree().matches("Free")) {
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        } else if (modelBookDetail.getPurchased() != null && modelBookDetail.getPayOrFree().matches("Pay")) {
            txtBuy.setText("BOOK");
            txtRestaurant.setText("PURCHASED");
        } else if (modelBookDetail.getPurchased() == null && modelBookDetail.getPayOrFree().matches("Free")) {
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        } else if (modelBookDetail.getPurchased() == null && modelBookDetail.getPayOrFree().matches("Pay")) {
            txtBuy.setText("BUY");
            // Unpurchased paid books show this fixed price text in place of a per-book price.
            String usd = "USD 16.87";
            txtRestaurant.setText(usd);
        }

        // A key that matches no case keeps the previous fragment.
        switch (menu) {
            case BOOK_STORY:
                fragment = new BookStoryFragment();
                break;

            case TABLE_OF_CONTENT:
                fragment = new TableOfContentFragment();
                break;

            // The buy tab always shows an empty fragment; only an unpurchased "Pay" book starts a
            // purchase, and the other three cases just show a toast.
            case BUY:
                fragment = new NullFragment();
                if (modelBookDetail.getPurchased() != null && modelBookDetail.getPayOrFree().matches("Free")) {
                    Toast.makeText(getApplicationContext(), "This book not available for purchase", Toast.LENGTH_SHORT).show();
                } else if (modelBookDetail.getPurchased() != null && modelBookDetail.getPayOrFree().matches("Pay")) {
                    Toast.makeText(getApplicationContext(), "Book purchased", Toast.LENGTH_SHORT).show();

                } else if (modelBookDetail.getPurchased() == null && modelBookDetail.getPayOrFree().matches("Free")) {
                    Toast.makeText(getApplicationContext(), "This book not available for purchase", Toast.LENGTH_SHORT).show();
                } else if (modelBookDetail.getPurchased() == null && modelBookDetail.getPayOrFree().matches("Pay")) {
                    String productId = modelBookDetail.getInAppId4Book();
                    int id = modelBookDetail.getId();
                    String typePayment = "buy book";
                    // No button view is available here; onPurchaseItemClick does not read it.
                    View v = null;

                    // Sends the book's in-app product id and the book id; the type "buy book" is
                    // not "recipe from book", so a successful result routes to loadApiSyncBook.
                    onPurchaseItemClick(v, productId, id, typePayment);

                    String logMessage = "Buy Book, id = " + modelBookDetail.getId() + "/nProduct Id = " + modelBookDetail.getInAppId4Book();
                    AppUtility.logD("Buy Book", logMessage);
                }
                break;
        }

        // Every fragment receives the whole serializable model under the key "item".
        Bundle args = new Bundle();
        args.putSerializable("item", modelBookDetail);
        fragment.setArguments(args);

        setFragment();
    }

    /**
     * Puts the fragment into container_body, replacing whatever was there. commitAllowingStateLoss
     * lets a commit made from the async callback go through even after state has been saved, at
     * the cost of that change possibly not being restored.
     */
    private void setFragment() {
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }catch (Exception e) {
			    // Any failure in the transaction is only logged, and the previous fragment stays
			    // visible.
			    AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    public void loadAPI() {
        int getLanguage;
        // A stored language of 0 means none was chosen, so the request uses LANGUAGE_DEFAULT;
        // otherwise it uses the stored value.
        int language = GlobalVariable.getLanguage(getApplicationContext());
        if (language == 0) {
            getLanguage = LANGUAGE_DEFAULT;
        } else {
            getLanguage = GlobalVariable.getLanguage(getApplicationContext());
        }


        String getMailFb = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        // Server identity: the stored Facebook email when it is non-null and non-empty, otherwise
        // the device id. The two sync methods repeat the same choice.
        if (getMailFb != null && !getMailFb.equals("") && !getMailFb.isEmpty()) {
            emailSync = getMailFb;
        }else {
            emailSync = deviceIdSync;
        }

        // With offset always 0 the request is sent START = 1 and 20.
        ApiGetBookDetail apiGetBookDetail = new ApiGetBookDetail(this, getLanguage, idBook, emailSync, START, offset + 20) {
            @Override
            public void onFinishRequest(boolean isSuccess, String errorMessage) {

                if (isSuccess) {
                    // Dismissed and nulled so the dialog is closed only once.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    try {
                        // bookDetail is the parsed result held by the request object.
                        modelBookDetail = bookDetail;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    txtRecipeTitle.setText(modelBookDetail.getTitle());
                    txtRecipeFrom.setText(modelBookDetail.getAuthor());

                    // Handle Responds Image

                    //Load Logo
                    imgURL = modelBookDetail.getImageUri();
                    // The same image URL is downloaded twice, once for the book image and once for
                    // the cover, both sized to the screen width. With no URL, both views keep
                    // their layout default.
                    if (imgURL != null) {

                        ImageDownloader imageDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap b, int returnCode) {

                                if (b != null) {
                                    imgRecipe.setImageBitmap(b);
                                } else {
                                    if (b != null) {
                                        b.recycle();
                                    }
                                }
                            }
                        });

                        imageDownloader.setSizeOption(screenSize.x, true);
                        imageDownloader.execute();

                        ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap b, int returnCode) {

                                if (b != null) {
                                    imgCover.setImageBitmap(b);
                                } else {
                                    if (b != null) {
                                        b.recycle();
                                    }
                                }
                            }
                        });

                        imageDownloader2.setSizeOption(screenSize.x, true);
                        imageDownloader2.execute();
                    }

                    // Shows the story tab only after the model is set, because displayView returns
                    // early while it is null.
                    displayView(BOOK_STORY);

                    //set icon story on textview book detail restaurant
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // On failure modelBookDetail stays null, so the tabs do nothing and share
                    // shows a toast until the screen is reopened.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }

                loading = true;

            }
        };

        // Cleared after the request is built but before it runs, so it reads false while the call
        // is in flight.
        loading = false;
        apiGetBookDetail.executeAjax();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow behaves exactly like the hardware back key.
            case android.R.id.home:
                // app icon in action bar clicked; goto main activity.

                exitByBackByPresses();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always opens MainActivity, whatever screen was below, then finishes this one.
     * overridePendingTransition follows startActivity and finish so the left-back animation
     * applies to this switch.
     */
    private void exitByBackByPresses() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its content, highlights its button and sets the indicators. The buy tab
        // hides all three indicators while still highlighting its button.
        switch (v.getId()) {
            case R.id.container_story:
                displayView(BOOK_STORY);
                selector(btnStory,btnRecipe,btnRestaurant);
                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_recipe:
                displayView(TABLE_OF_CONTENT);
                selector(btnRecipe,btnStory,btnRestaurant);
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_restaurant:
                displayView(BUY);
                selector(btnRestaurant,btnStory,btnRecipe);
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                indicatorLocation.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The first argument gets the highlight background and the other two get plain black, so
     * callers pass the chosen button first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {

        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }

    /**
     * Hands productId to the base class's navigator, then stores id and type.
     * dealWithSuccessfulPurchase, dealWithFailedPurchase and the sync callbacks read them once
     * onActivityResult reports back.
     */
    @Override
    public void onPurchaseItemClick(View button, String productId, int id, String type) {
        navigate().toPurchasePassportActivityForResult(productId);

        recipeId = id;
        buyItem = type;
    }

    private void dealWithSuccessfulPurchase() {
        String logMessage = "Book purchased";
        AppUtility.logD("IAPActivity", logMessage);

        // Any type other than "recipe from book", including "buy book" or null, takes the book
        // sync path.
        if (buyItem == "recipe from book") {
            loadAPISyncRecipe();
        } else {
            loadApiSyncBook();
        }
    }

    private void dealWithFailedPurchase() {
        String logMessage = "Book purchase failed";
        AppUtility.logD("IAPActivity", logMessage);

        // Only toasts a message; no server or database call is made for a failed purchase.
        if (buyItem == "recipe from book") {
            popToast("Failed to purchase recipe");
        } else {
            popToast("Failed to purchase book");
        }
    }

    /**
     * Syncs the purchase of idBook with the server. Both outcomes store a "book" row under
     * recipeId, with status "yes" on success or "not" on failure, and both then call loadIntent.
     */
    private void loadApiSyncBook() {
        String getMailFb = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        if (getMailFb != null && !getMailFb.equals("") && !getMailFb.isEmpty()) {
            emailSync = getMailFb;
        }else {
            emailSync = deviceIdSync;
        }

        ApiSyncBookPurchased apiSyncbook = new ApiSyncBookPurchased(this, idBook, emailSync, deviceIdSync) {

            @Override
            public void onFinishRequest(boolean isSuccess, String errorMessage) {

                DataSource datasource = new DataSource(getApplicationContext());

                if (isSuccess) {
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(recipeId);
                    modelPurchasedItemLocal.setCategory("book");
                    modelPurchasedItemLocal.setStatus("yes");

                    //datasource open (write)
                    datasource.open();
                    datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    datasource.close();

                    loadIntent();
                } else {
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(recipeId);
                    modelPurchasedItemLocal.setCategory("book");
                    modelPurchasedItemLocal.setStatus("not");

                    //datasource open (write)
                    datasource.open();
                    datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    datasource.close();

                    // Runs on sync failure too, so the purchase success toast and the restart
                    // happen either way.
                    loadIntent();
                }
            }
        };

        apiSyncbook.executeAjax();
    }

    /**
     * Same flow as loadApiSyncBook but for recipeId, storing rows with category "recipe".
     */
    private void loadAPISyncRecipe() {

        String getMailFb = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        if (getMailFb != null && !getMailFb.equals("") && !getMailFb.isEmpty()) {
            emailSync = getMailFb;
        }else {
            emailSync = deviceIdSync;
        }

        ApiSyncSingleRecipePurchased apiSyncRecipe = new ApiSyncSingleRecipePurchased(this, recipeId, emailSync, deviceIdSync) {

            @Override
            public void onFinishRequest(boolean success, String errorMessage) {

                DataSource datasource = new DataSource(getApplicationContext());

                if (success) {

                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(recipeId);
                    modelPurchasedItemLocal.setCategory("recipe");
                    modelPurchasedItemLocal.setStatus("yes");

                    //datasource open (write)
                    datasource.open();
                    datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    datasource.close();

                    // Shows the success message and reloads the screen so the purchased state is
                    // fetched again.
                    loadIntent();
                } else {
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                    modelPurchasedItemLocal.setId(recipeId);
                    modelPurchasedItemLocal.setCategory("recipe");
                    modelPurchasedItemLocal.setStatus("not");

                    //datasource open (write)
                    datasource.open();
                    datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    datasource.close();

                    // The failed sync still goes on to the success toast and the restart.
                    loadIntent();
                }
            }
        };

        apiSyncRecipe.executeAjax();
    }

    /**
     * Toasts a localized purchase message, then starts a fresh copy of this screen for the same
     * book and language and finishes this one.
     */
    private void loadIntent() {
        if (buyItem == "recipe from book") {
            String messege = "";
            if (languageId == LANGUAGE_DEFAULT) {
                messege = getResources().getString(R.string.purchased_recipe_success_en);
            }else {
                messege = getResources().getString(R.string.purchased_recipe_success_in);
            }
            popToast(messege);
        } else {
            String messege = "";
            if (languageId == LANGUAGE_DEFAULT) {
                messege = getResources().getString(R.string.purchased_book_success_en);
            }else {
                messege = getResources().getString(R.string.purchased_book_success_in);
            }
            popToast(messege);
        }

        Intent mInHome = new Intent(getApplicationContext(), BookDetailActivityFromNotificationBar.class);
        mInHome.putExtra("idBook", idBook);
        mInHome.putExtra("idLanguage", languageId);
        // Marks the new copy so its onCreate does not lower the unread-message count a second
        // time.
        mInHome.putExtra("messageRead", true);
        startActivity(mInHome);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2012 is handled. RESULT_OK means success, and every other result code,
        // including a cancel, takes the failure path.
        if (2012 == requestCode) {
            if (RESULT_OK == resultCode) {
                dealWithSuccessfulPurchase();
            } else {
                dealWithFailedPurchase();
            }
        }
    }
}
