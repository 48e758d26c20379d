/*
 * Turns a SyncSettings into the parameters of one INSERT OR REPLACE on the settings table.
 * createQuery gives the SQL that EntityInsertionAdapter compiles and caches. bind fills its 24
 * positional parameters from the entity, in exactly the column order the SQL lists.
 * SyncSettingsDaoImpl reads the same columns back by name, so the two sides must change together.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.Converters;
import com.fenvelia.mobilock.nuovo.sdk.internal.models.SyncSettings;

class SyncSettingsInsertionAdapter extends EntityInsertionAdapter<SyncSettings> {
    public SyncSettingsInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id. Any other id,
        // such as 5, replaces an existing row that conflicts on it, because of OR REPLACE.
        return "INSERT OR REPLACE INTO `settings` (`id`,`device_state`,`hide_agent`,`allow_outgoing_calls`,`allow_messaging_app`,`allow_factory_reset`,`allow_usb_debugging`,`allow_safe_mode`,`ping_duration`,`homepage_url`,`frp_ids`,`add_account`,`frp_id`,`mapped_imsi_numbers`,`lock_on_sim_swap`,`device_state_reason`,`persist_do_state`,`disable_unknown_sources`,`lock_screen_message`,`block_message`,`enforce_sim_carrier_all_slots`,`whitelisted_sms_senders`,`lock_validation_pattern`,`unlock_validation_pattern`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, SyncSettings value) {
        // Parameter indexes are 1-based. Position 1 is the id passed through nullif.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.mDeviceState);
        final int _tmp;
        // Booleans become 1 or 0, and the reader turns any nonzero value back into true.
        _tmp = value.mHideAgent ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.mAllowOutgoingCalls ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.mAllowMessagingApp ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.mAllowFactoryReset ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.mAllowUSBDebugging ? 1 : 0;
        stmt.bindLong(7, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.mDisableSafeMode ? 1 : 0;
        // Position 8 is column allow_safe_mode, filled from mDisableSafeMode. The reader maps that
        // column back to the same field.
        stmt.bindLong(8, _tmp_5);
        stmt.bindLong(9, value.mPingDuration);
        if (value.mHomepageURL == null) {
            // Null strings need bindNull, because Android's bindString throws on a null value.
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.mHomepageURL);
        }
        final String _tmp_6;
        // Lists are flattened by Converters.listToString, and a null result is stored as SQL NULL
        // rather than as text.
        _tmp_6 = Converters.INSTANCE.listToString(value.mFrpIds);
        if (_tmp_6 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, _tmp_6);
        }
        if (value.mAddAccount == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.mAddAccount);
        }
        if (value.mFrpId == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.mFrpId);
        }
        final String _tmp_7;
        _tmp_7 = Converters.INSTANCE.listToString(value.mMappedIMSIs);
        if (_tmp_7 == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.mLockOnSimSwap ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        if (value.mReason == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, value.mReason);
        }
        final int _tmp_9;
        _tmp_9 = value.mAllowAdvancedFRP ? 1 : 0;
        // Position 17, column persist_do_state, carries mAllowAdvancedFRP.
        stmt.bindLong(17, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.mDisableUnknownSources ? 1 : 0;
        stmt.bindLong(18, _tmp_10);
        if (value.mLockScreenMessage == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, value.mLockScreenMessage);
        }
        if (value.mBlockMessage == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20, value.mBlockMessage);
        }
        final int _tmp_11;
        // Read through the getter, matching the setter used when the row is loaded.
        _tmp_11 = value.getMEnforceSimCarrierAllSlots() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final String _tmp_12;
        _tmp_12 = Converters.INSTANCE.listToString(value.mWhitelistedSMSSenders);
        if (_tmp_12 == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, _tmp_12);
        }
        if (value.mLockValidationPattern == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, value.mLockValidationPattern);
        }
        if (value.mUnlockValidationPattern == null) {
            stmt.bindNull(24);
        } else {
            stmt.bindString(24, value.mUnlockValidationPattern);
        }
    }
}
