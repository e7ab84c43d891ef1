/*
 * Opens the database file under a fixed name and version 2, and its onCreate and onUpgrade leave
 * the schema untouched. checkDataBase tests whether that file can be opened read-only from the
 * package's databases folder.
 */
package pl.solsano.agenda.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nowaagenda2019.db";
    private static final int DATABASE_VERSION = 2;
    private final Context myContext;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Opening read-only throws SQLiteException when the file is missing or unreadable, leaving
     * checkDB null; an opened handle is closed at once and true returned.
     */
    private boolean checkDataBase(String packageName) {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = "/data/data/" + packageName + "/databases/" + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null;
    }
}
