/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the model base. save() inserts a
 * new row, or updates the row it was read from or saved to before.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {

    long id;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getClass().getSimpleName();
        if (id == 0) {
            long row = table(getClass()).insert(table, null, values);
            if (row == -1) {
                return false;
            }
            id = row;
            return true;
        }
        return table(getClass()).update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * The database, with the table of the model class made if it is missing.
     */
    static SQLiteDatabase table(Class<?> modelClass) {
        // The table is made on first use and never altered, so a field added to a model after its
        // table exists has no column, while LitePal upgrades tables when the version in
        // litepal.xml rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        SQLiteDatabase database = LitePal.getDatabase();
        database.execSQL(sql.append(")").toString());
        return database;
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
