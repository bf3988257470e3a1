/*
 * Runs a recipe keyword search and shows the results in a list that grows as the user scrolls to
 * its end, and handles buying the paid recipes found there. The keyword comes from the launching
 * intent or from the search box. Every request goes through loadAPI, whose callback refills the
 * adapter, advances offset and re-arms the loading flag that the scroll listener checks. Tapping a
 * paid recipe that has not been bought shows its teaser text instead of opening it. A purchase
 * starts in onPurchaseItemClick, which stores recipeId and buyItem; onActivityResult then either
 * syncs the purchase with the server and records it in the local database, or shows a failure
 * toast.
 */
package com.galretec.recipes.activity.real;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.SearchRecipeAdapter;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.iap.base.BlundellActivity;
import com.galretec.recipes.app.iap.ui.PurchasedMenu;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiSearchRecipe;
import com.galretec.recipes.app.util.api.ApiSyncSingleRecipePurchased;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

/**
 * Activity to show the result of search.
 */
public class SearchRecipeActivity extends BlundellActivity implements PurchasedMenu {
    private static final String TAG = "Search Activity";
    private LinearLayoutManager linearLayoutManager;
    private SearchRecipeAdapter adapter;
    /**
     * False while a search request is in flight and true otherwise; the scroll listener asks for
     * more only while it is true, so one scroll gesture cannot queue several requests.
     */
    private boolean loading;
    /**
     * Scratch values that the paging scroll listener rewrites on every onScrolled call.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    private RecyclerView listRecipes;
    private EditText edtSearch;
    private ProgressDialog progressLoading;
    /**
     * Number of results already paged in: zero for a new keyword, and raised by LOAD_MORE after
     * each non-empty response.
     */
    private int offset;
    private String keyWord;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Language id that selects the _en strings; any other id selects the _in strings.
     */
    private static final int LANGUAGE_DEFAULT = 1;
    static final int START = 1;
    /**
     * Page size: the step by which offset grows, and the minimum list size before reaching the end
     * asks for more.
     */
    private static final int LOAD_MORE = 20;
    private int languageId;

    /**
     * recipeId and buyItem are set when a purchase starts and read when its result returns,
     * because the purchase flow runs in another activity.
     */
    private int recipeId;
    private String buyItem;

    /**
     * Set up in onCreate, where the setup result is only logged.
     */
    public IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load tablet view for tablet user
        if(IsTabletUtil.isTablet(this)) {
            setContentView(R.layout.activity_search_recipe_tablet);
        } else {
            setContentView(R.layout.activity_search_recipe);
        }

        // Show loading screen
        progressLoading = AppUtility.showLoading(progressLoading, SearchRecipeActivity.this);
        // Lets the user dismiss the loading dialog with back; the request still runs and its
        // callback dismisses the dialog.
        progressLoading.setCancelable(true);

        // Setup In App Billing
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    AppUtility.logD(TAG, "In-app Billing setup failed: " + result);
                } else {
                    // Hooray, IAB is fully set up!
                    AppUtility.logD(TAG, "In-app Billing is set up OK");
                }
            }
        });

        // Read once here for choosing strings; loadAPI reads the language again on each request.
        this.languageId = GlobalVariable.getLanguage(this);
        loading = true;

        edtSearch = (EditText) findViewById(R.id.edt_search);
        if (languageId == LANGUAGE_DEFAULT) {
            edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_recipe_en));
        } else {
            edtSearch.setHint(getResources().getString(R.string.search_box_dialog_hint_recipe_in));
        }

        // getStringExtra gives null when the launching intent has no keySearch extra, and that
        // value is passed to the search unchanged.
        keyWord = getIntent().getStringExtra("keySearch");

        edtSearch.setText(keyWord);

        listRecipes = (RecyclerView) findViewById(R.id.recyclerview);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        linearLayoutManager = new LinearLayoutManager(this);
        listRecipes.setLayoutManager(linearLayoutManager);

        adapter = new SearchRecipeAdapter(this);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                ModelRecipe itemRecipe = adapter.getListRecipe().get(position);

                // matches() needs the whole string to equal "Pay" or "Free". A paid recipe with no
                // purchase record shows its teaser, rendered from HTML, and stays on this screen.
                if (itemRecipe.getPayOrFree().matches("Pay") && itemRecipe.getPurchased() == null) {
                    String konten = String.valueOf(Html.fromHtml(itemRecipe.getSnackBar()));
                    final Snackbar snackbar;

                    snackbar = Snackbar.make(coordinatorLayout, konten, Snackbar.LENGTH_INDEFINITE);

                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.black_transparan4);
                    TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                    // Raised to 8 lines so longer teaser text fits in the snackbar.
                    tv.setMaxLines(8);

                    snackbar.show();

                    // setOnScrollListener sets RecyclerView's single legacy listener, separate
                    // from the paging listener added with addOnScrollListener; the indefinite
                    // snackbar stays until the list next comes to rest after a scroll.
                    listRecipes.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snackbar.dismiss();
                            }
                        }
                    });
                } else if (itemRecipe.getPayOrFree().matches("Free")) {
                    Intent intent = new Intent(getApplicationContext(), RecipeDetailActivity.class);
                    intent.putExtra("item", itemRecipe);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    Intent intent = new Intent(getApplicationContext(), RecipeDetailActivity.class);
                    intent.putExtra("item", itemRecipe);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        loadAPI(keyWord);

        listRecipes.setAdapter(adapter);
        // Example: with 20 items loaded, 5 on screen and the first visible at position 15, 5 + 15
        // >= 20 and 20 >= LOAD_MORE, so another request goes out; a list of fewer than 20 results
        // never asks for more.
        listRecipes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (totalItemCount >= LOAD_MORE) {
                            loadAPI(keyWord);
                        }
                    }
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the Search and the Done keyboard actions run the search; returning false
                // for other actions leaves them to default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    loadSearchResult();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void shareContent(String subject, String content, String url) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setSubjectAndContent(subject, content, url);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reruns the current keyword with the current offset each time the activity resumes,
        // including on return from the detail or purchase screens.
        loadAPI(keyWord);

        // Send statistic to analytic
        Tracker t = AnaltyicUtil.getTracker(getApplication());
        if (t != null) {
            t.setScreenName("page-main-recipe-searchresult");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Searches for whatever the box now holds: shows the loading dialog, hides the keyboard, then
     * resets offset before the request.
     */
    private void loadSearchResult() {
        progressLoading = AppUtility.showLoading(progressLoading, SearchRecipeActivity.this);
        progressLoading.setCancelable(true);
        
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        keyWord = edtSearch.getText().toString();
        // A new keyword starts again from the first page.
        offset = 0;
        loadAPI(keyWord);
    }

    /**
     * Sends one search request. The value passed after START is offset + LOAD_MORE, so the first
     * call passes 20; after one non-empty response offset is 20 and the next call passes 40. The
     * callback clears the list before adding the response, so the list shows exactly what the
     * latest response holds.
     */
    private void loadAPI(String keySearch) {
        int typeBahasa = GlobalVariable.getLanguage(this);
        // A stored language of 0 falls back to LANGUAGE_DEFAULT; any other value is used as it is.
        if (typeBahasa == 0) {
            typeBahasa = LANGUAGE_DEFAULT;
        } else {
            typeBahasa = GlobalVariable.getLanguage(this);
        }
        ApiSearchRecipe apiSearch = new ApiSearchRecipe(SearchRecipeActivity.this, keySearch, START, offset + LOAD_MORE, typeBahasa, GlobalVariable.getDeviceId(SearchRecipeActivity.this)) {
            @Override
            public void onFinishRequest(boolean status, String detail) {
                adapter.getListRecipe().clear();
                adapter.notifyDataSetChanged();
                // Dismisses the dialog shown by onCreate or loadSearchResult; nulling it keeps a
                // later response from dismissing it again.
                if (progressLoading != null) {
                    progressLoading.dismiss();

                    progressLoading = null;
                }

                // listRecipe is the result list held by the request object; nothing is added
                // unless the request succeeded and returned at least one recipe.
                if (status && listRecipe.size() > 0) {
                    if (offset == offset) {
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                    }

                    // offset advances only on a non-empty success, so a failed or empty response
                    // leaves the next request's count unchanged.
                    offset += LOAD_MORE;

                    for (ModelRecipe modelRecipe : listRecipe) {
                        adapter.getListRecipe().add(modelRecipe);
                        // Each insert is announced at the new last position, size minus one.
                        adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);
                    }
                }

                // An empty response, whatever its status, leaves the list empty and shows a short
                // localized no-results snackbar.
                if (listRecipe.size() == 0) {
                    adapter.getListRecipe().clear();

                    String textPopUp = "";

                    if (languageId == LANGUAGE_DEFAULT) {
                        textPopUp = getResources().getString(R.string.empty_result_en);
                    } else {
                        textPopUp = getResources().getString(R.string.empty_result_in);
                    }

                    Snackbar snackbar = Snackbar.make(coordinatorLayout, textPopUp, Snackbar.LENGTH_SHORT);

                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.black_transparan4);
                    TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                    tv.setMaxLines(2);

                    snackbar.show();
                }

                // Re-armed whether or not the request succeeded, so a later scroll can trigger
                // another request.
                loading = true;
            }
        };

        // Cleared before executing, so the scroll listener stays quiet until onFinishRequest runs.
        loading = false;
        apiSearch.executeAjax();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activity2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button and the back key both finish the activity with the
                // reverse slide animation.
                exitByBackByPresses();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackByPresses();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    private void exitByBackByPresses() {
        finish();
        overridePendingTransition(R.anim.left_back_in, R.anim.left_back_out);
    }

    @Override
    public void onPurchaseItemClick(View v, String skuId, int recipeId, String buyItem) {
        // Opens the purchase screen for skuId; its result reaches onActivityResult, which uses the
        // recipeId and buyItem stored just after this call.
        navigate().toPurchasePassportActivityForResult(skuId);
        this.recipeId = recipeId;
        this.buyItem = buyItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // catch the purchased activity result code
        if (2012 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                dealWithSuccessfulPurchase();
            } else {
                dealWithFailedPurchase();
            }
        }
    }

    private void dealWithSuccessfulPurchase() {
        AppUtility.logD("IAPActivity", "Recipe purchased");
        loadAPISync();
    }

    private void dealWithFailedPurchase() {
        AppUtility.logD("IAPActivity", "Recipe purchase failed");
        if (languageId == LANGUAGE_DEFAULT) {
            popToast(getResources().getString(R.string.purchased_recipe_failed_en));
        } else {
            popToast(getResources().getString(R.string.purchased_recipe_failed_in));
        }
    }

    // Call api for sync purchased item
    private void loadAPISync() {
        // fbEmail identifies the buyer when it is non-null and non-empty; otherwise the device id
        // is sent in its place.
        String fbEmail = GlobalVariable.getFBEmail(getApplicationContext());
        String deviceId = GlobalVariable.getDeviceId(getApplicationContext());
        String email = null;
        if (fbEmail != null
                && !fbEmail.equals("")
                && !fbEmail.isEmpty()) {
            email = fbEmail;
        } else {
            email = deviceId;
        }

        ApiSyncSingleRecipePurchased apiSyncRecipe = new ApiSyncSingleRecipePurchased(SearchRecipeActivity.this, recipeId, email, deviceId) {
            @Override
            public void onFinishRequest(boolean status, String detail) {
                // One DataSource serves whichever branch runs; each insert opens and closes it
                // around the single write.
                DataSource datasource = new DataSource(getApplicationContext());
                // On success a row with status "yes" is stored only when buyItem is "recipe" or
                // "recipebox", both under category "recipe"; any other buyItem stores nothing.
                if (status) {
                    if (languageId == LANGUAGE_DEFAULT) {
                        popToast(getResources().getString(R.string.purchased_recipe_success_en));
                    } else {
                        popToast(getResources().getString(R.string.purchased_recipe_success_in));
                    }

                    if ("recipe".equals(buyItem)) {
                        // Save purchased item to local database
                        ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();

                        modelPurchasedItemLocal.setId(recipeId);
                        modelPurchasedItemLocal.setCategory("recipe");
                        modelPurchasedItemLocal.setStatus("yes");

                        datasource.open();
                        datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                        datasource.close();
                    }

                    if ("recipebox".equals(buyItem)) {
                        // Save purchased item to local database
                        ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();

                        modelPurchasedItemLocal.setId(recipeId);
                        modelPurchasedItemLocal.setCategory("recipe");
                        modelPurchasedItemLocal.setStatus("yes");

                        datasource.open();
                        datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                        datasource.close();
                    }
                } else {
                    // When the sync request fails, a row with status "not" is stored for recipeId,
                    // whatever buyItem is.
                    AppUtility.logD("Purchased", "Gagal Koneksi Server");

                    // Save purchased item to local database
                    ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();

                    modelPurchasedItemLocal.setId(recipeId);
                    modelPurchasedItemLocal.setCategory("recipe");
                    modelPurchasedItemLocal.setStatus("not");

                    datasource.open();
                    datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                    datasource.close();
                }
            }
        };
        apiSyncRecipe.executeAjax();
    }
}
