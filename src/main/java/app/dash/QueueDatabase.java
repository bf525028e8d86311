/*
 * Keeps a local SQLite queue of JSON records in table q, each tagged with a kind string and
 * numbered by an autoincrement id in insertion order. insertItem appends a record, and readItems
 * returns the oldest records, up to 800, as QueuedItem objects. deleteItemsUpTo removes everything
 * through a given id, so a caller can read a batch, handle it, then delete up to the last id
 * handled. Every method is synchronized on the helper instance.
 */
package app.dash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.io.CloseableKt;

public final class QueueDatabase extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // body holds the JSON text. AUTOINCREMENT keeps ids rising without reuse, so deleting
        // through an id never removes rows added later.
        db.execSQL("CREATE TABLE q (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, body TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate.
    }

    public final synchronized void insertItem(String kind, JSONObject body) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("body", body.toString());
        database.insert("q", null, values);
    }

    public final synchronized void deleteItemsUpTo(long id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes the given id and every older row; rows inserted after the batch was read have
        // higher ids and survive.
        database.delete("q", "id <= ?", new String[]{String.valueOf(id)});
    }

    public final synchronized ArrayList readItems() throws IOException, JSONException {
        ArrayList list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        // Oldest first, capped at 800 rows per call.
        Cursor cursor = database.rawQuery("SELECT id, kind, body FROM q ORDER BY id LIMIT 800", null);

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String kind = cursor.getString(1);
                String string = cursor.getString(2);
                // A body that is not valid JSON throws JSONException and abandons the whole read;
                // the catch path still closes the cursor.
                JSONObject body = new JSONObject(string);

                list.add(new QueuedItem(id, kind, body));
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        CloseableKt.closeFinally(cursor, null);
        return list;
    }

    public final synchronized int countItems() throws IOException {
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT count(*) FROM q", null);

        int count;
        try {
            // An empty cursor counts as 0.
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        CloseableKt.closeFinally(cursor, null);
        return count;
    }

    public QueueDatabase(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }
}
