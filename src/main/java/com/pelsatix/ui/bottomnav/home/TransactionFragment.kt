/*
 * Lists transactions from TransactionsViewModel in a RecyclerView. The LiveData observer is
 * registered once in onCreate, while the view, the adapter and the click listeners are rebuilt in
 * each onCreateView. The adapter wraps the fragment's own transactions list. Tapping a row
 * navigates on with that transaction's loan amount, and the back and banner buttons share
 * TransactionFragmentClickListener, told apart by the codes 0 and 1.
 */
package com.pelsatix.ui.bottomnav.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TransitionFragmentBinding
import com.pelsatix.models.Transaction

class TransactionFragment : Fragment() {

    lateinit var binding: TransitionFragmentBinding
    /**
     * Owned by the fragment rather than the view, so it outlives view recreation and every adapter
     * built in onCreateView wraps this same list.
     */
    val transactions = mutableListOf<Transaction>()
    lateinit var viewModel: TransactionsViewModel

    lateinit var mAdapter: TransactionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TransactionsViewModel::class.java)
        val observer = TransactionLoansObserver(this)
        // The fragment itself is the lifecycle owner, so the observer stays registered across view
        // recreations and is removed only when the fragment is destroyed.
        viewModel.transactions.observe(this, Observer { x ->
            observer(x)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TransitionFragmentBinding.inflate(inflater, container, false)

        binding.rvTransaction.layoutManager = LinearLayoutManager(activity)
        // A fresh adapter is made for each new view, but it still wraps the shared list above.
        mAdapter = TransactionAdapter(transactions)
        binding.rvTransaction.adapter = mAdapter
        binding.rvTransaction.itemAnimator = DefaultItemAnimator()
        mAdapter.setOnItemClickListener(object : TransactionAdapter.OnTransactionClickListener {
            override fun onItemClick(position: Int, transaction: Transaction) {
                // Only the tapped loan's amountRequested is passed on to the next destination.
                findNavController().navigate(
                    TransactionFragmentDirections.actionToTransitionWithAmount(
                        transaction.loan.amountRequested
                    )
                )
            }
        })

        binding.btnBack.setOnClickListener(TransactionFragmentClickListener(this, 0))
        binding.btnBannerAction.setOnClickListener(TransactionFragmentClickListener(this, 1))
        return binding.root
    }
}
