/*
 * Checks DataSource's local purchase history. Rows inserted with an id, a category and a status
 * are read back by status alone, or by status, category and id together, and updatePurchasedItem
 * changes a row's status. Inserts run before open, and the test opens the source again after the
 * update before reading.
 */
package com.galretec.recipes.app.util.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	private DataSource dataSource;

	@Before
	public void setUp() {
		dataSource = new DataSource(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a row with only the fields the queries filter on.
	 */
	private static ModelPurchasedItemLocal purchase(int id, String category, String status) {
		ModelPurchasedItemLocal item = new ModelPurchasedItemLocal();
		item.setId(id);
		item.setCategory(category);
		item.setStatus(status);
		return item;
	}

	@Test
	public void pendingPurchasesAreReadBackAndMarkedSynced() {
		dataSource.insertHistoryPurchasedItem(purchase(3, "recipe", "not"));
		dataSource.insertHistoryPurchasedItem(purchase(4, "book", "not"));
		dataSource.insertHistoryPurchasedItem(purchase(5, "recipe", "yes"));
		// the same id again keeps the first row
		dataSource.insertHistoryPurchasedItem(purchase(3, "recipe", "yes"));

		dataSource.open();
		// Ids 3 and 4 are "not". Had the repeat insert of id 3 as "yes" replaced the first row,
		// this would be 1.
		assertEquals(2, dataSource.cekPurchasedItem("not").size());
		// Matches on all three fields: pending book 4 is found, while "recipe" with id 4 matches
		// nothing because id 4 is a book.
		assertEquals(1, dataSource.cekPurchasedItemBookorRecipe("not", "book", 4).size());
		assertTrue(dataSource.cekPurchasedItemBookorRecipe("not", "recipe", 4).isEmpty());

		// Moves 3 to "yes", leaving only book 4 pending and two rows, 3 and 5, marked "yes".
		dataSource.updatePurchasedItem(3, "yes");
		// Opened again so the reads after the update run on a freshly opened source.
		dataSource.open();
		List<ModelPurchasedItemLocal> pending = dataSource.cekPurchasedItem("not");
		assertEquals(1, pending.size());
		assertEquals(4, pending.get(0).getId());
		assertEquals("book", pending.get(0).getCategory());
		assertEquals(2, dataSource.cekPurchasedItem("yes").size());
	}
}
