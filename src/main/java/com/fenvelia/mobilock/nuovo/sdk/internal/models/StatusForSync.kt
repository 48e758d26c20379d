/*
 * Holds a name and an integer status. Equality and hashing are both based on the pair, so equal
 * objects get equal hashes.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

class StatusForSync(name: String, status: Int) {
    private var name: String? = null
    private var status = 0

    init {
        this.name = name
        this.status = status
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        val statusForSync = other as StatusForSync
        // When the fields differ, it falls back to Object.equals, which is true only for the same
        // instance.
        return if (this.name == statusForSync.name && this.status == statusForSync.status) {
            true
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        // Example: name "a" (hash 97) with status 2 gives 31 * 97 + 2 = 3009. A null name counts
        // as 0.
        return 31 * (name?.hashCode() ?: 0) + status
    }
}
