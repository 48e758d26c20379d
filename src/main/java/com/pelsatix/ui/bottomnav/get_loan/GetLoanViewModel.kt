/*
 * Drives the loan screens by calling the remote loan service from viewModelScope and publishing
 * each outcome as a Resource in one of three LiveData streams: a cost breakdown for an amount, a
 * loan request submission, and a loan's status. Each call first posts loading, then a success or
 * error, and turns any exception into an error. The session token is read from SessionPreferences
 * on every request. getLoanDetails differs by polling once a second until the loan reaches a final
 * state.
 */
package com.pelsatix.ui.bottomnav.get_loan

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.LoanCalculateResponse
import com.pelsatix.models.LoanDetailResponse
import com.pelsatix.models.RequestLoanResponse
import com.pelsatix.models.enums.BeynoicPaymentState
import com.pelsatix.models.enums.PaymentStatus
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GetLoanViewModel(
    app: Application
) : AndroidViewModel(app) {

    val appRef: Application = app

    /**
     * Built from appRef, so it must stay declared after that field; property initializers run top
     * to bottom, and appRef would still be null here otherwise.
     */
    private var repository = SessionPreferences(appRef)

    private val requestLoanResult = MutableLiveData<Resource<RequestLoanResponse>>()
    private val loanDetailResult = MutableLiveData<Resource<LoanDetailResponse>>()

    /**
     * Pause between loan-detail polls; each cycle also includes the request time, so with a 300 ms
     * response a new poll starts about every 1.3 s.
     */
    private val pollIntervalMillis = 1_000L
    private val loanCalculateResult = MutableLiveData<Resource<LoanCalculateResponse>>()

    /**
     * Exposed as read-only LiveData so that only this class can post values.
     */
    val requestLoanResultLiveData: LiveData<Resource<RequestLoanResponse>>
        get() {
            return requestLoanResult
        }

    val loanDetailLiveData: LiveData<Resource<LoanDetailResponse>>
        get() {
            return loanDetailResult
        }

    val loanCalculateLiveData: LiveData<Resource<LoanCalculateResponse>>
        get() {
            return loanCalculateResult
        }

    /**
     * Posts loading, then the server's breakdown for loanAmount. A missing token makes the !!
     * throw, and the catch turns that into an error carrying the exception message; a non-2xx
     * reply gives a fixed message instead.
     */
    fun calculateLoanBreakdown(loanAmount: Int) {
        viewModelScope.launch {
            try {
                loanCalculateResult.value = Resource.loading(null)

                val response =
                    PelsatixApiClient.service.calculateLoanBreakdown(repository.authToken!!, loanAmount)
                Log.d("alex", "response code : ${response.code()}")
                Log.d("alex", "responseBody : ${response.body()}")

                if (response.isSuccessful) {
                    loanCalculateResult.value = Resource.success(response.body()!!)
                } else {
                    loanCalculateResult.value = Resource.error("Something went wrong.", null)
                }
            } catch (e: Exception) {
                Log.d("alex", "Error:${e.message} ")
                loanCalculateResult.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

    /**
     * Posts loading once, then re-fetches the loan until it reaches a final state: status PAID,
     * status CANCELLED, or status PENDING with payment state PROCESSED, PROCESSED_WITH_ERRORS,
     * REJECTED or CANCELLED. Any other combination, such as PENDING with an unlisted payment
     * state, waits pollIntervalMillis and asks again. A failed HTTP reply or any exception ends
     * the loop with a generic error. Each call runs its own loop, and all of them write to the
     * same LiveData.
     */
    fun getLoanDetails(loanId: Int?) {
        viewModelScope.launch {
            try {
                loanDetailResult.value = Resource.loading(null)

                // Polls the loan until it reaches a final state
                while (true) {
                    val response =
                        PelsatixApiClient.service.getLoanDetails(repository.authToken!!, "$loanId")
                    Log.d("alex", "response code : ${response.code()}")
                    Log.d("alex", "responseBody : ${response.body()}")

                    if (response.isSuccessful) {
                        val body = response.body()!!

                        val status = body.status

                        if (status == PaymentStatus.PAID.status) {
                            loanDetailResult.value = Resource.success(body)
                            break
                        }

                        // Only a pending loan has its payment state checked; PROCESSED counts as
                        // success here even though the status is not yet PAID.
                        if (status == PaymentStatus.PENDING.status) {
                            val paymentState = body.paymentInfo.state

                            when (paymentState) {
                                BeynoicPaymentState.PROCESSED.state -> {
                                    loanDetailResult.value = Resource.success(body)
                                    break
                                }

                                BeynoicPaymentState.PROCESSED_WITH_ERRORS.state -> {
                                    loanDetailResult.value = Resource.error("Loan request failed", null)
                                    break
                                }

                                BeynoicPaymentState.REJECTED.state -> {
                                    loanDetailResult.value = Resource.error("Loan rejected", null)
                                    break
                                }

                                BeynoicPaymentState.CANCELLED.state -> {
                                    loanDetailResult.value = Resource.error("Loan cancelled", null)
                                    break
                                }
                            }
                        } else if (status == PaymentStatus.CANCELLED.status) {
                            loanDetailResult.value = Resource.error("Loan cancelled", null)
                            break
                        }

                        // Reached only when no branch above broke out, so the loop continues after
                        // the pause.
                        delay(pollIntervalMillis)
                    } else {
                        loanDetailResult.value = Resource.error("Something went wrong.", null)
                        break
                    }
                }
            } catch (e: Exception) {
                Log.d("alex", "Error:${e.message} ")
                loanDetailResult.value = Resource.error("Something went wrong.", null)
            }
        }
    }

    /**
     * Submits the loan with the amount sent as text; for example, 2500 becomes "2500". On a
     * non-2xx reply it shows the server's msg when a body was parsed, and a fixed message
     * otherwise. Exceptions, including a missing token, become an error with the exception
     * message.
     */
    fun requestLoan(loanAmount: Int, loanPurpose: String) {
        viewModelScope.launch {
            try {
                requestLoanResult.value = Resource.loading(null)

                val response = PelsatixApiClient.service.requestAndProcessLoanV2(
                    repository.authToken!!,
                    loanPurpose,
                    "$loanAmount"
                )
                Log.d("alex", "response code : ${response.code()}")
                Log.d("alex", "responseBody : ${response.body()}")

                if (response.isSuccessful) {
                    requestLoanResult.value = Resource.success(response.body()!!)
                } else {
                    requestLoanResult.value =
                        Resource.error(
                            if (response.body() == null) "Something went wrong."
                            else response.body()!!.msg,
                            null
                        )
                }
            } catch (e: Exception) {
                Log.d("alex", "Error:${e.message} ")
                requestLoanResult.value = Resource.error("Error: ${e.message}", null)
            }
        }
    }

}
