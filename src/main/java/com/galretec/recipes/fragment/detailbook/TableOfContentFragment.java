/*
 * Lists the recipes of one book, loads more as the user scrolls, and handles taps by access type.
 * onCreateView shows a loading dialog, labels the list by language, starts the first request and
 * wires a scroll listener that calls loadAPI once the last row is on screen. loadAPI sends the
 * book id, a user key (email or device id), START and a limit that grows by LOAD_MORE; its
 * callback clears the adapter, refills it from the response and advances offset. The loading flag
 * is shared by listener and callback so scrolling cannot start a request while one is pending. A
 * tap on an unpurchased paid recipe shows a snackbar message; other taps open
 * RecipeDetailActivity.
 */
package com.galretec.recipes.fragment.detailbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.RecipeDetailActivity;
import com.galretec.recipes.app.adapter.TableOfContentAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelBookDetail;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetBookDetail;
import com.radyalabs.irfan.util.AppUtility;

public class TableOfContentFragment extends Fragment {
    private RecyclerView listRecipes;
    private View rootView;
    private TableOfContentAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * These three counts are recomputed from the layout manager on every onScrolled call.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * True when scrolling may start a request; cleared just before each request is sent and set
     * again when its callback runs, whether or not it succeeded.
     */
    private boolean loading;
    /**
     * Starts at 0 and grows by LOAD_MORE after each successful response, so successive requests
     * pass limits of 20, 40, 60.
     */
    private int offset;
    /**
     * Passed unchanged with every request, alongside the growing limit.
     */
    static final int START = 1;
    /**
     * Step size for offset, and the minimum item count before scrolling can trigger another
     * request.
     */
    private static final int LOAD_MORE = 20;

    private TextView txtRecipeName;

    private ModelRecipe[] modelRecipes;
    private ModelBookDetail modelBookDetail;

    private int languageId;

    /**
     * Anchor view for the snackbar shown when a paid recipe is tapped.
     */
    private CoordinatorLayout coordinatorLayout;

    //progress dialog
    private ProgressDialog progressDialog;

    //sync data
    private String emailSync;
    /**
     * Both sync fields are refreshed on every loadAPI call; emailSync falls back to this device id
     * when no email is stored.
     */
    private String deviceIdSync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_table_of_content2_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_table_of_content2, container, false);
        }

        // loadAPI reads the book id from this model, so the fragment must be created with an
        // "item" ModelBookDetail.
        modelBookDetail = (ModelBookDetail) getArguments().getSerializable("item");

        languageId = GlobalVariable.getLanguage(getActivity());

        // The first successful response dismisses and nulls the dialog; it can also be cancelled
        // by the user, which is the only way it closes when no request succeeds.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        progressDialog.setCancelable(true);

        loading = true;

        listRecipes = (RecyclerView) rootView.findViewById(R.id.list_recipe);
        txtRecipeName = (TextView) rootView.findViewById(R.id.txt_info);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        loadAPI();
        adapter = new TableOfContentAdapter(getActivity());

        listRecipes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 20 rows, 5 children on screen and first visible position 15 give 5 + 15
                // >= 20, so another page is requested; with fewer than 20 rows in total no further
                // request is made.
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (totalItemCount >= LOAD_MORE) {
                            loadAPI();
                        }
                    }
                }

            }
        });

        // A value of 1 selects the English label; any other value selects the Indonesian one.
        if (languageId == 1) {
            //set english ui
            txtRecipeName.setText(getResources().getString(R.string.detail_book_recipe_name_en));
        } else {
            //set indonesian ui
            txtRecipeName.setText(getResources().getString(R.string.detail_book_recipe_name_in));
        }

        listRecipes.setLayoutManager(linearLayoutManager);
        listRecipes.setAdapter(adapter);
        listRecipes.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which each response rebuilds.
                ModelRecipe modelRecipe = adapter.getListRecipe().get(position);
                // matches is a whole-string regex match, so only exactly "Pay" counts here; a paid
                // recipe whose purchase record is non-null skips this branch and ends in the last
                // one, opening like any other recipe.
                if (modelRecipe.getPayOrFree().matches("Pay") && modelRecipe.getPurchased() == null) {

                    // The recipe's snackbar text is parsed as HTML and flattened to plain text;
                    // LENGTH_INDEFINITE keeps it up until it is dismissed, and its text view
                    // allows up to four lines.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, String.valueOf(Html.fromHtml(modelRecipe.getSnackBar())), Snackbar.LENGTH_INDEFINITE);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.drawable.black_transparan4);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setMaxLines(4);

                    snackbar.show();

                    // setOnScrollListener sets RecyclerView's single legacy listener, which runs
                    // alongside the pagination listener added with addOnScrollListener; each paid
                    // tap replaces it, and it dismisses that tap's snackbar once scrolling comes
                    // to rest.
                    listRecipes.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (snackbar.isShown()) {
                                    snackbar.dismiss();
                                }
                            }
                        }
                    });
                } else if (modelRecipe.getPayOrFree().matches("Free")) {
                    Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
                    intent.putExtra("item", modelRecipe);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                } else {
                    Intent intent = new Intent(getActivity(), RecipeDetailActivity.class);
                    intent.putExtra("item", modelRecipe);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if(t != null){
            t.setScreenName("page-book-tableofcontent");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void loadAPI() {
        int languageId;
        // A stored language of 0 is sent as 1; other values pass through unchanged.
        if (GlobalVariable.getLanguage(getActivity()) == 0) {
            languageId = 1;
        } else {
            languageId = GlobalVariable.getLanguage(getActivity());
        }

        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());

        // A null or empty email makes the device id the user key sent with the request.
        if (email == null || email.equals("") || email.isEmpty()) {
            emailSync = deviceIdSync;
        } else {
            emailSync = email;
        }

        // Passes START and offset + LOAD_MORE, e.g. 1 and 20 on the first call and 1 and 40 after
        // one successful response.
        ApiGetBookDetail apiGetBookDetail = new ApiGetBookDetail(getActivity(), languageId, modelBookDetail.getId(), emailSync, START, (offset + LOAD_MORE)) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // bookDetail comes from the request object and replaces the model from the
                    // arguments, so later requests use the id it carries.
                    modelBookDetail = bookDetail;

                    modelRecipes = modelBookDetail.getRecipe();

                    // every request fetches the list from the start, so it is rebuilt each time
                    if (offset == offset) {
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Only advanced on success, so after a failed request the next one passes the
                    // same limit again.
                    offset = offset + LOAD_MORE;

                    if (modelRecipes != null) {
                        for (ModelRecipe modelRecipe : modelRecipes) {
                            adapter.getListRecipe().add(modelRecipe);
                            adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);
                        }
                    } else {
                        // Nothing shown here makes the list visible again once it is hidden.
                        listRecipes.setVisibility(View.GONE);
                        adapter.getListRecipe().clear();
                    }
                }
                // Runs on failure too, so a later scroll can start the request again.
                loading = true;
            }
        };
        // Cleared before the request starts, so scroll events that arrive meanwhile do not start a
        // second one.
        loading = false;
        apiGetBookDetail.executeAjax();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
