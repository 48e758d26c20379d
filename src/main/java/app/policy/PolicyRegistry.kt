/*
 * Holds one Policy object per PolicyType in policyMap, each created disabled, plus a separate set
 * seeded with three defaults. ControlTask's reset walks policyMap, setting each entry's flag and
 * bundle before applying it. Policy equality and hashing go by the type name, so two Policy
 * objects of the same type count as equal.
 */
package app.policy

import android.os.Bundle
import android.text.TextUtils
import java.util.HashMap
import java.util.HashSet

/**
 * Policy Registry
 */
object PolicyRegistry {
  enum class PolicyType {
    ENABLE_SAFE_MODE,
    ENABLE_USB_DEBUGGING,
    ENABLE_USB_STORAGE,
    ENABLE_FACTORY_RESET,
    ENABLE_STATUS_BAR,
    ALLOW_OUTGOING_CALLS,
    ALLOW_RX_TX_SMS,
    ENABLE_ADD_USER,
    ENABLE_FUN,
    ENABLE_SYSTEM_ERROR_DIALOGS,
    ENABLE_SYSTEM_WINDOWS,
    ENABLE_FRP,
    ENABLE_ACCOUNT_CREATION,
    ENABLE_KEYGUARD,
    ALLOW_RECENT_KEY,
    BLOCK_PACKAGE_UNINSTALLATION,
    ALLOW_ADMIN_TOGGLE,
    ALLOW_GOOGLE_ASSISTANT,
    ENABLE_ADVANCE_FRP,
    ENABLE_AUTO_DATE_TIME,
    ENABLE_OVERLAYS,
    UNKNOWN_SOURCES_POLICY,
    ALLOW_ALL_APPS,
    ALLOW_CAMERA
  }

  /**
   * HashSet(3) only sets the starting capacity, and the set can still grow.
   */
  var policies: MutableSet<Policy> = HashSet(3)

  /**
   * Property initializers and init blocks run in declaration order, so this set is filled before
   * policyMap is even created.
   */
  init {
    // Add a few default policies
    policies.add(Policy(PolicyType.ENABLE_SAFE_MODE, false))
    policies.add(Policy(PolicyType.ENABLE_USB_DEBUGGING, false))
    policies.add(Policy(PolicyType.ENABLE_USB_STORAGE, false))
  }

  var policyMap: HashMap<PolicyType, Policy> = HashMap(3)

  /**
   * Every enum constant gets an entry, 24 in all, each starting with enabled = false and no
   * bundle.
   */
  init {
    for (type in PolicyType.values()) {
      policyMap[type] = Policy(type, false)
    }
  }

  class Policy(
    val type: PolicyType,
    var enabled: Boolean
  ) {
    private var bundle: Bundle? = null

    fun getBundle(): Bundle? {
      return bundle
    }

    fun setBundle(bundle: Bundle?) {
      // Bundle(bundle) copies the mappings, so a caller changing its Bundle later doesn't change
      // the stored one, and null clears it.
      this.bundle = if (bundle == null) null else Bundle(bundle)
    }

    /**
     * Compares by type name only, matching hashCode, so the enabled flag and the bundle play no
     * part.
     */
    override fun equals(other: Any?): Boolean {
      return TextUtils.equals(
        type.name,
        (other as Policy).type.name
      )
    }

    override fun hashCode(): Int {
      return type.name.hashCode()
    }
  }
}
