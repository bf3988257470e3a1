/*
 * Binds search results, one ModelRecipe per row, into a RecyclerView and wires the actions on each
 * row. Each bind sizes the image container, sets the title and province, and picks a price label
 * from the pay/free and purchased fields. It then starts an ImageDownloader for the picture and
 * reads the local recipe box through DataSource to colour the favourite button. The favourite
 * button toggles the recipe in or out of that box. The share button and the buy label call into
 * SearchRecipeActivity, so the context passed in must be that activity, and row taps go to the
 * AdapterView.OnItemClickListener.
 */
package com.galretec.recipes.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.activity.real.SearchRecipeActivity;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class SearchRecipeAdapter extends RecyclerView.Adapter<SearchRecipeAdapter.MyViewHolder> {

    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private Point screenSize;
    /**
     * Backing list, returned by reference from getListRecipe; callers fill it and notify the
     * adapter.
     */
    private final ArrayList<ModelRecipe> listRecipe = new ArrayList<>();
    private View view;
    /**
     * DataSource for recipe-box lookups; onBindViewHolder replaces it on each bind, and the
     * favourite listeners use whichever instance the field holds at click time.
     */
    private DataSource historyAct;


    public SearchRecipeAdapter(Context contex) {
        context = contex;
        screenSize = AppUtility.getScreenSize(context);
        historyAct = new DataSource(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelRecipe> getListRecipe() {
        return listRecipe;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView from, name, txtBuy;
        int languageId, position, screenWidth, heightResize, widthResize;
        String purchasedInfo, freeInfo, purchasedMessage, status, imageURL, purchasedStatus;
        ImageView imageRecipe, btnFavorite, btnShare;
        Bitmap bitmap;
        /**
         * Stamp of the latest bind; the image callback compares it with the stamp it captured to
         * tell whether the holder has since been rebound to another item.
         */
        long identity;
        RelativeLayout containerLabel;
        List<ModelRecipeBox> recipeLocals;
        ModelRecipeBox recipeBox;
        List<ModelRecipeBox> listRecipeBox;
        LinearLayout container_image;
        ViewGroup.LayoutParams layoutParams;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Language is read once per holder: 1 selects the _en strings and any other value the
            // _in strings, and a holder keeps these across rebinds.
            languageId = GlobalVariable.getLanguage(context);
            if (languageId == 1) {
                purchasedInfo = context.getResources().getString(R.string.purchased_en);
                purchasedMessage = context.getResources().getString(R.string.purchased_recipe_success_en);
                freeInfo = context.getResources().getString(R.string.free_en);
            } else {
                purchasedInfo = context.getResources().getString(R.string.purchased_in);
                purchasedMessage = "Resep sudah dibeli";
                freeInfo = context.getResources().getString(R.string.free_in);
            }

            name = (TextView) itemView.findViewById(R.id.txt_book_title);
            from = (TextView) itemView.findViewById(R.id.txt_book_author);
            imageRecipe = (ImageView) itemView.findViewById(R.id.img_book);
            btnFavorite = (ImageView) itemView.findViewById(R.id.btn_favorite);
            txtBuy = (TextView) itemView.findViewById(R.id.txt_usd);

            containerLabel = (RelativeLayout) itemView.findViewById(R.id.container_label_free);
            btnShare = (ImageView) itemView.findViewById(R.id.btn_share);

            container_image = (LinearLayout) itemView.findViewById(R.id.container_image);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The parent argument is null and the id is 0; listeners get only the view and the
                // position.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both layouts must contain every id the holder looks up, or findViewById returns null and
        // binding fails.
        if (IsTabletUtil.isTablet(context)){
            view = layoutInflater.inflate(R.layout.item_recipe_tablet, null);
        }else {
            view = layoutInflater.inflate(R.layout.item_recipe, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelRecipe recipe = listRecipe.get(position);
        holder.position = position;

        // The image box is 4:3 across the available width, with 144 taken off first on tablets.
        // Example: width 1080 gives scale 270, so the box is 1080 by 810; integer division drops
        // the remainder, so width 1081 also gives height 810.
        if (IsTabletUtil.isTablet(context)){
            holder.screenWidth = GlobalVariable.getscreenWidth(context) - 144;
            int scaleValue = holder.screenWidth/4;
            holder.heightResize = scaleValue * 3;
            holder.widthResize = holder.screenWidth;
            holder.layoutParams = holder.container_image.getLayoutParams();
            holder.layoutParams.width = holder.widthResize;
            holder.layoutParams.height = holder.heightResize;
        }else {
            holder.screenWidth = GlobalVariable.getscreenWidth(context);
            int scaleValue = holder.screenWidth/4;
            holder.heightResize = scaleValue * 3;
            holder.widthResize = holder.screenWidth;
            holder.layoutParams = holder.container_image.getLayoutParams();
            holder.layoutParams.width = holder.widthResize;
            holder.layoutParams.height = holder.heightResize;
        }


        // Clears the reused row before new data arrives: it shows the placeholder and recycles the
        // bitmap kept from the holder's previous item.
        holder.imageRecipe.setImageResource(R.drawable.no_image);
        if (holder.bitmap != null){
            holder.bitmap.recycle();
            holder.bitmap = null;
        }
        holder.name.setText(recipe.getRecipeTitle());
        holder.from.setText(recipe.getProvinceName());
        // Each bind stamps the holder with the current time, which the asynchronous callbacks
        // below capture.
        final long identiti = System.currentTimeMillis();
        holder.identity = identiti;
        // Any exception while reading these fields is swallowed, and the holder keeps whatever
        // values it had before.
        try {
            holder.status = recipe.getPayOrFree();
            holder.purchasedStatus = recipe.getPurchased();
            AppUtility.logD("RECIPE ADAPTER", "Paramater = " + holder.purchasedStatus);
        } catch (Exception e) {

        }
        // String.matches needs the whole status to equal "Free" or "Pay", case included. Any
        // non-null purchased value shows purchasedInfo with no background for both kinds of item,
        // an unpurchased Pay item gets the buy label, and an unpurchased Free item shows freeInfo
        // and the free label container.
        if (holder.purchasedStatus != null && holder.status.matches("Free") && holder.identity == identiti) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setClickable(false);
            holder.txtBuy.setText(holder.purchasedInfo);
            holder.txtBuy.setBackground(null);
        } else if (holder.purchasedStatus != null && holder.status.matches("Pay") && holder.identity == identiti) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setClickable(false);
            holder.txtBuy.setText(holder.purchasedInfo);
            holder.txtBuy.setBackground(null);
            holder.txtBuy.setPadding(0, 0, 0, 0);
            holder.containerLabel.setVisibility(View.GONE);
        } else if (holder.status.matches("Pay") && holder.identity == identiti && holder.purchasedStatus == null && holder.identity == identiti) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setText("BUY $ 0.99");
            holder.txtBuy.setBackgroundResource(R.drawable.bg_buy);
            holder.txtBuy.setPadding(AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context),
                    AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context));
            holder.containerLabel.setVisibility(View.GONE);

            // The purchase is started through SearchRecipeActivity with the in-app id, the recipe
            // id and the "recipe" type string; the cast throws if the adapter was built with
            // another context.
            holder.txtBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchRecipeActivity) context).onPurchaseItemClick(v, recipe.getInAppId4Recipe(), recipe.getId(), "recipe");

                }
            });
        } else if (holder.status.matches("Free") && holder.identity == identiti) {
            holder.txtBuy.setText(holder.freeInfo);
            holder.containerLabel.setVisibility(View.VISIBLE);
            holder.txtBuy.setBackground(null);
            holder.txtBuy.setOnClickListener(null);
            holder.txtBuy.setClickable(false);
        }

        try {
            holder.imageURL = recipe.getImageUri();
            AppUtility.logD("API", "RECIPE URL = " + holder.imageURL);
        } catch (Exception e) {

        }


        if (holder.imageURL != null){
            ImageDownloader imageDownloader = new ImageDownloader(
                    holder.imageURL, context, new ImageDownloader.OnImageFinishDownload() {

                @Override
                public void onFinish(Bitmap bitmap, int returnCode) {
                    // Downloads finish after binding has returned. If the holder was rebound in
                    // the meantime, its identity no longer matches, so the bitmap is recycled
                    // instead of being shown in a row that now holds another recipe.
                    if (bitmap != null && holder.identity == identiti) {
                        holder.imageRecipe.setImageBitmap(bitmap);
                        holder.bitmap = bitmap;
                    } else if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            });

            // The size hint is the screen width captured once in the constructor, not the width of
            // the container sized above.
            imageDownloader.setSizeOption(screenSize.x, true);
            imageDownloader.execute();

        }


        //DB Local
        historyAct = new DataSource(context);
        // The recipe box is queried on every bind: a non-empty result means the recipe is saved
        // and gets the red icon, and an empty result gets the white icon.
        historyAct.open();
        holder.recipeLocals = historyAct.cekRecipeBox(recipe.getId());
        historyAct.close();
        if (holder.recipeLocals.size() != 0 && holder.identity == identiti) {
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_red);
        }

        if (holder.recipeLocals.size() == 0 && holder.identity == identiti) {
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_white);
        }
        holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The box is read again at click time, so repeated taps alternate. Both checks
                // test the same list read before any change: when it is empty, a copy of the
                // recipe is inserted and the icon turns red; otherwise the recipe is deleted and
                // the icon turns white.
                historyAct.open();
                holder.listRecipeBox = historyAct.cekRecipeBox(recipe.getId());
                holder.recipeBox = new ModelRecipeBox();
                if (holder.listRecipeBox.size() == 0 && holder.identity == identiti) {
                    holder.btnFavorite.setImageResource(R.drawable.ic_favorite_red);

                    holder.recipeBox.setId(recipe.getId());
                    holder.recipeBox.setRecipeTitle(recipe.getRecipeTitle());
                    holder.recipeBox.setLanguage(recipe.getLanguage());
                    holder.recipeBox.setBookTitle(recipe.getBookTitle());
                    holder.recipeBox.setProvinceName(recipe.getProvinceName());
                    holder.recipeBox.setAuthor(recipe.getAuthor());
                    holder.recipeBox.setPayOrFree(recipe.getPayOrFree());
                    holder.recipeBox.setDescriptionShort(recipe.getDescriptionShort());
                    holder.recipeBox.setImageUri(recipe.getImageUri());
                    holder.recipeBox.setPurchased(recipe.getPurchased());
                    holder.recipeBox.setPurchasedBy(recipe.getPurchasedBy());
                    holder.recipeBox.setSnackBar(recipe.getSnackBar());
                    holder.recipeBox.setInAppId4Recipe(recipe.getInAppId4Recipe());
                    holder.recipeBox.setJson("");
                    historyAct.insertRecipeBox(holder.recipeBox);
                }
                if (holder.listRecipeBox.size() != 0 && holder.identity == identiti) {
                    holder.btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                    historyAct.deleteFromRecipeBox((recipe.getId()));
                }
                // The source is closed after the insert or delete, so each tap opens and closes it
                // once.
                historyAct.close();
            }
        });

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String descFix;
                String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";

                // Free recipes share their short description and all others their snack-bar text;
                // both are HTML converted to plain text.
                if (recipe.getPayOrFree().matches("Free")) {
                    descFix = String.valueOf(Html.fromHtml(recipe.getDescriptionShort()));
                } else {
                    descFix = String.valueOf(Html.fromHtml(recipe.getSnackBar()));
                }

                ((SearchRecipeActivity) context).shareContent(recipe.getRecipeTitle(), descFix, kompasRecipeURL);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listRecipe.size();
    }

}
