/*
 * Lists books in a RecyclerView with each book's title and a label whose content depends on
 * whether the book is purchased, paid or free. Callers fill the live list from getListRecipe and
 * notify the adapter. Each holder picks its purchased and free label text once, by the app
 * language, when it is created. onBindViewHolder then sets the title and chooses the label, and a
 * row tap forwards the bound position to the listener.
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
import com.galretec.recipes.app.model.api.ModelBook;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;

import java.util.ArrayList;

public class MoreBookAdapter extends RecyclerView.Adapter<MoreBookAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ModelBook> data;

    private AdapterView.OnItemClickListener onItemClickListener;
    private View view;

    public MoreBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * To get data list
     *
     * @return Data list
     */
    public ArrayList<ModelBook> getListRecipe() {
        return this.data;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView price;
        int position;
        long identity;
        int languageId;
        String purchasedInfo;
        String freeInfo;

        public MyViewHolder( View itemView ) {
            super(itemView );
            itemView.setOnClickListener(this);
            languageId = GlobalVariable.getLanguage(context);
            // Language id 1 selects the _en strings and any other value the _in ones; since this
            // runs once per holder, a language change reaches only holders created after it.
            if(languageId==1){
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
        public void onClick( View v ) {
            if ( onItemClickListener != null ) {
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(IsTabletUtil.isTablet(context)){
            // Inflated against the parent without attaching, so the RecyclerView supplies the
            // layout parameters and adds the row.
            view = layoutInflater.inflate(R.layout.item_table_of_content_tablet, parent, false);
        }else{
            view = layoutInflater.inflate(R.layout.item_table_of_content, parent, false);
        }
        return new MyViewHolder( view );
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int position ) {

        ModelBook book  = data.get(position);
        holder.position = position;

        long identiti = System.currentTimeMillis();
        holder.identity =identiti;

        holder.name.setText(book.getTitle());

        // A non-null purchase record wins over the pay/free flag: the label shows the purchased
        // text with its background removed.
        if(book.getPurchased()!=null && holder.identity==identiti ){
            holder.price.setText(holder.purchasedInfo);
            holder.price.setBackground(null);
        }else if(book.getPayOrFree().matches("Pay") && holder.identity==identiti && book.getPurchased()==null && holder.identity==identiti){
            holder.price.setVisibility(View.GONE);
            holder.price.setText("");
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else if(book.getPayOrFree().matches("Free") && holder.identity==identiti){
            holder.price.setVisibility(View.GONE);
            holder.price.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
