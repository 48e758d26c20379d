package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentLoanStatusBinding
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.pelsatix.GlobalActionDirections
import com.pelsatix.R
import com.pelsatix.models.TimelineModel
import com.pelsatix.models.enums.LoanStatus
import kotlin.jvm.internal.Ref

/**
 * Requests the loan, then follows it on a timeline until it is paid out or refused.
 */
class LoanStatusFragment : Fragment() {

    lateinit var binding: FragmentLoanStatusBinding
    private val viewModel: GetLoanViewModel by viewModels()
    private val args: LoanStatusFragmentArgs by navArgs()
    lateinit var timelineAdapter: LoanTimelineAdapter

    /** Index 2 is the loan's own step, which the observers move on. */
    val timelineList: ArrayList<TimelineModel> by lazy {
        arrayListOf(
            TimelineModel(LoanStatus.COMPLETED, R.drawable.ic_marker_done, R.drawable.ic_marker_pending, "Loan terms accepted"),
            TimelineModel(LoanStatus.COMPLETED, R.drawable.ic_marker_done, R.drawable.ic_marker_pending,
                "Loan of UGX ${args.loanAmount} requested for ${args.loanPurpose}"),
            TimelineModel(LoanStatus.IN_PROGRESS, R.drawable.ic_marker_done, R.drawable.ic_marker_pending,
                "Loan approved and sent to your mobile money")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requested = RequestLoanStatusObserver(this)
        val detail = LoanDetailStatusObserver(this)
        viewModel.requestLoanResultLiveData.observe(this) { requested(it) }
        viewModel.loanDetailLiveData.observe(this) { detail(it) }
        if (savedInstanceState == null) viewModel.requestLoan(args.loanAmount, args.loanPurpose)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoanStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timelineAdapter = LoanTimelineAdapter(requireContext(), timelineList)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = timelineAdapter
        binding.btnHome.setOnClickListener { findNavController().navigate(GlobalActionDirections.actionToHome()) }
    }

    /** With no message the loan has been paid out. */
    fun updateStatusView(message: String? = null) {
        binding.layoutResponseMessage.visibility = View.VISIBLE
        binding.tvResponseTitle.text = if (message == null) "Loan approved" else "Loan requested"
        binding.tvResponseMessage.text = message ?: "UGX ${args.loanAmount} is on its way to your mobile money."
        if (message == null) askForReview()
    }

    fun finishLoading() {
        binding.layoutProcessing.visibility = View.GONE
    }

    fun showError(message: String) {
        binding.layoutResponseMessage.visibility = View.VISIBLE
        binding.tvResponseTitle.text = "Loan not granted"
        binding.tvResponseMessage.text = message
    }

    fun onLoanRequested() {
        binding.layoutProcessing.visibility = View.VISIBLE
        binding.tvProgressText.text = "Waiting for the loan to be paid out"
        viewModel.getLoanDetails(viewModel.requestLoanResultLiveData.value?.data?.loanId)
    }

    private fun askForReview() {
        val reviewManager = ReviewManagerFactory.create(requireContext())
        reviewManager.requestReviewFlow()
            .addOnCompleteListener(ReviewFlowListener(Ref.ObjectRef<ReviewInfo?>(), reviewManager, this))
    }
}
