/*
 * Exposes one SQLite table named chat through the ContentProvider interface, under an authority
 * built from the host app's package name. onCreate must run first: it fills the shared static
 * authority, registers two URI patterns on the static matcher (code 1 for the whole table, code 2
 * for one row by numeric id) and creates the DatabaseHelper that the other methods use. delete,
 * update and query accept both patterns, while insert accepts only the table URI. Every write
 * notifies observers of the URI it was given, and query cursors watch that same URI.
 */
package com.elvalio.revechatsdk.data.local.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import chatdb.ChatUriProvider;
import chatdb.DatabaseHelper;

import app.util.AppUtils;
import app.util.SdkLogger;

/**
 * The type App content provider.
 */
public class AppContentProvider extends ContentProvider {
    /**
     * Filled only in onCreate; until then every URI resolves to NO_MATCH, and each operation
     * throws IllegalArgumentException.
     */
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until onCreate runs; for host package p it becomes
     * com.elvalio.revechatsdk.contentprovider.p.
     */
    public static String authority;

    public DatabaseHelper database;

    /**
     * Gets authority.
     *
     * @param context the context
     * @return the authority
     */
    public static String getAuthority(Context context) {
        // Returns the static value cached by onCreate, so it is null before any provider instance
        // has been created.
        return authority;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted;

        // Code 1 deletes across the table using the caller's selection. Code 2 takes the id from
        // the last path segment, so chat/7 gives _id=7, and joins any caller selection to it with
        // AND.
        switch (uriType) {
            case 1:
                rowsDeleted = sqlDB.delete("chat", selection, selectionArgs);
                break;
            case 2:
                String id = uri.getLastPathSegment();

                // With no selection, the args are passed as null, since the id clause has no
                // placeholders.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("chat", "_id=" + id, null);
                } else {
                    rowsDeleted = sqlDB.delete("chat", "_id=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notifies even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        Uri temp = null;
        // Only the table URI can insert; a row URI such as chat/7 matches code 2 and throws.
        switch (uriType) {
            case 1:
                long rowId = sqlDB.insert("chat", null, values);
                // The new row id is appended to the table URI, so chat and id 12 give chat/12;
                // SQLiteDatabase.insert returns -1 when the insert fails, giving chat/-1.
                temp = ContentUris.withAppendedId(uri, rowId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return temp;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        SdkLogger.logDebug("AppContentProvider", "onCreate");
        // Android needs authorities to be unique across installed apps, and the package suffix
        // gives each embedding app a distinct one.
        authority = "com.elvalio.revechatsdk.contentprovider." + AppUtils.getPackageName(getContext());
        SdkLogger.logDebug("AppContentProvider", "AUTHORITY:" + authority);
        // chat matches only the table path, and chat/# matches one numeric segment after it, so
        // chat/abc matches neither.
        uriMatcher.addURI(authority, "chat", 1);
        uriMatcher.addURI(authority, "chat" + "/#", 2);

        database = new DatabaseHelper(getContext());
        return false;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        int uriType = uriMatcher.match(uri);

        // Both codes read the chat table; code 2 adds an _id filter that the builder combines with
        // the caller's selection.
        switch (uriType) {
            case 2:
                queryBuilder.setTables("chat");
                ChatUriProvider.checkProjection(projection);
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case 1:
                queryBuilder.setTables("chat");
                ChatUriProvider.checkProjection(projection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor observe the notifyChange calls that the write methods make on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated;

        // Same URI handling as delete: table-wide for code 1, and limited to the path's row id
        // plus any caller selection for code 2.
        switch (uriType) {
            case 1:
                rowsUpdated = sqlDB.update("chat", values, selection, selectionArgs);
                break;
            case 2:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("chat", values, "_id=" + id, null);
                } else {
                    rowsUpdated = sqlDB.update("chat", values, "_id=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
