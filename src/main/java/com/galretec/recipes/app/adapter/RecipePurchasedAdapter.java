/*
 * Lists purchase history entries, each showing a title and a formatted purchase date, in a tablet
 * or phone layout. Callers fill the list through getListRecipe and notify the adapter. Binding
 * formats every date with one formatter shared by all rows. Row taps report the bound position to
 * the optional item click listener.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.model.api.ModelRecipeBuyHistory;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.radyalabs.irfan.util.AppUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecipePurchasedAdapter  extends RecyclerView.Adapter<RecipePurchasedAdapter.MyViewHolder> {
    private final ArrayList<ModelRecipeBuyHistory> listRecipe = new ArrayList<>();
    private Context context;
    private Point screenSize;
    private View view;
    private AdapterView.OnItemClickListener onItemClickListener;
    private SimpleDateFormat sdf;

    public RecipePurchasedAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
        // Gives a two-digit day, the full month name and a four-digit year joined by hyphens,
        // using the device's default locale for the month name.
        sdf = new SimpleDateFormat("dd-MMMM-yyyy");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelRecipeBuyHistory> getListRecipe() {
        return listRecipe;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (IsTabletUtil.isTablet(context)) {
            // Inflated without a parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            view = layoutInflater.inflate(R.layout.item_purchased_item_tablet, null);
        }else {
            view = layoutInflater.inflate(R.layout.item_purchased_item, null);
        }
        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ModelRecipeBuyHistory recipe = listRecipe.get(position);
        // Stored so a row tap can report which entry it shows.
        holder.position = position;
        // Formatted on every bind instead of being stored, so a recycled row always shows its
        // current entry's date.
        String datePurchased = sdf.format(recipe.getPurchasedDate());
        holder.name.setText(recipe.getTitle());
        holder.info.setText(datePurchased);
    }

    @Override
    public int getItemCount() {
        return listRecipe.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        TextView name, info;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            info = (TextView) itemView.findViewById(R.id.txt_date);

        }

        @Override
        public void onClick(View v) {
            // Reports the position saved at the last bind, with a null parent and an id of 0.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(null, v, position, 0);
        }
    }
}
