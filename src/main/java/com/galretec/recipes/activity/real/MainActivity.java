package com.galretec.recipes.activity.real;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretec.recipes.R;
import com.galretec.recipes.app.adapter.PageAdapter;
import com.galretec.recipes.app.custom.dialog.SearchBoxDialog;
import com.galretec.recipes.app.custom.dialog.ShareDialogFragment;
import com.galretec.recipes.app.iap.base.BlundellActivity;
import com.galretec.recipes.app.iap.ui.PurchasedMenu;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.util.GlobalVariable;
import com.galretec.recipes.app.util.api.ApiSyncSingleRecipePurchased;
import com.galretec.recipes.app.util.sqlite.DataSource;
import com.galretec.recipes.fragment.home.AboutFragment;
import com.galretec.recipes.fragment.home.MyAccountFragment;
import com.galretec.recipes.fragment.home.NotificationFragment;
import com.galretec.recipes.fragment.home.PurchasedItemFragment;
import com.galretec.recipes.fragment.home.RecipeBoxFragment;
import com.galretec.recipes.fragment.home.SettingFragment;
import com.radyalabs.irfan.util.AppUtility;

/**
 * Home screen: the Recipe, Book and Author tabs, and a drawer whose items show their screen in
 * place of the tabs until backToHome(). Recipe cards buy through onPurchaseItemClick.
 */
public class MainActivity extends BlundellActivity implements PurchasedMenu, View.OnClickListener {
    private static final int LANGUAGE_DEFAULT = 1;
    private static final int TAB_COUNT = 3;

    /**
     * The kind of search the search box runs: "recipe", "book" or "author".
     */
    public String searchKategori;
    private boolean searchBoxShown;

    private DrawerLayout drawerLayout;
    private LinearLayout drawerMenu;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private FrameLayout containerSideMenu;
    private PageAdapter pageAdapter;
    private final CharSequence[] titles = new CharSequence[TAB_COUNT];
    private TextView menuRecipeBox, menuPurchasedItem, menuNotification, menuSetting, menuAbout, menuAccount;

    private int recipeId;
    private String buyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenu = (LinearLayout) findViewById(R.id.drawer_menu);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        containerSideMenu = (FrameLayout) findViewById(R.id.container_side_menu);
        // The pager is laid out below the tabs but as tall as the screen: while the tabs show, the
        // pages leave out the part of it that lies below the screen's bottom
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                viewPager.setPadding(0, 0, 0, appBarLayout.getTotalScrollRange() + verticalOffset);
            }
        });

        menuRecipeBox = (TextView) findViewById(R.id.menu_recipe_box);
        menuPurchasedItem = (TextView) findViewById(R.id.menu_purchased_item);
        menuNotification = (TextView) findViewById(R.id.menu_notification);
        menuSetting = (TextView) findViewById(R.id.menu_setting);
        menuAbout = (TextView) findViewById(R.id.menu_about);
        menuAccount = (TextView) findViewById(R.id.menu_account);

        menuRecipeBox.setOnClickListener(this);
        menuPurchasedItem.setOnClickListener(this);
        menuNotification.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        menuAccount.setOnClickListener(this);

        // The adapter keeps the titles array, which setControlFromLanguage fills
        pageAdapter = new PageAdapter(getSupportFragmentManager(), titles, TAB_COUNT);
        viewPager.setAdapter(pageAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        setControlFromLanguage();
    }

    private boolean isEnglish() {
        return GlobalVariable.getLanguage(this) == LANGUAGE_DEFAULT;
    }

    /**
     * Relabels the drawer and the tabs in the language saved now.
     */
    public void setControlFromLanguage() {
        boolean english = isEnglish();
        menuRecipeBox.setText(english ? R.string.menu_recipe_box_en : R.string.menu_recipe_box_in);
        menuPurchasedItem.setText(english ? R.string.menu_purchased_item_en : R.string.menu_purchased_item_in);
        menuNotification.setText(english ? R.string.menu_notification_en : R.string.menu_notification_in);
        menuSetting.setText(english ? R.string.menu_setting_en : R.string.menu_setting_in);
        menuAbout.setText(english ? R.string.menu_about_en : R.string.menu_about_in);
        menuAccount.setText(english ? R.string.menu_account_en : R.string.menu_account_in);
        titles[0] = getString(english ? R.string.tab_recipe_en : R.string.tab_recipe_in);
        titles[1] = getString(english ? R.string.tab_book_en : R.string.tab_book_in);
        titles[2] = getString(english ? R.string.tab_author_en : R.string.tab_author_in);
        // The tab layout takes the titles again from the adapter
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_recipe_box:
                showSideMenu(new RecipeBoxFragment());
                break;
            case R.id.menu_purchased_item:
                showSideMenu(new PurchasedItemFragment());
                break;
            case R.id.menu_notification:
                showSideMenu(new NotificationFragment());
                break;
            case R.id.menu_setting:
                showSideMenu(new SettingFragment());
                break;
            case R.id.menu_about:
                showSideMenu(new AboutFragment());
                break;
            case R.id.menu_account:
                showSideMenu(new MyAccountFragment());
                break;
        }
    }

    private void showSideMenu(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container_side_menu, fragment).commit();
        // The screen covers the pager; the tabs above it are hidden until backToHome
        containerSideMenu.setVisibility(View.VISIBLE);
        appBar.setVisibility(View.GONE);
        drawerLayout.closeDrawer(drawerMenu);
    }

    /**
     * Leaves the drawer screen shown in place of the tabs and shows the tabs again.
     */
    public void backToHome() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_side_menu);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        containerSideMenu.setVisibility(View.GONE);
        appBar.setVisibility(View.VISIBLE);
    }

    public void openSideMenu() {
        drawerLayout.openDrawer(drawerMenu);
    }

    /**
     * Shows the tabs again after the list has scrolled them away.
     */
    public void showTop() {
        appBar.setExpanded(true);
    }

    /**
     * Shows the search box for kategori, unless it is showing already.
     */
    public void showSearchBox(String kategori) {
        searchKategori = kategori;
        if (!searchBoxShown) {
            searchBoxShown = true;
            new SearchBoxDialog().show(getFragmentManager(), "search");
        }
    }

    /**
     * Called by the search box when it goes, so that it can be shown again.
     */
    public void setBolean() {
        searchBoxShown = false;
    }

    /**
     * Starts a fresh home screen; the caller finishes this one.
     */
    public void refresh() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void shareContent(String subject, String content, String url) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setSubjectAndContent(subject, content, url);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        if (containerSideMenu.getVisibility() == View.VISIBLE) {
            backToHome();
        } else if (drawerLayout.isDrawerOpen(drawerMenu)) {
            drawerLayout.closeDrawer(drawerMenu);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPurchaseItemClick(View v, String skuId, int recipeId, String buyItem) {
        // The purchase result arrives later in onActivityResult, which reads these
        navigate().toPurchasePassportActivityForResult(skuId);
        this.recipeId = recipeId;
        this.buyItem = buyItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2012 is the request code of the purchase screen
        if (2012 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                AppUtility.logD("IAPActivity", "Recipe purchased");
                loadAPISync();
            } else {
                AppUtility.logD("IAPActivity", "Recipe purchase failed");
                popToast(getString(isEnglish() ? R.string.purchased_recipe_failed_en : R.string.purchased_recipe_failed_in));
            }
        }
    }

    // Tells the server of the purchase; a row left "not" is sent again by Purchased Item
    private void loadAPISync() {
        String fbEmail = GlobalVariable.getFBEmail(getApplicationContext());
        String deviceId = GlobalVariable.getDeviceId(getApplicationContext());
        String email;
        if (fbEmail != null && !fbEmail.isEmpty()) {
            email = fbEmail;
        } else {
            email = deviceId;
        }

        ApiSyncSingleRecipePurchased apiSyncRecipe = new ApiSyncSingleRecipePurchased(MainActivity.this, recipeId, email, deviceId) {
            @Override
            public void onFinishRequest(boolean status, String detail) {
                DataSource datasource = new DataSource(getApplicationContext());
                ModelPurchasedItemLocal modelPurchasedItemLocal = new ModelPurchasedItemLocal();
                modelPurchasedItemLocal.setId(recipeId);
                modelPurchasedItemLocal.setCategory("recipe");
                modelPurchasedItemLocal.setStatus(status ? "yes" : "not");

                datasource.open();
                datasource.insertHistoryPurchasedItem(modelPurchasedItemLocal);
                datasource.close();

                if (status) {
                    popToast(getString(isEnglish() ? R.string.purchased_recipe_success_en : R.string.purchased_recipe_success_in));

                    // Show the purchase: a boxed copy of the recipe is marked, and the list it was
                    // bought from ("recipebox" or "recipe") is built again
                    datasource.updateRecipeBoxPurchased(recipeId, "yes");
                    if ("recipebox".equals(buyItem)) {
                        if (getSupportFragmentManager().findFragmentById(R.id.container_side_menu) instanceof RecipeBoxFragment) {
                            showSideMenu(new RecipeBoxFragment());
                        }
                    } else {
                        viewPager.setAdapter(pageAdapter);
                    }
                }
            }
        };
        apiSyncRecipe.executeAjax();
    }
}
