/*
 * Shows recipe cards in a RecyclerView, using a tablet or phone layout, sizing the image box from
 * the screen width, and downloading each recipe's picture. Each bind labels the card as free,
 * purchased or buyable, reads the local recipe box table to pick the favourite icon, and wires
 * buy, favourite and share taps to MainActivity or the database. Holders carry a time stamp from
 * their latest bind so that an image download finishing late does not land on a row that has since
 * been rebound. Row taps go to the optional item click listener with the bound position.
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
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.model.api.ModelRecipe;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.IsTabletUtil;
import com.galretec.recipes.app.util.image.ImageDownloader;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.radyalabs.irfan.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.MyViewHolder> {
    /**
     * Starts empty and is only read here; callers fill it through getListRecipe and must notify
     * the adapter after changing it.
     */
    private final ArrayList<ModelRecipe> listRecipe = new ArrayList<>();
    private Context context;
    /**
     * Read once at construction; its width is passed to every image download as the size option.
     */
    private Point screenSize;
    private View view;
    /**
     * Reassigned on every bind, and the favourite click handlers read this field, so a tap uses
     * the most recently created instance.
     */
    private DataSource historyAct;
    private AdapterView.OnItemClickListener onItemClickListener;

    public RecipeAdapter(Context context) {
        this.context = context;
        screenSize = AppUtility.getScreenSize(context);
        historyAct = new DataSource(context);
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<ModelRecipe> getListRecipe() {
        return listRecipe;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Tablets get their own card layout; the same check decides the image box width in
        // onBindViewHolder.
        if (IsTabletUtil.isTablet(context)) {
            view = layoutInflater.inflate(R.layout.item_recipe_tablet, null);
        }else {
            view = layoutInflater.inflate(R.layout.item_recipe, null);
        }
        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final ModelRecipe recipe = listRecipe.get(position);
        holder.position = position;
        if (IsTabletUtil.isTablet(context)){
            // The image box is 4:3 of the usable width, rounded down to a whole quarter: a 1080
            // wide phone gives quarters of 270, so 1080 by 810. On tablets 144 is taken off first,
            // so 1344 becomes 1200 by 900.
            holder.screenWidth = GlobalVariable.getscreenWidth(context)-144;
            int scaleValue = holder.screenWidth/4;
            holder.heightResize = scaleValue*3;
            holder.widthResize = holder.screenWidth;

            holder.layoutParams=holder.container_image.getLayoutParams();
            holder.layoutParams.width = holder.widthResize;
            holder.layoutParams.height = holder.heightResize;
        }else{
            holder.screenWidth = GlobalVariable.getscreenWidth(context);
            int scaleValue = holder.screenWidth/4;
            holder.heightResize = scaleValue*3;
            holder.widthResize = holder.screenWidth;

            holder.layoutParams=holder.container_image.getLayoutParams();
            holder.layoutParams.width = holder.widthResize;
            holder.layoutParams.height = holder.heightResize;
        }
        // The placeholder stays until this bind's download finishes, so a recycled row never keeps
        // the previous recipe's picture.
        holder.imageRecipe.setImageResource(R.drawable.no_image);

        // The bitmap kept from this holder's previous bind is no longer drawn after the
        // placeholder is set, so it can be freed here before a new one arrives.
        if (holder.bitmap != null) {
            holder.bitmap.recycle();
            holder.bitmap = null;
        }

        holder.name.setText(recipe.getRecipeTitle());
        holder.from.setText(recipe.getProvinceName());

        // Stamp for this bind; the download callback compares it with holder.identity, which any
        // later rebind of the same holder overwrites.
        final long identiti = System.currentTimeMillis();
        holder.identity = identiti;

        // If a getter throws, status and purchasedStatus keep the values from this holder's
        // previous bind.
        try {
            holder.status=recipe.getPayOrFree();
            holder.purchasedStatus=recipe.getPurchased();
            AppUtility.logD("RECIPE ADAPTER", "Paramater = " + holder.purchasedStatus);
        } catch (Exception ignored) {
        }

        // Purchased means getPurchased is non-null, and matches needs the whole string to equal
        // "Free" or "Pay". Purchased items of either kind show the purchased text, paid ones also
        // hide the free label, unpurchased paid items get a buy button, and unpurchased free items
        // show the free label. Any other status leaves the label as it was.
        if ((holder.purchasedStatus != null) && (holder.status.matches("Free")) && (holder.identity == identiti)) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setClickable(false);
            holder.txtBuy.setText(holder.purchasedInfo);
            holder.txtBuy.setBackground(null);
        } else if ((holder.purchasedStatus != null) && (holder.status.matches("Pay")) && (holder.identity == identiti)) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setClickable(false);
            holder.txtBuy.setText(holder.purchasedInfo);
            holder.txtBuy.setBackground(null);
            holder.txtBuy.setPadding(0, 0, 0, 0);
            holder.containerLabel.setVisibility(View.GONE);

        } else if ((holder.status.matches("Pay")) && (holder.identity == identiti) && (holder.purchasedStatus == null) && (holder.identity == identiti)) {
            holder.txtBuy.setVisibility(View.VISIBLE);
            holder.txtBuy.setText("BUY $ 0.99");
            holder.txtBuy.setBackgroundResource(R.drawable.bg_buy);
            // The button gets 8dp horizontal and 2dp vertical padding. A tap passes the in-app id
            // and recipe id to MainActivity with the source tag "recipe".
            holder.txtBuy.setPadding(AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context), AppUtility.dpToPx(8, context), AppUtility.dpToPx(2, context));
            holder.containerLabel.setVisibility(View.GONE);
            holder.txtBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).onPurchaseItemClick(v,recipe.getInAppId4Recipe(),recipe.getId(),"recipe");
                }
            });

        } else if ((holder.status.matches("Free")) && (holder.identity == identiti)) {
            holder.txtBuy.setText(holder.freeInfo);
            holder.containerLabel.setVisibility(View.VISIBLE);
            holder.txtBuy.setBackground(null);
            holder.txtBuy.setOnClickListener(null);
            holder.txtBuy.setClickable(false);
        }

        try {
            // As with the status fields, imageURL keeps the previous bind's value if the getter
            // throws.
            holder.imageURL = recipe.getImageUri();
            AppUtility.logD("API", "RECIPE URL = " + holder.imageURL);
        } catch (Exception ignored) {
        }

        if (holder.imageURL != null) {
            ImageDownloader imageDownloader = new ImageDownloader(holder.imageURL, context, new ImageDownloader.OnImageFinishDownload() {
                @Override
                public void onFinish(Bitmap bitmap, int returnCode) {
                    // A bitmap that arrives after the holder was rebound belongs to an older
                    // recipe, so it is recycled instead of shown. Only the current bind's bitmap
                    // is stored on the holder, to be freed on the next bind.
                    if (bitmap != null && holder.identity == identiti) {
                        holder.imageRecipe.setImageBitmap(bitmap);
                        holder.bitmap = bitmap;
                    } else if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            });
                imageDownloader.setSizeOption(screenSize.x , true);
                imageDownloader.execute();
        }
        // Looks up the box table by recipe id. A non-empty result means the recipe is saved and
        // shows the red heart; an empty one shows the white heart.
        historyAct = new DataSource( context);
        historyAct.open();
        holder.recipeLocals = historyAct.cekRecipeBox(recipe.getId());
        historyAct.close();
        if ((holder.recipeLocals.size()!=0) && (holder.identity == identiti)){
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_red);
        }
        if ((holder.recipeLocals.size()==0) && (holder.identity == identiti)){
            holder.btnFavorite.setImageResource(R.drawable.ic_favorite_white);
        }
        holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries again at tap time instead of trusting the icon, then inserts or deletes,
                // so each tap toggles the saved entry.
                historyAct.open();
                holder.listRecipeBox = historyAct.cekRecipeBox(recipe.getId());
                // The saved entry copies the recipe's listing fields and stores an empty JSON
                // string.
                holder.recipeBox = new ModelRecipeBox();
                if ((holder.listRecipeBox.size()==0) && (holder.identity == identiti)) {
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
                // Uses the list read before the insert above, so a tap that just inserted does not
                // also delete.
                if ((holder.listRecipeBox.size()!= 0) && (holder.identity == identiti)){
                    holder.btnFavorite.setImageResource(R.drawable.ic_favorite_white);
                    historyAct.deleteFromRecipeBox(recipe.getId());
                }
                historyAct.close();

            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kompasRecipeURL = "https://play.google.com/store/apps/details?id=com.galretec.recipes";
                String konten = "";
                // Free recipes share their short description, others their snack bar text. Either
                // one is converted from HTML to plain text and sent with the title and a store
                // listing link.
                if(recipe.getPayOrFree().matches("Free")) {
                    konten = String.valueOf(Html.fromHtml(recipe.getDescriptionShort()));
                } else {
                    konten =  String.valueOf(Html.fromHtml(recipe.getSnackBar()));
                }
                ((MainActivity) context).shareContent(recipe.getRecipeTitle(),konten, kompasRecipeURL);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listRecipe.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        long identity;
        Bitmap bitmap;
        TextView name, from, txtBuy;
        int position;
        ImageView imageRecipe;
        String imageURL, status, purchasedStatus;
        ImageView btnFavorite, btnShare;
        int languageId;
        String purchasedInfo,purchasedMessage,freeInfo;
        RelativeLayout containerLabel;
        int widthResize, heightResize,screenWidth;
        ViewGroup.LayoutParams layoutParams;

        ModelRecipeBox recipeBox;
        List<ModelRecipeBox> recipeLocals;
        List<ModelRecipeBox> listRecipeBox;
        LinearLayout container_image;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Language 1 selects the _en strings for the labels; any other value selects the _in
            // strings.
            languageId = GlobalVariable.getLanguage(context);
            if (languageId == 1) {
                purchasedInfo = context.getResources().getString(R.string.purchased_en);
                purchasedMessage = context.getResources().getString(R.string.purchased_recipe_success_en);
                freeInfo = context.getResources().getString(R.string.free_en);
            } else {
                purchasedInfo = context.getResources().getString(R.string.purchased_in);
                purchasedMessage = context.getResources().getString(R.string.purchased_recipe_success_en);
                freeInfo = context.getResources().getString(R.string.free_in);
            }
            name = (TextView) itemView.findViewById(R.id.txt_book_title);
            from = (TextView) itemView.findViewById(R.id.txt_book_author);
            imageRecipe = (ImageView) itemView.findViewById(R.id.img_book);
            btnFavorite = (ImageView)itemView.findViewById(R.id.btn_favorite);
            txtBuy = (TextView) itemView.findViewById(R.id.txt_usd);
            containerLabel = (RelativeLayout)itemView.findViewById(R.id.container_label_free);
            btnShare = (ImageView)itemView.findViewById(R.id.btn_share);
            container_image = (LinearLayout)itemView.findViewById(R.id.container_image);
        }

        @Override
        public void onClick(View v) {
            // Reports the position saved at the last bind, with a null parent and an id of 0.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(null, v, position, 0);
        }
    }
}
