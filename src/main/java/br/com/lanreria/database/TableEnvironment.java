/*
 * Caches learning environments as Ambiente objects in the Environment table, looked up by public
 * key or listed in code order. exist answers whether a public key is stored without building an
 * object, while getByPublickey reads the first matching row. getFirst returns the first
 * environment in that same code order. Each method opens and closes the database through its own
 * DatabaseHandler. All readers map the same seven columns onto Ambiente setters.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanreria.objects.Ambiente;
import br.com.lanreria.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class TableEnvironment {

    // table name
    public static final String TABLE_ENVIRONMENT = "Environment";

    // table create
    public static final String CREATE_TABLE_ENVIRONMET = "CREATE TABLE " + TABLE_ENVIRONMENT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, dbname TEXT, dbpublickey TEXT, dbcode TEXT, " +
            "dbtype TEXT, dbstatus TEXT, dbimage TEXT )";

    // Table coolums
    private static final String KEY_ID ="_id";
    private static final String KEY_NAME ="dbname";
    private static final String KEY_PUBLICKEY="dbpublickey";
    private static final String KEY_CODE="dbcode";
    private static final String KEY_TYPE ="dbtype";
    private static final String KEY_STATUS="dbstatus";
    private static final String KEY_IMAGE="dbimage";

    private final DatabaseHandler dbHandler;

    public  TableEnvironment(Activity cxt) {
        this.dbHandler = new DatabaseHandler(cxt);
    }


    //Inserting record
    public long  addEnvironment (Ambiente ambiente){
        SQLiteDatabase db = this.dbHandler.getWritable();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, ambiente.getName());
        values.put(KEY_PUBLICKEY, ambiente.getPublickey());
        values.put(KEY_CODE, ambiente.getCode());
        values.put(KEY_TYPE, ambiente.getType());
        values.put(KEY_STATUS, ambiente.getStatus());
        values.put(KEY_IMAGE, ambiente.getImage());

        long id_inserido = db.insert(TABLE_ENVIRONMENT, null, values);

        db.close();
        return id_inserido;
    }

    public Ambiente getByPublickey (String publickey){
        SQLiteDatabase db = this.dbHandler.getReadable();

        // This reads the first matching row straight away; when several rows share one public key,
        // only that first row is used.
        Cursor cursor = db.query(TABLE_ENVIRONMENT, null, KEY_PUBLICKEY + "= ?", new String[]{publickey}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        Ambiente ambiente = new Ambiente();
        ambiente.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
        ambiente.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        ambiente.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
        ambiente.setCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODE)));
        ambiente.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
        ambiente.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATUS)));
        ambiente.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));

        cursor.close();
        db.close();

        return ambiente;
    }

    /**
     * Reports whether at least one row has this public key, so duplicates still give true.
     */
    public boolean exist(String publickey) {
        SQLiteDatabase db = this.dbHandler.getReadable();

        Cursor cursor = db.query(TABLE_ENVIRONMENT, null, KEY_PUBLICKEY + "= ?", new String[]{publickey}, null, null, null, null);
        int c = cursor.getCount();

        cursor.close();
        db.close();
        return c > 0;
    }


    // Listar todos
    public List<Ambiente> getAll() {
        List<Ambiente> ambientesList = new ArrayList<>();
        SQLiteDatabase db = this.dbHandler.getReadable();

        // dbcode is TEXT, so ordering is textual and ignores letter case: codes "b2", "A10", "a9"
        // sort as "A10", "a9", "b2".
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ENVIRONMENT + " ORDER BY " + KEY_CODE + " COLLATE NOCASE", null);
        UtilLog.LOGD("DUMP",DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()){
            do{
                Ambiente ambiente = new Ambiente();
                ambiente.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                ambiente.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
                ambiente.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
                ambiente.setCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODE)));
                ambiente.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
                ambiente.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATUS)));
                ambiente.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));

                ambientesList.add(ambiente);

            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return a lista
        return ambientesList;

    }
    /**
     * Never returns null: with an empty table, the fresh Ambiente comes back without any setter
     * having been called on it.
     */
    public Ambiente getFirst (){

        Ambiente ambiente = new Ambiente();
        SQLiteDatabase db = this.dbHandler.getReadable();

        // This uses the same ordering as getAll, so the result matches the first element getAll
        // would return.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ENVIRONMENT + " ORDER BY " + KEY_CODE + " COLLATE NOCASE", null);
        UtilLog.LOGD("DUMP",DatabaseUtils.dumpCursorToString(cursor));
        if (cursor.moveToFirst()){
            ambiente.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
            ambiente.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
            ambiente.setPublickey(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PUBLICKEY)));
            ambiente.setCode(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CODE)));
            ambiente.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
            ambiente.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATUS)));
            ambiente.setImage(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE)));
        }

        cursor.close();
        db.close();

        // retorna o primeiro ambiente
        return ambiente;

    }

    // Contar
    public int count (){
        SQLiteDatabase db = this.dbHandler.getReadable();
        // Every row is read just to be counted, so an empty table yields 0.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ENVIRONMENT, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    // Apagar todos
    public void delete (){
        SQLiteDatabase db = this.dbHandler.getWritable();
        // Clears every environment row; no other table is touched.
        db.delete(TABLE_ENVIRONMENT, null, null);
        db.close();
    }
}
