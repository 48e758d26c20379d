/*
 * Converts a Message into the parameters of an insert that replaces any existing row it conflicts
 * with, for MessageDaoImpl.insert. createQuery fixes the column order, and bind fills the ten
 * slots in that same order, so any change to one must be matched in the other.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message;

class MessageInsertionAdapter extends EntityInsertionAdapter<Message> {
    public MessageInsertionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // OR REPLACE means an existing row that would break a uniqueness constraint is removed and
        // this one inserted, so inserting a message again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `messages` (`id`,`content`,`sender_id`,`sender_name`,`sent_at`,`seen_at`,`ack`,`schedule_id`,`job_id`,`message_type`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Message value) {
        // Slot numbers follow the column list in createQuery, 1 for id through 10 for
        // message_type; null strings become SQL NULL.
        if (value.mId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.mId);
        }
        if (value.mContent == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.mContent);
        }
        if (value.mSenderId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.mSenderId);
        }
        if (value.mSenderName == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.mSenderName);
        }
        if (value.mSentAt == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.mSentAt);
        }
        if (value.mSeenAt == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.mSeenAt);
        }
        // ack is stored as 1 for true and 0 for false, which the nonzero test used when reading
        // turns back into the same boolean.
        final int _tmp = value.mAck ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.mSchedulerId);
        stmt.bindLong(9, value.mJobId);
        stmt.bindLong(10, value.mType);
    }
}
