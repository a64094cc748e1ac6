/*
 * Owns the main local SQLite database: a one-row settings table, a vehicle list, jobs in HTJOBS
 * and their hire items in HIREITEMS, whose schema comes from HiretrakHireItemsTable.CREATE_TABLE.
 * Jobs are matched by ORDER_NUM and items by UNIQUEID, and items link to their job through
 * ORDER_NUM. Readers turn each cursor row into a table object by column position, so a
 * projection's order must match its constructor's argument order; writers take ContentValues from
 * the object's getValues. Removing a job and removing its items are separate calls, and each write
 * runs on its own, with no shared transaction.
 */
package com.jaltavo.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavo.configuration.Parameters;
import com.jaltavo.tables.HiretrakHireItemsTable;
import com.jaltavo.tables.HiretrakJobsTable;
import com.jaltavo.tables.SettingsTable;
import com.jaltavo.tables.VehiclesTable;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHandler extends SQLiteOpenHelper {


    protected DBManager db;

    public SQLiteHandler(Context context) {
        super(context, Parameters.DATABASE_NAME, null, Parameters.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Creating Tables
        String CREATE_SETTINGS_TABLE = "CREATE TABLE SETTINGS" +
                "(" +
                "TERMS TEXT" +
                ")";
        sqLiteDatabase.execSQL(CREATE_SETTINGS_TABLE);
        // Seeds the single settings row, with empty terms, so getSettings finds a row on a new
        // database.
        sqLiteDatabase.execSQL("INSERT INTO SETTINGS(TERMS) VALUES ('')");
        String CREATE_VEHICLES_TABLE = "CREATE TABLE VEHICLES" +
                "(" +
                "RESOURCE_NAME TEXT," +
                "PDA_IMEI TEXT" +
                ")";
        sqLiteDatabase.execSQL(CREATE_VEHICLES_TABLE);
        // Declaration order here sets the column positions that hiretrakAllJobs relies on through
        // SELECT *; it lists the same 38 columns, in the same order, as hiretrakJobAlias. DELCOMP
        // and COLCOMP are stored as numbers, since SQLite has no boolean type, and are read back
        // through intToBool.
        String CREATE_HIRETRAK_TABLE = "CREATE TABLE HTJOBS" +
                "(" +
                "ORDER_NUM TEXT," +
                "ORD_DATE TEXT," +
                "SALES_ACC TEXT," +
                "SALES_NAME TEXT," +
                "ADDRESS1 TEXT," +
                "ADDRESS2 TEXT," +
                "ADDRESS3 TEXT," +
                "ADDRESS4 TEXT," +
                "ADDRESS5 TEXT," +
                "POSTCODE TEXT," +
                "TELEPHONE TEXT," +
                "DEL_NAME TEXT," +
                "DEl_ADD1 TEXT," +
                "DEl_ADD2 TEXT," +
                "DEl_ADD3 TEXT," +
                "DEl_ADD4 TEXT," +
                "DEL_PCODE TEXT," +
                "CUST_ORDER TEXT," +
                "NO_ITEMS INTEGER," +
                "TOT_NETT REAL," +
                "TOT_VAT REAL," +
                "TOT_GROSS REAL," +
                "NOTES_1 TEXT," +
                "EMAIL TEXT," +
                "CONTACT TEXT," +
                "VEHICLE TEXT," +
                "MOBILE_NO TEXT," +
                "DEL_DATE TEXT," +
                "DELEMAIL TEXT," +
                "PDA_STATUS TEXT," +
                "PDA_IMEI TEXT," +
                "CSIG BLOB," +
                "DSIG BLOB," +
                "PRINT_NAME TEXT," +
                "SIGN_TIME TEXT," +
                "DELCOMP BOOLEAN," +
                "COLCOMP BOOLEAN," +
                "DELL_COLL TEXT" +
                ")";
        sqLiteDatabase.execSQL(CREATE_HIRETRAK_TABLE);
        sqLiteDatabase.execSQL(HiretrakHireItemsTable.CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version increase drops all four tables and recreates them. Raising
        // Parameters.DATABASE_VERSION therefore deletes every stored job, item, vehicle and the
        // settings row, and onCreate then reseeds settings with empty terms.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SETTINGS");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS VEHICLES");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS HTJOBS");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS HIREITEMS");
        onCreate(sqLiteDatabase);
    }


    public void hiretrakDeleteJob(HiretrakJobsTable job) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every HTJOBS row with this order number; its HIREITEMS rows stay until
        // hiretrakDeleteJobItems is called with the same job.
        db.delete("HTJOBS", "ORDER_NUM=?",
                new String[]{String.valueOf(job.getOrder_num())});
    }
    public void hiretrakDeleteJobItems(HiretrakJobsTable job) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every item linked to the job's order number; the job row itself stays.
        db.delete("HIREITEMS", "ORDER_NUM=?",
                new String[]{String.valueOf(job.getOrder_num())});
    }
    public void hiretrakUpdateJob(HiretrakJobsTable job) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = job.getValues();
        // Overwrites each row with this order number and inserts nothing when none match, so a new
        // job must go through hiretrakAddJob.
        db.update("HTJOBS", values, "ORDER_NUM=?",
                new String[]{String.valueOf(job.getOrder_num())});
    }

    public void hiretrakAddJob(HiretrakJobsTable job) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = job.getValues();
        // HTJOBS has no key or unique constraint, so adding the same order twice leaves two rows,
        // and getJob then returns whichever row the query yields first.
        db.insert("HTJOBS", null, values);
    }


    public int hiretrakJobsCount() {
        // The count is the size of a cursor over every row, so the whole table is queried rather
        // than using COUNT(*).
        String countQuery = String.format("SELECT * FROM %s", "HTJOBS");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int res = cursor.getCount();
        cursor.close();
        return res;
    }

    public List<HiretrakJobsTable> hiretrakAllJobs(Context context) {
        List<HiretrakJobsTable> jobList = new ArrayList<HiretrakJobsTable>();
        //Select All Query
        String selectQuery = String.format("SELECT * FROM %s ORDER BY %s", "HTJOBS", "DEL_DATE");
        SQLiteDatabase db = getReadableDatabase();
        try {
            // SELECT * returns columns in CREATE TABLE order, so the positions below depend on
            // onCreate rather than on hiretrakJobAlias. A failure returns null while no rows
            // returns an empty list, so callers must handle both.
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // Index 18 is NO_ITEMS as an int, 19 to 21 are the three totals as floats, 31
                    // and 32 are the signature blobs, and 35 and 36 are the two flags converted by
                    // intToBool.
                    HiretrakJobsTable job = new HiretrakJobsTable(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                            cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                            cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
                            cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getInt(18),
                            cursor.getFloat(19), cursor.getFloat(20), cursor.getFloat(21), cursor.getString(22),
                            cursor.getString(23), cursor.getString(24), cursor.getString(25), cursor.getString(26),
                            cursor.getString(27), cursor.getString(28), cursor.getString(29), cursor.getString(30),
                            cursor.getBlob(31), cursor.getBlob(32), cursor.getString(33), cursor.getString(34),
                            intToBool(cursor.getInt(35)), intToBool(cursor.getInt(36)), cursor.getString(37));
                    jobList.add(job);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return jobList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public HiretrakJobsTable getJob(String jobno) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The explicit projection from hiretrakJobAlias fixes the column positions, whatever the
        // table's layout.
        Cursor cursor = db.query("HTJOBS", hiretrakJobAlias(),
                        "ORDER_NUM=?", new String[]{jobno}, null, null, null, null);
        try {
            // No match returns null, as does any exception while building the job.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            HiretrakJobsTable job = new HiretrakJobsTable(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
                    cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getInt(18),
                    cursor.getFloat(19), cursor.getFloat(20), cursor.getFloat(21), cursor.getString(22),
                    cursor.getString(23), cursor.getString(24), cursor.getString(25), cursor.getString(26),
                    cursor.getString(27), cursor.getString(28), cursor.getString(29), cursor.getString(30),
                    cursor.getBlob(31), cursor.getBlob(32), cursor.getString(33), cursor.getString(34),
                     intToBool(cursor.getInt(35)), intToBool(cursor.getInt(36)), cursor.getString(37));
            cursor.close();
            return job;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public List<HiretrakJobsTable> hiretrakJobsByPDAStatus(String status) {
        List<HiretrakJobsTable> jobList = new ArrayList<HiretrakJobsTable>();

        SQLiteDatabase db = getReadableDatabase();
        // Matches PDA_STATUS exactly and has no ORDER BY, so row order is left to SQLite. Unlike
        // the other job readers this one has no try/catch, so errors reach the caller.
        Cursor cursor = db.query("HTJOBS", hiretrakJobAlias(), "PDA_STATUS=?", new String[]{status}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                HiretrakJobsTable job = new HiretrakJobsTable(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
                        cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getInt(18),
                        cursor.getFloat(19), cursor.getFloat(20), cursor.getFloat(21), cursor.getString(22),
                        cursor.getString(23), cursor.getString(24), cursor.getString(25), cursor.getString(26),
                        cursor.getString(27), cursor.getString(28), cursor.getString(29), cursor.getString(30),
                        cursor.getBlob(31), cursor.getBlob(32), cursor.getString(33), cursor.getString(34),
                        intToBool(cursor.getInt(35)), intToBool(cursor.getInt(36)), cursor.getString(37));
                jobList.add(job);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return jobList;
    }
    public List<VehiclesTable> hiretrakAllVehicles() {
        List<VehiclesTable> driverList = new ArrayList<VehiclesTable>();
        //Select All Query
        String selectQuery = String.format("SELECT * FROM %s ORDER BY %s", "VEHICLES", "RESOURCE_NAME");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                VehiclesTable driver = new VehiclesTable(cursor.getString(0), cursor.getString(1));
                driverList.add(driver);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return driverList;
    }
    /**
     * This order must match the argument order of the HiretrakJobsTable constructor, since getJob
     * and hiretrakJobsByPDAStatus read columns by index.
     */
    public String[] hiretrakJobAlias() {
        return new String[] {"ORDER_NUM", "ORD_DATE", "SALES_ACC", "SALES_NAME", "ADDRESS1", "ADDRESS2", "ADDRESS3",
                "ADDRESS4", "ADDRESS5", "POSTCODE", "TELEPHONE", "DEL_NAME", "DEl_ADD1", "DEl_ADD2", "DEl_ADD3",
                "DEl_ADD4", "DEL_PCODE", "CUST_ORDER", "NO_ITEMS", "TOT_NETT", "TOT_VAT", "TOT_GROSS", "NOTES_1",
                "EMAIL", "CONTACT", "VEHICLE", "MOBILE_NO", "DEL_DATE", "DELEMAIL", "PDA_STATUS", "PDA_IMEI",
                "CSIG", "DSIG", "PRINT_NAME", "SIGN_TIME", "DELCOMP", "COLCOMP", "DELL_COLL"};
    }
    public List<HiretrakHireItemsTable> getHireItems(String jobno) {
        List<HiretrakHireItemsTable> items = new ArrayList<HiretrakHireItemsTable>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns all items for the order, or an empty list when there are none; no ORDER BY is
        // given.
        Cursor cursor = db.query("HIREITEMS", hiretrakHireItemAlias(),
                "ORDER_NUM=?", new String[]{String.valueOf(jobno)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                // ITEM_NO is read as an int, and QUANTITY, UNIT_PRICE, TAX_VALUE and WEIGHT
                // (indices 8, 10, 11 and 12) as doubles; UNIT_SALE at index 9 stays a string.
                HiretrakHireItemsTable job = new HiretrakHireItemsTable(cursor.getString(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getDouble(8), cursor.getString(9), cursor.getDouble(10),
                        cursor.getDouble(11), cursor.getDouble(12), cursor.getString(13), cursor.getString(14),
                        cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18),
                        cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));
                items.add(job);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
    /**
     * Returns the item with that unique id (the key hiretrakUpdateHireItem matches), or null when
     * there is none or reading fails.
     */
    public HiretrakHireItemsTable getHireItem(String unique) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("HIREITEMS", hiretrakHireItemAlias(),
                "UNIQUEID=?", new String[]{unique}, null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            HiretrakHireItemsTable job = new HiretrakHireItemsTable(cursor.getString(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getDouble(8), cursor.getString(9), cursor.getDouble(10),
                    cursor.getDouble(11), cursor.getDouble(12), cursor.getString(13), cursor.getString(14),
                    cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18),
                    cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));
            cursor.close();
            return job;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public void hiretrakUpdateHireItem(HiretrakHireItemsTable job) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = job.getValues();
        // Matches on UNIQUEID, the same key getHireItem reads by; no row is added when the id is
        // absent.
        db.update("HIREITEMS", values, "UNIQUEID=?",
                new String[]{String.valueOf(job.getUnique())});
    }
    public void hiretrakAddHireItem(HiretrakHireItemsTable job) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = job.getValues();
        db.insert("HIREITEMS", null, values);
    }
    /**
     * This order must match the arguments of the HiretrakHireItemsTable constructor, since
     * getHireItems and getHireItem read by index, and each name must exist in
     * HiretrakHireItemsTable.CREATE_TABLE.
     */
    public String[] hiretrakHireItemAlias() {
        return new String[] {"ORDER_NUM", "ITEM_NO", "UNIQUEID", "S_CODE", "S_DESC", "COMMENT1",
                "COMMENT2", "STK_TYPE", "QUANTITY", "UNIT_SALE", "UNIT_PRICE",
                "TAX_VALUE", "WEIGHT", "STARTDATE", "ENDDATE", "STATUS",
                "DURATION", "DELIVERTIME", "COLLECTTIME", "VEHICLE", "STARTTIME",
                "MAKE", "SERIALNO"};
    }
    public SettingsTable getSettings() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = settingsTable();
        Cursor cursor = db.query("SETTINGS", columns, null, null, null, null, null);
        // Returns null when SETTINGS has no rows, and with several rows reads only the first;
        // onCreate seeds one row, so a new database never gives null here.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        } else {
            SettingsTable settings = new SettingsTable(
                    cursor.getString(0)
            );
            cursor.close();
            return settings;
        }
    }
    private String[] settingsTable() {
        return new String[]{"TERMS"};
    }
    public void deleteAllVehicles() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears every vehicle. VEHICLES has no key, so refreshing the list means calling this
        // before addVehicle for each entry, or repeated entries pile up.
        db.delete("VEHICLES", null, null);
    }
    public void addVehicle(VehiclesTable driver) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = driver.getValues();
        db.insert("VEHICLES", null, v);
    }
    /**
     * Any nonzero value counts as true, so 1, 2 and -1 all give true and only 0 gives false.
     */
    public boolean intToBool(int intValue) {
        if (intValue == 0) {
            return false;
        } else {
            return true;
        }
    }

}
