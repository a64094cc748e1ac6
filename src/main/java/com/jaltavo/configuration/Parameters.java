/*
 * Holds the database names and versions that both SQLite helpers use, and keeps process-wide
 * static copies of the stored parameter row. loadConfig fills those fields from
 * ConfigDBHandler.getConfig, and getQueryEngine joins them into the query address. getQueryEngine
 * therefore needs a successful load first; otherwise it yields only ":/" built from the empty
 * defaults. saveConfig writes to the database only, and the static fields keep their old values
 * until loadConfig runs again.
 */
package com.jaltavo.configuration;

import android.content.Context;

import com.jaltavo.tables.ParamsTable;

public class Parameters {

    public static final int DATABASE_VERSION = 3;// SQLite DB Version Number
    public static final String DATABASE_NAME = "localhost";
    public static final int PARAMS_VERSION = 3; // Parameters Local Database Version Number
    public static final String PARAMS_DATABASE = "parameters";
    private static String QUERY_SERIAL = "";
    private static String QUERY_PATH = "";
    private static String QUERY_SERVER = "";
    private static String QUERY_PORT = "";
    private static String QUERY_ENGINE = "";
    private static String QUERY_PARAM = "";
    private static String KEY_DRIVER = "";
    private static String KEY_VEHICLE = "";


    public static String getQueryEngine() {
        // Example: server S, port 88, engine E and param P give S:88/EP, with the param appended
        // directly to the engine path.
        return (QUERY_SERVER + ":" + QUERY_PORT + "/" + QUERY_ENGINE + QUERY_PARAM);
    }
    public static String getJaltavoEngine() {
        return ("http://reg.vendor.example:88/wwwroot/android/pda/query.php");
    }
    public static String getJaltavoRegistration() {
        return ("http://reg.vendor.example:88/wwwroot/android/pda/querySerial.php?query=");
    }

    /**
     * Returns true whenever a row was read, whatever it contains, and false when getConfig
     * returned null or anything inside the try threw.
     */
    public static boolean loadConfig(Context context) {
        boolean isRegistered = false;
        try {
            ConfigDBHandler configDB = new ConfigDBHandler(context);
            ParamsTable param = configDB.getConfig();
            if (param != null) {
                QUERY_PATH = param.getPath();
                QUERY_SERIAL = param.getSerial();
                QUERY_SERVER = param.getServer();
                QUERY_PORT = String.valueOf(param.getPort());
                QUERY_ENGINE = param.getEngine();
                QUERY_PARAM = param.getParam();
                KEY_DRIVER = param.getDriver();
                KEY_VEHICLE = param.getVehicle();

                isRegistered = true;
            } else {
                isRegistered = false;
            }
        } catch (Exception ex) {
            isRegistered = false;
        }
        return isRegistered;
    }

    public static void saveConfig(Context context, ParamsTable param) {
        ConfigDBHandler configDB = new ConfigDBHandler(context);
        configDB.updateConfig(param);
    }



}
