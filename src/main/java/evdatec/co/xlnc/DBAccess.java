/*
 * Reads and writes the single stored user account through SQLiteAdapter, opening a fresh
 * connection for each call and closing it before returning. Every getter selects all rows of the
 * account table and copies one named column. Each getter falls back to an empty string when no row
 * exists. saveToDatabase replaces the table's contents with one row, while setMobileNumber and
 * userLogout update every row in place. No connection stays open between calls, so the methods can
 * be called in any order.
 */
package evdatec.co.xlnc;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class DBAccess {

    Context context;
    /**
     * Replaced by a new adapter at the start of every method, so between calls it only refers to
     * an already closed connection.
     */
    SQLiteAdapter db;

    public DBAccess(Context context) {
        this.context = context;
    }

    /**
     * Returns 1 when at least one account row exists and 0 otherwise, not the actual row count; a
     * null cursor and an empty cursor both give 0.
     */
    public int getNumRows() {
        int rowcount = 0;
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null && c.getCount() > 0) {
            rowcount = 1;
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return rowcount;
    }

    public String getStatus() {
        String Status = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            // If several rows exist, each pass overwrites the value, so the last row's Status
            // wins; with no rows the loop never runs and the empty default is returned.
            while (c.moveToNext()) {
                Status = c.getString(c.getColumnIndex("Status"));
            }
            c.close();
        }
        db.close();
        return Status;
    }

    /**
     * Updates PhoneNo on every row, since the adapter's update has no where clause; with no row
     * stored it changes nothing.
     */
    public void setMobileNumber(String Mobile) {
        db = new SQLiteAdapter(context);
        db.openToWrite();
        db.updateUserAccount(Mobile);
        db.close();
    }


    public String getPhone() {
        String Phn = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                Phn = c.getString(c.getColumnIndex("PhoneNo"));
            }
            c.close();
        }
        db.close();
        return Phn;
    }


    public String getImageURL() {
        String img = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                img = c.getString(c.getColumnIndex("ImageURL"));
            }
            c.close();
        }
        db.close();
        return img;
    }

    /**
     * Clears the table before inserting, so at most one account row exists after each call. If any
     * argument is null, the not-null columns make the insert fail, leaving the table empty after
     * the clear.
     */
    public void saveToDatabase(String UserId, String UserName, String CountryCode, String PhoneNo, String Name, String Email, String ImageURL, String Status) {

        db = new SQLiteAdapter(context);
        db.openToWrite();
        try {
            db.clearUserAccount();
            db.insertUserAccount(UserId, UserName, CountryCode, PhoneNo, Name, Email, ImageURL, Status);
        } catch (Exception e) {
            Log.d("db errror", e.getMessage());
        }
        // Sits outside the try block so the connection closes even when the clear or the insert
        // throws.
        db.close();
    }

    /**
     * Sets Status to "Logout" on every row; WelcomeScreenActivity then opens the sign-in form
     * instead of MainActivity.
     */
    public void userLogout() {
        db = new SQLiteAdapter(context);
        db.openToWrite();
        db.userLogout();
        db.close();
    }

    public String getUserName() {

        String Name = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                Name = c.getString(c.getColumnIndex("Name"));
            }
            c.close();
        }
        db.close();
        return Name;
    }

    public String getCountryCode() {

        String CC = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                CC = c.getString(c.getColumnIndex("CountryCode"));
            }
            c.close();
        }
        db.close();
        return CC;
    }

    public String getUserId() {

        String UserId = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                UserId = c.getString(c.getColumnIndex("UserId"));
            }
            c.close();
        }
        db.close();
        return UserId;
    }

    public String getLoginUserName() {

        String UserName = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                UserName = c.getString(c.getColumnIndex("UserName"));
            }
            c.close();
        }
        db.close();
        return UserName;
    }

    public String getUserEmail() {

        String EmailId = "";
        db = new SQLiteAdapter(context);
        db.openToWrite();
        Cursor c = db.selectUserAccount();
        if (c != null) {
            while (c.moveToNext()) {
                EmailId = c.getString(c.getColumnIndex("EmailId"));
            }
            c.close();
        }
        db.close();
        return EmailId;
    }

}
