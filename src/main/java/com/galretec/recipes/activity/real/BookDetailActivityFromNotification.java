/*
 * Shows a book's details opened from a notification: it reads the book and language ids from the
 * launching intent, requests the book from the server, fills in the title, author and two images,
 * and swaps tab fragments (story, table of contents, buy) into one container. Field
 * modelBookDetail stays null until that request succeeds, and displayView and the share button
 * check it first. Tapping buy on an unpurchased paid book starts the purchase screen through the
 * base activity. onActivityResult then syncs the purchase with the server, writes a local history
 * row and relaunches this activity so the details load again.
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

/**
 * Implements PurchasedMenu so the buy tab can call onPurchaseItemClick on itself; navigate(), used
 * to open the purchase screen, comes from BlundellActivity.
 */
public class BookDetailActivityFromNotification extends BlundellActivity implements View.OnClickListener,PurchasedMenu {
    static final int START = 1;
    /**
     * Created in onCreate and disposed and cleared in onDestroy.
     */
    public IabHelper mHelper;
    private Tracker t;
    private ImageView indicatorStory,indicatorCooking,indicatorLocation,imgCover,btnShare;
    private TextView txtStory,txtFood,txtCooking,txtRecipe,txtRestaurant,txtBuy;
    private TextView txtRecipeTitle;
    private TextView txtRecipeFrom;
    private RelativeLayout btnStory,btnRecipe,btnRestaurant;
    private ImageView imgRecipe;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private ProgressDialog progressDialog;
    /**
     * Shared between displayView, which builds it, and setFragment, which attaches it to the
     * container.
     */
    private Fragment fragment = null;
    private static final String BOOK_STORY = "book_story";
    private static final String TABLE_OF_CONTENT = "table_of_content";
    private static final String BUY = "buy";
    /**
     * Language id 1 selects the _en strings; any other id selects the _in strings. loadAPI also
     * uses it when the stored language is 0.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    private int idBook;
    private int offset;
    private int languageId;
    /**
     * Set by onPurchaseItemClick and read again when the purchase result comes back, so these
     * fields carry the pending purchase across the trip to the purchase screen.
     */
    private int recipeId;
    private String buyItem;
    private String imgURL;
    private Bundle extras;
    private boolean loading;
    private Point screenSize;
    private String emailSync;
    /**
     * Null until the detail request succeeds; every tab and the share button depend on it.
     */
    private ModelBookDetail modelBookDetail;
    private String deviceIdSync;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets get their own layout, and both layouts must define every view id looked up
        // below.
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_book_detail_tablet);
        } else {
            setContentView(R.layout.activity_book_detail);
        }
        t = AnaltyicUtil.getTracker(getApplication());

        Intent intent = getIntent();
        // A missing extra gives 0 for both ids.
        idBook = intent.getIntExtra("idBook",0);

        // This id chooses the language of messages, while the request language comes from
        // GlobalVariable in loadAPI, so the two can differ.
        languageId = intent.getIntExtra("idLanguage",0);

        loading = true;

        mHelper =  new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // Setup is asynchronous and its result is only logged; nothing in this class waits for it.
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

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The title is cleared because the book title is shown in its own text view.
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // Shown before the request starts and dismissed in either branch of the request callback;
        // cancelable so the user can close it while waiting.
        progressDialog = AppUtility.showLoading(progressDialog,this);
        progressDialog.setCancelable(true);
        // Stored because both image downloads are sized to the screen width once the data arrives.
        screenSize = AppUtility.getScreenSize(this);

        extras = getIntent().getExtras();
        btnStory = (RelativeLayout) findViewById(R.id.container_story);
        btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
        btnRestaurant = (RelativeLayout) findViewById(R.id.container_restaurant);
        txtRecipeTitle = (TextView) findViewById(R.id.txt_book_title);
        txtRecipeFrom = (TextView)findViewById(R.id.txt_book_author);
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

        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);
        btnRestaurant.setOnClickListener(this);

        // The request is asynchronous, so the story tab is highlighted at once while its fragment
        // is attached only when the book data arrives.
        loadAPI();
        selector(btnStory, btnRecipe, btnRestaurant);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the request succeeds, or after it fails, there is nothing to share, so a
                // localized failure toast is shown instead.
                if (modelBookDetail != null) {
                    // Html.fromHtml turns the HTML description into plain text for the share
                    // content.
                    String about = String.valueOf(Html.fromHtml(modelBookDetail.getAbout()));
                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                    String title = modelBookDetail.getTitle();
                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    shareDialogFragment.setSubjectAndContent(title, about, kompasRecipeURL);
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                } else {
                    String messege;
                    if (languageId == LANGUAGE_DEFAULT) {
                        messege = getResources().getString(R.string.failed_load_en);
                    } else {
                        messege = getResources().getString(R.string.failed_load_in);
                    }

                    Toast.makeText(getApplicationContext(), messege, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    public void showSnackBar(String content){
        // The content is parsed as HTML first, so tags do not appear in the message.
        String konten = String.valueOf(Html.fromHtml(content));
        Snackbar snackbar = Snackbar.make(coordinatorLayout, konten, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.drawable.black_transparan4);
        // snackbar_text is the design library's id for the Snackbar message view; allowing two
        // lines keeps longer messages from being cut to one.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(2);
        snackbar.show();
    }

    /**
     * Sets the buy and price labels from the purchase state, then builds the fragment for the
     * chosen tab and attaches it with the model as its argument. Returns without changing anything
     * while the data is not loaded, so tab taps before the request finishes only change
     * highlights.
     */
    private void displayView(String menu) {
        // Book details are not loaded yet
        if (modelBookDetail == null) {
            return;
        }
        // String.matches needs the whole value to match, so "Free" matches and "Free " does not.
        // Purchased non-null with Free gives BUY/FREE; with Pay, BOOK/PURCHASED. Null with Free
        // gives BUY/FREE; with Pay, BUY and the fixed price. Any other value leaves the labels as
        // they were.
        if(modelBookDetail.getPurchased()!=null && modelBookDetail.getPayOrFree().matches("Free")){
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        } else if(modelBookDetail.getPurchased()!=null && modelBookDetail.getPayOrFree().matches("Pay")){
            txtBuy.setText("BOOK");
            txtRestaurant.setText("PURCHASED");
        } else if(modelBookDetail.getPurchased()==null && modelBookDetail.getPayOrFree().matches("Free")){
            txtBuy.setText("BUY");
            txtRestaurant.setText("FREE");
        }else if(modelBookDetail.getPurchased()==null && modelBookDetail.getPayOrFree().matches("Pay")){
            txtBuy.setText("BUY");
            txtRestaurant.setText("USD 16.87");
        }
        switch (menu) {
            case BOOK_STORY:
                fragment = new BookStoryFragment();
                break;
            case TABLE_OF_CONTENT:
                fragment = new TableOfContentFragment();
                break;
            case BUY:
                // The buy tab shows an empty fragment in the container; its work is the message or
                // purchase flow chosen from the same four cases as the labels.
                fragment = new NullFragment();
                if(modelBookDetail.getPurchased()!=null && modelBookDetail.getPayOrFree().matches("Free")){
                    Toast.makeText(getApplicationContext(),"This book not available for purchase",Toast.LENGTH_SHORT).show();
                } else if(modelBookDetail.getPurchased()!=null && modelBookDetail.getPayOrFree().matches("Pay")){
                    Toast.makeText(getApplicationContext(),"Book purchased",Toast.LENGTH_SHORT).show();
                } else if(modelBookDetail.getPurchased()==null && modelBookDetail.getPayOrFree().matches("Free")){
                    Toast.makeText(getApplicationContext(),"This book not available for purchase",Toast.LENGTH_SHORT).show();
                }else if(modelBookDetail.getPurchased()==null && modelBookDetail.getPayOrFree().matches("Pay")){

                    View v = null;
                    // Passes the book's product id, the book id in the recipeId slot and "buy
                    // book", so a successful result later goes to loadApiSyncBook rather than the
                    // recipe sync.
                    onPurchaseItemClick(v,modelBookDetail.getInAppId4Book(),modelBookDetail.getId(),"buy book");
                    AppUtility.logD("Buy Book", "Buy Book, id = " + modelBookDetail.getId() + "/nProduct Id = " + modelBookDetail.getInAppId4Book());
                }
                break;
            default:
                break;
        }
        // Every tab fragment receives the whole model under the key "item".
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", modelBookDetail);
        fragment.setArguments(bundle);
        setFragment();
    }

    private void setFragment() {
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replace removes whatever tab fragment was in container_body, so only one tab is
                // ever shown.
                fragmentTransaction.replace(R.id.container_body, fragment);
                // Allowing state loss keeps a commit that happens after the activity saved its
                // state, such as a network callback arriving late, from throwing; any other
                // exception is logged and the view is left unchanged.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Resolves the request language and user key, then fires the detail request; the callback
     * stores the model, fills the header and images and opens the story tab.
     */
    public void loadAPI(){
        int language = GlobalVariable.getLanguage(getApplicationContext());
        // A stored language of 0 means none is set, so the request uses 1; a stored 2 is sent as
        // 2.
        if (language == 0)
            language = LANGUAGE_DEFAULT;
        else
            language = GlobalVariable.getLanguage(getApplicationContext());

        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        // The signed-in email is the sync key when present; with a null or empty email the device
        // id is used, so an anonymous user is still identified.
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        // offset is never set in this class and stays 0, so the request is made with START 1 and
        // 20.
        ApiGetBookDetail apiGetBookDetail = new ApiGetBookDetail(this, language, idBook, emailSync, START, offset+20) {
            @Override
            public void onFinishRequest(boolean success, String result) {
                if (success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    try {
                        // bookDetail is filled in by the request object before this callback runs.
                        modelBookDetail = bookDetail;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    txtRecipeTitle.setText(modelBookDetail.getTitle());
                    txtRecipeFrom.setText(modelBookDetail.getAuthor());

                    imgURL = modelBookDetail.getImageUri();
                    // With no image URL both images keep their layout defaults.
                    if (imgURL != null) {
                        // The same URL is downloaded twice, once for the book thumbnail and once
                        // for the cover; each is sized to the screen width and shown only if a
                        // bitmap comes back.
                        ImageDownloader imageDownloader = new ImageDownloader(imgURL,getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap, int errorCode) {
                                if (bitmap != null){
                                    imgRecipe.setImageBitmap(bitmap);}
                                else if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            }
                        });                 imageDownloader.setSizeOption(screenSize.x,true);
                        imageDownloader.execute();

                        ImageDownloader imageDownloader2 = new ImageDownloader(imgURL,getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap, int errorCode) {
                                if (bitmap != null){
                                    imgCover.setImageBitmap(bitmap);}
                                else if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            }
                        });             imageDownloader2.setSizeOption(screenSize.x,true);
                        imageDownloader2.execute();
                    }

                    // Opens the story tab now that data exists and shows only its indicator,
                    // matching the highlight set in onCreate.
                    displayView(BOOK_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                    indicatorLocation.setVisibility(View.INVISIBLE);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // On failure the model stays null, so tabs and sharing keep falling back to
                    // their not-loaded behaviour.
                    GlobalVariable.showFailedLoad(getApplicationContext(), languageId);
                }
                loading = true;
            }
        };
        loading = false;
        apiGetBookDetail.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow and the back key both go through exitByBackByPresses, so
                // both use the same exit animation.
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
            // Returning true consumes the back key, so the default back handling does not also
            // run.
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
        // overridePendingTransition must follow finish so the reverse slide replaces the default
        // close animation.
        overridePendingTransition(R.anim.left_back_in,R.anim.left_back_out);
    }

    @Override
    public void onClick(View v) {
        // Each case attaches the tab, highlights its button and sets the indicators. If the data
        // is not loaded, displayView returns early but the highlight and indicators still change.
        switch (v.getId()) {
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
                // The buy tab hides all three indicators instead of showing one of its own.
                displayView(BUY);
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
     * The first layout gets the highlighted background and the other two are reset to black, so
     * callers must pass the selected button first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected1, RelativeLayout btnUnselected2) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected1.setBackgroundResource(R.color.colorBlack);
        btnUnselected2.setBackgroundResource(R.color.colorBlack);
    }


    @Override
    public void onPurchaseItemClick(View v, String skuId, int recipeId,String buyItem) {
        navigate().toPurchasePassportActivityForResult(skuId);
        this.recipeId = recipeId;
        this.buyItem = buyItem;
    }

    /**
     * buyItem set by onPurchaseItemClick picks the sync: "recipe from book" syncs one recipe, and
     * any other value, including "buy book", syncs the book.
     */
    private void dealWithSuccessfulPurchase() {
        AppUtility.logD("IAPActivity","Book purchased");
        if ("recipe from book".equals(buyItem))
            loadAPISyncRecipe();
        else
            loadApiSyncBook();
    }

    /**
     * Uses the same buyItem test to pick the failure message.
     */
    private void dealWithFailedPurchase() {
        AppUtility.logD("IAPActivity","Book purchase failed");
        if ("recipe from book".equals(buyItem))
            popToast("Failed to purchase recipe");
        else
            popToast("Failed to purchase book");
    }

    /**
     * Reports the purchased book to the server under the same email or device id key as loadAPI,
     * then records the outcome locally and relaunches the screen.
     */
    private void loadApiSyncBook(){
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        ApiSyncBookPurchased apiSyncBook = new ApiSyncBookPurchased(this,idBook,emailSync,deviceIdSync) {
            @Override
            public void onFinishRequest(boolean success, String result) {
                DataSource dataSource = new DataSource(getApplicationContext());
                if (success) {
                    ModelPurchasedItemLocal item = new ModelPurchasedItemLocal();
                    // The id comes from the recipeId field, which the book flow in displayView
                    // filled with the book id.
                    item.setId(recipeId);
                    // Success and failure both write a history row, with status "yes" or "not",
                    // and both continue to loadIntent.
                    item.setCategory("book");
                    item.setStatus("yes");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(item);
                    dataSource.close();

                    loadIntent();
                } else {
                    ModelPurchasedItemLocal item = new ModelPurchasedItemLocal();
                    item.setId(recipeId);
                    item.setCategory("book");
                    item.setStatus("not");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(item);
                    dataSource.close();

                    loadIntent();
                }
            }
        };
        apiSyncBook.executeAjax();
    }

    /**
     * Same flow as loadApiSyncBook but for a single recipe, keyed by recipeId, and with category
     * "recipe" in the local history.
     */
    private void loadAPISyncRecipe(){
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        deviceIdSync = GlobalVariable.getDeviceId(getApplicationContext());
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        ApiSyncSingleRecipePurchased apiSyncRecipe = new ApiSyncSingleRecipePurchased(this,recipeId,emailSync,deviceIdSync) {
            @Override
            public void onFinishRequest(boolean success, String result) {
                DataSource dataSource = new DataSource(getApplicationContext());
                if (success) {
                    ModelPurchasedItemLocal item = new ModelPurchasedItemLocal();
                    item.setId(recipeId);
                    item.setCategory("recipe");
                    item.setStatus("yes");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(item);
                    dataSource.close();

                    loadIntent();
                } else {
                    ModelPurchasedItemLocal item = new ModelPurchasedItemLocal();
                    item.setId(recipeId);
                    item.setCategory("recipe");
                    item.setStatus("not");

                    dataSource.open();
                    dataSource.insertHistoryPurchasedItem(item);
                    dataSource.close();

                    loadIntent();
                }
            }
        };
        apiSyncRecipe.executeAjax();
    }

    /**
     * Shows a success message chosen by item kind and language, then relaunches this activity.
     */
    private void loadIntent() {
        String messege;
        if ("recipe from book".equals(buyItem)) {
            if (languageId == LANGUAGE_DEFAULT)
            {
                messege = getResources().getString(R.string.purchased_recipe_success_en);
            }
            else
            {
                messege = getResources().getString(R.string.purchased_recipe_success_in);
            }
            popToast(messege);
        } else {
            if (languageId == LANGUAGE_DEFAULT)
            {
                messege = getResources().getString(R.string.purchased_book_success_en);
            }
            else
            {
                messege = getResources().getString(R.string.purchased_book_success_in);
            }
            popToast(messege);
        }

        // Starting a fresh copy with the same book and language extras and finishing this one
        // makes the details, and so the purchase labels, load again from the server.
        Intent intent = new Intent(getApplicationContext(), BookDetailActivityFromNotification.class);
        intent.putExtra("idBook", idBook);
        intent.putExtra("idLanguage", languageId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2012 is the request code of the purchase flow
        if (2012 == requestCode) {
            // Any result other than RESULT_OK, a cancel included, is treated as a failed purchase.
            if (RESULT_OK == resultCode) {
                dealWithSuccessfulPurchase();
            } else {
                dealWithFailedPurchase();
            }
        }
    }
}
