/*
 * Names the SQLite table and columns for clients; the _ID and _COUNT column names come from
 * BaseColumns.
 */
package app.garmera.riosotoapp;

import android.provider.BaseColumns;

public class Contract {
    public static abstract class SQLiteEntry implements BaseColumns {
        public static final String TABLE_CLIENTES = "clientes";
        public static final String CODE = "code";
        public static final String NAME = "name";
    }
}
