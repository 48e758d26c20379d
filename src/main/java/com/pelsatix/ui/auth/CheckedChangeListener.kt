package com.pelsatix.ui.auth

import android.widget.CompoundButton
import com.elvalio.revechatsdk.ui.fragment.OfflineMessageFragment

/**
 * A checkbox listener shared by several screens; kind picks the branch. Kind 1: the offline chat
 * form's privacy agreement.
 */
class CheckedChangeListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            1 -> (target as OfflineMessageFragment).privacyAgreed = isChecked
        }
    }
}
