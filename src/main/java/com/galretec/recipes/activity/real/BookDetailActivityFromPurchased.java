/*
 * Shows a book from the purchase history with its Book Story and Table of Content tabs, loaded in
 * the book's own language. onCreate picks the phone or tablet layout, turns the book's language
 * name into a language id and starts an asynchronous book detail request. When that request
 * succeeds, the title and author are filled in, the cover image is downloaded into two image
 * views, and the story tab is shown. A purchase starts in onPurchaseItemClick, which keeps the
 * recipe id until onActivityResult. The purchase is then sent to the server, saved in the local
 * database, and the screen reopens with the same book.
 */
package com.galretec.recipes.activity.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galretec.recipes.R;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.iap.base.BlundellActivity;
import com.galretec.recipes.app.iap.ui.PurchasedMenu;
import com.galretec.recipes.app.model.api.ModelBookBuyHistory;
import com.galretec.recipes.app.model.api.ModelBookDetail;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetBookDetail;
import com.galretec.recipes.app.util.api.ApiSyncSingleRecipePurchased;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.detailbook.BookStoryFragment;
import com.galretec.recipes.fragment.detailbook.TableOfContentFragmentFromPurchased;
import com.radyalabs.irfan.util.AppUtility;

/**
 * Book detail opened from Purchased Item with the "item" ModelBookBuyHistory: the book is loaded in
 * its own language and shown with the Book Story and Table of Content tabs. A recipe of the book
 * can be bought from the table of content.
 */
public class BookDetailActivityFromPurchased extends BlundellActivity implements View.OnClickListener, PurchasedMenu {
    /**
     * Keys passed to displayView; any value other than TABLE_OF_CONTENT shows the story fragment.
     */
    private static final String BOOK_STORY = "book_story";
    private static final String TABLE_OF_CONTENT = "table_of_content";
    /**
     * Used when the saved language is 0 (not set yet), and as the id that selects English
     * messages.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    static final int START = 1;

    /**
     * Read from the intent once, and passed unchanged to the new instance that opens after a
     * purchase.
     */
    private ModelBookBuyHistory modelBook;
    /**
     * Null until the detail request succeeds; displayView and the share button check it before
     * use.
     */
    private ModelBookDetail modelBookDetail;
    private ImageView imgBook, imgCover, indicatorStory, indicatorCooking, btnShare;
    private TextView txtBookTitle, txtBookAuthor;
    private RelativeLayout btnStory, btnRecipe;
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate; its x value sets the size of both image downloads.
     */
    private Point screenSize;
    private int languageId;
    /**
     * Set by onPurchaseItemClick and read only after the purchase screen returns, so it stays 0
     * until a purchase is started.
     */
    private int recipeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every view id looked up below, because each lookup is cast and
        // used without a null check.
        if (IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_book_detail_tablet);
        } else {
            setContentView(R.layout.activity_book_detail);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_2);

        // The dialog is cancelable so the user can close it while waiting; on success it is
        // dismissed and set to null, so the null check there dismisses it only once.
        progressDialog = AppUtility.showLoading(progressDialog, this);
        progressDialog.setCancelable(true);

        screenSize = AppUtility.getScreenSize(this);

        // The intent must carry a ModelBookBuyHistory under "item"; without it modelBook is null
        // and the language check below throws.
        modelBook = (ModelBookBuyHistory) getIntent().getSerializableExtra("item");

        // The book is shown in its own language (1 = English, 2 = Indonesia)
        if ("English".equals(modelBook.getLanguage())) {
            languageId = 1;
        } else if ("Indonesia".equals(modelBook.getLanguage())) {
            languageId = 2;
        } else {
            // Any other name, including null, falls back to the saved setting: a saved 0 gives 1,
            // and a saved 2 stays 2.
            languageId = GlobalVariable.getLanguage(this) == 0 ? LANGUAGE_DEFAULT : GlobalVariable.getLanguage(this);
        }

        btnStory = (RelativeLayout) findViewById(R.id.container_story);
        btnRecipe = (RelativeLayout) findViewById(R.id.container_recipe);
        txtBookTitle = (TextView) findViewById(R.id.txt_book_title);
        txtBookAuthor = (TextView) findViewById(R.id.txt_book_author);
        imgBook = (ImageView) findViewById(R.id.img_book);
        imgCover = (ImageView) findViewById(R.id.img_cover);
        indicatorStory = (ImageView) findViewById(R.id.indicator_story);
        indicatorCooking = (ImageView) findViewById(R.id.indicator_cooking);
        btnShare = (ImageView) findViewById(R.id.btn_share);

        // The book is bought already, so the BUY tab is not shown
        findViewById(R.id.container_restaurant).setVisibility(View.GONE);
        findViewById(R.id.indicator_location).setVisibility(View.INVISIBLE);

        txtBookTitle.setText(modelBook.getBookTitle());

        btnStory.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);

        // The request is asynchronous, so the fragment and the tab indicators are set only in its
        // success callback.
        loadAPI();

        // Highlights the story tab at once, before any content has arrived.
        selector(btnStory, btnRecipe);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelBookDetail != null) {
                    // Html.fromHtml turns the HTML text into plain text for the share message.
                    String about = String.valueOf(Html.fromHtml(modelBookDetail.getAbout()));
                    String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";

                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    shareDialogFragment.setSubjectAndContent(modelBookDetail.getTitle(), about, kompasRecipeURL);
                    shareDialogFragment.show(getSupportFragmentManager(), "");
                } else {
                    String messege;
                    // The message language follows the saved app setting, not the book's
                    // languageId.
                    if (GlobalVariable.getLanguage(getApplicationContext()) == LANGUAGE_DEFAULT) {
                        messege = getResources().getString(R.string.failed_load_en);
                    } else {
                        messege = getResources().getString(R.string.failed_load_in);
                    }
                    Toast.makeText(getApplicationContext(), messege, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces whatever is in container_body; only the table of content fragment also receives
     * languageId.
     */
    private void displayView(String menu) {
        // Book detail not loaded yet
        if (modelBookDetail == null) {
            // A tab click made before loading still changes the tab highlight in onClick, but the
            // content stays empty.
            return;
        }

        Fragment fragment;
        Bundle args = new Bundle();
        args.putSerializable("item", modelBookDetail);
        if (TABLE_OF_CONTENT.equals(menu)) {
            fragment = new TableOfContentFragmentFromPurchased();
            args.putInt("languageId", languageId);
        } else {
            fragment = new BookStoryFragment();
        }
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    /**
     * Uses the Facebook email when it is non-empty, otherwise the device id; for example an empty
     * saved email gives the device id.
     */
    private String getEmailSync() {
        String email = GlobalVariable.getFBEmail(getApplicationContext());
        if (email != null && !email.isEmpty()) {
            return email;
        }
        return GlobalVariable.getDeviceId(getApplicationContext());
    }

    private void loadAPI() {
        // Sent in the book's language rather than the user's saved language.
        ApiGetBookDetail api = new ApiGetBookDetail(this, languageId, modelBook.getBookId(), getEmailSync(), START, 20) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // bookDetail is inherited from ApiGetBookDetail and read here only after a
                    // successful request.
                    modelBookDetail = bookDetail;
                    // Replaces the title from the purchase history set in onCreate with the title
                    // from the server.
                    txtBookTitle.setText(modelBookDetail.getTitle());
                    txtBookAuthor.setText(modelBookDetail.getAuthor());

                    String imgURL = modelBookDetail.getImageUri();
                    // A null image URI leaves both image views as they were.
                    if (imgURL != null) {
                        ImageDownloader imageDownloader = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap, int returnCode) {
                                if (bitmap != null) {
                                    imgBook.setImageBitmap(bitmap);
                                }
                            }
                        });
                        imageDownloader.setSizeOption(screenSize.x, true);
                        imageDownloader.execute();

                        // A second, separate download of the same URL fills the cover view; each
                        // callback sets its bitmap only when it is not null.
                        ImageDownloader imageDownloader2 = new ImageDownloader(imgURL, getApplicationContext(), new ImageDownloader.OnImageFinishDownload() {
                            @Override
                            public void onFinish(Bitmap bitmap, int returnCode) {
                                if (bitmap != null) {
                                    imgCover.setImageBitmap(bitmap);
                                }
                            }
                        });
                        imageDownloader2.setSizeOption(screenSize.x, true);
                        imageDownloader2.execute();
                    }

                    displayView(BOOK_STORY);
                    indicatorStory.setVisibility(View.VISIBLE);
                    indicatorCooking.setVisibility(View.INVISIBLE);
                }
            }
        };
        api.executeAjax();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button and the back key both close the screen with the reverse slide
                // animation.
                exitByBackByPresses();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitByBackByPresses() {
        // overridePendingTransition is called right after finish so the animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onClick(View v) {
        // Each branch swaps the fragment, the button backgrounds and the two indicators together,
        // so they always match.
        switch (v.getId()) {
            case R.id.container_story:
                displayView(BOOK_STORY);
                selector(btnStory, btnRecipe);
                indicatorStory.setVisibility(View.VISIBLE);
                indicatorCooking.setVisibility(View.INVISIBLE);
                break;

            case R.id.container_recipe:
                displayView(TABLE_OF_CONTENT);
                selector(btnRecipe, btnStory);
                indicatorStory.setVisibility(View.INVISIBLE);
                indicatorCooking.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The selected tab gets the translucent background and the other gets plain black.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected.setBackgroundResource(R.color.colorBlack);
    }

    /**
     * Only the table of content buys here, a recipe of the book ("recipe from book").
     */
    @Override
    public void onPurchaseItemClick(View v, String skuId, int recipeId, String buyItem) {
        // The result arrives later in onActivityResult, which runs after this assignment, so
        // recipeId is set in time.
        navigate().toPurchasePassportActivityForResult(skuId);
        this.recipeId = recipeId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2012 is the request code of the purchase screen
        if (2012 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Only a successful purchase is sent to the server; any other result code shows a
                // toast in English only.
                loadAPISyncRecipe();
            } else {
                popToast("Failed to purchase recipe");
            }
        }
    }

    // Tells the server of the purchase; a row left "not" is sent again by Purchased Item
    private void loadAPISyncRecipe() {
        // The email comes from getEmailSync, and the device id is also sent as its own argument.
        ApiSyncSingleRecipePurchased apiSyncRecipe = new ApiSyncSingleRecipePurchased(this, recipeId, getEmailSync(),
                GlobalVariable.getDeviceId(getApplicationContext())) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                // A row is saved whatever the server answers: status "yes" if the sync succeeded,
                // "not" if it failed.
                ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                modelPurchasedItemLocal.setId(recipeId);
                modelPurchasedItemLocal.setCategory("recipe");
                modelPurchasedItemLocal.setStatus(success ? "yes" : "not");

                DataSource dataSource = new DataSource(getApplicationContext());
                // The database is opened just for this insert and closed right after it.
                dataSource.open();
                dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                dataSource.close();

                // The success toast is shown for either server answer; only the saved row's status
                // records whether the sync worked.
                if (GlobalVariable.getLanguage(getApplicationContext()) == LANGUAGE_DEFAULT) {
                    popToast(getResources().getString(R.string.purchased_recipe_success_en));
                } else {
                    popToast(getResources().getString(R.string.purchased_recipe_success_in));
                }

                // The screen opens again to show the recipe as purchased
                Intent intent = new Intent(getApplicationContext(), BookDetailActivityFromPurchased.class);
                // The new screen gets the same purchase record so it loads the same book, and
                // finish removes this screen so only one copy stays in the back stack.
                intent.putExtra("item", modelBook);
                startActivity(intent);
                finish();
            }
        };
        apiSyncRecipe.executeAjax();
    }
}
