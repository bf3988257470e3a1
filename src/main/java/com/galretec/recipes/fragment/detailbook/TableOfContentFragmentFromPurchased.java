/*
 * Lists the recipes of one book in a paged RecyclerView and opens a recipe when it is tapped.
 * onCreateView reads the book and the language from the arguments, sets up the list and calls
 * loadAPI. The ApiGetBookDetail callback in loadAPI clears the adapter and refills it from the
 * response. A scroll listener calls loadAPI again when the last row comes into view, guarded by
 * the loading flag that loadAPI clears before each request and its callback sets back. Tapping a
 * paid recipe that has no purchase shows a Snackbar message, and any other recipe starts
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

public class TableOfContentFragmentFromPurchased extends Fragment {

    private View rootView;
    private RecyclerView listRecipes;
    private ModelBookDetail modelBookDetail;
    private TextView txtRecipeName;
    private int languageId;

    private ProgressDialog progressDialog;

    /**
     * Grows by LOAD_MORE after each successful response only, so successive requests ask for 20,
     * 40, 60 and so on. A failed request leaves it unchanged, so the next scroll asks for the same
     * size again.
     */
    private int offset;

    private ModelRecipe[] modelRecipes;
    private TableOfContentAdapter adapter;

    private CoordinatorLayout coordinatorLayout;

    /**
     * True when no request is pending; the scroll listener only calls loadAPI while it is true.
     */
    private boolean loading;
    /**
     * Page size, and also the smallest row count at which scrolling can trigger another load, so a
     * book with fewer than 20 recipes never loads again.
     */
    private static final int LOAD_MORE = 20;
    /**
     * Scratch values that the scroll listener refreshes on each scroll event.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    private LinearLayoutManager linearLayoutManager;
    /**
     * First position passed to ApiGetBookDetail on every request, so the list is always fetched
     * again from here.
     */
    static final int START = 1;

    /**
     * Set by loadAPI to the stored Facebook email when there is one, otherwise to the device id.
     */
    private String emailSync;
    private String deviceIdSync;
    private String languageDesc;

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
        // Both arguments are read without checks, so callers must pass a Serializable
        // ModelBookDetail under "item". "languageId" falls back to 0 when it is absent.
        modelBookDetail = (ModelBookDetail) getArguments().getSerializable("item");
        languageId = getArguments().getInt("languageId");

        // The dialog can be cancelled by the user and is dismissed only by a successful response.
        // That response also nulls it, so later loads do not touch it.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        progressDialog.setCancelable(true);

        // The book's own language text overrides the argument: "English" gives 1, "Indonesia"
        // gives 2, and any other text keeps the argument's value.
        languageDesc = modelBookDetail.getLanguage();
        if (languageDesc == "English" || languageDesc.equals("English")) {
            languageId = 1;
        } else if (languageDesc == "Indonesia" || languageDesc.equals("Indonesia")) {
            languageId = 2;
        }

        loading = true;
        listRecipes = (RecyclerView) rootView.findViewById(R.id.list_recipe);
        txtRecipeName = (TextView) rootView.findViewById(R.id.txt_info);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new TableOfContentAdapter(getActivity());

        // 1 selects the English header; every other id, including 0, selects the Indonesian one.
        if (languageId == 1) {
            txtRecipeName.setText(getResources().getString(R.string.detail_book_recipe_name_en));
        } else {
            txtRecipeName.setText(getResources().getString(R.string.detail_book_recipe_name_in));
        }

        listRecipes.setLayoutManager(linearLayoutManager);

        // The adapter already exists here, so the callback can fill it even though setAdapter runs
        // afterwards.
        loadAPI();

        listRecipes.setAdapter(adapter);
        listRecipes.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()
        ));
        listRecipes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // Example: 8 rows visible with the first visible at position 12 and 20 rows in the
                // adapter gives 8 + 12 >= 20, and 20 >= LOAD_MORE, so the next, larger request is
                // sent.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        if (totalItemCount >= LOAD_MORE) {
                            loadAPI();
                        }
                    }
                }
            }

        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's list, which holds the rows in the order they were
                // added from the last response.
                ModelRecipe modelRecipe = adapter.getListRecipe().get(position);

                // matches requires the whole value to be exactly "Pay". A paid recipe with a
                // non-null purchase record falls through to the last branch and opens like a free
                // one.
                if (modelRecipe.getPayOrFree().matches("Pay") && modelRecipe.getPurchased() == null) {
                    // Html.fromHtml strips the markup, String.valueOf turns the result into plain
                    // text, and the bar stays until it is dismissed.
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout, String.valueOf(Html.fromHtml(modelRecipe.getSnackBar())), Snackbar.LENGTH_INDEFINITE);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.drawable.black_transparan4);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    // Lets a longer message wrap over up to four lines.
                    textView.setMaxLines(4);

                    snackbar.show();
                    // Dismisses the message once the user scrolls and the list comes to rest. Each
                    // tap on a locked recipe sets a new listener of this kind, bound to its own
                    // Snackbar.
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
                    // Free recipes and paid recipes with a purchase open the same screen, with the
                    // recipe passed as the "item" extra and a slide-in animation.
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
        // No screen view is sent when the helper returns no tracker.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-book-tableofcontent");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadAPI() {
        // A non-empty stored email identifies the user; otherwise the device id is sent in its
        // place.
        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());

        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        // The whole list is requested again each time, from the first item up to offset + LOAD_MORE
        ApiGetBookDetail apiGetBookDetail = new ApiGetBookDetail(getActivity(), languageId, modelBookDetail.getId(), emailSync, TableOfContentFragmentFromPurchased.START, offset + LOAD_MORE) {

            @Override
            public void onFinishRequest(boolean status, String message) {
                if (status) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The fetched detail replaces the stored one, and later loads take the book id
                    // from it.
                    modelBookDetail = bookDetail;
                    modelRecipes = modelBookDetail.getRecipe();

                    if (offset == offset) {
                        // Each response holds the whole list from START, so the old rows are
                        // dropped before refilling to avoid duplicates.
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                    }

                    offset = offset + LOAD_MORE;
                    // A null recipe array hides the list entirely, while an empty array leaves it
                    // visible with no rows.
                    if (modelRecipes != null) {
                        for (ModelRecipe modelRecipe : modelRecipes) {
                            adapter.getListRecipe().add(modelRecipe);
                            adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);
                        }
                    } else {
                        listRecipes.setVisibility(View.GONE);
                        adapter.getListRecipe().clear();
                    }

                }
                // Runs on failure too, so scrolling can retry after an error.
                loading = true;
            }
        };
        // Set before executeAjax so that scroll events arriving before the callback do not start a
        // second request.
        loading = false;
        apiGetBookDetail.executeAjax();
    }
}
