package com.pelsatix.ui.bottomnav.home

/**
 * Loans and limit load one after the other, and the spinner stops only once both have completed.
 */
suspend fun HomeFragment.awaitRefreshData() {
    // Reload the loans first, then the loan limit
    homeViewModel.getAllLoansAsync().await()

    userViewModel.loadLoanLimitAsync().await()

    // Indicate that data has been refreshed
    binding.swipeRefreshLayout.isRefreshing = false
}
