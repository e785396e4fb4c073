// Stand-in for the ActiveAndroid ORM (com.able.activeandroid): deletes every row of a model's table.
package com.able.activeandroid.query;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.Model;

public class Delete {

    private Class<? extends Model> mType;

    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(mType), null, null);
    }
}
