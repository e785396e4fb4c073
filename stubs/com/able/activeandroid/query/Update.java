// Stand-in for the ActiveAndroid ORM (com.able.activeandroid): UPDATE a model's table with a SET
// clause used as given and a WHERE clause whose ? values are bound as arguments.
package com.able.activeandroid.query;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.Model;

public class Update {

    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private Object[] mArgs = new Object[0];

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    public Update set(String setClause) {
        mSet = setClause;
        return this;
    }

    public Update where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + ActiveAndroid.getTableName(mType) + " SET " + mSet;
        if (mWhere != null) {
            sql += " WHERE " + mWhere;
        }
        ActiveAndroid.getDatabase().execSQL(sql, mArgs);
    }
}
