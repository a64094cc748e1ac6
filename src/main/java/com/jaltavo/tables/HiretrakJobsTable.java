/*
 * Describes one job row in the local SQLite table HTJOBS. A row holds order and customer details,
 * delivery address lines, item count and totals, vehicle and device fields, two BLOB columns and
 * two completion flags. The KEY_ constants are the column names, and CREATE_TABLE, EMPTY_TABLE and
 * DROP_TABLE hold the SQL that creates, clears and drops the table. An instance is filled by the
 * 38-argument constructor or by setters, and getValues turns every field into a ContentValues
 * keyed by column name for an insert or update. The ORDER_NUM and VEHICLE columns are also present
 * in HIREITEMS.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

/**
 * The fields are package-private, so code in com.jaltavo.tables can reach them directly; getValues
 * always reads them through the accessors.
 */
public class HiretrakJobsTable {

	//table schema
	
		public static final String TABLE_NAME = "HTJOBS";
		/**
		 * Each KEY_ value is used both as a column in CREATE_TABLE and as a key in getValues, so
		 * changing one here changes both places. A table already created on the device keeps its
		 * old column until DROP_TABLE and CREATE_TABLE are run again.
		 */
		public static final String KEY_ORDER_NUM = "ORDER_NUM";
		public static final String KEY_ORD_DATE = "ORD_DATE";
		public static final String KEY_SALES_ACC = "SALES_ACC";
		public static final String KEY_SALES_NAME = "SALES_NAME";
		public static final String KEY_ADDRESS1 = "ADDRESS1";
		public static final String KEY_ADDRESS2 = "ADDRESS2";
		public static final String KEY_ADDRESS3 = "ADDRESS3";
		public static final String KEY_ADDRESS4 = "ADDRESS4";
		public static final String KEY_ADDRESS5 = "ADDRESS5";
		public static final String KEY_POSTCODE = "POSTCODE";
		public static final String KEY_TELEPHONE = "TELEPHONE";
		public static final String KEY_DEL_NAME = "DEL_NAME";
		/**
		 * These four values are used exactly as written in both CREATE_TABLE and getValues, so the
		 * two always match. SQLite compares column names without regard to case, so other SQL that
		 * writes DEL_ADD1 names the same column.
		 */
		public static final String KEY_DEL_ADD1 = "DEl_ADD1";
		public static final String KEY_DEL_ADD2 = "DEl_ADD2";
		public static final String KEY_DEL_ADD3 = "DEl_ADD3";
		public static final String KEY_DEL_ADD4 = "DEl_ADD4";
		public static final String KEY_DEL_PCODE = "DEL_PCODE";
		public static final String KEY_CUST_ORDER = "CUST_ORDER";
		/**
		 * NO_ITEMS is INTEGER and the three totals are REAL. Apart from these, the two BLOB
		 * columns and the two BOOLEAN columns, every column is TEXT.
		 */
		public static final String KEY_NO_ITEMS = "NO_ITEMS";
		public static final String KEY_TOT_NETT = "TOT_NETT";
		public static final String KEY_TOT_VAT = "TOT_VAT";
		public static final String KEY_TOT_GROSS = "TOT_GROSS";
		/**
		 * The column is NOTES_1, while the field and accessors are named notes and getNotes; the
		 * mapping between them is made in getValues.
		 */
		public static final String KEY_NOTES_1 = "NOTES_1";
		public static final String KEY_EMAIL = "EMAIL";
		public static final String KEY_CONTACT = "CONTACT";
		public static final String KEY_VEHICLE = "VEHICLE";
		public static final String KEY_MOBILE_NO = "MOBILE_NO";
		public static final String KEY_DEL_DATE = "DEL_DATE";
		public static final String KEY_DELEMAIL = "DELEMAIL";
		public static final String KEY_PDA_STATUS = "PDA_STATUS";
		/**
		 * PDA_IMEI is also the key that BtnGetSupp reads from each VEHICLE row before storing it
		 * as a vehicle.
		 */
		public static final String KEY_PDA_IMEI = "PDA_IMEI";
		/**
		 * CSIG and DSIG are filled from byte arrays; a null array is put as null and stored as
		 * NULL.
		 */
		public static final String KEY_CSIG = "CSIG";
		public static final String KEY_DSIG = "DSIG";
		public static final String KEY_PRINT_NAME = "PRINT_NAME";
		public static final String KEY_SIGN_TIME = "SIGN_TIME";
		/**
		 * SQLite has no separate boolean storage class, so DELCOMP and COLCOMP hold the 1 or 0
		 * that Android binds for a Boolean ContentValues entry.
		 */
		public static final String KEY_DELCOMP = "DELCOMP";
		public static final String KEY_COLCOMP = "COLCOMP";
		public static final String KEY_DELL_COLL = "DELL_COLL";
		
		/**
		 * HTJOBS table create statement
		 */
		public static final String CREATE_TABLE = "CREATE TABLE " 
				+ TABLE_NAME
				+ "(" 
				+ KEY_ORDER_NUM + " TEXT,"
				+ KEY_ORD_DATE + " TEXT,"
				+ KEY_SALES_ACC + " TEXT,"
				+ KEY_SALES_NAME + " TEXT,"
				+ KEY_ADDRESS1 + " TEXT,"
				+ KEY_ADDRESS2 + " TEXT," 
				+ KEY_ADDRESS3 + " TEXT," 
				+ KEY_ADDRESS4 + " TEXT,"
				+ KEY_ADDRESS5 + " TEXT,"
				+ KEY_POSTCODE + " TEXT,"
				+ KEY_TELEPHONE + " TEXT,"
				+ KEY_DEL_NAME + " TEXT,"
				+ KEY_DEL_ADD1 + " TEXT,"
				+ KEY_DEL_ADD2 + " TEXT,"
				+ KEY_DEL_ADD3 + " TEXT,"
				+ KEY_DEL_ADD4 + " TEXT,"
				+ KEY_DEL_PCODE + " TEXT,"
				+ KEY_CUST_ORDER + " TEXT,"
				+ KEY_NO_ITEMS + " INTEGER,"
				+ KEY_TOT_NETT + " REAL,"
				+ KEY_TOT_VAT + " REAL,"
				+ KEY_TOT_GROSS + " REAL,"
				+ KEY_NOTES_1 + " TEXT,"
				+ KEY_EMAIL + " TEXT,"
				+ KEY_CONTACT + " TEXT,"
				+ KEY_VEHICLE + " TEXT,"
				+ KEY_MOBILE_NO + " TEXT,"
				+ KEY_DEL_DATE + " TEXT,"
				+ KEY_DELEMAIL + " TEXT,"
				+ KEY_PDA_STATUS + " TEXT,"
				+ KEY_PDA_IMEI + " TEXT,"
				+ KEY_CSIG + " BLOB,"
				+ KEY_DSIG + " BLOB,"
				+ KEY_PRINT_NAME + " TEXT,"
				+ KEY_SIGN_TIME + " TEXT,"
				+ KEY_DELCOMP + " BOOLEAN,"
				+ KEY_COLCOMP + " BOOLEAN,"
				+ KEY_DELL_COLL + " TEXT"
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
		String ord_date;
		String sales_acc;
		String sales_name;
		String address1;
		String address2;
		String address3;
		String address4;
		String address5;
		String postcode;
		String telephone;
		String del_name;
		String del_add1;
		String del_add2;
		String del_add3;
		String del_add4;
		String del_pcode;
		String cust_order;
		/**
		 * Primitive fields default to 0, 0.0 or false. A job built with the no-argument
		 * constructor is therefore written with NO_ITEMS 0, zero totals and both flags false,
		 * while unset strings and byte arrays become NULL.
		 */
		int no_items;
		/**
		 * The three totals are stored exactly as given. None is derived here from the others, so
		 * for example nett 100.0, vat 20.0 and gross 125.0 would be saved unchanged.
		 */
		double tot_nett;
		double tot_vat;
		double tot_gross;
		String notes;
		String email;
		String contact;
		String vehicle;
		String mobile_no;
		String del_date;
		String delemail;
		String pda_status;
		String pda_imei;
		byte[] csig;
		byte[] dsig;
		String print_name;
		String sign_time;
		boolean delcomp;
		boolean colcomp;
		String dell_coll;
		
		/**
		 * default constructor
		 */
		public HiretrakJobsTable() {
			
		}
		
		/**
		 * the main constructor
		 * @param order_num
		 * @param ord_date
		 * @param sales_acc
		 * @param sales_name
		 * @param address1
		 * @param address2
		 * @param address3
		 * @param address4
		 * @param address5
		 * @param postcode
		 * @param telephone
		 * @param del_name
		 * @param del_add1
		 * @param del_add2
		 * @param del_add3
		 * @param del_add4
		 * @param del_pcode
		 * @param cust_order
		 * @param no_items
		 * @param tot_nett
		 * @param tot_vat
		 * @param tot_gross
		 * @param notes
		 * @param email
		 * @param contact
		 * @param vehicle
		 * @param mobile_no
		 * @param del_date
		 * @param delemail
		 * @param pda_status
		 * @param pda_imei
		 * @param csig
		 * @param dsig
		 * @param print_name
		 * @param sign_time
		 * @param delcomp
		 * @param colcomp
		 * @param dell_coll
		 */
		public HiretrakJobsTable(String order_num, String ord_date,
				String sales_acc, String sales_name, String address1,
				String address2, String address3, String address4,
				String address5, String postcode, String telephone,
				String del_name, String del_add1, String del_add2,
				String del_add3, String del_add4, String del_pcode,
				String cust_order, int no_items, double tot_nett,
				double tot_vat, double tot_gross, String notes, String email,
				String contact, String vehicle, String mobile_no,
				String del_date, String delemail, String pda_status,
				String pda_imei, byte[] csig, byte[] dsig,
				String print_name, String sign_time, boolean delcomp,
				boolean colcomp, String dell_coll) {
			// Arguments are assigned to fields one by one without checks. sales_name is assigned
			// before sales_acc, the reverse of the parameter order, but each still reaches its own
			// field. The parameters follow the column order of CREATE_TABLE, and with 38
			// positional arguments, many of them String, a swapped pair such as del_add1 and
			// del_add2 still compiles.
			super();
			this.order_num = order_num;
			this.ord_date = ord_date;
			this.sales_name = sales_name;
			this.sales_acc = sales_acc;
			this.address1 = address1;
			this.address2 = address2;
			this.address3 = address3;
			this.address4 = address4;
			this.address5 = address5;
			this.postcode = postcode;
			this.telephone = telephone;
			this.del_name = del_name;
			this.del_add1 = del_add1;
			this.del_add2 = del_add2;
			this.del_add3 = del_add3;
			this.del_add4 = del_add4;
			this.del_pcode = del_pcode;
			this.cust_order = cust_order;
			this.no_items = no_items;
			this.tot_nett = tot_nett;
			this.tot_vat = tot_vat;
			this.tot_gross = tot_gross;
			this.notes = notes;
			this.email = email;
			this.contact = contact;
			this.vehicle = vehicle;
			this.mobile_no = mobile_no;
			this.del_date = del_date;
			this.delemail = delemail;
			this.pda_status = pda_status;
			this.pda_imei = pda_imei;
			this.csig = csig;
			this.dsig = dsig;
			this.print_name = print_name;
			this.sign_time = sign_time;
			this.delcomp = delcomp;
			this.colcomp = colcomp;
			this.dell_coll = dell_coll;
		}



		/**
		 * The accessors below only return or assign their field; none trims, validates or converts
		 * a value, so null and empty strings reach getValues unchanged.
		 */
		public String getOrder_num() {
			return order_num;
		}

		public void setOrder_num(String order_num) {
			this.order_num = order_num;
		}

		public String getOrd_date() {
			return ord_date;
		}

		public void setOrd_date(String ord_date) {
			this.ord_date = ord_date;
		}

		public String getSales_acc() {
			return sales_acc;
		}

		public void setSales_acc(String sales_acc) {
			this.sales_acc = sales_acc;
		}

		public String getSales_name() {
			return sales_name;
		}

		public void setSales_name(String sales_name) {
			this.sales_name = sales_name;
		}

		public String getAddress1() {
			return address1;
		}

		public void setAddress1(String address1) {
			this.address1 = address1;
		}

		public String getAddress2() {
			return address2;
		}

		public void setAddress2(String address2) {
			this.address2 = address2;
		}

		public String getAddress3() {
			return address3;
		}

		public void setAddress3(String address3) {
			this.address3 = address3;
		}

		public String getAddress4() {
			return address4;
		}

		public void setAddress4(String address4) {
			this.address4 = address4;
		}

		public String getAddress5() {
			return address5;
		}

		public void setAddress5(String address5) {
			this.address5 = address5;
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getDel_name() {
			return del_name;
		}

		public void setDel_name(String del_name) {
			this.del_name = del_name;
		}

		public String getDel_add1() {
			return del_add1;
		}

		public void setDel_add1(String del_add1) {
			this.del_add1 = del_add1;
		}

		public String getDel_add2() {
			return del_add2;
		}

		public void setDel_add2(String del_add2) {
			this.del_add2 = del_add2;
		}

		public String getDel_add3() {
			return del_add3;
		}

		public void setDel_add3(String del_add3) {
			this.del_add3 = del_add3;
		}

		public String getDel_add4() {
			return del_add4;
		}

		public void setDel_add4(String del_add4) {
			this.del_add4 = del_add4;
		}

		public String getDel_pcode() {
			return del_pcode;
		}

		public void setDel_pcode(String del_pcode) {
			this.del_pcode = del_pcode;
		}

		public String getCust_order() {
			return cust_order;
		}

		public void setCust_order(String cust_order) {
			this.cust_order = cust_order;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getContact() {
			return contact;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public String getVehicle() {
			return vehicle;
		}

		public void setVehicle(String vehicle) {
			this.vehicle = vehicle;
		}

		public String getMobile_no() {
			return mobile_no;
		}

		public void setMobile_no(String mobile_no) {
			this.mobile_no = mobile_no;
		}

		public String getDel_date() {
			return del_date;
		}

		public void setDel_date(String del_date) {
			this.del_date = del_date;
		}

		public String getDelemail() {
			return delemail;
		}

		public void setDelemail(String delemail) {
			this.delemail = delemail;
		}

		public String getPda_status() {
			return pda_status;
		}

		public void setPda_status(String pda_status) {
			this.pda_status = pda_status;
		}

		public String getPda_imei() {
			return pda_imei;
		}

		public void setPda_imei(String pda_imei) {
			this.pda_imei = pda_imei;
		}

		public int getNo_items() {
			return no_items;
		}

		public void setNo_items(int no_items) {
			this.no_items = no_items;
		}

		public double getTot_nett() {
			return tot_nett;
		}

		public void setTot_nett(double tot_nett) {
			this.tot_nett = tot_nett;
		}

		public double getTot_vat() {
			return tot_vat;
		}

		public void setTot_vat(double tot_vat) {
			this.tot_vat = tot_vat;
		}

		/**
		 * tot_gross can be set on its own; changing tot_nett or tot_vat does not update it.
		 */
		public double getTot_gross() {
			return tot_gross;
		}

		public void setTot_gross(double tot_gross) {
			this.tot_gross = tot_gross;
		}

		public String getPrint_name() {
			return print_name;
		}

		public void setPrint_name(String print_name) {
			this.print_name = print_name;
		}

		public String getSign_time() {
			return sign_time;
		}

		public void setSign_time(String sign_time) {
			this.sign_time = sign_time;
		}

		/**
		 * The constructor and setters keep the caller's array, and the getters hand back that same
		 * array. Changes a caller makes to it therefore show up in this object and in the next
		 * getValues call.
		 */
		public byte[] getCsig() {
			return csig;
		}

		public void setCsig(byte[] csig) {
			this.csig = csig;
		}

		public byte[] getDsig() {
			return dsig;
		}

		public void setDsig(byte[] dsig) {
			this.dsig = dsig;
		}

		public String getDell_coll() {
			return dell_coll;
		}

		/**
		 * dell_coll is free text; nothing here ties it to the delcomp or colcomp flags.
		 */
		public void setDell_coll(String dell_coll) {
			this.dell_coll = dell_coll;
		}

		public boolean isDelcomp() {
			return delcomp;
		}

		public void setDelcomp(boolean delcomp) {
			this.delcomp = delcomp;
		}

		public boolean isColcomp() {
			return colcomp;
		}

		public void setColcomp(boolean colcomp) {
			this.colcomp = colcomp;
		}
		
		/**
		 * the database values
		 * @return
		 */
		public ContentValues getValues() {
			// A fresh map holding all 38 columns is built on each call. Using it in an update
			// overwrites every column, setting unset strings and arrays to NULL and unset numbers
			// and flags to 0.
			ContentValues table = new ContentValues();
			table.put(KEY_ORDER_NUM, getOrder_num());
			table.put(KEY_ORD_DATE, getOrd_date());
			table.put(KEY_SALES_ACC, getSales_acc());
			table.put(KEY_SALES_NAME, getSales_name());
			table.put(KEY_ADDRESS1, getAddress1());
			table.put(KEY_ADDRESS2, getAddress2());
			table.put(KEY_ADDRESS3, getAddress3());
			table.put(KEY_ADDRESS4, getAddress4());
			table.put(KEY_ADDRESS5, getAddress5());
			table.put(KEY_POSTCODE, getPostcode());
			table.put(KEY_TELEPHONE, getTelephone());
			table.put(KEY_DEL_NAME, getDel_name());
			table.put(KEY_DEL_ADD1, getDel_add1());
			table.put(KEY_DEL_ADD2, getDel_add2());
			table.put(KEY_DEL_ADD3, getDel_add3());
			table.put(KEY_DEL_ADD4, getDel_add4());
			table.put(KEY_DEL_PCODE, getDel_pcode());
			table.put(KEY_CUST_ORDER, getCust_order());
			table.put(KEY_NO_ITEMS, getNo_items());
			table.put(KEY_TOT_NETT, getTot_nett());
			table.put(KEY_TOT_VAT, getTot_vat());
			table.put(KEY_TOT_GROSS, getTot_gross());
			table.put(KEY_NOTES_1, getNotes());
			table.put(KEY_EMAIL, getEmail());
			table.put(KEY_CONTACT, getContact());
			table.put(KEY_VEHICLE, getVehicle());
			table.put(KEY_MOBILE_NO, getMobile_no());
			table.put(KEY_DEL_DATE, getDel_date());
			table.put(KEY_DELEMAIL, getDelemail());
			table.put(KEY_PDA_STATUS, getPda_status());
			table.put(KEY_PDA_IMEI, getPda_imei());
			// The put(String, byte[]) overload is chosen here, which makes these BLOB entries.
			table.put(KEY_CSIG, getCsig());
			table.put(KEY_DSIG, getDsig());
			table.put(KEY_PRINT_NAME, getPrint_name());
			table.put(KEY_SIGN_TIME, getSign_time());
			// The flags are boxed to Boolean, so the put(String, Boolean) overload is used.
			table.put(KEY_DELCOMP, isDelcomp());
			table.put(KEY_COLCOMP, isColcomp());
			table.put(KEY_DELL_COLL, getDell_coll());

			
			// This object keeps no reference to the returned map, so the caller can change it
			// without affecting the job, for example by removing PDA_STATUS before an update so
			// that column is left alone.
			return table;
		}
		
}
