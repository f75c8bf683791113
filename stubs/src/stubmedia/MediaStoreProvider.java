/*
 * Stand-in for the device's MediaStore (authority "media"), which Robolectric has not: it lists
 * the image files on external storage, as the media scanner would (hidden folders and Android/
 * left out), and answers queries with the columns, selection and order asked for, through an
 * in-memory SQLite table. The start command and the tests register it; the app's manifest doesn't.
 */
package stubmedia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each query builds a new in-memory table by walking external storage, so files show as
        // they are now. The real MediaStore answers from its own database, kept by the media
        // scanner.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, _size INTEGER)");
        scan(db, Environment.getExternalStorageDirectory(), true);
        List<String> args = new ArrayList<>();
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            args.add(last);
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        Cursor cursor = builder.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private static void scan(SQLiteDatabase db, File directory, boolean root) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".") || (root && name.equals("Android"))) {
                continue;
            }
            if (file.isDirectory()) {
                scan(db, file, false);
            } else if (mimeType(name) != null) {
                ContentValues row = new ContentValues();
                // Ids derive from the path's hash, so they hold across queries; the real store
                // assigns its own row ids.
                row.put("_id", file.getAbsolutePath().hashCode() & 0x7fffffff);
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", name);
                row.put("bucket_display_name", directory.getName());
                row.put("mime_type", mimeType(name));
                row.put("date_added", file.lastModified() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                row.put("_size", file.length());
                db.insert("images", null, row);
            }
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return lower.endsWith(".png") ? "image/png" : null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes all throw here; the real MediaStore accepts inserts, updates and deletes, within
        // its permission rules.
        throw new UnsupportedOperationException("The app only reads the media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads the media store");
    }
}
