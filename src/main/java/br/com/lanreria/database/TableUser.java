/*
 * Keeps user records in a local SQLite table whose email column must be unique and non-null.
 * Writes turn a User into ContentValues for insert or update, and reads rebuild User objects from
 * Cursor rows; each of these methods gets a database from DatabaseHandler and closes it before
 * returning. The column keys are public, and one of them can be passed as the field name to the
 * single-column update.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanreria.objects.User;

import java.util.ArrayList;
import java.util.List;

public class TableUser {
  public static final String TABLE_USER = "User";

  public static final String KEY_ID = "_id";
  public static final String KEY_APIKEY = "apikey";
  public static final String KEY_EMAIL = "email";
  public static final String KEY_FIRSTNAME = "firstname";
  public static final String KEY_LASTNAME = "lastname";
  public static final String KEY_PHOTO = "photo";
  public static final String KEY_LEVEL = "level";

  /**
   * Because email is UNIQUE NOT NULL, SQLite rejects a second user with the same email and any
   * user with a null email.
   */
  public static final String CREATE_TABLE_USER =
      "CREATE TABLE " + TABLE_USER + "(" +
          KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
          KEY_APIKEY + " TEXT, " +
          KEY_EMAIL + " TEXT UNIQUE NOT NULL, " +
          KEY_FIRSTNAME + " TEXT, " +
          KEY_LASTNAME + " TEXT, " +
          KEY_PHOTO + " TEXT, " +
          KEY_LEVEL + " INTEGER " +
          ")";

  private final DatabaseHandler dbHandler;


  public TableUser(final Activity context) {
    dbHandler = new DatabaseHandler(context);
  }

  /**
   * Returns the new row id, or -1 when insert fails, for example when the email already exists.
   */
  public long addUser(User user) {
    SQLiteDatabase db = dbHandler.getWritable();
    ContentValues cv = new ContentValues();
    cv.put(KEY_APIKEY, user.getApiKey());
    cv.put(KEY_EMAIL, user.getEmail());
    cv.put(KEY_FIRSTNAME, user.getFirstName());
    cv.put(KEY_LASTNAME, user.getLastName());
    cv.put(KEY_PHOTO, user.getPhoto());
    cv.put(KEY_LEVEL, user.getLevel());

    long id = db.insert(TABLE_USER, null, cv);
    db.close();

    return id;
  }

  /**
   * When no row has this id, the count check skips the reads and a fresh User with default fields
   * is returned rather than null.
   */
  public User getUser(int id) {
    SQLiteDatabase db = dbHandler.getReadable();
    Cursor c = db.query(TABLE_USER, null, KEY_ID + "= ?",
        new String[] { String.valueOf(id) }, null, null, null, null);

    User user = new User();

    if (c != null && c.getCount() > 0) {
      c.moveToFirst();
      user.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID)));
      user.setApiKey(c.getString(c.getColumnIndexOrThrow(KEY_APIKEY)));
      user.setEmail(c.getString(c.getColumnIndexOrThrow(KEY_EMAIL)));
      user.setFirstName(c.getString(c.getColumnIndexOrThrow(KEY_FIRSTNAME)));
      user.setLastName(c.getString(c.getColumnIndexOrThrow(KEY_LASTNAME)));
      user.setPhoto(c.getString(c.getColumnIndexOrThrow(KEY_PHOTO)));
      user.setLevel(c.getInt(c.getColumnIndexOrThrow(KEY_LEVEL)));
    }

    if (c != null) c.close();
    db.close();

    return user;
  }

  /**
   * Reads every row with a raw SELECT that has no ORDER BY, so the list follows whatever order
   * SQLite yields; an empty table gives an empty list.
   */
  public List<User> getAllUser() {
    List<User> userList = new ArrayList<>();

    SQLiteDatabase db = dbHandler.getReadable();

    String selectQuery = "SELECT * FROM " + TABLE_USER;

    Cursor c = db.rawQuery(selectQuery, null);

    if (c.moveToFirst()) {
      do {
        User user = new User();
        user.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID)));
        user.setApiKey(c.getString(c.getColumnIndexOrThrow(KEY_APIKEY)));
        user.setEmail(c.getString(c.getColumnIndexOrThrow(KEY_EMAIL)));
        user.setFirstName(c.getString(c.getColumnIndexOrThrow(KEY_FIRSTNAME)));
        user.setLastName(c.getString(c.getColumnIndexOrThrow(KEY_LASTNAME)));
        user.setPhoto(c.getString(c.getColumnIndexOrThrow(KEY_PHOTO)));
        user.setLevel(c.getInt(c.getColumnIndexOrThrow(KEY_LEVEL)));

        userList.add(user);
      } while (c.moveToNext());
    }

    c.close();
    db.close();
    return userList;
  }

  /**
   * Counts users by loading every row and reading the cursor size.
   */
  public int getUserCount() {
    SQLiteDatabase db = dbHandler.getReadable();
    String countQuery = "SELECT * FROM " + TABLE_USER;
    Cursor cursor = db.rawQuery(countQuery, null);
    int count = cursor.getCount();
    cursor.close();
    db.close();
    return count;
  }

  /**
   * Matches the row on user.get_id() and overwrites all six data columns from the object; returns
   * the number of rows changed, which is 0 when no row has that id.
   */
  public int updateUser(User user) {
    SQLiteDatabase db = dbHandler.getWritable();

    ContentValues values = new ContentValues();
    values.put(KEY_APIKEY, user.getApiKey());
    values.put(KEY_EMAIL, user.getEmail());
    values.put(KEY_FIRSTNAME, user.getFirstName());
    values.put(KEY_LASTNAME, user.getLastName());
    values.put(KEY_PHOTO, user.getPhoto());
    values.put(KEY_LEVEL, user.getLevel());

    int i = db.update(TABLE_USER, values, KEY_ID + "= ?",
        new String[] { String.valueOf(user.get_id()) });

    db.close();

    return i;
  }

  /**
   * Writes one column chosen by the caller, stored as text; for example updateFieldByID(5,
   * TableUser.KEY_PHOTO, "p.png") sets the photo of row 5 and returns 1 if that row exists.
   */
  public int updateFieldByID(int id, String field, String value) {

    SQLiteDatabase db = dbHandler.getWritable();

    ContentValues cv = new ContentValues();
    cv.put(field, value);

    int total = db.update(TABLE_USER, cv, KEY_ID + "= ?", new String[] { String.valueOf(id) });

    db.close();

    return total;
  }

  public int updateTrainer(int id, int status) {
    SQLiteDatabase db = dbHandler.getWritable();

    ContentValues cv = new ContentValues();

    int total = db.update(TABLE_USER, cv, KEY_ID + "= ?", new String[] { String.valueOf(id) });

    db.close();

    return total;
  }

  public void deleteAllUser() {
    SQLiteDatabase db = dbHandler.getWritable();
    // A null where clause removes every user row.
    db.delete(TABLE_USER, null, null);
    db.close();
  }

}
