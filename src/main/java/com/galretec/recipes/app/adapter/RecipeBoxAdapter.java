/*
 * Lists recipes saved in the local recipe box, showing a title and a price label on each row in a
 * tablet or phone layout. The label follows the same rules as the recipe list. Purchased items
 * show the purchased text. Unpurchased paid items get a buy button that forwards the purchase to
 * MainActivity with the tag "recipebox". Unpurchased free items show the free text. Callers fill
 * the list through getListRecipe, and row taps report the bound position to the optional item
 * click listener.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class RecipeBoxAdapter extends RecyclerView.Adapter<RecipeBoxAdapter.MyViewHolder> {
    private ArrayList<ModelRecipeBox> data;
    private LayoutInflater inflater;
    private View view;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public RecipeBoxAdapter(Context context) {
        this.context = context;
        // This inflater is not used for rows; onCreateViewHolder takes its own from the parent's
        // context.
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public ArrayList<ModelRecipeBox> getListRecipe() {
        return data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (IsTabletUtil.isTablet(context)) {
            // Inflated against the parent with attachToRoot false, so the root's layout params
            // come from the RecyclerView without adding the view to it yet.
            view = layoutInflater.inflate(R.layout.item_recipe_box2_tablet, parent, false);
        }else {
            view = layoutInflater.inflate(R.layout.item_recipe_box2, parent, false);
        }
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelRecipeBox recipe = data.get(position);
        holder.position = position;
        final long identiti = System.currentTimeMillis();

        holder.identity = identiti;

        holder.name.setText(recipe.getRecipeTitle());

        // getPayOrFree must not be null here, and matches needs an exact whole-string match, so a
        // value such as "free" falls through every branch and leaves the label unchanged.
        if ((recipe.getPurchased() != null) && (recipe.getPayOrFree().matches("Free")) && (holder.identity == identiti)) {
            holder.price.setText(holder.purchasedInfo);
            holder.price.setBackground(null);
        } else if ((recipe.getPurchased() != null) && (recipe.getPayOrFree().matches("Pay")) && (holder.identity == identiti)) {
            holder.price.setText(holder.purchasedInfo);
            holder.price.setBackground(null);
        } else if ((recipe.getPayOrFree().matches("Pay")) && (holder.identity == identiti) && (recipe.getPurchased() == null) && (holder.identity == identiti)) {
            // The buy label gets 8dp horizontal and 2dp vertical padding. A tap passes the in-app
            // id and recipe id to MainActivity.
            holder.price.setText("Buy $ 0.99");
            holder.price.setBackgroundResource(R.drawable.bg_buy);
            holder.price.setPadding(AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context), AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context));

            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).onPurchaseItemClick(v,recipe.getInAppId4Recipe(),recipe.getId(),"recipebox");
                }
            });

        } else if ((recipe.getPayOrFree().matches("Free")) && (holder.identity == identiti)) {
            // Only the text and background are reset, so a row recycled from a buy button keeps
            // that button's padding.
            holder.price.setText(holder.freeInfo);
            holder.price.setBackground(null);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView price;
        int position;
        int languageId;
        String purchasedInfo,freeInfo;
        long identity;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Language 1 selects the _en strings; any other value selects the _in strings. The
            // labels are chosen once per holder.
            languageId = GlobalVariable.getLanguage(context);
            if (languageId ==1){
                purchasedInfo = context.getResources().getString(R.string.purchased_en);
                freeInfo = context.getResources().getString(R.string.free_en);
            }else{
                purchasedInfo = context.getResources().getString(R.string.purchased_in);
                freeInfo = context.getResources().getString(R.string.free_in);
            }
            name = (TextView) itemView.findViewById(R.id.txt_recipe_title);
            price = (TextView) itemView.findViewById(R.id.txt_recipe_price);
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved at the last bind, with a null parent and an id of 0.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(null, v, position, 0);
        }
    }
}
