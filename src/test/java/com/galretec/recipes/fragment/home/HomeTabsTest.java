package com.galretec.recipes.fragment.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.galretec.recipes.Home;
import com.galretec.recipes.R;
import com.galretec.recipes.StandIn;
import com.galretec.recipes.activity.real.MainActivity;
import com.galretec.recipes.app.adapter.RecipeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Recipe, Book and Author tabs of the home screen on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		long t=System.currentTimeMillis();
		Home.firstRun();
		System.out.println("firstRun " + (System.currentTimeMillis()-t));
		org.robolectric.android.controller.ActivityController<MainActivity> c = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
		c.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(android.support.v4.app.FragmentManager fm, android.support.v4.app.Fragment f, android.view.View v, android.os.Bundle b) {
				if (!(f instanceof FragmentRecipe)) return;
				RecyclerView l = v.findViewById(R.id.recyclerview);
				System.out.println("view created " + (System.currentTimeMillis()-t));
				l.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
					public void onChanged() { System.out.println("changed " + l.getAdapter().getItemCount() + " at " + (System.currentTimeMillis()-t)); }
					public void onItemRangeInserted(int a, int n) { if (l.getAdapter().getItemCount() % 4 == 0) System.out.println("inserted " + l.getAdapter().getItemCount()+ " at " + (System.currentTimeMillis()-t)); }
				});
			}
		}, false);
		c.start(); System.out.println("started " + (System.currentTimeMillis()-t));
		c.resume(); System.out.println("resumed " + (System.currentTimeMillis()-t));
		c.visible(); System.out.println("visible " + (System.currentTimeMillis()-t));
		main = c.get();
		System.out.println("start " + (System.currentTimeMillis()-t));
	}

	@Test
	public void aaa() {
	}

	@Test
	public void recipesLoadTheNextPageAtTheEnd() {
		RecyclerView list = Home.tab(main, 0, FragmentRecipe.class).getView().findViewById(R.id.recyclerview);
		long t=System.currentTimeMillis();
		StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
		System.out.println("wait " + (System.currentTimeMillis()-t));
		for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50);} catch (Exception e) {} System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount()); }
		list.scrollToPosition(19);
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == 24);
	}
}
