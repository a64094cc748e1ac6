/*
 * Describes one item row in the local SQLite table HIREITEMS, keyed by order number and item
 * number. The KEY_ constants are the column names, and CREATE_TABLE, EMPTY_TABLE and DROP_TABLE
 * hold the SQL that creates, clears and removes the table. An instance carries one row's values
 * and is filled either by the full constructor or by the no-argument constructor followed by
 * setters. getValues then copies every field into a ContentValues keyed by column name, ready for
 * an insert or update. Dates and times are kept as text, and quantities, prices, tax and weight as
 * doubles.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

/**
 * The fields are package-private, so code in com.jaltavo.tables can reach them directly; getValues
 * always reads them through the getters.
 */
public class HiretrakHireItemsTable {

	//table schema
	public static final String TABLE_NAME = "HIREITEMS";
	/**
	 * Each KEY_ value is used both as a column in CREATE_TABLE and as a key in getValues, so
	 * changing one here changes both places. A table already created on the device keeps its old
	 * column until DROP_TABLE and CREATE_TABLE are run again.
	 */
	public static final String KEY_ORDER_NUM = "ORDER_NUM";
	public static final String KEY_ITEM_NO = "ITEM_NO";
	public static final String KEY_S_CODE = "S_CODE";
	public static final String KEY_S_DESC = "S_DESC";
	public static final String KEY_COMMENT1 = "COMMENT1";
	public static final String KEY_COMMENT2 = "COMMENT2";
	public static final String KEY_STK_TYPE = "STK_TYPE";
	public static final String KEY_QUANTITY = "QUANTITY";
	public static final String KEY_UNIT_SALE = "UNIT_SALE";
	public static final String KEY_UNIT_PRICE = "UNIT_PRICE";
	public static final String KEY_TAX_VALUE = "TAX_VALUE";
	public static final String KEY_WEIGHT = "WEIGHT";
	public static final String KEY_STARTDATE = "STARTDATE";
	public static final String KEY_ENDDATE = "ENDDATE";
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_DURATION = "DURATION";
	public static final String KEY_DELIVERTIME = "DELIVERTIME";
	public static final String KEY_COLLECTTIME = "COLLECTTIME";
	public static final String KEY_VEHICLE = "VEHICLE";
	public static final String KEY_STARTTIME = "STARTTIME";
	public static final String KEY_MAKE = "MAKE";
	public static final String KEY_SERIALNO = "SERIALNO";
	/**
	 * UNIQUEID is declared third in CREATE_TABLE but is put last in getValues; ContentValues
	 * matches entries by name, so the order of the puts does not matter.
	 */
	public static final String KEY_UNIQUE = "UNIQUEID";
	
	/**
	 * HIREITEMS table create statement
	 */
	public static String CREATE_TABLE = "CREATE TABLE " 
			+ TABLE_NAME
			+ "(" 
			+ KEY_ORDER_NUM + " TEXT,"
			+ KEY_ITEM_NO + " INTEGER,"
			+ KEY_UNIQUE + " TEXT,"
			+ KEY_S_CODE + " TEXT,"
			+ KEY_S_DESC + " TEXT,"
			+ KEY_COMMENT1 + " TEXT," 
			+ KEY_COMMENT2 + " TEXT," 
			+ KEY_STK_TYPE + " TEXT,"
			+ KEY_QUANTITY + " REAL,"
			+ KEY_UNIT_SALE + " REAL,"
			+ KEY_UNIT_PRICE + " REAL,"
			+ KEY_TAX_VALUE + " REAL,"
			+ KEY_WEIGHT + " REAL,"
			+ KEY_STARTDATE + " TEXT,"
			+ KEY_ENDDATE + " TEXT,"
			+ KEY_STATUS + " TEXT,"
			+ KEY_DURATION + " TEXT,"
			+ KEY_DELIVERTIME + " TEXT,"
			+ KEY_COLLECTTIME + " TEXT,"
			+ KEY_VEHICLE + " TEXT,"
			+ KEY_STARTTIME + " TEXT,"
			+ KEY_MAKE + " TEXT,"
			+ KEY_SERIALNO + " TEXT"
			+ ")";
	
	/**
	 * Empty table statement
	 */
	public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;

	/**
	 * Drop table statement 
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	

	//table data
	
	String order_num;
	/**
	 * ITEM_NO is the table's only INTEGER column. The schema declares no primary key or
	 * constraint, so inserting the same ORDER_NUM and ITEM_NO twice produces two separate rows.
	 */
	int item_no;
	String unique;
	String s_code;
	String s_desc;
	String comment1;
	String comment2;
	String stk_type;
	/**
	 * Primitive fields default to 0, so a row built with the no-argument constructor is written
	 * with 0 in ITEM_NO, QUANTITY, UNIT_PRICE, TAX_VALUE and WEIGHT, while each unset String field
	 * is written as NULL.
	 */
	double quantity;
	String unit_sale;
	double unit_price;
	double tax_value;
	double weight;
	/**
	 * Dates and times are plain strings that nothing here parses or checks, so sorting or
	 * comparing them in SQL depends on the format the caller writes.
	 */
	String startdate;
	String enddate;
	String status;
	String duration;
	String delivertime;
	String collecttime;
	String vehicle;
	String starttime;
	String make;
	String serialno;

	/**
	 * default constructor
	 */
	public HiretrakHireItemsTable() {

	}
	
	/**
	 * the main constructor
	 * @param order_num
	 * @param item_no
	 * @param unique
	 * @param s_code
	 * @param s_desc
	 * @param comment1
	 * @param comment2
	 * @param stk_type
	 * @param quantity
	 * @param unit_sale
	 * @param unit_price
	 * @param tax_value
	 * @param weight
	 * @param startdate
	 * @param enddate
	 * @param status
	 * @param duration
	 * @param delivertime
	 * @param collecttime
	 * @param vehicle
	 * @param starttime
	 * @param make
	 * @param serialno
	 */
	public HiretrakHireItemsTable(String order_num, int item_no, String unique,
			String s_code, String s_desc, String comment1, String comment2,
			String stk_type, double quantity, String unit_sale,
			double unit_price, double tax_value, double weight,
			String startdate, String enddate, String status, String duration,
			String delivertime, String collecttime, String vehicle,
			String starttime, String make, String serialno) {
		// Each argument is assigned to the field of the same name without checks. The 23
		// parameters follow the column order of CREATE_TABLE, and many share the type String, so a
		// swapped pair such as comment1 and comment2 still compiles.
		super();
		this.order_num = order_num;
		this.item_no = item_no;
		this.unique = unique;
		this.s_code = s_code;
		this.s_desc = s_desc;
		this.comment1 = comment1;
		this.comment2 = comment2;
		this.stk_type = stk_type;
		this.quantity = quantity;
		this.unit_sale = unit_sale;
		this.unit_price = unit_price;
		this.tax_value = tax_value;
		this.weight = weight;
		this.startdate = startdate;
		this.enddate = enddate;
		this.status = status;
		this.duration = duration;
		this.delivertime = delivertime;
		this.collecttime = collecttime;
		this.vehicle = vehicle;
		this.starttime = starttime;
		this.make = make;
		this.serialno = serialno;
	}

	/**
	 * The accessors below only return or assign their field; none trims, validates or converts a
	 * value, so null and empty strings reach getValues unchanged.
	 */
	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getS_code() {
		return s_code;
	}

	public void setS_code(String s_code) {
		this.s_code = s_code;
	}

	public String getS_desc() {
		return s_desc;
	}

	public void setS_desc(String s_desc) {
		this.s_desc = s_desc;
	}

	public String getComment1() {
		return comment1;
	}

	public void setComment1(String comment1) {
		this.comment1 = comment1;
	}

	public String getComment2() {
		return comment2;
	}

	public void setComment2(String comment2) {
		this.comment2 = comment2;
	}

	public String getStk_type() {
		return stk_type;
	}

	public void setStk_type(String stk_type) {
		this.stk_type = stk_type;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDelivertime() {
		return delivertime;
	}

	public void setDelivertime(String delivertime) {
		this.delivertime = delivertime;
	}

	public String getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public int getItem_no() {
		return item_no;
	}

	public void setItem_no(int item_no) {
		this.item_no = item_no;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getUnit_sale() {
		return unit_sale;
	}

	public void setUnit_sale(String unit_sale) {
		this.unit_sale = unit_sale;
	}

	public double getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(double unit_price) {
		this.unit_price = unit_price;
	}

	public double getTax_value() {
		return tax_value;
	}

	public void setTax_value(double tax_value) {
		this.tax_value = tax_value;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}
	
	/**
	 * the values for the database
	 * @return
	 */
	public ContentValues getValues() {
		// A new map is built on every call, so later changes to this object do not alter a map
		// that was returned earlier.
		ContentValues table = new ContentValues();

		table.put(KEY_ORDER_NUM, getOrder_num());
		// Autoboxing selects the Integer overload here and the Double overload for the double
		// fields, so those columns receive numbers rather than text.
		table.put(KEY_ITEM_NO, getItem_no());
		table.put(KEY_S_CODE, getS_code());
		table.put(KEY_S_DESC, getS_desc());
		table.put(KEY_COMMENT1, getComment1());
		table.put(KEY_COMMENT2, getComment2());
		table.put(KEY_STK_TYPE, getStk_type());
		table.put(KEY_QUANTITY, getQuantity());
		table.put(KEY_UNIT_SALE, getUnit_sale());
		table.put(KEY_UNIT_PRICE, getUnit_price());
		table.put(KEY_TAX_VALUE, getTax_value());
		table.put(KEY_WEIGHT, getWeight());
		table.put(KEY_STARTDATE, getStartdate());
		table.put(KEY_ENDDATE, getEnddate());
		table.put(KEY_STATUS, getStatus());
		table.put(KEY_DURATION, getDuration());
		table.put(KEY_DELIVERTIME, getDelivertime());
		table.put(KEY_COLLECTTIME, getCollecttime());
		table.put(KEY_VEHICLE, getVehicle());
		table.put(KEY_STARTTIME, getStarttime());
		table.put(KEY_MAKE, getMake());
		table.put(KEY_SERIALNO, getSerialno());
		table.put(KEY_UNIQUE, getUnique());

		// Every field is included, so an update using this map overwrites all 23 columns,
		// including those never set, which become NULL or 0.
		return table;
	}

}
