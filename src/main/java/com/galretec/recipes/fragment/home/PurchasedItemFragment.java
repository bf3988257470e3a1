/*
 * Shows the user's purchased items as two tabs, books and recipes, each a child fragment swapped
 * into container_body, and on creation pushes locally recorded purchases that are still unsynced
 * to the server. onCreateView inflates the phone or tablet layout, sets the _en or _in labels,
 * picks the sync identity (the stored FB email, falling back to the device id), starts the sync
 * and shows the books tab. syncLocalItemPurchased reads rows flagged "not", getItemId joins their
 * ids into itemId, and syncPurchasedItem sends them and flags those same rows "yes" on success.
 * Tab clicks go through onClick to displayView, which builds a fresh child carrying
 * modelPurchasedItem and hands it to setFragment.
 */
package com.galretec.recipes.fragment.home;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.model.api.ModelPurchasedItem;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.api.ApiGetPurchasedItemNoOffset;
import com.galretec.recipes.app.util.api.ApiSyncRecipePurchased;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.purchaseditem.BookPurchasedFragment;
import com.galretec.recipes.fragment.purchaseditem.RecipePurchasedFragment;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class PurchasedItemFragment extends Fragment implements View.OnClickListener{

    private View view;
    private Fragment fragment = null;
    private int languageId;
    private RelativeLayout btnBook, btnRecipe;
    private ImageView btnBack, indicatorBooks, indicatorRecipes;
    private TextView txtHeader, txtBook, txtRecipe;
    /**
     * Holds the result of loadAPIPurchasedItem and is passed to each child as the "item" argument;
     * until that request succeeds it is null and the child receives null.
     */
    private ModelPurchasedItem modelPurchasedItem;
    private String userMail, syncParameter;
    private static final String BOOKS = "books";
    private static final String RECIPES = "recipes";
    private static final int LOAD_MORE = 20;
    private DataSource dataSource;
    /**
     * Rows still flagged "not" at creation; both the ids sent and the rows later flagged "yes"
     * come from this list, while modelPurchasedItemLocals is a copy used to build itemId.
     */
    private List<ModelPurchasedItemLocal> purchasedItemLocals;
    private ArrayList<ModelPurchasedItemLocal> modelPurchasedItemLocals;
    /**
     * itemId is the joined id string that syncPurchasedItem sends; emailSync and deviceIdSync are
     * the identity passed to the sync and purchased-item requests.
     */
    private String itemId = null, emailSync, deviceIdSync;
    private boolean syncStatus;


    public PurchasedItemFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // languageId 1 selects the _en strings below; any other value selects the _in set.
        languageId = GlobalVariable.getLanguage(getActivity());
        if(IsTabletUtil.isTablet(getActivity())){
            view = inflater.inflate(R.layout.fragment_purchased_item_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_purchased_item, container, false);
        }

        String userEmail = GlobalVariable.getFBEmail(getActivity());
        // matches("") with an empty pattern is true only for the empty string, so an empty email
        // falls back to the device id.
        if(userEmail.matches("")){
            syncParameter = GlobalVariable.getDeviceId(getActivity());
            AppUtility.logD("Purchased Item", "Sync use FB Device Id");
        } else {
            syncParameter = userEmail;
            AppUtility.logD("Purchased Item", "Sync use FB Email");
        }

        btnBook = (RelativeLayout) view.findViewById(R.id.container_books);
        btnRecipe = (RelativeLayout) view.findViewById(R.id.container_recipes);
        indicatorBooks = (ImageView) view.findViewById(R.id.indicator_books);
        indicatorRecipes = (ImageView) view.findViewById(R.id.indicator_recipes);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        txtHeader = (TextView) view.findViewById(R.id.txt_info);
        txtBook = (TextView) view.findViewById(R.id.txt_book);
        txtRecipe = (TextView) view.findViewById(R.id.txt_recipe);

        if (languageId == 1) {
            txtHeader.setText(getResources().getString(R.string.menu_purchased_item_en));
            txtBook.setText(getResources().getString(R.string.fragment_purchased_item_book_en));
            txtRecipe.setText(getResources().getString(R.string.fragment_purchased_item_recipe_en));
        } else {
            txtHeader.setText(getResources().getString(R.string.menu_purchased_item_in));
            txtBook.setText(getResources().getString(R.string.fragment_purchased_item_book_in));
            txtRecipe.setText(getResources().getString(R.string.fragment_purchased_item_recipe_in));
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backToHome();
            }
        });

        btnBook.setOnClickListener(this);
        btnRecipe.setOnClickListener(this);

        // A non-null, non-empty email becomes emailSync, otherwise the device id fills both
        // values; syncPurchasedItem recomputes them right before sending.
        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }

        // Only starts the request; its result is handled later in onFinishRequest, so the tab
        // below is shown without waiting for it.
        syncLocalItemPurchased();

        // Books is the initial tab: its button gets the highlight background and a books child is
        // attached.
        selector(btnBook, btnRecipe);
        displayView(BOOKS);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        // Set screen name.
        if (t != null) {
            t.setScreenName("page-profile-purchaseitem");

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Each call creates a new child, gives it modelPurchasedItem under the key "item" and swaps it
     * in through setFragment. The shown callers pass only BOOKS or RECIPES; the default branch
     * leaves fragment as it was.
     */
    private void displayView(String menu) {
        switch (menu) {
            case BOOKS:
                fragment = new BookPurchasedFragment();
                break;
            case RECIPES:
                fragment = new RecipePurchasedFragment();
                break;
            default:
                break;
        }

        Bundle args = new Bundle();
        args.putSerializable("item",modelPurchasedItem);
        fragment.setArguments(args);
        setFragment();

    }

    /**
     * Reads the "not" rows through cekPurchasedItem and closes the database before any network
     * work. With no such rows nothing is sent; otherwise itemId is built first and the sync
     * started second, because syncPurchasedItem passes itemId to the request.
     */
    private void syncLocalItemPurchased() {
        dataSource = new DataSource(getActivity());
        dataSource.open();
        purchasedItemLocals = dataSource.cekPurchasedItem("not");
        dataSource.close();
        if (purchasedItemLocals.size() > 0) {
            modelPurchasedItemLocals = new ArrayList<>(purchasedItemLocals);
            getItemId();
            syncPurchasedItem();
        }
    }

    /**
     * Joins the ids into a fresh itemId, each with a leading space. For ids 5 and 12 this gives
     * " 5,  12". The points are (0,2) and (4,7), each covering one id with its space.
     */
    private void getItemId() {
        itemId = null;
        ArrayList<Point> listPoint = new ArrayList<>();
        for (ModelPurchasedItemLocal item : modelPurchasedItemLocals){
            String id = " " + item.getId();
            if(itemId==null){
                itemId = id;
                Point point = new Point(0,itemId.length());
                listPoint.add(point);
            } else {
                Point point = new Point();
                point.x = itemId.length()+2;
                itemId += ", "+ id;
                point.y = itemId.length();
                listPoint.add(point);
            }
        }
    }

    /**
     * On success every row in purchasedItemLocals is flagged "yes"; on failure nothing changes, so
     * the same rows stay "not" and are sent again the next time the view is created.
     */
    private void syncPurchasedItem() {
        String email = GlobalVariable.getFBEmail(getActivity());
        deviceIdSync = GlobalVariable.getDeviceId(getActivity());
        if (email != null && !email.equals("") && !email.isEmpty()) {
            emailSync = email;
        } else {
            emailSync = deviceIdSync;
        }
        ApiSyncRecipePurchased apiSyncRecipePurchased = new ApiSyncRecipePurchased(getActivity(),itemId, emailSync, deviceIdSync) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success){
                    // The request's own context, as the user may have left the screen by now
                    Toast.makeText(context, "Sync Success", Toast.LENGTH_SHORT).show();
                    // purchasedItemLocals is the list itemId was built from, so exactly the rows
                    // that were sent get flagged; the database is opened and closed once per row.
                    for (int i = 0 ; i < purchasedItemLocals.size() ; i++) {
                        ModelPurchasedItemLocal modelPurchasedItemLocal = purchasedItemLocals.get(i);
                        dataSource.open();
                        dataSource.updatePurchasedItem(modelPurchasedItemLocal.getId(), "yes");
                        dataSource.close();
                    }
                }
            }
        };
        apiSyncRecipePurchased.executeAjax();
    }

    /**
     * The child fragment manager keeps the tab content inside this fragment's container_body. Any
     * exception while building or committing the transaction is only logged, leaving the previous
     * child in place.
     */
    private void setFragment() {
        // update the main content by replacing fragments
        if (fragment != null) {
            try {
                FragmentManager fragmentManager = this.getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();

            } catch (Exception e) {
                AppUtility.logD("", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Requests purchased items for emailSync with the value 1; on success stores the result in
     * modelPurchasedItem and rebuilds the books tab so the new child receives it. Only the
     * indicators switch to books here; the backgrounds set by selector stay as they were.
     */
    private void loadAPIPurchasedItem(){
        ApiGetPurchasedItemNoOffset apiGetPurchasedItem = new ApiGetPurchasedItemNoOffset(getActivity(), emailSync, 1) {
            @Override
            public void onFinishRequest(boolean success, String returnItem) {
                if (success) {
                    modelPurchasedItem = purchasedItem;
                    displayView(BOOKS);
                    indicatorBooks.setVisibility(View.VISIBLE);
                    indicatorRecipes.setVisibility(View.INVISIBLE);
                }
            }
        };
        apiGetPurchasedItem.executeAjax();
    }

    /**
     * The first button gets the highlight drawable and the second plain black, so callers pass the
     * tab being selected first.
     */
    private void selector(RelativeLayout btnSelected, RelativeLayout btnUnselected) {
        btnSelected.setBackgroundResource(R.drawable.black_transparan2);
        btnUnselected.setBackgroundResource(R.color.colorBlack);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Clicking a tab rebuilds its child even when that tab is already shown, then updates the
     * backgrounds and leaves only that tab's indicator visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_books:
                displayView(BOOKS);
                selector(btnBook, btnRecipe);
                indicatorBooks.setVisibility(View.VISIBLE);
                indicatorRecipes.setVisibility(View.INVISIBLE);
                break;
            case R.id.container_recipes:
                displayView(RECIPES);
                selector(btnRecipe, btnBook);
                indicatorBooks.setVisibility(View.INVISIBLE);
                indicatorRecipes.setVisibility(View.VISIBLE);
                break;
        }
    }

}
