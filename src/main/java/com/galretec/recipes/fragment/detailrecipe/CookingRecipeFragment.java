/*
 * Shows one recipe's ingredients, seasoning and cooking steps as three non-scrolling lists, with
 * headers in the language stored in the app's settings. onCreateView reads the ModelRecipeDetail
 * from the "item" argument and fills one adapter per section from the matching array. It hides any
 * section whose array is null, then attaches each adapter to its list. onResume reports a screen
 * view to analytics.
 */
package com.galretec.recipes.fragment.detailrecipe;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.HowToAdapter;
import com.galretec.recipes.app.adapter.IngredientsAdapter;
import com.galretec.recipes.app.adapter.SeasoningAdapter;
import com.galretec.recipes.app.custom.listview.NonScrollListView;
import com.galretec.recipes.app.model.api.ModelHowTo;
import com.galretec.recipes.app.model.api.ModelIngredients;
import com.galretec.recipes.app.model.api.ModelRecipeDetail;
import com.galretec.recipes.app.model.api.ModelSeasoning;
import com.galretec.recipes.app.util.AnaltyicUtil;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;

public class CookingRecipeFragment extends Fragment {

    private View view;
    private ModelRecipeDetail modelRecipeDetail;

    private NonScrollListView listIngredients;
    private NonScrollListView listSeasoning;
    private NonScrollListView listHowTo;

    private LinearLayout containerIngredients;
    private LinearLayout containerSeasoning;
    private LinearLayout containerHowTo;

    private TextView txtIngredients;
    private TextView txtSeasoning;
    private TextView txtHowToCook;

    /**
     * Read from GlobalVariable on each onCreateView, so a change of the app language shows up the
     * next time the view is built.
     */
    private int languageId;

    private IngredientsAdapter ingredientsAdapter;
    private SeasoningAdapter seasoningAdapter;
    private HowToAdapter howToAdapter;

    /**
     * Arrays read from the recipe detail; they are only used while the adapters are being filled.
     */
    private ModelIngredients[] modelIngredientses;
    private ModelSeasoning[] modelSeasonings;
    private ModelHowTo[] modelHowTos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument is cast without a check. A null value is tolerated below and leaves all
        // three lists empty.
        modelRecipeDetail = (ModelRecipeDetail) getArguments().getSerializable("item");
        languageId = GlobalVariable.getLanguage(getActivity());
        if (IsTabletUtil.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.fragment_cooking_recipe_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_cooking_recipe, container, false);
        }

        listIngredients = (NonScrollListView) view.findViewById(R.id.list_ingredients);
        listSeasoning = (NonScrollListView) view.findViewById(R.id.list_seasoning);
        listHowTo = (NonScrollListView) view.findViewById(R.id.list_how_to_cook);

        containerIngredients = (LinearLayout) view.findViewById(R.id.container_ingredients);
        containerSeasoning = (LinearLayout) view.findViewById(R.id.container_seasoning);
        containerHowTo = (LinearLayout) view.findViewById(R.id.container_how_to);

        txtIngredients = (TextView) view.findViewById(R.id.txt_ingredients);
        txtSeasoning = (TextView) view.findViewById(R.id.txt_seasoning);
        txtHowToCook = (TextView) view.findViewById(R.id.txt_how_to_cook);

        // 1 selects the English headers; any other value selects the Indonesian ones.
        if (languageId == 1) {
            txtIngredients.setText(getResources().getString(R.string.detail_recipe_ingredients_en));
            txtSeasoning.setText(getResources().getString(R.string.detail_recipe_seasoning_en));
            txtHowToCook.setText(getResources().getString(R.string.detail_recipe_how_to_cook_en));
        } else {
            txtIngredients.setText(getResources().getString(R.string.detail_recipe_ingredients_in));
            txtSeasoning.setText(getResources().getString(R.string.detail_recipe_seasoning_in));
            txtHowToCook.setText(getResources().getString(R.string.detail_recipe_how_to_cook_in));
        }

        ingredientsAdapter = new IngredientsAdapter(getActivity(), 0);
        seasoningAdapter = new SeasoningAdapter(getActivity(), 0);
        howToAdapter = new HowToAdapter(getActivity(), 0);

        // With no recipe detail nothing is added, but all three containers stay visible with their
        // headers over empty lists.
        if (modelRecipeDetail != null) {
            if (modelRecipeDetail != null) {
                modelIngredientses = modelRecipeDetail.getIngredients();
            }
            // A null array hides the whole ingredients section. An empty array keeps the header
            // visible over an empty list.
            if (modelIngredientses != null) {
                for (ModelIngredients modelIngredients : modelIngredientses) {
                    ingredientsAdapter.add(modelIngredients);
                }
            } else {
                containerIngredients.setVisibility(View.GONE);
                // The adapter was created just above, so it holds no rows at this point.
                ingredientsAdapter.clear();
            }

            // Seasoning follows the same rule: rows come from the array, and a null array hides
            // its container.
            modelSeasonings = modelRecipeDetail.getSeasoning();
            if (modelSeasonings != null) {
                for (ModelSeasoning modelSeasoning : modelSeasonings) {
                    seasoningAdapter.add(modelSeasoning);
                }
            } else {
                containerSeasoning.setVisibility(View.GONE);
                seasoningAdapter.clear();
            }

            // Cooking steps are added in array order, which is the order the list shows them.
            modelHowTos = modelRecipeDetail.getHowTo();
            if (modelHowTos != null) {
                for (ModelHowTo modelHowTo : modelHowTos) {
                    howToAdapter.add(modelHowTo);
                }
            } else {
                containerHowTo.setVisibility(View.GONE);
                howToAdapter.clear();
            }
        }

        // Each adapter is attached only after it is filled. Turning focus off keeps the embedded
        // lists from taking focus, and the null divider removes the separator lines between rows.
        listIngredients.setAdapter(ingredientsAdapter);
        listIngredients.setFocusable(false);
        listIngredients.setDivider(null);

        listSeasoning.setAdapter(seasoningAdapter);
        listSeasoning.setFocusable(false);
        listSeasoning.setDivider(null);

        listHowTo.setAdapter(howToAdapter);
        listHowTo.setFocusable(false);
        listHowTo.setDivider(null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No screen view is sent when the helper returns no tracker.
        Tracker t = AnaltyicUtil.getTracker(getActivity().getApplication());
        if (t != null) {
            t.setScreenName("page-recipe-cookingrecipe");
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
}
