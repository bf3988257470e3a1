/*
 * Lists the recipes saved in the local recipe box and sends their ids to the server as a favorite
 * sync. onCreateView inflates the phone or tablet layout, creates the adapter, loads rows with
 * loadData and then calls syncFavorite, which sends the itemId string that loadData's getItemId
 * built; onResume reloads the rows each time the screen returns. Tapping a row either opens
 * RecipeDetailActivityFromRecipeBox with the recipe as "item" or, for a "Pay" recipe with no
 * purchase record, shows a snackbar message that scrolling dismisses.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.activity.real.RecipeDetailActivityFromRecipeBox;
import com.galretec.recipes.app.adapter.RecipeBoxAdapter;
import com.galretec.recipes.app.custom.divider.SimpleDividerItemDecoration;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiSyncFavorite;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class RecipeBoxFragment extends Fragment {

    private View rootView;
    private ImageView btnBack;
    private TextView txtInfo;
    private RecyclerView listRecipes;
    private LinearLayoutManager linearLayoutManager;
    private RecipeBoxAdapter adapter;
    /**
     * recipeLocals holds the rows from the last selectRecipeBox call; modelRecipeBoxes is a copy
     * that getItemId iterates.
     */
    private List<ModelRecipeBox> recipeLocals;
    private int languageId;
    private ArrayList<ModelRecipeBox> modelRecipeBoxes;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Joined recipe ids from the last loadData, sent by syncFavorite; null when the box is empty.
     */
    private String itemId = null;

    public RecipeBoxFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // languageId 1 selects the _en strings and any other value the _in strings, here and in
        // loadData's empty message.
        languageId = GlobalVariable.getLanguage(getActivity());
        if (IsTabletUtil.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_recipe_box2_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_recipe_box2, container, false);
        }

        listRecipes = (RecyclerView) rootView.findViewById(R.id.list_recipe_box);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_back);
        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
        coordinatorLayout = (CoordinatorLayout) (rootView.findViewById(R.id.coordinatorLayout));

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter must exist before loadData runs, because loadData clears and refills the
        // adapter's list.
        adapter = new RecipeBoxAdapter(getActivity());

        if (languageId == 1) {
            txtInfo.setText(getResources().getString(R.string.menu_recipe_box_en));
        } else {
            txtInfo.setText(getResources().getString(R.string.menu_recipe_box_in));
        }

        // loadData must come first: it sets itemId, which syncFavorite sends.
        loadData();
        syncFavorite();

        listRecipes.setLayoutManager(linearLayoutManager);
        listRecipes.setAdapter(adapter);
        listRecipes.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelRecipeBox modelRecipe = adapter.getListRecipe().get(position);
                // matches treats its argument as a whole-string regex, so only exactly "Pay" with
                // a null purchase record counts as locked. Example: a "Pay" recipe with a purchase
                // record falls to the last branch and opens the detail screen just like "Free".
                if(modelRecipe.getPayOrFree().matches("Pay") && modelRecipe.getPurchased() == null){

                    // Html.fromHtml parses the message markup and String.valueOf keeps only its
                    // text, so the snackbar shows plain text; LENGTH_INDEFINITE keeps it up until
                    // the scroll listener below dismisses it.
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout, String.valueOf(Html.fromHtml(modelRecipe.getSnackBar())), Snackbar.LENGTH_INDEFINITE);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.drawable.black_transparan4);

                    TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    // Lets up to eight lines of the message show.
                    tv.setMaxLines(8);

                    snackbar.show();

                    // Replaces any listener set by an earlier tap, so only the newest snackbar is
                    // tied to scrolling.
                    listRecipes.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        // Starts at the first visible row at the moment the snackbar is shown and
                        // is compared on every scroll.
                        private int lastKnownFirst = linearLayoutManager.findFirstVisibleItemPosition();

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Any scroll that comes to rest dismisses the message.
                            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if(snackbar.isShown())snackbar.dismiss();
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // A change of first visible row in either direction dismisses it.
                            // Example: with lastKnownFirst 3, a scroll that makes row 4 first
                            // dismisses the snackbar and sets lastKnownFirst to 4; a small scroll
                            // that keeps row 3 first leaves it shown until the scroll goes idle.
                            if(linearLayoutManager.findFirstVisibleItemPosition() > lastKnownFirst) {
                                if(snackbar.isShown())snackbar.dismiss();

                            } else if(linearLayoutManager.findFirstVisibleItemPosition() < lastKnownFirst) {
                                if(snackbar.isShown())snackbar.dismiss();
                            }
                            lastKnownFirst = linearLayoutManager.findFirstVisibleItemPosition();
                        }
                    });

                } else if (modelRecipe.getPayOrFree().matches("Free")) {
                    Intent intent = new Intent(getActivity(), RecipeDetailActivityFromRecipeBox.class);
                    intent.putExtra("item", modelRecipe);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in,R.anim.left_out);
                } else {
                    Intent intent = new Intent(getActivity(), RecipeDetailActivityFromRecipeBox.class);
                    intent.putExtra("item", modelRecipe);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backToHome();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so rows changed while another screen was in front appear on
        // return; on first display this repeats the load already done in onCreateView.
        loadData();
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        // Set screen name.
        if (t != null) {
            t.setScreenName("page-profile-recipebox");
            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadData() {
        // Clearing first means repeated loads replace the rows instead of appending them again.
        adapter.getListRecipe().clear();
        //query data
        DataSource historyAct = new DataSource(getActivity());
        historyAct.open();
        recipeLocals = historyAct.selectRecipeBox();
        historyAct.close();

        modelRecipeBoxes = new ArrayList<>(recipeLocals);

        // An empty result shows this toast, leaves itemId null and leaves the list empty.
        if (recipeLocals.size() == 0) {
            String message;
            if (languageId == 1) {
                message = getResources().getString(R.string.empty_en);
            } else {
                message = getResources().getString(R.string.empty_in);
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        // Built from modelRecipeBoxes, so itemId matches exactly the rows just loaded.
        getItemId();
        //add to list dari local
        adapter.getListRecipe().addAll(recipeLocals);

        //update adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * itemId is built afresh from the rows just loaded. For ids 5 and 12 this gives " 5,  12" with
     * points (0,2) and (4,7).
     */
    private void getItemId() {
        // Reset first so each load starts a fresh string instead of extending the previous one.
        itemId = null;
        ArrayList<Point> listPoint = new ArrayList<>();
        for (ModelRecipeBox recipe : modelRecipeBoxes) {
            String id = " " + recipe.getId();
            if (itemId == null) {
                itemId = id;
                Point point = new Point(0, itemId.length());
                listPoint.add(point);
            } else {
                Point point = new Point();
                point.x = itemId.length() + 2;
                itemId += ", " + id;
                point.y = itemId.length();
                listPoint.add(point);
            }
        }
        AppUtility.logD("Fragment Recipe", "Sync Recipe " + itemId);
    }

    /**
     * Sends the email when it is non-null and non-empty, otherwise the device id, along with the
     * device id on its own. On success only the server message is logged; a failure is silent and
     * changes nothing locally.
     */
    private void syncFavorite() {
        String email = GlobalVariable.getFBEmail(getActivity());
        String deviceId = GlobalVariable.getDeviceId(getActivity());
        AppUtility.logD("Favorite", "email = " + email);
        String emailParameter;
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailParameter = email;
        } else {
            emailParameter = deviceId;
        }
        // itemId is null when the box is empty, and the request is still sent.
        ApiSyncFavorite apiSyncFavorite = new ApiSyncFavorite(getActivity(), itemId, emailParameter, deviceId) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    AppUtility.logD("Sync Favorite", "Sync Favorite = " +
                            modelFavoriteSync.getStrMessage());
                }
            }
        };
        apiSyncFavorite.executeAjax();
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
