/*
 * Lists a book's recipes as a table of contents, where each row shows a title and a price label.
 * The label is chosen from the recipe's pay/free and purchased fields. Unpurchased paid recipes
 * get a buy label whose click goes to the host context through PurchasedMenu. Row taps go to the
 * AdapterView.OnItemClickListener with the bound position, and callers fill the data through
 * getListRecipe.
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
import com.galretec.recipes.app.iap.ui.PurchasedMenu;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;

public class TableOfContentAdapter extends RecyclerView.Adapter<TableOfContentAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private View view;
    /**
     * Backing list, returned by reference from getListRecipe.
     */
    private ArrayList<ModelRecipe> data;

    public TableOfContentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelRecipe> getListRecipe() {
        return data;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, price;
        int position, languageId;
        String purchasedInfo, freeInfo;
        long identity;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Read once per holder: 1 selects the _en strings and any other value the _in strings.
            languageId = GlobalVariable.getLanguage(context);
            if (languageId == 1){
                purchasedInfo = context.getResources().getString(R.string.purchased_en);
                freeInfo = context.getResources().getString(R.string.free_en);
            }else {
                purchasedInfo = context.getResources().getString(R.string.purchased_in);
                freeInfo = context.getResources().getString(R.string.free_in);
            }

            name = (TextView) itemView.findViewById(R.id.txt_recipe_title);
            price = (TextView) itemView.findViewById(R.id.txt_recipe_price);
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null) {
                // The parent argument is null and the id is 0; listeners get only the view and the
                // position.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (IsTabletUtil.isTablet(context)){
            // Inflated against the parent without attaching, so the row keeps the layout
            // parameters declared in its layout.
            view = layoutInflater.inflate(R.layout.item_table_of_content_tablet, parent, false);
        }else {
            view = layoutInflater.inflate(R.layout.item_table_of_content, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ModelRecipe recipe = data.get(position);
        holder.position = position;
        final long identiti = System.currentTimeMillis();
        holder.identity = identiti;

        holder.name.setText(recipe.getRecipeTitle());

        // This check stands apart from the chain below. A purchased Pay recipe also runs through
        // the chain but matches none of its branches, so it keeps purchasedInfo; a purchased Free
        // recipe gets the literal "Purchased" text from the first branch.
        if (recipe.getPurchased() != null && recipe.getPayOrFree().matches("Pay") && holder.identity == identiti) {
            holder.price.setText(holder.purchasedInfo);
            holder.price.setBackground(null);
        }

        if (recipe.getPurchased() != null && recipe.getPayOrFree().matches("Free") && holder.identity == identiti) {
            holder.price.setText("Purchased");
            holder.price.setBackground(null);

        } else if (recipe.getPayOrFree().matches("Pay") && holder.identity == identiti && recipe.getPurchased() == null && holder.identity == identiti) {
            // The buy label launches the purchase through the host activity, so the context must
            // implement PurchasedMenu.
            holder.price.setText("BUY $ 0.99");
            // The buy label gets the bg_buy background and 8 by 2 dp padding, converted to pixels
            // for this context.
            holder.price.setBackgroundResource(R.drawable.bg_buy);
            holder.price.setPadding(AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context),
                    AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context));

            // The cast needs the context from the constructor to implement PurchasedMenu; the type
            // string passed is "recipe from book".
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PurchasedMenu)context).onPurchaseItemClick(v, recipe.getInAppId4Recipe(), recipe.getId(), "recipe from book");
                }
            });

        } else if (recipe.getPayOrFree().matches("Free") && holder.identity == identiti) {
            // An unpurchased Free recipe, matched exactly by String.matches, shows freeInfo with
            // no background.
            holder.price.setText(holder.freeInfo);
            holder.price.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
