/*
 * Stores and loads a single settings record in the settings table through Room. Writes go through
 * two helpers built in the constructor: an insertion adapter that runs INSERT OR REPLACE, and a
 * shared DELETE statement, each wrapped in a transaction. All three reads run "SELECT * FROM
 * settings LIMIT 1" and copy the first row into a new SyncSettings, using the same column-to-field
 * mapping. They differ only in how an empty table is reported: getSettings returns null,
 * getSettingsSingle fails with EmptyResultSetException, and getSettingsObservable completes
 * without a value. The column names read here must match those bound by
 * SyncSettingsInsertionAdapter.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Converters;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

import io.reactivex.Single;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method works against __db. The two helper fields cache compiled SQL for the write paths,
 * while each read acquires a pooled RoomSQLiteQuery of its own.
 */
public final class SyncSettingsDaoImpl implements SyncSettingsDao {
    /**
     * Database handle shared by all methods. The anonymous callables below also capture it and
     * query it only when subscribed, not when they are created.
     */
    public final RoomDatabase __db;

    /**
     * Holds one compiled DELETE for reuse, so every acquire must be paired with a release before
     * the cached statement can be handed out again.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Binds a SyncSettings into the INSERT OR REPLACE built by SyncSettingsInsertionAdapter. The
     * reads below look up the same columns by name.
     */
    public final EntityInsertionAdapter<SyncSettings> __insertionAdapterOfSyncSettings;

    /**
     * Both helpers are built against the same database that the transactions in insertSettings and
     * deleteAll open and close.
     */
    public SyncSettingsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSyncSettings = new SyncSettingsInsertionAdapter(__db);
        this.__preparedStmtOfDeleteAll = new SyncSettingsDeleteAllStatement(__db);
    }

    /**
     * Saves one settings record. A row with the same id is replaced instead of a second one being
     * added.
     */
    @Override
    public void insertSettings(SyncSettings syncSettings) {
        // Room's guard that rejects this blocking call when it is made from inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction makes the write all-or-nothing: if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
            // The adapter's SQL sends id through nullif(?, 0). An id of 0 therefore gets a fresh
            // row id, while an existing id such as 5 overwrites row 5, so repeated saves with the
            // same id leave one row.
            __insertionAdapterOfSyncSettings.insert(syncSettings);
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path so the transaction never stays open on this thread after an
            // exception.
            __db.endTransaction();
        }
    }

    /**
     * Empties the settings table in one transaction.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after it ends,
        // so it is not handed to another caller while it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row. After this, each read below reports an empty table: null,
            // EmptyResultSetException, or an empty Maybe.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction inside finally, so the cached statement returns
            // for reuse even when the delete throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Synchronous read on the calling thread. It returns the single settings row, or null when the
     * table is empty.
     */
    @Override
    public SyncSettings getSettings() {
        // The query has no ORDER BY, so if the table ever holds more than one row, which row LIMIT
        // 1 yields is not fixed.
        final String _sql = "SELECT * FROM settings LIMIT 1";
        // Pooled query with zero bind arguments. It is handed back to Room's pool in the finally
        // block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, so it stays tied to the database
        // until closed below. No cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // All column indexes are resolved before the row is checked, so a missing column
            // throws IllegalArgumentException even when the table is empty.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
            final int _cursorIndexOfMHideAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_agent");
            final int _cursorIndexOfMAllowOutgoingCalls = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_outgoing_calls");
            final int _cursorIndexOfMAllowMessagingApp = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging_app");
            final int _cursorIndexOfMAllowFactoryReset = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_factory_reset");
            final int _cursorIndexOfMAllowUSBDebugging = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_usb_debugging");
            // Column allow_safe_mode feeds mDisableSafeMode, and persist_do_state feeds
            // mAllowAdvancedFRP. The insert adapter binds the same fields to the same columns, so
            // renaming either side means changing both files.
            final int _cursorIndexOfMDisableSafeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_safe_mode");
            final int _cursorIndexOfMPingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ping_duration");
            final int _cursorIndexOfMHomepageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "homepage_url");
            final int _cursorIndexOfMFrpIds = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_ids");
            final int _cursorIndexOfMAddAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "add_account");
            final int _cursorIndexOfMFrpId = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_id");
            final int _cursorIndexOfMMappedIMSIs = CursorUtil.getColumnIndexOrThrow(_cursor, "mapped_imsi_numbers");
            final int _cursorIndexOfMLockOnSimSwap = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_on_sim_swap");
            final int _cursorIndexOfMReason = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state_reason");
            final int _cursorIndexOfMAllowAdvancedFRP = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_do_state");
            final int _cursorIndexOfMDisableUnknownSources = CursorUtil.getColumnIndexOrThrow(_cursor, "disable_unknown_sources");
            final int _cursorIndexOfMLockScreenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_screen_message");
            final int _cursorIndexOfMBlockMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "block_message");
            final int _cursorIndexOfMEnforceSimCarrierAllSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "enforce_sim_carrier_all_slots");
            final int _cursorIndexOfMWhitelistedSMSSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelisted_sms_senders");
            final int _cursorIndexOfMLockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_validation_pattern");
            final int _cursorIndexOfMUnlockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_validation_pattern");
            // Declared final and assigned on both branches of the row check, so every path sets it
            // exactly once.
            final SyncSettings _result;
            // Only the first row is mapped. false here means the table is empty.
            if (_cursor.moveToFirst()) {
                _result = new SyncSettings();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id goes through setId while most fields are assigned directly. The insert
                // side reads it back with getId.
                _result.setId(_tmpId);
                _result.mDeviceState = _cursor.getInt(_cursorIndexOfMDeviceState);
                final boolean _tmpMHideAgent;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMHideAgent);
                // Booleans are stored as integers, and any nonzero value reads as true: 1 or 2
                // give true, and only 0 gives false.
                _tmpMHideAgent = _tmp != 0;
                _result.mHideAgent = _tmpMHideAgent;
                final boolean _tmpMAllowOutgoingCalls;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMAllowOutgoingCalls);
                _tmpMAllowOutgoingCalls = _tmp_1 != 0;
                _result.mAllowOutgoingCalls = _tmpMAllowOutgoingCalls;
                final boolean _tmpMAllowMessagingApp;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMAllowMessagingApp);
                _tmpMAllowMessagingApp = _tmp_2 != 0;
                _result.mAllowMessagingApp = _tmpMAllowMessagingApp;
                final boolean _tmpMAllowFactoryReset;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMAllowFactoryReset);
                _tmpMAllowFactoryReset = _tmp_3 != 0;
                _result.mAllowFactoryReset = _tmpMAllowFactoryReset;
                final boolean _tmpMAllowUSBDebugging;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMAllowUSBDebugging);
                _tmpMAllowUSBDebugging = _tmp_4 != 0;
                _result.mAllowUSBDebugging = _tmpMAllowUSBDebugging;
                final boolean _tmpMDisableSafeMode;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMDisableSafeMode);
                _tmpMDisableSafeMode = _tmp_5 != 0;
                _result.mDisableSafeMode = _tmpMDisableSafeMode;
                // ping_duration is read as a long, matching bindLong on the insert side, so values
                // beyond int range survive a round trip.
                _result.mPingDuration = _cursor.getLong(_cursorIndexOfMPingDuration);
                // Each nullable text column is tested with isNull first, so a SQL NULL maps
                // explicitly to a null field.
                if (_cursor.isNull(_cursorIndexOfMHomepageURL)) {
                    _result.mHomepageURL = null;
                } else {
                    _result.mHomepageURL = _cursor.getString(_cursorIndexOfMHomepageURL);
                }
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfMFrpIds)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfMFrpIds);
                }
                // List fields are stored as one string and rebuilt by Converters.stringToList, the
                // counterpart of listToString used when binding.
                _result.mFrpIds = Converters.INSTANCE.stringToList(_tmp_6);
                if (_cursor.isNull(_cursorIndexOfMAddAccount)) {
                    _result.mAddAccount = null;
                } else {
                    _result.mAddAccount = _cursor.getString(_cursorIndexOfMAddAccount);
                }
                if (_cursor.isNull(_cursorIndexOfMFrpId)) {
                    _result.mFrpId = null;
                } else {
                    _result.mFrpId = _cursor.getString(_cursorIndexOfMFrpId);
                }
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfMMappedIMSIs)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfMMappedIMSIs);
                }
                // mapped_imsi_numbers uses the same string-to-list conversion as frp_ids and
                // whitelisted_sms_senders.
                _result.mMappedIMSIs = Converters.INSTANCE.stringToList(_tmp_7);
                final boolean _tmpMLockOnSimSwap;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfMLockOnSimSwap);
                _tmpMLockOnSimSwap = _tmp_8 != 0;
                _result.mLockOnSimSwap = _tmpMLockOnSimSwap;
                if (_cursor.isNull(_cursorIndexOfMReason)) {
                    _result.mReason = null;
                } else {
                    _result.mReason = _cursor.getString(_cursorIndexOfMReason);
                }
                final boolean _tmpMAllowAdvancedFRP;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfMAllowAdvancedFRP);
                _tmpMAllowAdvancedFRP = _tmp_9 != 0;
                _result.mAllowAdvancedFRP = _tmpMAllowAdvancedFRP;
                final boolean _tmpMDisableUnknownSources;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfMDisableUnknownSources);
                _tmpMDisableUnknownSources = _tmp_10 != 0;
                _result.mDisableUnknownSources = _tmpMDisableUnknownSources;
                if (_cursor.isNull(_cursorIndexOfMLockScreenMessage)) {
                    _result.mLockScreenMessage = null;
                } else {
                    _result.mLockScreenMessage = _cursor.getString(_cursorIndexOfMLockScreenMessage);
                }
                if (_cursor.isNull(_cursorIndexOfMBlockMessage)) {
                    _result.mBlockMessage = null;
                } else {
                    _result.mBlockMessage = _cursor.getString(_cursorIndexOfMBlockMessage);
                }
                final boolean _tmpMEnforceSimCarrierAllSlots;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfMEnforceSimCarrierAllSlots);
                _tmpMEnforceSimCarrierAllSlots = _tmp_11 != 0;
                // Written through a setter, mirroring the getMEnforceSimCarrierAllSlots call on
                // the insert side.
                _result.setMEnforceSimCarrierAllSlots(_tmpMEnforceSimCarrierAllSlots);
                final String _tmp_12;
                if (_cursor.isNull(_cursorIndexOfMWhitelistedSMSSenders)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getString(_cursorIndexOfMWhitelistedSMSSenders);
                }
                _result.mWhitelistedSMSSenders = Converters.INSTANCE.stringToList(_tmp_12);
                if (_cursor.isNull(_cursorIndexOfMLockValidationPattern)) {
                    _result.mLockValidationPattern = null;
                } else {
                    _result.mLockValidationPattern = _cursor.getString(_cursorIndexOfMLockValidationPattern);
                }
                if (_cursor.isNull(_cursorIndexOfMUnlockValidationPattern)) {
                    _result.mUnlockValidationPattern = null;
                } else {
                    _result.mUnlockValidationPattern = _cursor.getString(_cursorIndexOfMUnlockValidationPattern);
                }
            } else {
                // An empty table is reported as null by this synchronous read, unlike the Single
                // variant, which throws.
                _result = null;
            }
            return _result;
        } finally {
            // Both calls run even when a column lookup or the mapping throws, so neither the
            // cursor nor the pooled query is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lazy read that emits the settings row, or fails when the table is empty.
     */
    @Override
    public Single<SyncSettings> getSettingsSingle() {
        final String _sql = "SELECT * FROM settings LIMIT 1";
        // The query is acquired once here rather than per subscription, so every subscription to
        // the returned Single reruns this same statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The work is deferred to call(), which runs each time the Single is subscribed, on
        // whatever scheduler the subscriber chooses.
        return RxRoom.createSingle(new Callable<SyncSettings>() {
            @Override
            public SyncSettings call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // As in getSettings, a missing column throws before any row is read. Here that
                    // exception reaches the subscriber as the Single's error.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
                    final int _cursorIndexOfMHideAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_agent");
                    final int _cursorIndexOfMAllowOutgoingCalls = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_outgoing_calls");
                    final int _cursorIndexOfMAllowMessagingApp = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging_app");
                    final int _cursorIndexOfMAllowFactoryReset = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_factory_reset");
                    final int _cursorIndexOfMAllowUSBDebugging = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_usb_debugging");
                    final int _cursorIndexOfMDisableSafeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_safe_mode");
                    final int _cursorIndexOfMPingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ping_duration");
                    final int _cursorIndexOfMHomepageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "homepage_url");
                    final int _cursorIndexOfMFrpIds = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_ids");
                    final int _cursorIndexOfMAddAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "add_account");
                    final int _cursorIndexOfMFrpId = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_id");
                    final int _cursorIndexOfMMappedIMSIs = CursorUtil.getColumnIndexOrThrow(_cursor, "mapped_imsi_numbers");
                    final int _cursorIndexOfMLockOnSimSwap = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_on_sim_swap");
                    final int _cursorIndexOfMReason = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state_reason");
                    final int _cursorIndexOfMAllowAdvancedFRP = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_do_state");
                    final int _cursorIndexOfMDisableUnknownSources = CursorUtil.getColumnIndexOrThrow(_cursor, "disable_unknown_sources");
                    final int _cursorIndexOfMLockScreenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_screen_message");
                    final int _cursorIndexOfMBlockMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "block_message");
                    final int _cursorIndexOfMEnforceSimCarrierAllSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "enforce_sim_carrier_all_slots");
                    final int _cursorIndexOfMWhitelistedSMSSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelisted_sms_senders");
                    final int _cursorIndexOfMLockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_validation_pattern");
                    final int _cursorIndexOfMUnlockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_validation_pattern");
                    final SyncSettings _result;
                    // Same mapping as getSettings. A change to the columns or fields must be made
                    // in all three read methods and in the insertion adapter.
                    if (_cursor.moveToFirst()) {
                        _result = new SyncSettings();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        _result.mDeviceState = _cursor.getInt(_cursorIndexOfMDeviceState);
                        final boolean _tmpMHideAgent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMHideAgent);
                        _tmpMHideAgent = _tmp != 0;
                        _result.mHideAgent = _tmpMHideAgent;
                        final boolean _tmpMAllowOutgoingCalls;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMAllowOutgoingCalls);
                        _tmpMAllowOutgoingCalls = _tmp_1 != 0;
                        _result.mAllowOutgoingCalls = _tmpMAllowOutgoingCalls;
                        final boolean _tmpMAllowMessagingApp;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMAllowMessagingApp);
                        _tmpMAllowMessagingApp = _tmp_2 != 0;
                        _result.mAllowMessagingApp = _tmpMAllowMessagingApp;
                        final boolean _tmpMAllowFactoryReset;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMAllowFactoryReset);
                        _tmpMAllowFactoryReset = _tmp_3 != 0;
                        _result.mAllowFactoryReset = _tmpMAllowFactoryReset;
                        final boolean _tmpMAllowUSBDebugging;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfMAllowUSBDebugging);
                        _tmpMAllowUSBDebugging = _tmp_4 != 0;
                        _result.mAllowUSBDebugging = _tmpMAllowUSBDebugging;
                        final boolean _tmpMDisableSafeMode;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfMDisableSafeMode);
                        _tmpMDisableSafeMode = _tmp_5 != 0;
                        _result.mDisableSafeMode = _tmpMDisableSafeMode;
                        _result.mPingDuration = _cursor.getLong(_cursorIndexOfMPingDuration);
                        if (_cursor.isNull(_cursorIndexOfMHomepageURL)) {
                            _result.mHomepageURL = null;
                        } else {
                            _result.mHomepageURL = _cursor.getString(_cursorIndexOfMHomepageURL);
                        }
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfMFrpIds)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfMFrpIds);
                        }
                        // A NULL frp_ids column reaches stringToList as null, so the converter's
                        // own null handling decides what mFrpIds holds.
                        _result.mFrpIds = Converters.INSTANCE.stringToList(_tmp_6);
                        if (_cursor.isNull(_cursorIndexOfMAddAccount)) {
                            _result.mAddAccount = null;
                        } else {
                            _result.mAddAccount = _cursor.getString(_cursorIndexOfMAddAccount);
                        }
                        if (_cursor.isNull(_cursorIndexOfMFrpId)) {
                            _result.mFrpId = null;
                        } else {
                            _result.mFrpId = _cursor.getString(_cursorIndexOfMFrpId);
                        }
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfMMappedIMSIs)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfMMappedIMSIs);
                        }
                        _result.mMappedIMSIs = Converters.INSTANCE.stringToList(_tmp_7);
                        final boolean _tmpMLockOnSimSwap;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfMLockOnSimSwap);
                        _tmpMLockOnSimSwap = _tmp_8 != 0;
                        _result.mLockOnSimSwap = _tmpMLockOnSimSwap;
                        if (_cursor.isNull(_cursorIndexOfMReason)) {
                            _result.mReason = null;
                        } else {
                            _result.mReason = _cursor.getString(_cursorIndexOfMReason);
                        }
                        final boolean _tmpMAllowAdvancedFRP;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfMAllowAdvancedFRP);
                        _tmpMAllowAdvancedFRP = _tmp_9 != 0;
                        _result.mAllowAdvancedFRP = _tmpMAllowAdvancedFRP;
                        final boolean _tmpMDisableUnknownSources;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfMDisableUnknownSources);
                        _tmpMDisableUnknownSources = _tmp_10 != 0;
                        _result.mDisableUnknownSources = _tmpMDisableUnknownSources;
                        if (_cursor.isNull(_cursorIndexOfMLockScreenMessage)) {
                            _result.mLockScreenMessage = null;
                        } else {
                            _result.mLockScreenMessage = _cursor.getString(_cursorIndexOfMLockScreenMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfMBlockMessage)) {
                            _result.mBlockMessage = null;
                        } else {
                            _result.mBlockMessage = _cursor.getString(_cursorIndexOfMBlockMessage);
                        }
                        final boolean _tmpMEnforceSimCarrierAllSlots;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfMEnforceSimCarrierAllSlots);
                        _tmpMEnforceSimCarrierAllSlots = _tmp_11 != 0;
                        _result.setMEnforceSimCarrierAllSlots(_tmpMEnforceSimCarrierAllSlots);
                        final String _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfMWhitelistedSMSSenders)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getString(_cursorIndexOfMWhitelistedSMSSenders);
                        }
                        _result.mWhitelistedSMSSenders = Converters.INSTANCE.stringToList(_tmp_12);
                        if (_cursor.isNull(_cursorIndexOfMLockValidationPattern)) {
                            _result.mLockValidationPattern = null;
                        } else {
                            _result.mLockValidationPattern = _cursor.getString(_cursorIndexOfMLockValidationPattern);
                        }
                        if (_cursor.isNull(_cursorIndexOfMUnlockValidationPattern)) {
                            _result.mUnlockValidationPattern = null;
                        } else {
                            _result.mUnlockValidationPattern = _cursor.getString(_cursorIndexOfMUnlockValidationPattern);
                        }
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so an empty table becomes
                    // EmptyResultSetException, delivered as the Single's error. The message
                    // carries the SQL text.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays acquired because later
                    // subscriptions reuse it.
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
     * Runs the query once per subscription and does not watch the table for changes. It emits the
     * row when one exists.
     */
    @Override
    public Maybe<SyncSettings> getSettingsObservable() {
        final String _sql = "SELECT * FROM settings LIMIT 1";
        // As in the Single variant, one pooled statement serves every subscription and is released
        // in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Maybe.fromCallable treats a null return as completion without a value, so the empty case
        // needs no exception here.
        return Maybe.fromCallable(new Callable<SyncSettings>() {
            @Override
            public SyncSettings call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Any exception thrown in this block, such as a missing column, becomes the
                    // Maybe's error rather than an empty completion.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
                    final int _cursorIndexOfMHideAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_agent");
                    final int _cursorIndexOfMAllowOutgoingCalls = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_outgoing_calls");
                    final int _cursorIndexOfMAllowMessagingApp = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging_app");
                    final int _cursorIndexOfMAllowFactoryReset = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_factory_reset");
                    final int _cursorIndexOfMAllowUSBDebugging = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_usb_debugging");
                    final int _cursorIndexOfMDisableSafeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_safe_mode");
                    final int _cursorIndexOfMPingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ping_duration");
                    final int _cursorIndexOfMHomepageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "homepage_url");
                    final int _cursorIndexOfMFrpIds = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_ids");
                    final int _cursorIndexOfMAddAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "add_account");
                    final int _cursorIndexOfMFrpId = CursorUtil.getColumnIndexOrThrow(_cursor, "frp_id");
                    final int _cursorIndexOfMMappedIMSIs = CursorUtil.getColumnIndexOrThrow(_cursor, "mapped_imsi_numbers");
                    final int _cursorIndexOfMLockOnSimSwap = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_on_sim_swap");
                    final int _cursorIndexOfMReason = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state_reason");
                    final int _cursorIndexOfMAllowAdvancedFRP = CursorUtil.getColumnIndexOrThrow(_cursor, "persist_do_state");
                    final int _cursorIndexOfMDisableUnknownSources = CursorUtil.getColumnIndexOrThrow(_cursor, "disable_unknown_sources");
                    final int _cursorIndexOfMLockScreenMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_screen_message");
                    final int _cursorIndexOfMBlockMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "block_message");
                    final int _cursorIndexOfMEnforceSimCarrierAllSlots = CursorUtil.getColumnIndexOrThrow(_cursor, "enforce_sim_carrier_all_slots");
                    final int _cursorIndexOfMWhitelistedSMSSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelisted_sms_senders");
                    final int _cursorIndexOfMLockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "lock_validation_pattern");
                    final int _cursorIndexOfMUnlockValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_validation_pattern");
                    final SyncSettings _result;
                    // First row only. When there is none, _result stays null and the Maybe
                    // completes empty.
                    if (_cursor.moveToFirst()) {
                        _result = new SyncSettings();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        _result.mDeviceState = _cursor.getInt(_cursorIndexOfMDeviceState);
                        final boolean _tmpMHideAgent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMHideAgent);
                        _tmpMHideAgent = _tmp != 0;
                        _result.mHideAgent = _tmpMHideAgent;
                        final boolean _tmpMAllowOutgoingCalls;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMAllowOutgoingCalls);
                        _tmpMAllowOutgoingCalls = _tmp_1 != 0;
                        _result.mAllowOutgoingCalls = _tmpMAllowOutgoingCalls;
                        final boolean _tmpMAllowMessagingApp;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMAllowMessagingApp);
                        _tmpMAllowMessagingApp = _tmp_2 != 0;
                        _result.mAllowMessagingApp = _tmpMAllowMessagingApp;
                        final boolean _tmpMAllowFactoryReset;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMAllowFactoryReset);
                        _tmpMAllowFactoryReset = _tmp_3 != 0;
                        _result.mAllowFactoryReset = _tmpMAllowFactoryReset;
                        final boolean _tmpMAllowUSBDebugging;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfMAllowUSBDebugging);
                        _tmpMAllowUSBDebugging = _tmp_4 != 0;
                        _result.mAllowUSBDebugging = _tmpMAllowUSBDebugging;
                        final boolean _tmpMDisableSafeMode;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfMDisableSafeMode);
                        _tmpMDisableSafeMode = _tmp_5 != 0;
                        _result.mDisableSafeMode = _tmpMDisableSafeMode;
                        // Read as a long, like the other two read methods, to match the long bound
                        // on insert.
                        _result.mPingDuration = _cursor.getLong(_cursorIndexOfMPingDuration);
                        if (_cursor.isNull(_cursorIndexOfMHomepageURL)) {
                            _result.mHomepageURL = null;
                        } else {
                            _result.mHomepageURL = _cursor.getString(_cursorIndexOfMHomepageURL);
                        }
                        final String _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfMFrpIds)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfMFrpIds);
                        }
                        _result.mFrpIds = Converters.INSTANCE.stringToList(_tmp_6);
                        if (_cursor.isNull(_cursorIndexOfMAddAccount)) {
                            _result.mAddAccount = null;
                        } else {
                            _result.mAddAccount = _cursor.getString(_cursorIndexOfMAddAccount);
                        }
                        if (_cursor.isNull(_cursorIndexOfMFrpId)) {
                            _result.mFrpId = null;
                        } else {
                            _result.mFrpId = _cursor.getString(_cursorIndexOfMFrpId);
                        }
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfMMappedIMSIs)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfMMappedIMSIs);
                        }
                        // Same converter as the other two list columns, so the three lists share
                        // one storage format.
                        _result.mMappedIMSIs = Converters.INSTANCE.stringToList(_tmp_7);
                        final boolean _tmpMLockOnSimSwap;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfMLockOnSimSwap);
                        _tmpMLockOnSimSwap = _tmp_8 != 0;
                        _result.mLockOnSimSwap = _tmpMLockOnSimSwap;
                        if (_cursor.isNull(_cursorIndexOfMReason)) {
                            _result.mReason = null;
                        } else {
                            _result.mReason = _cursor.getString(_cursorIndexOfMReason);
                        }
                        final boolean _tmpMAllowAdvancedFRP;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfMAllowAdvancedFRP);
                        _tmpMAllowAdvancedFRP = _tmp_9 != 0;
                        _result.mAllowAdvancedFRP = _tmpMAllowAdvancedFRP;
                        final boolean _tmpMDisableUnknownSources;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfMDisableUnknownSources);
                        _tmpMDisableUnknownSources = _tmp_10 != 0;
                        _result.mDisableUnknownSources = _tmpMDisableUnknownSources;
                        if (_cursor.isNull(_cursorIndexOfMLockScreenMessage)) {
                            _result.mLockScreenMessage = null;
                        } else {
                            _result.mLockScreenMessage = _cursor.getString(_cursorIndexOfMLockScreenMessage);
                        }
                        if (_cursor.isNull(_cursorIndexOfMBlockMessage)) {
                            _result.mBlockMessage = null;
                        } else {
                            _result.mBlockMessage = _cursor.getString(_cursorIndexOfMBlockMessage);
                        }
                        final boolean _tmpMEnforceSimCarrierAllSlots;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfMEnforceSimCarrierAllSlots);
                        _tmpMEnforceSimCarrierAllSlots = _tmp_11 != 0;
                        // Setter rather than direct field access, consistent with the other two
                        // read methods.
                        _result.setMEnforceSimCarrierAllSlots(_tmpMEnforceSimCarrierAllSlots);
                        final String _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfMWhitelistedSMSSenders)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getString(_cursorIndexOfMWhitelistedSMSSenders);
                        }
                        _result.mWhitelistedSMSSenders = Converters.INSTANCE.stringToList(_tmp_12);
                        if (_cursor.isNull(_cursorIndexOfMLockValidationPattern)) {
                            _result.mLockValidationPattern = null;
                        } else {
                            _result.mLockValidationPattern = _cursor.getString(_cursorIndexOfMLockValidationPattern);
                        }
                        if (_cursor.isNull(_cursorIndexOfMUnlockValidationPattern)) {
                            _result.mUnlockValidationPattern = null;
                        } else {
                            _result.mUnlockValidationPattern = _cursor.getString(_cursorIndexOfMUnlockValidationPattern);
                        }
                    } else {
                        _result = null;
                    }
                    // Returning null here is the empty signal for the Maybe, in contrast to the
                    // exception thrown by the Single variant.
                    return _result;
                } finally {
                    // Only the cursor is closed. The statement is kept for later subscriptions.
                    _cursor.close();
                }
            }

            // Deferred release mirrors the Single variant: until garbage collection, this
            // statement stays out of Room's pool.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list because Converters is reached through its static INSTANCE rather than
     * supplied to this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
