/*
 * Keeps the course list in the Course table, where each row holds a name, public key, sort order,
 * group flag with group name, and an image reference. addCourse writes one Course. The three
 * readers rebuild Course objects column by column, turning the stored group flag back into a
 * boolean. Each call opens the database through this instance's DatabaseHandler and closes cursor
 * and database before returning. count and delete act on the whole table.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanreria.objects.Course;
import br.com.lanreria.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class TableCourse {

    // table name
    public static final String TABLE_COURSE = "Course";

    // table create
    public static final String CREATE_TABLE_COURSE = "CREATE TABLE " + TABLE_COURSE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, dbname TEXT, dbpublickey TEXT, dborder INTEGER, " +
            "dbisgroup INTEGER, dbgroupname TEXT, dbimage TEXT )";

    // Table coolums
    private static final String KEY_ID ="_id";
    private static final String KEY_NAME ="dbname";
    private static final String KEY_PUBLICKEY ="dbpublickey";
    private static final String KEY_ORDER="dborder";
    private static final String KEY_ISGROUP="dbisgroup";
    private static final String KEY_GROUPNAME="dbgroupname";
    private static final String KEY_IMAGE ="dbimage";
    
    private final DatabaseHandler dbHandler;

    public  TableCourse(Activity cxt) {
        this.dbHandler = new DatabaseHandler(cxt);
    }

    //Inserting record
    public long addCourse (Course course){
        SQLiteDatabase db = this.dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, course.getName());
        values.put(KEY_PUBLICKEY, course.getPublickey());
        values.put(KEY_ORDER, course.getOrder());
        // On reading, the flag becomes true only when the column holds exactly 1; any other stored
        // value gives false.
        values.put(KEY_ISGROUP, course.getIsgroup());
        values.put(KEY_GROUPNAME, course.getGroup_name());
        values.put(KEY_IMAGE, course.getImage());

        long id_inserido = db.insert(TABLE_COURSE, null, values);
        db.close();
        return id_inserido;
    }


    // Pesquisar por ID
    public Course getById (int id){

        SQLiteDatabase db = this.dbHandler.getReadable();

        // Querying by _id returns zero or one row.
        Cursor cursor = db.query(TABLE_COURSE, null, KEY_ID + "= ?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Sem registro: nada a ler, devolve null
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }

        // Objeto:
        Course course = new Course();

        course.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
        course.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        course.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
        course.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ORDER)));

        if (cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ISGROUP)) == 1){
            course.setIsgroup(true);
        }else{
            course.setIsgroup(false);
        }

        course.setGroup_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUPNAME)));
        course.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));

        cursor.close();
        db.close();

        return course;
    }

    /**
     * Returns null when no row has this public key; if several rows share it, only the first
     * returned row is used.
     */
    public Course getByPublickey (String publickey){

        SQLiteDatabase db = this.dbHandler.getReadable();

        // String.valueOf turns a null key into the text "null", which is then matched literally
        // against dbpublickey.
        Cursor cursor = db.query(TABLE_COURSE, null, KEY_PUBLICKEY + "= ?", new String[]{String.valueOf(publickey)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Sem registro: nada a ler, devolve null
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        }

        // Objeto:
        Course course = new Course();

        course.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
        course.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        course.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
        course.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ORDER)));

        if (cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ISGROUP)) == 1){
            course.setIsgroup(true);
        }else{
            course.setIsgroup(false);
        }

        course.setGroup_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUPNAME)));
        course.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));

        cursor.close();
        db.close();

        return course;
    }

    // Listar todos
    public List<Course> getAll() {
        List<Course> listaCourse = new ArrayList<Course>();
        SQLiteDatabase db = this.dbHandler.getReadable();
        // Sorts on dborder with NOCASE collation. For integer values that collation has no effect,
        // so orders 3, 1, 2 come back as 1, 2, 3.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COURSE + " ORDER BY " + KEY_ORDER + " COLLATE NOCASE", null);
        // dumpCursorToString walks every row to build the text, then returns the cursor to its
        // prior position, so the moveToFirst below still starts at the first row.
        UtilLog.LOGD("DUMP",DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()){
            do{

                Course course = new Course();

                course.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                course.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
                course.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
                course.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ORDER)));

                if (cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ISGROUP)) == 1){
                    course.setIsgroup(true);
                }else{
                    course.setIsgroup(false);
                }

                course.setGroup_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUPNAME)));
                course.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));

                listaCourse.add(course);

            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return a lista
        return listaCourse;
    }

    // Contar
    public int count (){
        SQLiteDatabase db = this.dbHandler.getReadable();
        // Every column of every row is fetched only to be counted; an empty table gives 0.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_COURSE, null);
        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }

    // Apagar todos
    public void delete (){
        SQLiteDatabase db = this.dbHandler.getWritable();
        // Removes every course row but leaves their rows in the Content table.
        db.delete(TABLE_COURSE, null, null);
        db.close();
    }




}
