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
		Home.firstRun();
		main = Home.start();
	}

	@Test
	public void recipesLoadTheNextPageAtTheEnd() {
		RecyclerView list = Home.tab(main, 0, FragmentRecipe.class).getView().findViewById(R.id.recyclerview);
		StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
		for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50);} catch (Exception e) {} System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount()); }
		list.scrollToPosition(19);
		StandIn.waitFor(() -> list.getAdapter().getItemCount() == 24);
	}
}
