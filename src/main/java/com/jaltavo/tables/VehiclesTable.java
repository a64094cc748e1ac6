/*
 * Defines the VEHICLES table pairing a RESOURCE_NAME with a PDA_IMEI, both TEXT, plus a holder
 * object for one row. Unlike the other table classes it has no INSERT_DEFAULTS, so the table
 * starts empty. getValues maps the two fields onto the KEY_ columns.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class VehiclesTable {

	public static final String TABLE_NAME = "VEHICLES";
	
	public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
	public static final String KEY_PDA_IMEI = "PDA_IMEI";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_RESOURCE_NAME + " TEXT," + KEY_PDA_IMEI + " TEXT)";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
	
	String resource_name, pda_imei;
	
	public VehiclesTable(){
		
	}
	
	/**
	 * Arguments come in column order: the resource name first, then PDA_IMEI.
	 */
	public VehiclesTable(String rname, String myimei){
		this.resource_name = rname;
		this.pda_imei = myimei;
	}

	public String getResource_name() {
		return resource_name;
	}

	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}

	public String getPda_imei() {
		return pda_imei;
	}

	public void setPda_imei(String pda_imei) {
		this.pda_imei = pda_imei;
	}

	public ContentValues getValues(){
		// Returns the ContentValues for this Class
		final ContentValues values = new ContentValues();
		values.put(KEY_RESOURCE_NAME, getResource_name());
		values.put(KEY_PDA_IMEI, getPda_imei());
		return values;
	}
	
}
