/*
 * Keeps the app's connection parameters as a single row of a PARAMS table in its own SQLite
 * database, and reports the device's network type. getConfig reads that row; when the table is
 * empty it inserts a default row and raises the static freshInstall flag, which other code reads
 * to tell a first run from a later one. updateConfig writes the values of a ParamsTable over the
 * stored row. onUpgrade rebuilds the table, so raising Parameters.PARAMS_VERSION discards saved
 * parameters and makes the next getConfig seed the defaults again.
 */
package com.jaltavo.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavo.tables.ParamsTable;

public class ConfigDBHandler extends SQLiteOpenHelper {
    /**
     * getConfig sets this to true when it seeds the table; nothing in this class sets it back to
     * false.
     */
    public static boolean freshInstall = false;

    public ConfigDBHandler(Context context) {
        super(context, Parameters.PARAMS_DATABASE, null, Parameters.PARAMS_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_PARAMS_TABLE = "CREATE TABLE PARAMS" +
                "(" +
                "QUERYSERIAL TEXT," +
                "QUERYPATH TEXT," +
                "QUERYSERVER TEXT," +
                "QUERYPORT INTEGER," +
                "QUERYENGINE TEXT," +
                "QUERYPARAM TEXT," +
                "DRIVER TEXT," +
                "VEHICLE TEXT" +
                ")";
        db.execSQL(CREATE_PARAMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS PARAMS");
        onCreate(db);
    }

    public ParamsTable getConfig() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("PARAMS", paramTable(), null, null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            freshInstall = true;
            // Clearing first keeps the table at exactly one row after the insert.
            db.execSQL("DELETE FROM PARAMS");
            db.execSQL("INSERT INTO PARAMS(QUERYSERIAL, QUERYPATH, QUERYSERVER, QUERYPORT, QUERYENGINE, QUERYPARAM, DRIVER, VEHICLE) VALUES ('', '', 'http://dev.vendor.example', '88', 'wwwroot/android/hiretrak/query.php', '?query=', '', '')");
            cursor = db.query("PARAMS", paramTable(), null, null, null, null, null);
            if (!cursor.moveToFirst())
                return null;
        }
        // Positions 0 to 7 follow both paramTable's column order and the order of the ParamsTable
        // constructor's arguments. QUERYPORT is read with getInt, which works for the seeded '88'
        // because SQLite's INTEGER affinity stores that numeric text as the integer 88.
        ParamsTable param = new ParamsTable(cursor.getString(0), cursor.getString(1),
                cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5),
                cursor.getString(6), cursor.getString(7));
        cursor.close();
        db.close();
        return param;
    }

    private String[] paramTable() {
        return new String[]{"QUERYSERIAL", "QUERYPATH", "QUERYSERVER", "QUERYPORT", "QUERYENGINE", "QUERYPARAM", "DRIVER", "VEHICLE"};
    }

    public int updateConfig(ParamsTable param) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = param.getValues();
        // With no WHERE clause every row is overwritten; the return value is the number of rows
        // changed, so 0 means the table was empty, as it is before the first getConfig.
        return db.update("PARAMS", values, null, null);
    }

    private boolean intToBool(int i) {
        if (i == 0) {
            return false;
        } else {
            return true;
        }
    }

    // Returns 1 for a connected Wi-Fi network, 2 for connected mobile data, 0 otherwise
    public int haveNetworkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // The first connected Wi-Fi or mobile entry in the array decides the result, so when both
        // are connected the answer depends on their order.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected()) {
                    return 1;
                }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {
                    return 2;
                }
        }
        return 0;
    }

}
