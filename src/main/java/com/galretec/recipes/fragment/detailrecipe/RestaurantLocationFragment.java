/*
 * Lists the restaurants attached to a recipe and opens map directions to one when it is tapped.
 * onCreateView reads the recipe from the arguments and takes the user's stored location. It then
 * sets up a vertical RecyclerView, fills the adapter's list through loadRestaurant, and attaches
 * the adapter and a click handler. The handler builds a directions query from the user's latitude
 * and longitude and the restaurant's geo string. onResume reports a screen view to analytics.
 */
package com.galretec.recipes.fragment.detailrecipe;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.RestaurantAdapter;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.model.api.ModelResto;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.radyalabs.irfan.util.AppUtility;

public class RestaurantLocationFragment extends Fragment {
    /**
     * This holds the recipe's restaurant array. It stays null when there is no recipe, and that
     * hides the list.
     */
    private ModelResto[] modelRestos;
    private ModelRecipeDetail modelRecipeDetail;
    private RestaurantAdapter adapter;
    private LinearLayoutManager linearLayoutManager;


    private Location userLocation;
    private Location destLocation;

    private RecyclerView listRestaurant;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        modelRecipeDetail = (ModelRecipeDetail) getArguments().getSerializable("item");
        View view = inflater.inflate(R.layout.fragment_restaurant_location, container, false);

        // The location is read once, when the view is created. Every later tap builds its
        // directions from this snapshot.
        userLocation = GlobalVariable.getLocation(getActivity());

        //initialize listRestaurant
        listRestaurant = (RecyclerView) view.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        listRestaurant.setLayoutManager(linearLayoutManager);

        adapter = new RestaurantAdapter(getActivity());

        // This has to run after listRestaurant is found, because its empty branch hides that view.
        // It fills the adapter's own list before the adapter is attached.
        loadRestaurant();

        listRestaurant.setAdapter(adapter);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the same list that loadRestaurant filled, in the recipe's
                // order.
                ModelResto modelResto = adapter.getListResto().get(position);
                AppUtility.logD("RESTAURANT", "user = " + userLocation.getLatitude() + "," + userLocation.getLongitude());
                AppUtility.logD("RESTAURANT", "destination = " + modelResto.getRestoGeoXY());

                // The start is the user's latitude and longitude; the destination is the
                // restaurant's geo string, appended as-is with no encoding. For example, a user at
                // -6.2,106.8 and a geo string of "-6.21,106.82" give
                // saddr=-6.2,106.8&daddr=-6.21,106.82.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + userLocation.getLatitude() + "," + userLocation.getLongitude() + "&daddr=" + modelResto.getRestoGeoXY()));
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker mTracker = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (mTracker != null) {
            mTracker.setScreenName("page-recipe-restourantlocation");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Copies each restaurant of the recipe into the adapter's list. When the recipe has no
     * restaurant array, it hides the list instead.
     */
    private void loadRestaurant() {
        if (modelRecipeDetail != null) {
            modelRestos = modelRecipeDetail.getResto();
        }

        if (modelRestos != null) {
            for (ModelResto modelResto : modelRestos) {
                adapter.getListResto().add(modelResto);
                // Each item is announced at the index it was just appended to, so three
                // restaurants give insertions at positions 0, 1 and 2.
                adapter.notifyItemInserted(adapter.getListResto().size() - 1);
            }
        } else {
            // With no array, the list view is removed from the layout and the adapter's list is
            // emptied.
            listRestaurant.setVisibility(View.GONE);
            adapter.getListResto().clear();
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
