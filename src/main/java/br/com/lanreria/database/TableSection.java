/*
 * Stores and reads course sections in a local SQLite table, mapping each Section object to one row
 * through ContentValues on writes and back from a Cursor on reads. Each query or write method gets
 * its own database from the DatabaseHandler and closes it before returning, so no connection stays
 * open between calls and the calls can run in any order. Rows are grouped by course id, which
 * drives the per-course list, count and delete.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanreria.objects.Section;

import java.util.ArrayList;
import java.util.List;

public class TableSection {
  public static final String TABLE_SECTION = "Section";

  private static final String KEY_ID = "_id";
  private static final String KEY_COURSE_ID = "dbCourseid";
  private static final String KEY_PUBLICKEY = "dbpublickey";
  private static final String KEY_NAME = "dbname";
  private static final String KEY_DATE = "dbdate";
  private static final String KEY_ACTIVE = "dbactive";
  private static final String KEY_ORDER = "dborder";


  /**
   * SQLite assigns the _id column on insert, so addSection leaves it out; dbactive and dborder are
   * stored as plain integers.
   */
  public static final String CREATE_TABLE_SECTION =
      "CREATE TABLE " + TABLE_SECTION + "(" +
          KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
          KEY_COURSE_ID + " INTEGER, " +
          KEY_PUBLICKEY + " TEXT, " +
          KEY_NAME + " TEXT, " +
          KEY_DATE + " TEXT, " +
          KEY_ACTIVE + " INTEGER, " +
          KEY_ORDER + " INTEGER " +
          ")";

  /**
   * Built from the activity passed to the constructor and reused by every method of this instance.
   */
  private final DatabaseHandler dbHandler;

  public TableSection(final Activity context) {
    dbHandler = new DatabaseHandler(context);
  }

  /**
   * Returns the new row id from insert, or -1 if SQLite rejects the row.
   */
  public long addSection(Section section) {
    SQLiteDatabase db = dbHandler.getWritable();

    ContentValues cv = new ContentValues();

    cv.put(KEY_COURSE_ID, section.getCourseid());
    cv.put(KEY_PUBLICKEY, section.getPublickey());
    cv.put(KEY_NAME, section.getName());
    cv.put(KEY_DATE, section.getDate());
    cv.put(KEY_ORDER, section.getOrder());
    cv.put(KEY_ACTIVE, section.getActive());

    long i = db.insert(TABLE_SECTION, null, cv);
    db.close();
    return i;
  }

  public Section getById(int id) {

    SQLiteDatabase db = dbHandler.getReadable();

    Cursor c =
        db.query(TABLE_SECTION, null, KEY_ID + "= ?", new String[] { String.valueOf(id) }, null,
            null, null, null);
    // The cursor starts before the first row, so it must be moved there before any column is read.
    if (c != null) c.moveToFirst();

    Section section = new Section();

    // Columns are found by name, and getColumnIndexOrThrow throws IllegalArgumentException if the
    // result lacks one.
    section.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID)));
    section.setCourseid(c.getInt(c.getColumnIndexOrThrow(KEY_COURSE_ID)));
    section.setPublickey(c.getString(c.getColumnIndexOrThrow(KEY_PUBLICKEY)));
    section.setName(c.getString(c.getColumnIndexOrThrow(KEY_NAME)));
    section.setDate(c.getString(c.getColumnIndexOrThrow(KEY_DATE)));
    section.setOrder(c.getInt(c.getColumnIndexOrThrow(KEY_ORDER)));
    section.setActive(c.getInt(c.getColumnIndexOrThrow(KEY_ACTIVE)));

    c.close();
    db.close();

    return section;
  }

  /**
   * Returns every section of one course sorted by dborder ascending; a course with no rows gives
   * an empty list, not null.
   */
  public List<Section> getByCourseId(int id) {
    List<Section> sectionList = new ArrayList<>();

    SQLiteDatabase db = dbHandler.getReadable();

    Cursor c = db.query(TABLE_SECTION, null, KEY_COURSE_ID + "= ?",
        new String[] { String.valueOf(id) }, null, null, KEY_ORDER, null);

    // moveToFirst is false on an empty result, so the loop is skipped.
    if (c.moveToFirst()) {
      do {
        Section section = new Section();

        section.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID)));
        section.setCourseid(c.getInt(c.getColumnIndexOrThrow(KEY_COURSE_ID)));
        section.setPublickey(c.getString(c.getColumnIndexOrThrow(KEY_PUBLICKEY)));
        section.setName(c.getString(c.getColumnIndexOrThrow(KEY_NAME)));
        section.setDate(c.getString(c.getColumnIndexOrThrow(KEY_DATE)));
        section.setOrder(c.getInt(c.getColumnIndexOrThrow(KEY_ORDER)));
        section.setActive(c.getInt(c.getColumnIndexOrThrow(KEY_ACTIVE)));

        sectionList.add(section);

      } while (c.moveToNext());
    }

    c.close();
    db.close();

    return sectionList;
  }

  /**
   * Counts by fetching the matching rows and reading the cursor size; a course with three sections
   * returns 3, and an unknown id returns 0.
   */
  public int count(int courseid) {
    SQLiteDatabase db = dbHandler.getReadable();

    Cursor c = db.query(TABLE_SECTION, null, KEY_COURSE_ID + "= ?",
        new String[] { String.valueOf(courseid) }, null, null, null, null);

    int total = c.getCount();

    c.close();
    db.close();

    return total;
  }

  public void deleteByCourseId(int id) {
    SQLiteDatabase db = dbHandler.getWritable();
    db.delete(TABLE_SECTION, KEY_COURSE_ID + "= ?", new String[] { String.valueOf(id) });
    db.close();
  }

  public void deleteAll() {
    SQLiteDatabase db = dbHandler.getWritable();
    // A null where clause makes delete remove every row in the table.
    db.delete(TABLE_SECTION, null, null);
    db.close();
  }

}
