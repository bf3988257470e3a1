package com.galretec.recipes.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galretec.recipes.fragment.home.FragmentAuthor;
import com.galretec.recipes.fragment.home.FragmentBook;
import com.galretec.recipes.fragment.home.FragmentRecipe;

public class PageAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when PageAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the PageAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public PageAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments, so this creates a new fragment
     * each time it is called.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0 is recipes and 1 is books; every other position gets an author fragment, so a
        // tab count above 3 repeats it.
        if (position == 0) {
            fragment = new FragmentRecipe();
        } else if (position == 1){
            fragment = new FragmentBook();
        } else {
            fragment = new FragmentAuthor();
        }

        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries or this index throws.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
