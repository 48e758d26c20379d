package com.pelsatix.ui.refferalcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import app.binding.FragmentReferralCodeBinding
import com.pelsatix.models.promo.AppliedPromo
import com.pelsatix.network.remote.Resource

/**
 * The promo codes on offer and the ones the user applied; a new code is applied in a bottom sheet.
 */
class ReferralCodeFragment : Fragment(), ReferralCodeBottomSheetFragment.PromoAppliedListener {

    lateinit var binding: FragmentReferralCodeBinding
    private val viewModel: ReferralViewModel by viewModels()
    val promoList = ArrayList<AppliedPromo>()
    var referralCodeAdapter: ReferralCodeAdapter? = null

    /** The apply sheet is opened through navigation, so its listener is set as it attaches. */
    private val sheetAttached = FragmentOnAttachListener { _, fragment ->
        (fragment as? ReferralCodeBottomSheetFragment)?.listener = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragmentManager.addFragmentOnAttachListener(sheetAttached)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReferralCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val applied = ReferralCodeListObserver(this)
        viewModel.appliedPromos.observe(viewLifecycleOwner) { applied(it) }
        viewModel.referralCodes.observe(viewLifecycleOwner) { codes ->
            if (codes.status == Resource.Status.SUCCESS) binding.tvAvailablePromos.text = codes.data.orEmpty()
                .joinToString("\n", "On offer:\n") { "${it.code}: ${it.discount} % discount, valid till ${it.validTill.take(10)}" }
        }
        binding.btnBack.setOnClickListener(ReferralCodeClickListener(this, 0))
        binding.btnApplyCode.setOnClickListener(ReferralCodeClickListener(this, 1))
        viewModel.getAllPromosAsync()
    }

    override fun onPromoApplied() {
        viewModel.fetchAppliedPromos()
    }

    override fun onDestroy() {
        parentFragmentManager.removeFragmentOnAttachListener(sheetAttached)
        super.onDestroy()
    }
}
