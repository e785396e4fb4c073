// Stand-in for the ActiveAndroid ORM (com.able.activeandroid): SELECT * FROM a model's table,
// optionally with a WHERE clause whose ? values are bound as arguments.
package com.able.activeandroid.query;

import android.database.Cursor;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }

    public static class From<T extends Model> {

        private final Class<T> mType;
        private String mWhere;
        private Object[] mArgs = new Object[0];

        From(Class<T> type) {
            mType = type;
        }

        /** The clause is used as given after WHERE (it may end with ORDER BY). */
        public From<T> where(String clause, Object... args) {
            mWhere = clause;
            mArgs = args;
            return this;
        }

        public List<T> execute() {
            String sql = "SELECT * FROM " + ActiveAndroid.getTableName(mType);
            if (mWhere != null) {
                sql += " WHERE " + mWhere;
            }
            String[] args = new String[mArgs.length];
            for (int i = 0; i < mArgs.length; i++) {
                args[i] = String.valueOf(mArgs[i]);
            }
            List<T> list = new ArrayList<T>();
            Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    list.add(Model.fromCursor(mType, cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }
}
