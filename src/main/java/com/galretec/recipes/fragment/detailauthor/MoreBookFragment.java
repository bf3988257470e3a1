/*
 * Lists one author's books and loads more as the user scrolls. onCreateView shows a loading
 * dialog, labels the list by language and starts the first request; a scroll listener calls
 * loadAPI again once the last row is on screen. Each request passes START and a limit that grows
 * by LOAD_MORE, and its callback clears the adapter, refills it from the response and advances
 * offset. The loading flag is shared by the listener and the callback so that scrolling cannot
 * start a request while one is pending. Tapping a row opens BookDetailActivity with that book.
 */
package com.galretec.recipes.fragment.detailauthor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.BookDetailActivity;
import com.galretec.recipes.app.adapter.MoreBookAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelAuthorDetail;
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetAuthorDetail;
import com.radyalabs.irfan.util.AppUtility;

public class MoreBookFragment extends Fragment {
    private RecyclerView listBooks;
    private View rootView;
    private MoreBookAdapter adapter;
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

    private ModelBook[] modelBooks;
    private ModelAuthorDetail modelAuthorDetail;

    private int languageId;

    //progress dialog
    private ProgressDialog progressDialog;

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

        // A value of 1 selects the English label below; any other value selects the Indonesian
        // one.
        languageId = GlobalVariable.getLanguage(getActivity());

        // The first successful response dismisses and nulls the dialog; it can also be cancelled
        // by the user, which is the only way it closes when no request succeeds.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        progressDialog.setCancelable(true);

        // loadAPI reads the author id from this model, so the fragment must be created with an
        // "item" ModelAuthorDetail.
        modelAuthorDetail = (ModelAuthorDetail) getArguments().getSerializable("item");

        final TextView bookName = (TextView) rootView.findViewById(R.id.txt_info);
        if (languageId == 1) {
            //set english ui
            bookName.setText(getResources().getString(R.string.detail_author_book_name_en));
        } else {
            //set indonesian ui
            bookName.setText(getResources().getString(R.string.detail_author_book_name_in));
        }

        loading = true;
        loadAPI();

        listBooks = (RecyclerView) rootView.findViewById(R.id.list_recipe);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new MoreBookAdapter(getActivity());

        listBooks.setLayoutManager(linearLayoutManager);
        listBooks.setAdapter(adapter);
        listBooks.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        listBooks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 20 rows, 6 children on screen and first visible position 14 give 6 + 14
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


        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which each response rebuilds.
                ModelBook modelBook = adapter.getListRecipe().get(position);
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                intent.putExtra("item", modelBook);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if(t != null){
            t.setScreenName("page-author-recipebooks");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadAPI() {
        int languageId;
        // A stored language of 0 is sent as 1; other values pass through unchanged.
        if (GlobalVariable.getLanguage(getActivity()) == 0) {
            languageId = 1;
        } else {
            languageId = GlobalVariable.getLanguage(getActivity());
        }

        // Passes START and offset + LOAD_MORE, e.g. 1 and 20 on the first call and 1 and 40 after
        // one successful response.
        ApiGetAuthorDetail apiGetAuthorDetail = new ApiGetAuthorDetail(getActivity(), languageId, modelAuthorDetail.getId(), START, (offset + LOAD_MORE)) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // authorDetail comes from the request object and replaces the model from the
                    // arguments; if it is null, modelBooks keeps the previous response's books.
                    modelAuthorDetail = authorDetail;

                    if (modelAuthorDetail != null) {
                        modelBooks = modelAuthorDetail.getBook();
                    }

                    // every request fetches the list from the start, so it is rebuilt each time
                    if (offset == offset) {
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Only advanced on success, so after a failed request the next one passes the
                    // same limit again.
                    offset = offset + LOAD_MORE;

                    if (modelBooks != null) {
                        for (ModelBook modelBook : modelBooks) {
                            adapter.getListRecipe().add(modelBook);
                            adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);
                        }
                    } else {
                        // Nothing shown here makes the list visible again once it is hidden.
                        listBooks.setVisibility(View.GONE);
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
        apiGetAuthorDetail.executeAjax();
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
