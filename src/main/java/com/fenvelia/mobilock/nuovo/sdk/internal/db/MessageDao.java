/*
 * Declares the Room queries for the messages table, with the list readers returning the newest
 * rows first by rowid and seen_at marking read state, where null means unseen. Results come as
 * LiveData, RxJava Maybe or plain lists and counts, and inserts replace on conflict.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import annotations.NonNull2;
import annotations.Nullable2;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Message;

import java.util.List;

@Dao
public interface MessageDao {

    /**
     * Room re-runs the query and emits a new list whenever the messages table changes while
     * observed.
     */
    @NonNull2
    @Query("SELECT * FROM messages ORDER BY rowid DESC")
    LiveData<List<Message>> getAllLiveData();

    @NonNull2
    @Query("SELECT * FROM messages ORDER BY rowid DESC")
    io.reactivex.Maybe<List<Message>> getAllRx();

    /**
     * Returns the limit rows with the highest rowid; a limit of 3 on ten messages yields the three
     * most recently inserted.
     */
    @NonNull2
    @Query("SELECT * FROM messages ORDER BY rowid DESC LIMIT :limit")
    io.reactivex.Maybe<List<Message>> getLatest(int limit);

    /**
     * The Maybe completes without a value when no message has this id.
     */
    @NonNull2
    @Query("SELECT * FROM messages WHERE id=:id")
    io.reactivex.Maybe<Message> getById(@NonNull2 String id);

    @NonNull2
    @Query("SELECT * FROM messages WHERE seen_at IS NOT null")
    List<Message> getSeen();

    @NonNull2
    @Query("SELECT * FROM messages WHERE seen_at IS null")
    List<Message> getUnseen();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@Nullable2 Message message);

    /**
     * Only rows whose seen_at is still null are stamped, so messages already seen keep their
     * earlier time.
     */
    @Query("UPDATE messages SET seen_at = :time WHERE seen_at IS null")
    void markAllSeen(@NonNull2 String time);

    /**
     * COUNT(seen_at) counts only non-null values, so this is the number of messages already seen.
     */
    @Query("SELECT COUNT(seen_at) FROM messages WHERE seen_at IS NOT null")
    int getSeenCount();

    @Query("DELETE FROM messages")
    void deleteAll();

}
