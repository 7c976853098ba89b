/*
 * Keeps the hub's data in one SQLite file. AppInfo holds the opened apps and Book holds each
 * category's books, both as Gson JSON. Page holds a book's pages with the paths of their local
 * copies, and Position holds where each book was left. Callers share one instance through
 * getInstance. Each read opens a cursor that try-with-resources closes.
 */
package calrivo.hungkimminhcorp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;

/**
 * The app's SQLite store: the apps that the hub has opened, the books and pages kept for offline
 * reading, and the saved play position of each book.
 */
public class Database extends SQLiteOpenHelper {
    private static final String NAME = "hubapp.db";
    private static final int VERSION = 1;
    /**
     * Created lazily on the first getInstance call; synchronized keeps two threads from making two
     * helpers.
     */
    private static Database instance;
    private final Gson gson = new Gson();

    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so an activity passed in is
            // not held for the app's lifetime.
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    public Database(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AppId and Position's BookId are primary keys, so a replace-insert overwrites the row
        // with the same id. Book and Page have no keys, so repeated inserts there add duplicate
        // rows.
        db.execSQL("CREATE TABLE AppInfo (AppId INTEGER PRIMARY KEY, AppCode TEXT, Json TEXT)");
        db.execSQL("CREATE TABLE Book (BookId INTEGER, CategoryId TEXT, Json TEXT)");
        db.execSQL("CREATE TABLE Page (BookId TEXT, PageIndex INTEGER, MediaUrl TEXT, LocalMediaUrl TEXT,"
                + " LocalPageFullSizeUrl TEXT, Json TEXT)");
        db.execSQL("CREATE TABLE Position (BookId INTEGER PRIMARY KEY, PosPage INTEGER, MediaUrl TEXT, TimePlay INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when the query yields at least one row.
     */
    private boolean exists(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The first column of the first row, or null when there is no row or that value is SQL NULL.
     */
    private String firstString(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // Apps

    public boolean isExistsAppInfo() {
        return exists("SELECT 1 FROM AppInfo");
    }

    public boolean isExistsAppInfo(int appId) {
        return exists("SELECT 1 FROM AppInfo WHERE AppId = ?", String.valueOf(appId));
    }

    public void insertAppInfo(AppModel appModel) {
        ContentValues values = new ContentValues();
        values.put("AppId", appModel.getAppId());
        values.put("AppCode", appModel.getAppCode());
        values.put("Json", gson.toJson(appModel));
        // An app already stored under this AppId is replaced, Json included.
        getWritableDatabase().insertWithOnConflict("AppInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The app stored under this code or id, or null. */
    public AppModel getAppInfo(String codeOrId) {
        // The parameter is tried against both columns, so "42" finds an app whose code is "42" or
        // whose AppId is 42. If both match, whichever row SQLite returns first wins.
        String json = firstString("SELECT Json FROM AppInfo WHERE AppCode = ? OR AppId = ?", codeOrId, codeOrId);
        return json == null ? null : gson.fromJson(json, AppModel.class);
    }

    public String getAppCode(String appId) {
        return firstString("SELECT AppCode FROM AppInfo WHERE AppId = ?", appId);
    }

    /** The stored apps, the most recently stored first. */
    public ArrayList<AppModel> getArrayAppInfo() {
        ArrayList<AppModel> apps = new ArrayList<>();
        // AppId is an INTEGER PRIMARY KEY and so is the table's rowid; this order therefore sorts
        // by AppId, highest first.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT Json FROM AppInfo ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                apps.add(gson.fromJson(cursor.getString(0), AppModel.class));
            }
        }
        return apps;
    }

    /** Deletes the app stored under this id or code. */
    public void deleteAppInfoAppID(String appIdOrCode) {
        // As in getAppInfo, one value is matched against both columns, so every row matching
        // either is deleted.
        getWritableDatabase().delete("AppInfo", "AppId = ? OR AppCode = ?", new String[]{appIdOrCode, appIdOrCode});
    }

    // Books and pages kept offline

    public boolean isExistsBook_CategoryID(String categoryId) {
        // True when at least one book row has this category.
        return exists("SELECT 1 FROM Book WHERE CategoryId = ?", categoryId);
    }

    public ArrayList<BookModel> getListBookDB_CategoryID(String categoryId) {
        ArrayList<BookModel> books = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT Json FROM Book WHERE CategoryId = ?", new String[]{categoryId})) {
            while (cursor.moveToNext()) {
                books.add(gson.fromJson(cursor.getString(0), BookModel.class));
            }
        }
        return books;
    }

    /**
     * Pages come in PageIndex order, and an empty list comes back when the book has none.
     */
    public ArrayList<PageModel> getListPageBookDB(String bookId) {
        ArrayList<PageModel> pages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT Json, LocalMediaUrl, LocalPageFullSizeUrl FROM Page WHERE BookId = ? ORDER BY PageIndex",
                new String[]{bookId})) {
            while (cursor.moveToNext()) {
                PageModel page = gson.fromJson(cursor.getString(0), PageModel.class);
                // The local paths from the columns replace those in the stored JSON, so the
                // columns decide where the files are.
                page.setLocalMediaUrl(cursor.getString(1));
                page.setLocalPageFullSizeUrl(cursor.getString(2));
                pages.add(page);
            }
        }
        return pages;
    }

    public boolean IsExistsPageBookImage(String bookId) {
        // True once any page of the book has a full-size local image path.
        return exists("SELECT 1 FROM Page WHERE BookId = ? AND LocalPageFullSizeUrl IS NOT NULL", bookId);
    }

    public String getLocalPageFullSize(String bookId) {
        // Only the lowest-indexed page is read; if its path is NULL, "" is returned even when
        // later pages have one.
        String path = firstString("SELECT LocalPageFullSizeUrl FROM Page WHERE BookId = ? ORDER BY PageIndex", bookId);
        return path == null ? "" : path;
    }

    public String getLocalMediaUrlPage(String bookId) {
        String path = firstString("SELECT LocalMediaUrl FROM Page WHERE BookId = ? ORDER BY PageIndex", bookId);
        return path == null ? "" : path;
    }

    /** The local copy of this media URL, or "" when it has none. */
    public String getLocalMediaUrl(String mediaUrl) {
        // Matches pages of any book; when several pages share the URL, the first row found
        // decides.
        String path = firstString("SELECT LocalMediaUrl FROM Page WHERE MediaUrl = ?", mediaUrl);
        return path == null ? "" : path;
    }

    public void deletePageBookID(String bookId) {
        getWritableDatabase().delete("Page", "BookId = ?", new String[]{bookId});
    }

    // Play positions

    public boolean isExistsBookPlay(int bookId) {
        return exists("SELECT 1 FROM Position WHERE BookId = ?", String.valueOf(bookId));
    }

    /**
     * 0 both when the book has no saved position and when it was saved at page 0.
     */
    public int getPositionPage(int bookId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT PosPage FROM Position WHERE BookId = ?",
                new String[]{String.valueOf(bookId)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Null when nothing is saved for this book. The id is given as a string here but as an int in
     * isExistsBookPlay and getPositionPage.
     */
    public ObjectPosition getObjectPosition(String bookId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT BookId, PosPage, MediaUrl, TimePlay FROM Position WHERE BookId = ?", new String[]{bookId})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ObjectPosition position = new ObjectPosition();
            position.setIdBook(cursor.getInt(0));
            position.setPosPage(cursor.getInt(1));
            position.setMediaUrl(cursor.getString(2));
            position.setTimePlay(cursor.getInt(3));
            return position;
        }
    }

    private ContentValues positionValues(ObjectPosition position) {
        ContentValues values = new ContentValues();
        values.put("BookId", position.getIdBook());
        values.put("PosPage", position.getPosPage());
        values.put("MediaUrl", position.getMediaUrl());
        values.put("TimePlay", position.getTimePlay());
        return values;
    }

    /**
     * Replaces any position already saved for the same book.
     */
    public void insertPositionPage(ObjectPosition position) {
        getWritableDatabase().insertWithOnConflict("Position", null, positionValues(position), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes only a row that already exists; with no saved position for the book, nothing is
     * written.
     */
    public void updatePositionBookPage(ObjectPosition position) {
        getWritableDatabase().update("Position", positionValues(position), "BookId = ?",
                new String[]{String.valueOf(position.getIdBook())});
    }
}
