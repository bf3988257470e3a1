/*
 * Lists the books bought by the current user in a paged RecyclerView and records each one in the
 * local SQLite purchase history. The user is identified by the stored Facebook email, or by the
 * device id when no email is stored. A request is sent when the view is created and again when
 * scrolling reaches the end of a list of at least LOAD_MORE items; the loading flag is false while
 * a request is outstanding, so scrolling cannot start a second one. Each successful response
 * clears and refills the adapter's list and advances offset by LOAD_MORE, and tapping a row opens
 * the book's detail screen with that row's record.
 */
package com.galretec.recipes.fragment.purchaseditem;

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
import android.widget.Toast;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.BookDetailActivityFromPurchased;
import com.galretec.recipes.app.adapter.BookPurchasedAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelBookBuyHistory;
import com.galretec.recipes.app.model.api.ModelPurchasedItem;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetPurchasedItem;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.List;

public class BookPurchasedFragment extends Fragment {
    /**
     * Passed unchanged as the second request argument on every page request.
     */
    static final int START = 1;
    /**
     * Step added to offset for each request, and also the minimum item count before scrolling can
     * trigger a load.
     */
    private static final int LOAD_MORE = 20;
    /**
     * Written on every scroll event by the scroll listener and read only there.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private RecyclerView listBook;
    private BookPurchasedAdapter adapter;
    private ModelBookBuyHistory[] modelBook;
    private ModelPurchasedItem modelPurchasedItem;
    /**
     * Starts at 0 and grows by LOAD_MORE after each successful response; nothing here resets it
     * while this fragment instance lives.
     */
    private int offset;
    private DataSource dataSource;
    private List<ModelPurchasedItemLocal> purchasedItemLocals;
    private ProgressDialog progressDialog;
    /**
     * True when no request is in flight; the scroll listener loads only while it is true.
     */
    private boolean loading;
    private LinearLayoutManager linearLayoutManager;
    private String emailSync;
    private String deviceIdSync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_purchased, container, false);


        // Set true here, but the request started below sets it false straight away.
        loading = true;
        dataSource = new DataSource(getActivity());

        listBook = (RecyclerView) view.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // The dialog is dismissed only in a successful callback; being cancelable, the user can
        // close it when a request fails.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        progressDialog.setCancelable(true);

        listBook.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        listBook.setLayoutManager(linearLayoutManager);
        adapter = new BookPurchasedAdapter(getActivity());

        loadAPIPurchasedItem();

        listBook.setAdapter(adapter);

        listBook.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Example: with 20 items, 5 on screen and the first visible at position 15, 5
                    // + 15 >= 20 and 20 >= 20, so the next page is requested; with fewer than 20
                    // items scrolling never loads.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && totalItemCount >= LOAD_MORE) {
                        loadAPIPurchasedItem();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes the adapter's list directly, so it must match the
                // list as currently shown.
                ModelBookBuyHistory modelBookBuyHistory = adapter.getListBook().get(position);
                Intent intent = new Intent(getActivity(), BookDetailActivityFromPurchased.class);
                // The record travels as an intent extra, so ModelBookBuyHistory must be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("item", modelBookBuyHistory);
                startActivity(intent);
                // Called right after startActivity to replace the default transition with the
                // left-slide animations.
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        return view;
    }

    private void loadAPIPurchasedItem() {
        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());
        // A missing or empty email falls back to the device id, so purchases are fetched per
        // device when no Facebook email is stored.
        if (email == null || email.equals("") || email.isEmpty()) {
            emailSync = deviceIdSync;
        } else {
            emailSync = email;
        }

        // The first request passes 1 and 0 + 20 = 20; after one success offset is 20 and the next
        // passes 1 and 40.
        ApiGetPurchasedItem apiPurchasedItem = new ApiGetPurchasedItem(getActivity(), emailSync, START, offset + LOAD_MORE) {
            @Override
            public void onFinishRequest(boolean isSuccess, String response) {
                if (isSuccess) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // purchasedItem is inherited from the ApiGetPurchasedItem instance, not a
                    // field of this fragment.
                    modelPurchasedItem = purchasedItem;
                    if (modelPurchasedItem != null) {
                        modelBook = modelPurchasedItem.getBookBuyHistory();
                    } else {
                        // When the response gives no model, a toast in the stored language is
                        // shown and modelBook keeps whatever it held before.
                        String failedLoad;

                        int language = GlobalVariable.getLanguage(getActivity());
                        if (language == 1) {
                            failedLoad = getResources().getString(R.string.failed_load_en);
                        } else {
                            failedLoad = getResources().getString(R.string.failed_load_in);
                        }
                        Toast.makeText(getActivity(), failedLoad, Toast.LENGTH_SHORT).show();
                    }

                    if (offset == offset) {
                        adapter.getListBook().clear();
                        adapter.notifyDataSetChanged();
                    }

                    offset += LOAD_MORE;

                    if (modelBook != null) {
                        for (final ModelBookBuyHistory bookBuyHistory : modelBook) {
                            adapter.getListBook().add(bookBuyHistory);
                            adapter.notifyItemInserted(adapter.getListBook().size() - 1);

                            // The database is opened and closed around each lookup and each insert
                            // rather than held open across the loop.
                            dataSource.open();
                            purchasedItemLocals = dataSource.cekPurchasedItemBookorRecipe("yes", "book", bookBuyHistory.getBookId());
                            dataSource.close();
                            // A row is inserted only when no "yes" book row exists for this id, so
                            // repeated loads do not duplicate local history.
                            if (purchasedItemLocals.size() < 1) {
                                dataSource.open();
                                ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                                modelPurchasedItemLocal.setId(bookBuyHistory.getBookId());
                                modelPurchasedItemLocal.setCategory("book");
                                modelPurchasedItemLocal.setStatus("yes");
                                dataSource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                                dataSource.close();
                            }

                        }

                    } else {
                        listBook.setVisibility(View.INVISIBLE);
                        adapter.getListBook().clear();
                    }
                }
                // Reset after success and failure alike, so a failed request still lets the next
                // scroll retry.
                loading = true;

            }
        };
        // Cleared before executeAjax so the scroll listener ignores end-of-list events until the
        // callback runs.
        loading = false;
        apiPurchasedItem.executeAjax();
    }

    /**
     * Builds rows from the modelPurchasedItem already held, appending to the adapter without
     * clearing it and without touching the local database; a null model shows the failed-load
     * toast in the stored language.
     */
    private void loadBook() {
        String failedLoad;
        if (modelPurchasedItem != null) {
            modelBook = modelPurchasedItem.getBookBuyHistory();

        } else {
            int language = GlobalVariable.getLanguage(getActivity());
            if (language == 1) {
                failedLoad = getResources().getString(R.string.failed_load_en);
            } else {
                failedLoad = getResources().getString(R.string.failed_load_in);
            }
            Toast.makeText(getActivity(), failedLoad, Toast.LENGTH_SHORT).show();
        }

        if (modelBook != null) {
            for (ModelBookBuyHistory bookBuyHistory : modelBook) {
                adapter.getListBook().add(bookBuyHistory);
                adapter.notifyItemInserted(adapter.getListBook().size() - 1);
            }

        } else {
            listBook.setVisibility(View.INVISIBLE);
            adapter.getListBook().clear();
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
}
