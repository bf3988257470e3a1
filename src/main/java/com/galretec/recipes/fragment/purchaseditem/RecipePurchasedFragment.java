/*
 * Shows a scrolling list of the recipes the current user has bought, fetched in pages from a
 * purchase-history request keyed by the user's email or, if there is none, the device id.
 * onCreateView sets up the list, starts the first load and adds a scroll listener that calls
 * loadAPIPurchasedItem again once the last row is on screen. Each successful response rebuilds the
 * adapter's contents and records every recipe id in the local SQLite table as purchased. The
 * callback also reopens the loading flag that gates the next request. Tapping a row opens the
 * detail screen with that row's purchase record.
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
import com.galretec.recipes.activity.real.RecipeDetailActivityFromPurchased;
import com.galretec.recipes.app.adapter.RecipePurchasedAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.api.ModelPurchasedItem;
import com.galretec.recipes.app.model.api.ModelRecipeBuyHistory;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiGetPurchasedItem;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.List;

public class RecipePurchasedFragment extends Fragment {

    private ProgressDialog progressDialog;
    private RecyclerView listRecipe;
    private LinearLayoutManager linearLayoutManager;
    private RecipePurchasedAdapter adapter;
    private ModelPurchasedItem modelPurchasedItem;
    /**
     * Rows of the latest parsed response; both the network callback and loadRecipe fill the
     * adapter from this field.
     */
    private ModelRecipeBuyHistory[] modelRecipe;
    private List<ModelPurchasedItemLocal> purchasedItemLocals;
    private DataSource dataSource;

    /**
     * Gate for the scroll listener: false while a request is in flight and true once its callback
     * has run, so scroll events during a load do not start a second request.
     */
    private boolean loading;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    static final int START = 1;
    /**
     * Number of rows requested so far. It grows by LOAD_MORE after each successful response, so
     * the first request asks for 20 rows and the next for 40.
     */
    private int offset;
    private static final int LOAD_MORE = 20;
    private String emailSync;
    private String deviceIdSync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_purchased, container, false);
        listRecipe = (RecyclerView)v.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // Only the first successful callback dismisses and nulls the dialog, so later page loads
        // show no spinner.
        progressDialog = AppUtility.showLoading(progressDialog, getActivity());
        progressDialog.setCancelable(true);

        listRecipe.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        listRecipe.setLayoutManager(linearLayoutManager);

        adapter = new RecipePurchasedAdapter(getActivity());

        loading = true;

        dataSource = new DataSource(getActivity());

        loadAPIPurchasedItem();
        listRecipe.setAdapter(adapter);
        listRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // True when the first visible position plus the visible count reaches the item
                    // count, meaning the last row is on screen. Example: with 20 rows, first
                    // visible position 12 and 8 rows visible, 12 + 8 = 20 >= 20.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        // Fewer than LOAD_MORE rows means the first page came back short, so no
                        // further page is requested. With 20 rows, the next call asks for a limit
                        // of 40.
                        if(totalItemCount >= LOAD_MORE)
                            loadAPIPurchasedItem();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is taken as an index into the adapter's list, the same list the load
                // callback fills.
                ModelRecipeBuyHistory item = adapter.getListRecipe().get(position);
                Intent intent = new Intent(getActivity(), RecipeDetailActivityFromPurchased.class);
                intent.putExtra("item", item);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        return v;
    }

    private void loadAPIPurchasedItem(){
        String email;

        email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());

        // An empty or missing email falls back to the device id, so a user without a linked
        // account still gets a history keyed to this device.
        if(email != null && !email.equals("") && !email.isEmpty()){
            emailSync = email;
        }else{
            emailSync = deviceIdSync;
        }
        // Always requests from the first item, with a limit that grows by one page per load
        ApiGetPurchasedItem apiGetPurchasedItem = new ApiGetPurchasedItem(getActivity(), emailSync, START, offset+LOAD_MORE) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if(success){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A null result only shows a failure toast, while the screen is still shown.
                    // modelRecipe is not reset, so it still holds the array from the previous load.
                    modelPurchasedItem = purchasedItem;
                    if (modelPurchasedItem != null)
                        modelRecipe = modelPurchasedItem.getRecipeBuyHistory();
                    else if (isAdded()) {

                        String failed_load_text;
                        int lang = GlobalVariable.getLanguage(getActivity());
                        // lang == 1 picks the _en string; any other value picks the _in string.
                        if (lang == 1)
                            failed_load_text = getResources().getString(R.string.failed_load_en);
                        else
                            failed_load_text = getResources().getString(R.string.failed_load_in);
                        Toast.makeText(getActivity(), failed_load_text, Toast.LENGTH_SHORT).show();
                    }

                    if (offset == offset) {
                        // The adapter list is emptied before refilling because each request starts
                        // at START. Each response therefore holds every row up to the new limit,
                        // not only the new page.
                        adapter.getListRecipe().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Advanced before the rows are added, so the next scroll-triggered request
                    // widens the limit by one more page.
                    offset = offset + LOAD_MORE;

                    if (modelRecipe != null) {
                        for (ModelRecipeBuyHistory item : modelRecipe) {

                            adapter.getListRecipe().add(item);

                            adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);


                            dataSource.open();
                            // Looks up a local row marked "yes" in the "recipe" category for this
                            // recipe id. A row is inserted only when none exists, so reloading the
                            // same history adds no duplicates. The source is opened and closed
                            // around each query and each insert.
                            purchasedItemLocals = dataSource.cekPurchasedItemBookorRecipe("yes", "recipe", item.getRecipeId());
                            dataSource.close();

                            if(purchasedItemLocals.size() < 1){
                                dataSource.open();

                                ModelPurchasedItemLocal local = new ModelPurchasedItemLocal();
                                local.setId(item.getRecipeId());
                                local.setCategory("recipe");
                                local.setStatus("yes");
                                dataSource.insertHistoryPurchasedItem(local);

                                dataSource.close();
                            }


                        }
                    } else {
                        // With no rows at all, the list view is hidden rather than left showing
                        // old entries.
                        listRecipe.setVisibility(View.INVISIBLE);
                        adapter.getListRecipe().clear();
                    }
                }

                // Reopens the scroll gate even when the request did not succeed, so scrolling can
                // retry a failed load.
                loading=true;
            }
        };
        // Cleared before the request starts, so the scroll listener cannot start another load
        // until onFinishRequest sets it back.
        loading=false;
        apiGetPurchasedItem.executeAjax();

    }

    /**
     * Fills the adapter from modelPurchasedItem in the same way as the network callback. Unlike
     * the callback, it appends to the current list without clearing it and writes nothing to the
     * local database.
     */
    private void loadRecipe() {
        if (modelPurchasedItem != null)
            modelRecipe = modelPurchasedItem.getRecipeBuyHistory();
        else {
            String failed_load_text;
            int lang = GlobalVariable.getLanguage(getActivity());
            if (lang == 1)
                failed_load_text = getResources().getString(R.string.failed_load_en);
            else
                failed_load_text = getResources().getString(R.string.failed_load_in);
            Toast.makeText(getActivity(), failed_load_text, Toast.LENGTH_SHORT).show();
        }

        if (modelRecipe != null) {
            for (ModelRecipeBuyHistory item : modelRecipe) {
                adapter.getListRecipe().add(item);
                adapter.notifyItemInserted(adapter.getListRecipe().size() - 1);
            }
        } else {
            listRecipe.setVisibility(View.INVISIBLE);
            adapter.getListRecipe().clear();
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
