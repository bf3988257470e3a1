/*
 * Feeds hand-written HTTP answers to the app's Api* request classes and checks whether each one
 * reports success and how much it parsed. On first use, answer starts an HttpServer through
 * StandIn.answerWith whose handler replies with the status and body held in the volatile fields.
 * It then runs the request and waits for the first outcome that the subclass callbacks add to
 * results, and tearDown stops that server. The tests cover the outer shape of an answer, items
 * that fail to parse, and the date formats each model accepts.
 */
package com.galretec.recipes.app.util.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galretec.recipes.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The parsing rules of the Api* classes (shared/reading/api.md 0.2-0.3). Bodies the stand-in never
 * sends are answered by this test itself on the app's port.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiParsingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Outcomes from the onFinishRequest callbacks; answer clears this before each call and returns
	 * element 0.
	 */
	private final List<Boolean> results = new ArrayList<>();
	/**
	 * Created on the first answer and reused, so later calls in the same test only change status
	 * and body.
	 */
	private HttpServer own;
	/**
	 * Volatile because the server's handler thread reads status and body, which the test thread
	 * sets before each call.
	 */
	private volatile int status;
	private volatile String body;

	@After
	public void tearDown() {
		// Tests that never call answer leave own null.
		if (own != null) {
			own.stop(0);
		}
	}

	/** Answers the call with this status and body on the app's port, and gives its first outcome. */
	private boolean answer(int status, String body, BaseApi api) throws Exception {
		if (own == null) {
			own = StandIn.answerWith(exchange -> {
				// The handler reads the fields at request time, so one server serves every answer
				// in a test.
				byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
				// The content length is the UTF-8 byte count, not the string length, so non-ASCII
				// bodies are framed correctly.
				exchange.sendResponseHeaders(this.status, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
		}
		// Set before executeAjax so the handler sees this call's answer.
		this.status = status;
		this.body = body;
		// Cleared so the wait below cannot be met by an earlier call's outcome.
		results.clear();
		api.executeAjax();
		StandIn.waitFor(() -> !results.isEmpty());
		return results.get(0);
	}

	private ApiGetAuthors authors() {
		// Null filters, page 1 with 20 items; the callback only records success.
		return new ApiGetAuthors(app, null, null, 1, 20) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
	}

	@Test
	public void missingKeyEmptyOrNonArrayBodyAndErrorStatusFail() throws Exception {
		// The answer must be a non-empty JSON array whose first object holds the class's key. A
		// wrong key, an empty array, a bare object or status 500 each fail.
		assertTrue(answer(200, "[{\"Author\":[]}]", authors()));
		assertFalse(answer(200, "[{\"Book\":[]}]", authors()));
		assertFalse(answer(200, "[]", authors()));
		assertFalse(answer(200, "{\"Author\":[]}", authors()));
		assertFalse(answer(500, "[{\"Author\":[]}]", authors()));
	}

	@Test
	public void badItemIsSkippedByRecipesAndSearchButFailsAuthorsAndBooks() throws Exception {
		// Three items: a full one, one whose Id is the string "x" and so cannot be an int, and one
		// with only an Id.
		String items = "[{\"Id\":1,\"Name\":\"A\",\"Title\":\"A\"},{\"Id\":\"x\"},{\"Id\":3}]";
		ApiGetRecipes recipes = new ApiGetRecipes(app, 1, 1, 20, null, null, null) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		assertTrue(answer(200, "[{\"Recipe\":" + items + "}]", recipes));
		// Recipes drop the bad second item, keep the other two and still report success.
		assertEquals(2, recipes.listRecipe.size());

		ApiSearchBook search = new ApiSearchBook(app, "a", 1, 20, 1, null) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		assertTrue(answer(200, "[{\"BookSearchResult\":" + items + "}]", search));
		assertEquals(2, search.listBook.size());

		ApiGetAuthors authors = authors();
		// Authors stop at the bad item: the first item is kept, the third is not added and the
		// answer fails.
		assertFalse(answer(200, "[{\"Author\":" + items + "}]", authors));
		assertEquals(1, authors.listAuthor.size());

		ApiGetBooks books = new ApiGetBooks(app, 1, 1, 20, null, null, null) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		// Books behave like authors: one item kept, then failure.
		assertFalse(answer(200, "[{\"Book\":" + items + "}]", books));
		assertEquals(1, books.listBook.size());
	}

	private String pushTime(String date) throws Exception {
		ApiGetPushMessage push = new ApiGetPushMessage(app, "device") {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		// Only msg_modifieddate is sent; every other field of the message is left to its default.
		assertTrue(answer(200, "[{\"PushNotifMessage\":[{\"msg_modifieddate\":\"" + date + "\"}]}]", push));
		Date parsed = push.modelPushNotif.getPushNotifMessage()[0].getMsg_modifieddate();
		// The 24-hour pattern shows whether an hour of 12 was kept as noon rather than turned into
		// 00.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(parsed);
	}

	/**
	 * Kept in a field so the test can read purchasedItem after purchaseDate has returned only a
	 * boolean.
	 */
	private ApiGetPurchasedItem purchase;

	private boolean purchaseDate(String date) throws Exception {
		purchase = new ApiGetPurchasedItem(app, "device", 1, 20) {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		// The purchase answer's first object carries an Id and a RecipeBuyHistory array, with
		// PurchasedDate as the only date.
		return answer(200, "[{\"Id\":1,\"RecipeBuyHistory\":[{\"RecipeId\":5,\"PurchasedDate\":\"" + date + "\"}]}]",
				purchase);
	}

	@Test
	public void eachClassAcceptsItsOwnDatePatterns() throws Exception {
		// A push message keeps the time of either datetime, noon included, and also takes a date.
		assertEquals("2016/02/01 09:15", pushTime("2016/02/01 09:15:00"));
		assertEquals("2016/02/01 09:15", pushTime("2016-02-01 09:15:00"));
		assertEquals("2016/02/01 12:30", pushTime("2016/02/01 12:30:00"));
		// A bare date parses to midnight.
		assertEquals("2016/02/01 00:00", pushTime("2016-02-01"));

		// A purchase needs a datetime; a date alone fails the whole answer.
		assertTrue(purchaseDate("2016/02/01 10:11:12"));
		assertTrue(purchaseDate("2016-02-01 12:11:12"));
		// 12:11 shows that the purchase parser keeps the noon hour as well.
		assertEquals("2016/02/01 12:11", new SimpleDateFormat("yyyy/MM/dd HH:mm")
				.format(purchase.purchasedItem.getRecipeBuyHistory()[0].getPurchasedDate()));
		assertFalse(purchaseDate("2016/02/01"));

		// A device list keeps a noon sync time.
		ApiGetDeviceActive devices = new ApiGetDeviceActive(app, "a@b.c") {
			@Override
			public void onFinishRequest(boolean success, String returnItem) {
				results.add(success);
			}
		};
		// The device list's date sits in modifieddate inside SyncUserDeviceListActiv, sent with a
		// dash-free slashed datetime.
		assertTrue(answer(200, "[{\"SyncUserDeviceListActiv\":[{\"modifieddate\":\"2016/02/01 12:05:00\"}]}]", devices));
		assertEquals("2016/02/01 12:05", new SimpleDateFormat("yyyy/MM/dd HH:mm")
				.format(devices.deviceSync.getSyncUserDeviceListActiv()[0].getModifieddate()));
	}
}
