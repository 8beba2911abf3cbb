/*
 * Stand-in for LitePal (org.litepal), which no registry serves: models saved on Android's own
 * SQLite, one table per model class, named after the class, with a column per field.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.FluentQuery;

public class LitePal {

    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        // The name is fixed here, whereas LitePal reads it from litepal.xml.
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The first condition is the where clause; the others are the values of its "?".
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
