/*
 * Stores lesson content rows in the Content table, keyed by an autoincrement _id and linked by
 * plain integer columns to a course and a section. Every method opens the database through its own
 * DatabaseHandler and runs one query or statement. Readers map the same eight columns onto Content
 * setters. Cursor and database are closed before each method returns, so no connection outlives a
 * call. No foreign keys link these rows to Section or Course, so content stays until
 * deleteBySectionId, deleteByCourseId or deleteAll removes it.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanreria.objects.Content;

import java.util.ArrayList;
import java.util.List;

public class TableContent {

    // table name
    public static final String TABLE_CONTENT = "Content";

    // table create
    public static final String CREATE_TABLE_CONTENT = "CREATE TABLE " + TABLE_CONTENT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, dbCourseId INTEGER, dbSectionId INTEGER, dbpublickey TEXT, " +
            "dbname TEXT, dbembeddedcode TEXT, dbactive INTEGER, dborder INTEGER )";

    // Table coolums
    private static final String KEY_ID ="_id";
    /**
     * These names must match CREATE_TABLE_CONTENT exactly, since getColumnIndexOrThrow raises
     * IllegalArgumentException for any column it cannot find.
     */
    private static final String KEY_COURSE_ID="dbCourseId";
    private static final String KEY_SECTION_ID="dbSectionId";
    private static final String KEY_PUBLICKEY = "dbpublickey";
    private static final String KEY_NAME = "dbname";
    private static final String KEY_EMBEDEDCODE = "dbembeddedcode";
    private static final String KEY_ACTIVE = "dbactive";
    private static final String KEY_ORDER = "dborder";
    
    private final DatabaseHandler dbHandler;

    /**
     * Each instance holds its own DatabaseHandler built from the Activity, which also gives the
     * version handlers access to preferences and files.
     */
    public  TableContent(Activity cxt) {
        this.dbHandler = new DatabaseHandler(cxt);
    }

    //Inserting record
    public long addContent (Content content){
        SQLiteDatabase db = this.dbHandler.getWritable();

        ContentValues values = new ContentValues();

        values.put(KEY_COURSE_ID, content.getCourseid());
        values.put(KEY_SECTION_ID, content.getSectionid());
        values.put(KEY_PUBLICKEY, content.getPublickey());
        values.put(KEY_NAME, content.getName());
        values.put(KEY_EMBEDEDCODE, content.getEmbeddedcode());
        values.put(KEY_ACTIVE, content.getActive());
        values.put(KEY_ORDER, content.getOrder());

        // insert gives the new row's _id, or -1 when the insert fails, and that value is passed
        // back unchanged.
        long id_inserido = db.insert(TABLE_CONTENT, null, values);

        db.close();
        return id_inserido;
    }

    public Content getById(int id) {
        SQLiteDatabase db = this.dbHandler.getReadable();
        // Matching on the primary key yields at most one row; the int id is bound as a text
        // selection argument.
        Cursor cursor = db.query(TABLE_CONTENT, null, KEY_ID + "= ?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Criar Objeto
        Content content = new Content();

        // Preencher Objeto
        content.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
        content.setCourseid(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COURSE_ID)));
        content.setSectionid(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SECTION_ID)));
        content.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
        content.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        content.setEmbeddedcode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EMBEDEDCODE)));
        content.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ACTIVE)));
        content.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ORDER)));

        cursor.close();
        db.close();

        return content;
    }
    
    // Listar
    public List<Content> getBySectionId(int section_id) {
        List<Content> listaContent = new ArrayList<>();
        SQLiteDatabase db = this.dbHandler.getReadable();
        // Rows for one section come back sorted by dborder ascending, so orders 2, 0, 1 give the
        // list 0, 1, 2.
        Cursor cursor = db.query(TABLE_CONTENT, null, KEY_SECTION_ID + "= ?", new String[]{String.valueOf(section_id)}, null, null, KEY_ORDER, null);
        // moveToFirst is false on an empty result, which skips the do-while entirely, so a section
        // with no content gives an empty list.
        if (cursor.moveToFirst()){
            do{
                Content content = new Content();

                content.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                content.setCourseid(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COURSE_ID)));
                content.setSectionid(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SECTION_ID)));
                content.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
                content.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
                content.setEmbeddedcode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EMBEDEDCODE)));
                content.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ACTIVE)));
                content.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ORDER)));

                listaContent.add(content);

            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return listaContent;
    }

    // Contar
    public int count (int section_id){
        SQLiteDatabase db = this.dbHandler.getReadable();
        Cursor cursor = db.query(TABLE_CONTENT, null, KEY_SECTION_ID + "= ?", new String[]{String.valueOf(section_id)}, null, null, null, null);
        // getCount gives the number of rows matching the section, for example 0 for a section with
        // no content.
        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }

    public void deleteBySectionId (int section_id){
        SQLiteDatabase db = this.dbHandler.getWritable();
        // The count of deleted rows that delete reports is discarded here.
        db.delete(TABLE_CONTENT, KEY_SECTION_ID + "= ?", new String[]{String.valueOf(section_id)});
        db.close();
    }

    public void deleteByCourseId (int course_id){
        SQLiteDatabase db = this.dbHandler.getWritable();
        db.delete(TABLE_CONTENT, KEY_COURSE_ID + "= ?", new String[]{String.valueOf(course_id)});
        db.close();
    }

    public void deleteAll (){
        SQLiteDatabase db = this.dbHandler.getWritable();
        // A null where clause removes every row; AUTOINCREMENT still keeps new ids above the
        // highest one ever issued.
        db.delete(TABLE_CONTENT, null, null);
        db.close();
    }

}
