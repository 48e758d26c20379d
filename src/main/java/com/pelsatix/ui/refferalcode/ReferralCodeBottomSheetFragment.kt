package com.pelsatix.ui.refferalcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.PromoBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Takes a promo code and applies it; the server's reason is shown when it refuses the code.
 */
class ReferralCodeBottomSheetFragment : BottomSheetDialogFragment() {

    interface PromoAppliedListener {
        fun onPromoApplied()
    }

    lateinit var binding: PromoBottomSheetBinding
    lateinit var listener: PromoAppliedListener
    private val viewModel: ReferralViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PromoBottomSheetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val observer = ReferralCodeSheetObserver(this)
        viewModel.applyPromoResult.observe(viewLifecycleOwner) { observer(it) }
        binding.firstNameLayout.setEndIconOnClickListener {
            val code = binding.firstNameInput.text.toString().trim()
            if (code.isEmpty()) binding.firstNameLayout.error = getString(com.pelsatix.R.string.error_field_required)
            else viewModel.applyPromoCode(code)
        }
    }
}
