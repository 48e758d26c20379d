/*
 * Reads and writes rows of the messages table, turning them into Message objects and back. Writes
 * run on the calling thread inside a transaction on __db, using the insertion adapter and the two
 * shared statements built in the constructor. getUnseen, getSeen and getSeenCount query at once
 * and block the caller; getById, getAllRx and getLatest return a Maybe that queries on each
 * subscription, and getAllLiveData returns a LiveData that queries again whenever the messages
 * table changes. Every row-reading method maps the same ten columns onto Message fields by column
 * name.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageDaoImpl implements MessageDao {
    /**
     * Database that every statement here is compiled against; its transactions, pooled queries and
     * invalidation tracker are all reached through this one reference.
     */
    public final RoomDatabase __db;

    /**
     * Binds a Message into the ten-column INSERT OR REPLACE; insert is its only user in this
     * class.
     */
    public final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

    /**
     * Shared DELETE for deleteAll; acquire and release must pair so later calls can reuse the
     * compiled statement instead of compiling a new one.
     */
    public final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Shared UPDATE for markAllSeen, holding one parameter slot for the timestamp.
     */
    public final SharedSQLiteStatement __preparedStmtOfMarkSeen;

    /**
     * Binds all three helpers to the same database, so their statements run inside the
     * transactions that the methods below open on __db.
     */
    public MessageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessage = new MessageInsertionAdapter(__db);
        this.__preparedStmtOfClear = new ClearMessagesStatement(__db);
        this.__preparedStmtOfMarkSeen = new MarkSeenStatement(__db);
    }

    @Override
    public void insert(final Message message) {
        // Throws before any work if the current thread is inside a suspending transaction, so this
        // blocking write cannot run in that context.
        this.__db.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic: if the adapter throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the row back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMessage.insert(message);
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs even on failure; the change is committed only if setTransactionSuccessful was
            // reached.
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken before the transaction opens and handed back only after it ends,
        // so no other call can reuse it while it executes.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            // Deletes every row with no parameters; the returned count of removed rows is
            // discarded.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Handing the statement back lets the next deleteAll reuse it; without this, each
            // later call would compile a fresh one.
            this.__preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public Maybe<Message> getById(final String id) {
        final String _sql = "SELECT * FROM messages WHERE id=?";
        // Takes a pooled query object with one parameter slot; it is bound now, when getById is
        // called, not when the Maybe is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL; since id = NULL is never true in SQL, that lookup
        // matches nothing and the Maybe completes empty.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Nothing touches the database until subscription, and each subscription runs the query
        // again on the subscriber's thread; a null return from call makes the Maybe complete with
        // no value rather than fail.
        return Maybe.fromCallable(new Callable<Message>() {
            @Override
            public Message call() throws Exception {
                // No cancellation signal is passed, and the cursor is used exactly as the database
                // returns it.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes are looked up by column name, so the column order of SELECT * does
                    // not matter, but a missing column throws before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
                    final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
                    final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
                    final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
                    final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
                    final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final Message _result;
                    // Only the first matching row is mapped; if several rows share the id the rest
                    // are ignored, and no matching row gives a null result.
                    if (_cursor.moveToFirst()) {
                        final Message _tmp;
                        _tmp = new Message();
                        // Text columns keep SQL NULL as a Java null rather than turning it into an
                        // empty string.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmp.mId = null;
                        } else {
                            _tmp.mId = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmp.mContent = null;
                        } else {
                            _tmp.mContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderId)) {
                            _tmp.mSenderId = null;
                        } else {
                            _tmp.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderName)) {
                            _tmp.mSenderName = null;
                        } else {
                            _tmp.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                        }
                        if (_cursor.isNull(_cursorIndexOfSentAt)) {
                            _tmp.mSentAt = null;
                        } else {
                            _tmp.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                            _tmp.mSeenAt = null;
                        } else {
                            _tmp.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                        }
                        // ack is stored as an integer flag: 1 or any other nonzero value becomes
                        // true, 0 becomes false.
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfAck);
                        _tmp.mAck = _tmp_1 != 0;
                        // The schedule_id column fills mSchedulerId; these three numeric columns
                        // are read directly, with no null check.
                        _tmp.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                        _tmp.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                        _tmp.mType = _cursor.getInt(_cursorIndexOfType);
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query object stays bound so the same
                    // Maybe can be subscribed again.
                    _cursor.close();
                }
            }

            // The pooled query object is handed back only when this Callable is garbage-collected,
            // because any later subscription still needs it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Message> getUnseen() {
        // Runs at once on the calling thread and blocks until every unseen row is read; these are
        // exactly the rows a following markAllSeen would stamp.
        final String _sql = "SELECT * FROM messages WHERE seen_at IS null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
            final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
            final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
            final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
            final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
            // The row count presizes the list; with no unseen rows the result is an empty list,
            // never null.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row exactly once.
            while (_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.mId = null;
                } else {
                    _item.mId = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.mContent = null;
                } else {
                    _item.mContent = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSenderId)) {
                    _item.mSenderId = null;
                } else {
                    _item.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                }
                if (_cursor.isNull(_cursorIndexOfSenderName)) {
                    _item.mSenderName = null;
                } else {
                    _item.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                }
                if (_cursor.isNull(_cursorIndexOfSentAt)) {
                    _item.mSentAt = null;
                } else {
                    _item.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                }
                if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                    _item.mSeenAt = null;
                } else {
                    _item.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAck);
                _item.mAck = _tmp != 0;
                _item.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                _item.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                _item.mType = _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both clean-ups sit in finally, so a missing column that throws above still closes
            // the cursor and returns the query object to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Message> getSeen() {
        // The IS NOT null filter is the exact complement of getUnseen, so the two lists together
        // hold every row once.
        final String _sql = "SELECT * FROM messages WHERE seen_at IS NOT null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
            final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
            final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
            final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
            final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
            final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            // This query has no ORDER BY, so rows arrive in whatever order SQLite produces.
            while (_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.mId = null;
                } else {
                    _item.mId = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.mContent = null;
                } else {
                    _item.mContent = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSenderId)) {
                    _item.mSenderId = null;
                } else {
                    _item.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                }
                if (_cursor.isNull(_cursorIndexOfSenderName)) {
                    _item.mSenderName = null;
                } else {
                    _item.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                }
                if (_cursor.isNull(_cursorIndexOfSentAt)) {
                    _item.mSentAt = null;
                } else {
                    _item.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                }
                if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                    _item.mSeenAt = null;
                } else {
                    // Because of the filter, the else branch is always taken here and mSeenAt is
                    // always non-null in this list.
                    _item.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAck);
                _item.mAck = _tmp != 0;
                _item.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                _item.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                _item.mType = _cursor.getInt(_cursorIndexOfType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Maybe<List<Message>> getAllRx() {
        // Largest rowid first: rows with rowids 1, 2 and 3 come back as 3, 2, 1.
        final String _sql = "SELECT * FROM messages ORDER BY rowid DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Unlike getById, the callable always returns a list, so this Maybe emits a value,
        // possibly an empty list, and never completes empty.
        return Maybe.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
                    final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
                    final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
                    final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
                    final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
                    final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.mId = null;
                        } else {
                            _item.mId = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.mContent = null;
                        } else {
                            _item.mContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderId)) {
                            _item.mSenderId = null;
                        } else {
                            _item.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderName)) {
                            _item.mSenderName = null;
                        } else {
                            _item.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                        }
                        if (_cursor.isNull(_cursorIndexOfSentAt)) {
                            _item.mSentAt = null;
                        } else {
                            _item.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                            _item.mSeenAt = null;
                        } else {
                            _item.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAck);
                        _item.mAck = _tmp != 0;
                        _item.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                        _item.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                        _item.mType = _cursor.getInt(_cursorIndexOfType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Message>> getAllLiveData() {
        final String _sql = "SELECT * FROM messages ORDER BY rowid DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The invalidation tracker runs the callable again when the messages table changes while
        // the LiveData is active, delivering each new list; false means the query is not wrapped
        // in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[] {"messages"}, false, new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                // Each run reads through the same bound query object and builds a new list from a
                // new cursor.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
                    final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
                    final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
                    final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
                    final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
                    final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    // Rows arrive in rowid-descending order, so index 0 of each delivered list
                    // holds the largest rowid.
                    while (_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.mId = null;
                        } else {
                            _item.mId = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.mContent = null;
                        } else {
                            _item.mContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderId)) {
                            _item.mSenderId = null;
                        } else {
                            _item.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderName)) {
                            _item.mSenderName = null;
                        } else {
                            _item.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                        }
                        if (_cursor.isNull(_cursorIndexOfSentAt)) {
                            _item.mSentAt = null;
                        } else {
                            _item.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                            _item.mSeenAt = null;
                        } else {
                            _item.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAck);
                        _item.mAck = _tmp != 0;
                        _item.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                        _item.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                        _item.mType = _cursor.getInt(_cursorIndexOfType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Released only on garbage collection, since every invalidation reuses this query
                // object.
                _statement.release();
            }
        });
    }

    @Override
    public int getSeenCount() {
        // COUNT(seen_at) skips NULL values, which the WHERE clause already excludes: with 5 rows
        // of which 2 have seen_at set, the result is 2.
        final String _sql = "SELECT COUNT(seen_at) FROM messages WHERE seen_at IS NOT null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query without GROUP BY returns exactly one row, so the else branch is
            // only a fallback that yields 0.
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column the count query returns.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void markAllSeen(final String seenAt) {
        this.__db.assertNotSuspendingTransaction();
        // Reuses the shared update; it is bound below and handed back in finally after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkSeen.acquire();
        int _argIndex = 1;
        // A null seenAt binds SQL NULL, which writes null over null seen_at values, so no row
        // becomes seen.
        if (seenAt == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, seenAt);
        }
        this.__db.beginTransaction();
        try {
            // Only rows whose seen_at is still null change, so earlier timestamps survive: with A
            // unseen and B seen at t1, markAllSeen(t2) sets A to t2 and leaves B at t1. The
            // changed-row count is discarded.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfMarkSeen.release(_stmt);
        }
    }

    @Override
    public Maybe<List<Message>> getLatest(final int limit) {
        final String _sql = "SELECT * FROM messages ORDER BY rowid DESC LIMIT ?";
        // One parameter slot, bound straight away with the limit, so the value is fixed when
        // getLatest is called rather than at subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int widens to a long for binding. With rowids 1 to 5 and limit 3 the result is rows
        // 5, 4, 3; limit 0 gives an empty list, and a negative limit means no upper bound in
        // SQLite, returning every row.
        _statement.bindLong(_argIndex, limit);
        // Like getAllRx, this Maybe always emits a list and never completes empty; each
        // subscription runs the query again with the same bound limit.
        return Maybe.fromCallable(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
                    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
                    final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
                    final int _cursorIndexOfSeenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_at");
                    final int _cursorIndexOfAck = CursorUtil.getColumnIndexOrThrow(_cursor, "ack");
                    final int _cursorIndexOfSchedulerId = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule_id");
                    final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "job_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
                    // At most limit rows reach this loop, since SQLite stops after that many.
                    while (_cursor.moveToNext()) {
                        final Message _item;
                        _item = new Message();
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.mId = null;
                        } else {
                            _item.mId = _cursor.getString(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _item.mContent = null;
                        } else {
                            _item.mContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderId)) {
                            _item.mSenderId = null;
                        } else {
                            _item.mSenderId = _cursor.getString(_cursorIndexOfSenderId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSenderName)) {
                            _item.mSenderName = null;
                        } else {
                            _item.mSenderName = _cursor.getString(_cursorIndexOfSenderName);
                        }
                        if (_cursor.isNull(_cursorIndexOfSentAt)) {
                            _item.mSentAt = null;
                        } else {
                            _item.mSentAt = _cursor.getString(_cursorIndexOfSentAt);
                        }
                        if (_cursor.isNull(_cursorIndexOfSeenAt)) {
                            _item.mSeenAt = null;
                        } else {
                            _item.mSeenAt = _cursor.getString(_cursorIndexOfSeenAt);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAck);
                        _item.mAck = _tmp != 0;
                        _item.mSchedulerId = _cursor.getLong(_cursorIndexOfSchedulerId);
                        _item.mJobId = _cursor.getLong(_cursorIndexOfJobId);
                        _item.mType = _cursor.getInt(_cursorIndexOfType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * No type converters are needed, because every Message field is read and bound with plain
     * string, long or int calls.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
