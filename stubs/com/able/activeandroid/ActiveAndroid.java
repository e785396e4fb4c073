// Stand-in for the ActiveAndroid ORM (com.able.activeandroid): opens the app's SQLite database,
// creates model tables on first use and wraps transactions.
package com.able.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.able.activeandroid.annotation.Column;
import com.able.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "activeandroid.db";

    private static volatile SQLiteDatabase sDatabase;
    // Model classes whose table was created since the last initialize.
    private static final Set<Class<?>> sCreatedTables = Collections.synchronizedSet(new HashSet<Class<?>>());

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database in the context's database directory. Every call opens it
     * again and forgets which tables were created, so a new context gets its own file.
     */
    public static synchronized void initialize(Context context) {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sCreatedTables.clear();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized void dispose() {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        sCreatedTables.clear();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** The database opened by the last initialize (used by Model and the query classes). */
    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * Returns the table name of a model class, creating its table on the first use after
     * initialize. No lock is held while creating: CREATE TABLE IF NOT EXISTS may safely run twice,
     * and a lock here could wait on a transaction of another thread that needs the same lock.
     */
    public static String getTableName(Class<? extends Model> type) {
        String name = type.getAnnotation(Table.class).name();
        if (!sCreatedTables.contains(type)) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ").append(name);
            sql.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.getColumnFields(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name());
                sql.append(" ").append(getSqlType(field.getType()));
            }
            sql.append(")");
            getDatabase().execSQL(sql.toString());
            sCreatedTables.add(type);
        }
        return name;
    }

    private static String getSqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
