/*
 * Defines the schema of the app's local SQLite database: the file name, the version, and the table
 * and column names that DataSource builds its SQL from. SQLiteOpenHelper calls onCreate the first
 * time the file is opened, and calls onUpgrade when DATABASE_VERSION is higher than the version
 * stored in the file. Creation runs four CREATE TABLE IF NOT EXISTS statements. Upgrading drops
 * all four tables and recreates them, so every stored row is lost when the version goes up.
 */
package com.galretec.recipes.app.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number triggers onUpgrade on existing installs, which deletes all local data.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "kompas_recipe.db";
	
	/**
	 * Used exactly as spelled both in the created schema and in DataSource's SQL. Renaming it
	 * without raising DATABASE_VERSION leaves existing installs with no table by the new name.
	 */
	public static final String TABLE_RECIPE = "reicpebox";
	public static final String TABLE_RECIPE_ID = "Id";
	public static final String TABLE_RECIPE_TITLE = "RecipeTitle";
	public static final String TABLE_RECIPE_LANGUAGE = "Language";
	public static final String TABLE_RECIPE_BOOK = "BookTitle";
	public static final String TABLE_RECIPE_PROVINCE = "ProvinceName";
	public static final String TABLE_RECIPE_AUTHOR = "Author";
	public static final String TABLE_RECIPE_PAY_OR_FREE = "PayOrFree";
	public static final String TABLE_RECIPE_DESCRIPTION = "DescriptionShort";
	public static final String TABLE_RECIPE_IMAGE_URL = "ImageUri";
	public static final String TABLE_RECIPE_PURCHASED = "Purchased";
	public static final String TABLE_RECIPE_PURCHASED_BY = "PurchasedBy";
	public static final String TABLE_RECIPE_SNACKBAR = "SnackBar";
	public static final String TABLE_RECIPE_IN_APP_ID = "InAppId4Recipe";
	public static final String TABLE_RECIPE_JSON = "Json";
	
	public static final String TABLE_PROVINSI = "provinsi";
	/**
	 * DataSource's province and recipe-box updates hardcode "Id = " in their where-clauses, so
	 * this name and TABLE_RECIPE_ID must stay "Id".
	 */
	public static final String TABLE_PROVINSI_ID = "Id";
	public static final String TABLE_PROVINSI_DESC = "Description";
	public static final String TABLE_PROVINSI_SELECT = "BooleanSelect";
	
	public static final String TABLE_RECIPE_LOCAL = "recipelocal";
	public static final String TABLE_RECIPE_LOCAL_ID = "id";
	public static final String TABLE_RECIPE_LOCAL_JSON = "json";
	
	/**
	 * Unlike the other names these are not final, so any code can reassign them at runtime and
	 * change the SQL built from them.
	 */
	public static String TABLE_PURCHASED_ITEM = "purchaseditem";
	public static String TABLE_PURCHASED_ITEM_ID = "id";
	public static String TABLE_PURCHASED_ITEM_CATEGORY = "category";
	public static String TABLE_PURCHASED_ITEM_STATUS = "status";

	private static final String CREATE_TABLE_PROVINSI = "CREATE TABLE if " +
			"not EXISTS "+TABLE_PROVINSI+"("+TABLE_PROVINSI_ID +
			" integer primary key autoincrement,"+
			TABLE_PROVINSI_DESC+" text,"+
			TABLE_PROVINSI_SELECT+" text);";
	
	/**
	 * Id is a plain integer column with no key, so duplicate ids are accepted. The column order
	 * here differs from DataSource's SELECT lists, which read fields by position from their own
	 * order.
	 */
	private static final String CREATE_TABLE_RECIPE = "CREATE TABLE if " +
			"not EXISTS "+TABLE_RECIPE+"("+TABLE_RECIPE_ID +
			" integer,"+
			TABLE_RECIPE_TITLE+" text,"+
			TABLE_RECIPE_BOOK+" text,"+
			TABLE_RECIPE_PROVINCE+" text,"+
			TABLE_RECIPE_AUTHOR+" text,"+
			TABLE_RECIPE_PAY_OR_FREE+" text,"+
			TABLE_RECIPE_DESCRIPTION+" text,"+
			TABLE_RECIPE_IMAGE_URL+" text,"+
			TABLE_RECIPE_PURCHASED+" text,"+
			TABLE_RECIPE_PURCHASED_BY+" text,"+
			TABLE_RECIPE_SNACKBAR+" text,"+
			TABLE_RECIPE_IN_APP_ID+" text,"+
			TABLE_RECIPE_LANGUAGE+" text,"+
			TABLE_RECIPE_JSON+" text "+
			");";
	
	private static final String CREATE_TABLE_RECIPE_LOCAL = "CREATE TABLE if " +
			"not EXISTS "+TABLE_RECIPE_LOCAL +
			"("+TABLE_RECIPE_LOCAL_ID +
			" integer primary key autoincrement,"+
			TABLE_RECIPE_LOCAL_JSON+" text" +
			");";
	
	/**
	 * id is a primary key without autoincrement, so every insert must supply it and a repeated id
	 * is rejected.
	 */
	private static final String CREATE_TABLE_PURCHASED_ITEM = "CREATE TABLE if " +
			"not EXISTS "+TABLE_PURCHASED_ITEM +
			"("+TABLE_PURCHASED_ITEM_ID +
			" integer primary key," +
			TABLE_PURCHASED_ITEM_CATEGORY+" text," +
			TABLE_PURCHASED_ITEM_STATUS+" text" +
			");";
	
	

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_PROVINSI);
		db.execSQL(CREATE_TABLE_RECIPE);
		db.execSQL(CREATE_TABLE_RECIPE_LOCAL);
		db.execSQL(CREATE_TABLE_PURCHASED_ITEM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXIStS "+TABLE_PROVINSI);
		db.execSQL("DROP TABLE IF EXIStS "+TABLE_RECIPE);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_RECIPE_LOCAL);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_PURCHASED_ITEM);
		
		onCreate(db);
	}
}
