/*
 * Creates and opens the local rutas.sqlite database on the device, defining six tables for routes,
 * clients, comment types, comments, client types and departments. SQLiteOpenHelper calls onCreate
 * only when the file does not yet exist, to run the six CREATE statements.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class xSQLite extends SQLiteOpenHelper {

    private static final String DB_NAME = "rutas.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the file;
     * onCreate does not run again there.
     */
    private static final int DB_VERSION = 1;

    private static final String RUTAS_TABLE_CREATE = "CREATE TABLE rutas(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "whscode TEXT, "+
            "whsname TEXT, "+
            "clave TEXT)";

    private static final String TIPOS_COMENTARIOS_TABLE_CREATE = "CREATE TABLE tiposcomentarios("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "tipo TEXT)";

    private static final String CLIENTES_TABLE_CREATE = "CREATE TABLE clientes("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "cardcode TEXT, "+
            "cardname TEXT)";

    /**
     * whscode and cardcode are plain text with no foreign-key constraint, so nothing checks them
     * against rutas or clientes.
     */
    private static final String COMENTARIOS_TABLE_CREATE = "CREATE TABLE comentarios("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "whscode TEXT, "+
            "cardcode TEXT, "+
            "tipo TEXT, "+
            "comentario TEXT, "+
            "fecha TEXT)";

    private static final String TIPOS_CLIENTES_TABLE_CREATE = "CREATE TABLE tiposclientes("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "descripcion TEXT)";

    private static final String DEPARTAMENTOS_TABLE_CREATE = "CREATE TABLE departamentos("+
            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "codigo TEXT, "+
            "descripcion TEXT)";

    public xSQLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RUTAS_TABLE_CREATE);
        db.execSQL(TIPOS_COMENTARIOS_TABLE_CREATE);
        db.execSQL(CLIENTES_TABLE_CREATE);
        db.execSQL(COMENTARIOS_TABLE_CREATE);
        db.execSQL(TIPOS_CLIENTES_TABLE_CREATE);
        db.execSQL(DEPARTAMENTOS_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
