package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentLoansListBinding
import com.pelsatix.models.Loan
import com.pelsatix.ui.bottomnav.home.HomeViewModel
import com.pelsatix.ui.bottomnav.home.LoanAdapter

/**
 * All the loans being paid back, refreshed on a swipe; a tap opens one.
 */
class LoansListFragment : Fragment() {

    lateinit var binding: FragmentLoansListBinding
    private val viewModel: HomeViewModel by activityViewModels()
    val loans: MutableList<Loan> = mutableListOf()
    lateinit var adapter: LoanAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoansListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LoanAdapter(loans)
        adapter.setOnItemClickListener(LoanItemClickListener(this))
        binding.recyclerView.adapter = adapter
        val observer = LoansListObserver(this)
        viewModel.loans.observe(viewLifecycleOwner) { observer(it) }
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.getAllLoansAsync() }
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }
        viewModel.getAllLoansAsync()
    }
}
