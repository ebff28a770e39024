package com.calsavan.calltaxi.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.calsavan.baselibs.tools.TADatabaseTools;
import com.calsavan.baselibs.tools.TSysGlobalData;

/**
 * This class is used to control the database.
 * 
 */
@SuppressLint("DefaultLocale")
public class TDatabaseTools extends TADatabaseTools {
    public static final String DB_NAME = "njty.db";
    /**
     * Full path of NJTY's database file
     */
    public static final String DB_PATH = TSysGlobalData.CONF_PATH + DB_NAME;
    // Singleton instance of NJTY's DatabaseHelper
    private static volatile TDatabaseTools tDatabaseHelper = null;

    // As private, it forbids other classes to use this constructor.
    private TDatabaseTools() {
        // Runs before getInstance assigns db, so nothing here can use the database handle yet.
        createTables();
    }

    /**
     * Builds the single instance on first call and opens or creates the file at DB_PATH; later
     * calls return that same instance.
     */
    public static TDatabaseTools getInstance() {
        if (tDatabaseHelper == null) {
            synchronized (TDatabaseTools.class) {
                if (tDatabaseHelper == null) {
                    // Published only once its database is open.
                    TDatabaseTools tools = new TDatabaseTools();
                    tools.db = SQLiteDatabase.openOrCreateDatabase(
                            DB_PATH, null);
                    tDatabaseHelper = tools;
                }
            }
        }
        return tDatabaseHelper;
    }    

    /**
     * Used to create the tables; currently there are none.
     */
    private void createTables() {

    }

}
