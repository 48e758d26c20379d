/*
 * Feeds a loan-list Resource into a SelectLoanBottomSheet. Loading shows the list's shimmer, and
 * success replaces the sheet's loans and redraws the list. Error hides the shimmer, dismisses
 * DialogManager's dialog and shows a toast. As a function type, it can be passed wherever a
 * (Resource<List<Loan>>) -> Unit callback is expected.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.util.Log
import android.widget.Toast
import com.pelsatix.models.Loan
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager

class LoanResultObserver(
    private val sheet: SelectLoanBottomSheet
) : (Resource<List<Loan>>) -> Unit {

    override fun invoke(p1: Resource<List<Loan>>) {
        handleResult(p1)
    }


    fun handleResult(result: Resource<List<Loan>>) {
        Log.d("tester", "Result:" + result.status + ": ")
        Log.d("tester", "Result:" + result.data.toString() + ": ")
        when(result.status){
            Resource.Status.SUCCESS->{
                Log.d("tester","Loan live data : ")
                with(sheet){
                    loans.clear()
                    // A SUCCESS result must carry non-null data; a null list throws here before
                    // the adapter is notified.
                    loans.addAll(result.data!!)
                    mAdapter.notifyDataSetChanged()
                    binding.recyclerView.hideShimmerAdapter()
                }

            }
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                sheet.binding.recyclerView.hideShimmerAdapter()
                Toast.makeText(sheet.requireContext(),"No loans found",Toast.LENGTH_SHORT).show()

            }
            Resource.Status.LOADING->{
                sheet.binding.recyclerView.showShimmerAdapter()
            }
        }
    }
}
