// Stand-in for the ActiveAndroid ORM (com.able.activeandroid): base class of a table row; the
// fields annotated with @Column are stored and read back by reflection.
package com.able.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.able.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    // Value of the Id column; null until the row is saved or loaded.
    private Long mId;

    /** Inserts this row, or updates it when it already has an id. */
    public void save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(getClass())) {
                String column = field.getAnnotation(Column.class).name();
                Class<?> type = field.getType();
                if (type == int.class) {
                    values.put(column, field.getInt(this));
                } else if (type == long.class) {
                    values.put(column, field.getLong(this));
                } else if (type == boolean.class) {
                    values.put(column, field.getBoolean(this) ? 1 : 0);
                } else if (type == double.class) {
                    values.put(column, field.getDouble(this));
                } else if (type == float.class) {
                    values.put(column, field.getFloat(this));
                } else {
                    Object value = field.get(this);
                    values.put(column, value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[] { String.valueOf(mId) });
        }
    }

    /** Makes a new model of the given class from the current row of the cursor (used by Select). */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.getConstructor().newInstance();
            int idIndex = cursor.getColumnIndex("Id");
            if (idIndex >= 0) {
                ((Model) model).mId = cursor.getLong(idIndex);
            }
            for (Field field : getColumnFields(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (fieldType == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (fieldType == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else if (fieldType == float.class) {
                    field.setFloat(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The @Column fields of a model class and its model superclasses. */
    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
