/*
 * Stores a block-all-calls flag and makes the local whitelist of phone numbers match the allowed
 * list in CallBlockSettings. A null or empty server list removes every stored number. An empty
 * local table gets each server number inserted. Otherwise two set differences decide which rows to
 * delete and which to add, so numbers present on both sides are left untouched.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers

import com.fenvelia.mobilock.nuovo.sdk.internal.SecurePrefs
import com.fenvelia.mobilock.nuovo.sdk.internal.models.CallBlockSettings
import com.fenvelia.mobilock.nuovo.sdk.internal.models.PhoneNumber

internal object CallBlockManager {

    /**
     * Updates the [PhoneNumber] in db according to the [CallBlockSettings]
     */
    fun applyCallBlockSettings(callBlockSettings: CallBlockSettings) {
        SecurePrefs.putValue(
            "block_all_calls",
            callBlockSettings.shouldBlockAllCalls()
        )

        val allowedNumbersFromServer = callBlockSettings.allowedNumberList
        // Sending no allowed numbers is how the server revokes the whole whitelist, since this
        // branch wipes the table.
        if (allowedNumbersFromServer == null || allowedNumbersFromServer.isEmpty()) {
            PhoneNumber.deleteAll()
        } else {
            val allowedNumbersFromDB = PhoneNumber.allAsStringList()!!

            if (allowedNumbersFromDB.isEmpty()) {
                if (allowedNumbersFromServer != null && allowedNumbersFromServer.size > 0) {
                    for (number in allowedNumbersFromServer) {
                        PhoneNumber.save(
                            PhoneNumber.Builder()
                                .setNumber(number)
                                .setWhiteListed(true)
                                .build())
                    }
                }
            } else {
                // Diff between local db and server list
                val serverSet = HashSet(allowedNumbersFromServer)

                // Hashing both lists drops duplicates here, so a number repeated in either list is
                // deleted or saved at most once per sync.
                val dbSet = HashSet(allowedNumbersFromDB)

                // Find diff b/w list and delete from db if it is not present in server
                var diffSet = setOf<String>()

                try {
                    // Example: database {A, B} and server {B, C} give {A} here, so A is deleted,
                    // and {C} below, so only C is added.
                    diffSet = dbSet subtract serverSet
                } catch (exception: Exception) {
                }

                if (diffSet.size > 0) {
                    for (number in diffSet) {
                        PhoneNumber.delete(number)
                    }
                }

                // Find diff b/w list and add to db if it is not present in db
                diffSet = setOf()

                try {
                    diffSet = serverSet subtract dbSet
                } catch (exception: Exception) {
                }

                if (diffSet.size > 0) {
                    for (number in diffSet) {
                        PhoneNumber.save(
                            PhoneNumber.Builder()
                                .setNumber(number)
                                .setWhiteListed(true)
                                .build())
                    }
                }
            }
        }
    }
}
