/*
 * Wraps a SQLite database holding one user-account table of eight text columns, all not null.
 * Callers must call openToRead or openToWrite first, then close afterwards. Each open builds a new
 * SQLiteHelper and sets the shared sqLiteDatabase that every table method uses. The helper creates
 * the table on first open, and drops and recreates it whenever the stored version is lower than
 * DBVERSION. Updates and the delete carry no where clause, so they act on every row.
 */
package evdatec.co.xlnc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import evdatec.co.xlnc.configure.Config;

public class SQLiteAdapter {


    /**
     * Computed once when the class loads: ACADEMY_KEY "xlnc" becomes "XLNCDB". Changing
     * ACADEMY_KEY later does not rename the database.
     */
    public static String DBNAME = Config.ACADEMY_KEY.toUpperCase() + "DB";
    /**
     * Raising this value makes the next open run onUpgrade, which drops the table and erases the
     * stored account.
     */
    public static final int DBVERSION = 3;

    private SQLiteDatabase sqLiteDatabase;

    private SQLiteHelper sqLiteHelper;
    private Context context;

    public SQLiteAdapter(Context context) {
        this.context = context;
    }

    // script to create the User Account table
    private static final String SCRIPT_CREATE_TABLE_USER_ACCOUNT = "create table UserAccountTb("
            + "UserId text not null,UserName text not null,"
            + "CountryCode text not null,PhoneNo text not null,"
            + "Name text not null,EmailId text not null,"
            + "ImageURL text not null,Status text not null);";

    public SQLiteAdapter openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DBNAME, null, DBVERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SQLiteAdapter openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DBNAME, null, DBVERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it opened, so table methods called afterwards
        // operate on a closed database.
        sqLiteHelper.close();
    }

    /********************************
     * User Account TABLE
     *******************************************/

    // Method to delete all records in Table
    public int clearUserAccount() {
        return sqLiteDatabase.delete("UserAccountTb", null, null);
    }

    /**
     * Returns the new row ID, or -1 when the insert fails, for example when any argument is null
     * and breaks a not-null column.
     */
    public long insertUserAccount(String UserId, String UserName, String CountryCode, String Phone, String Name, String Email,
                                  String ImageURL, String Status) {
        // Assign values for each row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("UserId", UserId);
        contentValues.put("UserName", UserName);
        contentValues.put("CountryCode", CountryCode);
        contentValues.put("PhoneNo", Phone);
        contentValues.put("Name", Name);
        contentValues.put("EmailId", Email);
        contentValues.put("ImageURL", ImageURL);
        contentValues.put("Status", Status);


        // Inserting Row
        return sqLiteDatabase.insert("UserAccountTb", null, contentValues);
    }

    // method to get the records
    public Cursor selectUserAccount() {
        // One string holding all eight names separated by commas; the query places it into the
        // SELECT list as written, so every column comes back.
        String[] columns = {"UserId,UserName,CountryCode,"
                + "PhoneNo, Name,"
                + "EmailId,ImageURL,"
                + "Status"};

        Cursor cursor = sqLiteDatabase.query("UserAccountTb", columns, null,
                null, null, null, null);
        return cursor;
    }

    // Method to update Record
    public void updateUserAccount(String Mobile) {
        ContentValues values = new ContentValues();
        values.put("PhoneNo", Mobile);

        // A null where clause updates every row in the table.
        sqLiteDatabase.update("UserAccountTb", values, null, null);
    }

    public void updateEmail(String email) {
        ContentValues values = new ContentValues();
        values.put("EmailId", email);

        sqLiteDatabase.update("UserAccountTb", values, null, null);
    }

    public void updateName(String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);

        sqLiteDatabase.update("UserAccountTb", values, null, null);
    }

    public void userLogout() {
        ContentValues values = new ContentValues();
        values.put("Status", "Logout");

        sqLiteDatabase.update("UserAccountTb", values, null, null);
    }


    // SQLiteHelper class that creates and upgrades the user account table


    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SCRIPT_CREATE_TABLE_USER_ACCOUNT);
            Log.d("create", "create table");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discards all stored data regardless of oldVersion, before onCreate rebuilds the
            // empty table.
            db.execSQL("DROP TABLE IF EXISTS UserAccountTb");
            Log.d("create", "drop table");
            onCreate(db);
        }
    }


}
