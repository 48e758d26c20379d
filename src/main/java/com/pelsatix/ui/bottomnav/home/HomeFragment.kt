package com.pelsatix.ui.bottomnav.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentHomeBinding
import com.pelsatix.R
import com.pelsatix.models.Loan
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.models.StaticDataResponse
import com.pelsatix.ui.auth.AuthViewModel
import com.pelsatix.ui.bottomnav.BottomNavigationActivity
import kotlinx.coroutines.launch

/**
 * The home tab: the loan limit, the banner, the loans being paid back and the quick actions.
 */
class HomeFragment : Fragment() {

    lateinit var binding: FragmentHomeBinding
    val homeViewModel: HomeViewModel by activityViewModels()
    val userViewModel: UserViewModel by viewModels()
    private val staticDataViewModel: StaticDataViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    val loans: MutableList<Loan> = mutableListOf()
    lateinit var adapter: LoanAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment's own lifecycle, so a result is not handled again when the view comes back.
        authViewModel.reAuth.observe(this, ReauthenticateObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.name.text = LoggedInUserData.loggedInUserX?.firstName
        adapter = LoanAdapter(loans)
        adapter.setOnItemClickListener(LoanItemClickListener(this))
        binding.recyclerView.adapter = adapter

        homeViewModel.loans.observe(viewLifecycleOwner, LoansObserver(this))
        userViewModel.loanLimit.observe(viewLifecycleOwner, LoanLimitObserver(this))
        staticDataViewModel.staticData.observe(viewLifecycleOwner, StaticDataObserver(this))

        listOf(binding.btnGetLoan, binding.btnPayLoan, binding.btnBannerAction, binding.ivUser, binding.btnReferral,
            binding.tvSeeAll1, binding.tvSeeAll11).forEachIndexed { action, button ->
            button.setOnClickListener(HomeClickListener(this, action))
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewLifecycleOwner.lifecycleScope.launch { awaitRefreshData() }
        }
        homeViewModel.getAllLoansAsync()
        userViewModel.loadLoanLimitAsync()
        staticDataViewModel.refreshStaticDataAsync()
    }

    /** Getting a loan starts from the user as the server has it now. */
    fun onActionClick() {
        authViewModel.reAuthenticateUser()
    }

    fun onReauthenticated() {
        (requireActivity() as BottomNavigationActivity).binding.bottomBar.selectedItemId = R.id.getloan_opt
    }

    fun updateBanner(staticData: StaticDataResponse?) {
        binding.tvBannerTitle.text = staticData?.bannerTitle
        binding.tvBannerSubtitle.text = staticData?.bannerSubtitle
    }
}
