/*
 * Defines the one-column SETTINGS table holding a TERMS text value, with SQL to create, empty,
 * seed and drop it, and a holder whose getValues maps its terms field onto that column.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class SettingsTable {

	public static final String TABLE_NAME = "SETTINGS";
	public static final String KEY_TERMS = "TERMS";
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_TERMS + " TEXT)";
	public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
	/**
	 * Seeds a single row whose terms are empty.
	 */
	public static final String INSERT_DEFAULTS = "INSERT INTO SETTINGS(TERMS) VALUES ('')";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	String terms;
	
	public SettingsTable(){}
	
	public SettingsTable(String terms){
		this.terms = terms;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public ContentValues getValues(){
		final ContentValues values = new ContentValues();
		values.put(KEY_TERMS, getTerms());
		return values;
	}
	
}
