/*
 * Describes the PARAMS table, which holds connection settings plus serial, driver and vehicle, and
 * maps one row to a plain object. The static strings give the SQL to create, empty, drop and seed
 * the table. An instance is filled by its constructor or setters, and getValues turns it into
 * ContentValues keyed by the same column constants so it can be written back.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class ParamsTable {

	public static final String TABLE_NAME = "PARAMS";
	
	public static final String KEY_QUERYSERIAL = "QUERYSERIAL";
	public static final String KEY_QUERYPATH = "QUERYPATH";
	public static final String KEY_QUERYSERVER = "QUERYSERVER";
	public static final String KEY_QUERYPORT = "QUERYPORT";
	public static final String KEY_QUERYENGINE = "QUERYENGINE";
	public static final String KEY_QUERYPARAM = "QUERYPARAM";
	public static final String KEY_DRIVER = "DRIVER";
	public static final String KEY_VEHICLE = "VEHICLE";
	
	/**
	 * Columns follow the same order as the eight constructor arguments; QUERYPORT is the only
	 * INTEGER column.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_QUERYSERIAL + " TEXT," + KEY_QUERYPATH + " TEXT," + KEY_QUERYSERVER + " TEXT," + KEY_QUERYPORT + " INTEGER," + KEY_QUERYENGINE + " TEXT," + KEY_QUERYPARAM + " TEXT," + KEY_DRIVER + " TEXT," + KEY_VEHICLE + " TEXT)";	
	/**
	 * Removes every row but keeps the table, unlike DROP_TABLE, so it can be refilled with
	 * INSERT_DEFAULTS.
	 */
	public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	/**
	 * Seeds exactly one row: serial, path, driver and vehicle start empty while server, port,
	 * engine and param get preset values; the port is given as text, which SQLite's INTEGER
	 * affinity stores as a number.
	 */
	public static final String INSERT_DEFAULTS = "INSERT INTO PARAMS(QUERYSERIAL, QUERYPATH, QUERYSERVER, QUERYPORT, QUERYENGINE, QUERYPARAM, DRIVER, VEHICLE) VALUES ('', '', 'http://dev.vendorhost.example', '88', 'wwwroot/android/hiretrak/query.php', '?query=', '', '')";
	
	/**
	 * Package-private, so other classes in com.jaltavo.tables can read these without the getters.
	 */
	String serial, path, server, engine, param, driver, vehicle;
	/**
	 * A primitive int, so a default-constructed instance has port 0 rather than null and getValues
	 * writes 0.
	 */
	int port;
	
	public ParamsTable(){}
	
	public ParamsTable(String serial, String path, String server, int port, String engine, String param, String driver, String vehicle){
		this.serial = serial;
		this.path = path;
		this.server = server;
		this.engine = engine;
		this.param = param;
		this.port = port;
		this.driver = driver;
		this.vehicle = vehicle;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}
	
	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}
	
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}
	
	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public ContentValues getValues(){
		// Returns the ContentValues for this Class
		final ContentValues values = new ContentValues();
		// Keys are the KEY_ column constants, not the field names; a field left null is put as a
		// null value.
		values.put(KEY_QUERYSERIAL, getSerial());
		values.put(KEY_QUERYPATH, getPath());
		values.put(KEY_QUERYSERVER, getServer());
		values.put(KEY_QUERYPORT, getPort());
		values.put(KEY_QUERYENGINE, getEngine());
		values.put(KEY_QUERYPARAM, getParam());
		values.put(KEY_DRIVER, getDriver());
		values.put(KEY_VEHICLE, getVehicle());
		return values;
	}
	
}
