/*
 * Reads and writes the app's local SQLite tables for the recipe box, provinces, locally stored
 * recipe JSON and purchased items, mapping each row to or from a model object. Every table and
 * column name comes from MySQLiteHelper, which also builds the schema the first time the database
 * is opened. Insert and update methods open the writable database themselves and close it before
 * returning. Select and delete methods use the database field as they find it. A caller must
 * therefore call open() before any select or delete, and call it again after any insert or update,
 * because those leave the connection closed.
 */
package com.galretec.recipes.app.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galretec.recipes.app.model.local.ModelProvinceLocal;
import com.galretec.recipes.app.model.local.ModelPurchasedItemLocal;
import com.galretec.recipes.app.model.local.ModelRecipeBox;
import com.galretec.recipes.app.model.local.ModelRecipeLocal;
import com.radyalabs.irfan.util.AppUtility;

import java.util.LinkedList;
import java.util.List;

public class DataSource {
	
	/**
	 * Connection used by every query; it is set only by open() and is closed again at the end of
	 * each insert and update method.
	 */
	private SQLiteDatabase database;
	/**
	 * Owns the database file; close() releases whatever connection the helper currently holds.
	 */
	private MySQLiteHelper dbHelper;
	
	public DataSource(Context context){
		dbHelper = new MySQLiteHelper(context);
	}
	
	/**
	 * Must run before any select or delete. On a fresh install the first call runs
	 * MySQLiteHelper.onCreate to build all four tables.
	 */
	public void open () throws SQLException{
		database = dbHelper.getWritableDatabase();
	}
	
	public void close(){
		dbHelper.close();
	}
	
	/**
	 * Copies all fourteen recipe-box fields into one new row. The Id column has no key or
	 * uniqueness constraint, so storing the same recipe twice leaves two rows with that id, and
	 * cekRecipeBox would then return both.
	 */
	public void insertRecipeBox(ModelRecipeBox history){
		this.open();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.TABLE_RECIPE_ID, history.getId());
		values.put(MySQLiteHelper.TABLE_RECIPE_TITLE, history.getRecipeTitle());
		values.put(MySQLiteHelper.TABLE_RECIPE_LANGUAGE, history.getLanguage());
		values.put(MySQLiteHelper.TABLE_RECIPE_BOOK, history.getBookTitle());
		values.put(MySQLiteHelper.TABLE_RECIPE_PROVINCE, history.getProvinceName());
		values.put(MySQLiteHelper.TABLE_RECIPE_AUTHOR, history.getAuthor());
		values.put(MySQLiteHelper.TABLE_RECIPE_PAY_OR_FREE, history.getPayOrFree());
		values.put(MySQLiteHelper.TABLE_RECIPE_DESCRIPTION, history.getDescriptionShort());
		values.put(MySQLiteHelper.TABLE_RECIPE_IMAGE_URL, history.getImageUri());
		values.put(MySQLiteHelper.TABLE_RECIPE_PURCHASED, history.getPurchased());
		values.put(MySQLiteHelper.TABLE_RECIPE_PURCHASED_BY, history.getPurchasedBy());
		values.put(MySQLiteHelper.TABLE_RECIPE_SNACKBAR, history.getSnackBar());
		values.put(MySQLiteHelper.TABLE_RECIPE_IN_APP_ID, history.getInAppId4Recipe());
		values.put(MySQLiteHelper.TABLE_RECIPE_JSON, history.getJson());
		
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
		database.insert(MySQLiteHelper.TABLE_RECIPE, null ,values);
		// After this the field is closed, so open() is needed again before any select or delete.
		database.close();
	}
	
	/**
	 * The province id is inserted explicitly into an autoincrement primary key, so an id already
	 * present makes insert return -1 and leaves the existing row as it was.
	 */
	public void insertHistoryProvince (ModelProvinceLocal history){
		this.open();
		ContentValues values = new ContentValues();
		
		values.put (MySQLiteHelper.TABLE_PROVINSI_ID, history.getId());
		values.put(MySQLiteHelper.TABLE_PROVINSI_DESC, history.getDescription());
		// The selection flag is stored as text; selectProvinceSelected matches only the exact
		// string "true".
		values.put(MySQLiteHelper.TABLE_PROVINSI_SELECT, history.getSelect());

		database.insert(MySQLiteHelper.TABLE_PROVINSI, null ,values);
		database.close();
	}
	
	public void insertHistoryRecipeLocal (ModelRecipeLocal history){
		this.open();
		ContentValues values = new ContentValues();
		values.put (MySQLiteHelper.TABLE_RECIPE_LOCAL_ID, history.getId());
		values.put(MySQLiteHelper.TABLE_RECIPE_LOCAL_JSON, history.getJson());
		
		database.insert(MySQLiteHelper.TABLE_RECIPE_LOCAL, null ,values);
		database.close();
	}
	
	/**
	 * The id is the table's primary key without autoincrement, so the caller must supply it and a
	 * repeated id is rejected; updatePurchasedItem changes the status of an existing item.
	 */
	public void insertHistoryPurchasedItem (ModelPurchasedItemLocal history){
		this.open();
		ContentValues values = new ContentValues();
		values.put (MySQLiteHelper.TABLE_PURCHASED_ITEM_ID, history.getId());
		values.put(MySQLiteHelper.TABLE_PURCHASED_ITEM_CATEGORY, history.getCategory());
		values.put(MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS, history.getStatus());

		database.insert(MySQLiteHelper.TABLE_PURCHASED_ITEM, null ,values);
		database.close();
	}
	
	/**
	 * Returns every province row, or an empty list if the table is empty.
	 */
	public List<ModelProvinceLocal> selectProvinceHistory(){
		List<ModelProvinceLocal> history = new LinkedList<ModelProvinceLocal>();
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_PROVINSI_ID +
				", " + MySQLiteHelper.TABLE_PROVINSI_DESC +
				", " + MySQLiteHelper.TABLE_PROVINSI_SELECT +
				" FROM " + MySQLiteHelper.TABLE_PROVINSI;
		Log.d("db", "query " + selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		// moveToFirst returns false for an empty result, so the do-while body never runs on a
		// cursor with no rows.
		if(cursor.moveToFirst()){
			do {
				ModelProvinceLocal value = new ModelProvinceLocal();
				
				// Column indexes follow the order of the SELECT list above, not the table
				// definition.
				value.setId(cursor.getInt(0));
				value.setDescription(cursor.getString(1));
				value.setSelect(cursor.getString(2));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Reads only id and description, so the returned objects have no select value set. A row
	 * stored as "True" or "1" does not match, because the comparison is against the literal text
	 * 'true'.
	 */
	public List<ModelProvinceLocal> selectProvinceSelected(){
		List<ModelProvinceLocal> history = new LinkedList<ModelProvinceLocal>();
		
		String select = "true";
		
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_PROVINSI_ID +
				", " + MySQLiteHelper.TABLE_PROVINSI_DESC +
				" FROM " + MySQLiteHelper.TABLE_PROVINSI +
				" WHERE "+MySQLiteHelper.TABLE_PROVINSI_SELECT+ " = '"+select+"'";
		Log.d("db", "query " + selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do {
				ModelProvinceLocal value = new ModelProvinceLocal();
				
				value.setId(cursor.getInt(0));
				value.setDescription(cursor.getString(1));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Status is bound as a ? parameter, so quotes inside it are matched literally. String.valueOf
	 * turns a null status into the text "null", which matches only rows storing that text.
	 */
	public List<ModelPurchasedItemLocal> cekPurchasedItem (String status){
		List<ModelPurchasedItemLocal> history = new LinkedList<ModelPurchasedItemLocal>();
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_PURCHASED_ITEM_ID +
				", " + MySQLiteHelper.TABLE_PURCHASED_ITEM_CATEGORY +
				", " + MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS +
				" FROM " + MySQLiteHelper.TABLE_PURCHASED_ITEM +
				" WHERE "+MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS+ " = ?";
		Log.d("db", "query " + selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(status)});
		
		if(cursor.moveToFirst()){
			do {
				ModelPurchasedItemLocal value = new ModelPurchasedItemLocal();
				
				value.setId(cursor.getInt(0));
				value.setCategory(cursor.getString(1));
				value.setStatus(cursor.getString(2));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Returns at most one element, because id is the table's primary key. An empty list means no
	 * item with that id has both the given category and status.
	 */
	public List<ModelPurchasedItemLocal> cekPurchasedItemBookorRecipe(String status, String category, int id ){
		List<ModelPurchasedItemLocal> history = new LinkedList<ModelPurchasedItemLocal>();
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_PURCHASED_ITEM_ID +
				", " + MySQLiteHelper.TABLE_PURCHASED_ITEM_CATEGORY +
				", " + MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS +
				" FROM " + MySQLiteHelper.TABLE_PURCHASED_ITEM +
				" WHERE "+MySQLiteHelper.TABLE_PURCHASED_ITEM_CATEGORY+ " = ?" +
				" AND "+MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS+ " = ?" +
				" AND "+MySQLiteHelper.TABLE_PURCHASED_ITEM_ID+ " = "+id;
		Log.d("db", "query " + selectQuery);

		// Bind order must match the placeholders: category fills the first ? and status the
		// second. The id is concatenated into the SQL as a plain integer.
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(status)});
		
		if(cursor.moveToFirst()){
			do {
				ModelPurchasedItemLocal value = new ModelPurchasedItemLocal();
				
				value.setId(cursor.getInt(0));
				value.setCategory(cursor.getString(1));
				value.setStatus(cursor.getString(2));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Writes only the select flag of the province whose Id equals id; an unknown id updates
	 * nothing and raises no error. Pass "true" for the province to be returned by
	 * selectProvinceSelected.
	 */
	public void updateProvinceSelected (int id, String select){
		this.open();
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.TABLE_PROVINSI_SELECT, select);
		database.update(MySQLiteHelper.TABLE_PROVINSI, values, "Id = "+id, null);
		AppUtility.logD("QUERY", "Update Province, id = "+id);
		database.close();
	}
	
	/**
	 * Replaces the status of the item with this primary key; if no row has that id, nothing
	 * changes.
	 */
	public void updatePurchasedItem (int id, String status){
		this.open();
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.TABLE_PURCHASED_ITEM_STATUS, status);
		database.update(MySQLiteHelper.TABLE_PURCHASED_ITEM, values, MySQLiteHelper.TABLE_PURCHASED_ITEM_ID+" = "+id, null);
		AppUtility.logD("QUERY", "Update Purchased Item, id = "+id);
		database.close();
	}
	
	/**
	 * Returns all locally stored recipes as id and JSON pairs; this needs an open database.
	 */
	public List<ModelRecipeLocal> selectRecipeLocal(){
		List<ModelRecipeLocal> history = new LinkedList<ModelRecipeLocal>();
		
		
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_RECIPE_LOCAL_ID +
				", " + MySQLiteHelper.TABLE_RECIPE_LOCAL_JSON +
				" FROM " + MySQLiteHelper.TABLE_RECIPE_LOCAL;
		Log.d("db", "query " + selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do {
				ModelRecipeLocal value = new ModelRecipeLocal();
				
				value.setId(cursor.getInt(0));
				value.setJson(cursor.getString(1));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Example: id 42 builds WHERE id = '42'. The quoted text still matches the integer key 42,
	 * because SQLite converts the text operand using the column's integer affinity. The result has
	 * zero or one element.
	 */
	public List<ModelRecipeLocal> cekRecipeLocal(int id){
		List<ModelRecipeLocal> history = new LinkedList<ModelRecipeLocal>();
		
		
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_RECIPE_LOCAL_ID +
				", " + MySQLiteHelper.TABLE_RECIPE_LOCAL_JSON +
				" FROM " + MySQLiteHelper.TABLE_RECIPE_LOCAL +
				" WHERE " + MySQLiteHelper.TABLE_RECIPE_LOCAL_ID +
				" = '"+id+"'";
		Log.d("db", "query " + selectQuery);
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do {
				ModelRecipeLocal value = new ModelRecipeLocal();
				
				value.setId(cursor.getInt(0));
				value.setJson(cursor.getString(1));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Returns every recipe-box row with all fourteen fields filled in.
	 */
	public List<ModelRecipeBox> selectRecipeBox(){
		List<ModelRecipeBox> history = new LinkedList<ModelRecipeBox>();
		
		
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_RECIPE_ID +
				", " + MySQLiteHelper.TABLE_RECIPE_TITLE +
				", "+MySQLiteHelper.TABLE_RECIPE_LANGUAGE +
				", "+MySQLiteHelper.TABLE_RECIPE_BOOK +
				", "+MySQLiteHelper.TABLE_RECIPE_PROVINCE +
				", "+MySQLiteHelper.TABLE_RECIPE_AUTHOR +
				", "+MySQLiteHelper.TABLE_RECIPE_PAY_OR_FREE +
				", "+MySQLiteHelper.TABLE_RECIPE_DESCRIPTION +
				", "+MySQLiteHelper.TABLE_RECIPE_IMAGE_URL +
				", "+MySQLiteHelper.TABLE_RECIPE_PURCHASED +
				", "+MySQLiteHelper.TABLE_RECIPE_PURCHASED_BY +
				", "+MySQLiteHelper.TABLE_RECIPE_SNACKBAR +
				", "+MySQLiteHelper.TABLE_RECIPE_IN_APP_ID +
				", "+MySQLiteHelper.TABLE_RECIPE_JSON +
				" FROM " + MySQLiteHelper.TABLE_RECIPE;
		Log.d("db", "query " + selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do {
				ModelRecipeBox value = new ModelRecipeBox();
				
				// Positions 0 to 13 follow this SELECT list. The table stores Language near the
				// end, so reading by position from any other column list would fill the wrong
				// fields.
				value.setId(cursor.getInt(0));
				value.setRecipeTitle(cursor.getString(1));
				value.setLanguage(cursor.getString(2));
				value.setBookTitle(cursor.getString(3));
				value.setProvinceName(cursor.getString(4));
				value.setAuthor(cursor.getString(5));
				value.setPayOrFree(cursor.getString(6));
				value.setDescriptionShort(cursor.getString(7));
				value.setImageUri(cursor.getString(8));
				value.setPurchased(cursor.getString(9));
				value.setPurchasedBy(cursor.getString(10));
				value.setSnackBar(cursor.getString(11));
				value.setInAppId4Recipe(cursor.getString(12));
				value.setJson(cursor.getString(13));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Reads only twelve columns, so the returned objects leave the in-app id and JSON unset; use
	 * selectRecipeBox when those are needed. It can return several elements, because Id is not
	 * unique.
	 */
	public List<ModelRecipeBox> cekRecipeBox(int id){
		List<ModelRecipeBox> history = new LinkedList<ModelRecipeBox>();
		
		
		String selectQuery = "SELECT " + MySQLiteHelper.TABLE_RECIPE_ID +
				", " + MySQLiteHelper.TABLE_RECIPE_TITLE +
				", "+MySQLiteHelper.TABLE_RECIPE_LANGUAGE +
				", "+MySQLiteHelper.TABLE_RECIPE_BOOK +
				", "+MySQLiteHelper.TABLE_RECIPE_PROVINCE +
				", "+MySQLiteHelper.TABLE_RECIPE_AUTHOR +
				", "+MySQLiteHelper.TABLE_RECIPE_PAY_OR_FREE +
				", "+MySQLiteHelper.TABLE_RECIPE_DESCRIPTION +
				", "+MySQLiteHelper.TABLE_RECIPE_IMAGE_URL +
				", "+MySQLiteHelper.TABLE_RECIPE_PURCHASED +
				", "+MySQLiteHelper.TABLE_RECIPE_PURCHASED_BY +
				", "+MySQLiteHelper.TABLE_RECIPE_SNACKBAR +
				" FROM " + MySQLiteHelper.TABLE_RECIPE +
				" WHERE " + MySQLiteHelper.TABLE_RECIPE_ID +
				" = '"+id+"'";
		Log.d("db", "query " + selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do {
				ModelRecipeBox value = new ModelRecipeBox();
				
				value.setId(cursor.getInt(0));
				value.setRecipeTitle(cursor.getString(1));
				value.setLanguage(cursor.getString(2));
				value.setBookTitle(cursor.getString(3));
				value.setProvinceName(cursor.getString(4));
				value.setAuthor(cursor.getString(5));
				value.setPayOrFree(cursor.getString(6));
				value.setDescriptionShort(cursor.getString(7));
				value.setImageUri(cursor.getString(8));
				value.setPurchased(cursor.getString(9));
				value.setPurchasedBy(cursor.getString(10));
				value.setSnackBar(cursor.getString(11));
				
				history.add(value);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return history;
	}
	
	/**
	 * Updates the Purchased column of every row whose Id equals id, including duplicates.
	 */
	public void updateRecipeBoxPurchased (int id, String purchased){
		this.open();
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.TABLE_RECIPE_PURCHASED, purchased);
		database.update(MySQLiteHelper.TABLE_RECIPE, values, "Id = "+id, null);
		AppUtility.logD("QUERY", "Update Province, id = "+id);
		database.close();
	}
	
	/**
	 * Removes every row with that id, duplicates included. It runs on the field as it stands, so
	 * open() must have been called first.
	 */
	public void deleteFromRecipeBox (int id){
		database.delete(MySQLiteHelper.TABLE_RECIPE, MySQLiteHelper.TABLE_RECIPE_ID +"=?", new String[]{Integer.toString(id)});
	}
	
	public void deleteFromRecipeLocal (int id){
		database.delete(MySQLiteHelper.TABLE_RECIPE_LOCAL, MySQLiteHelper.TABLE_RECIPE_LOCAL_ID +"=?", new String[]{Integer.toString(id)});
	}
	
	public void deleteFromPurchasedItem (int id){
		database.delete(MySQLiteHelper.TABLE_PURCHASED_ITEM, MySQLiteHelper.TABLE_PURCHASED_ITEM_ID +"=?", new String[]{Integer.toString(id)});
	}
	
	/**
	 * A null where-clause deletes all rows, leaving the provinces table empty.
	 */
	public void clearProvinsi(){
		database.delete(MySQLiteHelper.TABLE_PROVINSI, null, null);
	}
}
