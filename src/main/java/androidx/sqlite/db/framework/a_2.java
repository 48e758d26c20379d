/*
 * Adapts one CursorFactory to two cursor-building paths. The int chosen at construction decides
 * whether newCursor hands the stored object to FrameworkSQLiteDatabase.b as a QueryCallback or to
 * FrameworkSQLiteDatabase.a as a SupportSQLiteQuery. The database, driver, edit table and query
 * are passed on unchanged.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.callbacks2.QueryCallback;

public final class a_2 implements android.database.sqlite.SQLiteDatabase.CursorFactory {
    // 0: delegate is a QueryCallback, otherwise a SupportSQLiteQuery
    public final int a;
    /**
     * Typed as Object so one class can carry either delegate. newCursor casts it according to a,
     * so a mismatched pair throws ClassCastException on the first cursor request.
     */
    public final Object b;

    public a_2(Object delegate, int kind) {
        this.a = kind;
        this.b = delegate;
    }

    @Override // android.database.sqlite.SQLiteDatabase.CursorFactory
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        switch (this.a) {
            case 0:
                return FrameworkSQLiteDatabase.b((QueryCallback) this.b, database, driver, editTable, query);
            // Every kind other than 0, including negative values, takes this branch.
            default:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery) this.b, database, driver, editTable, query);
        }
    }
}
