/*
 * Runs the two network steps of paying a loan and publishes each step as a Resource on its own
 * LiveData. payLoan submits the payment, and verifyLoanPayment polls the payment's status until it
 * settles or time runs out. Both read the auth token from SessionPreferences and run in
 * viewModelScope, so they are cancelled when the view model is cleared. Each method posts loading
 * first, then a single success or error value. The observers chain the two steps, starting
 * verification after a successful payment.
 */
package com.pelsatix.ui.bottomnav.pay_loan

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.prefs.SessionPreferences
import com.pelsatix.models.PayLoanResponse
import com.pelsatix.models.VerifyLoanResponse
import com.pelsatix.models.enums.BeynoicPaymentStatus
import com.pelsatix.models.enums.PaymentStatus
import com.pelsatix.network.remote.PelsatixApiClient
import com.pelsatix.network.remote.Resource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class PayLoanViewModel(application: Application) : AndroidViewModel(application) {
  private var repository = SessionPreferences(application)

  /**
   * Each mutable holder sits behind a read-only LiveData view, so only this class can post
   * results.
   */
  private val mutablePaymentResult: MutableLiveData<Resource<PayLoanResponse>> = MutableLiveData()
  val paymentResult: LiveData<Resource<PayLoanResponse>>
    get() = mutablePaymentResult

  private val mutableVerifyResult: MutableLiveData<Resource<VerifyLoanResponse>> = MutableLiveData()
  val verifyResult: LiveData<Resource<VerifyLoanResponse>>
    get() = mutableVerifyResult

  /**
   * With a 1000 ms pause inside a 60000 ms limit, verification makes roughly 60 status requests at
   * most. It makes fewer when requests are slow, because request time also counts against the
   * limit.
   */
  private val pollDelayMs: Long = 1000 // 1 second
  private val timeoutMs: Long = 60000 // 1 minute (60 seconds)


  fun payLoan(loanId: String, amount: Int) {
    viewModelScope.launch {
      try {
        // Assigning value needs the main thread, which is where viewModelScope launches by
        // default.
        mutablePaymentResult.value = Resource.loading(null)
        // The amount is sent as a decimal string, so 2500 goes out as "2500".
        val response = PelsatixApiClient.service.payLoan(
          auth = repository.authToken!!,
          loanId = loanId,
          amount = amount.toString()
        )

        Log.d("alex", "response code : ${response.code()}")
        Log.d("alex", "responseBody : ${response.body()}")

        if (response.isSuccessful) {
          mutablePaymentResult.value = Resource.success(response.body()!!)
        } else {
          // For a non-success status, the message comes from the parsed body's msg when there is a
          // body, otherwise from a fixed text.
          val errorMsg = if (response.body() == null) "Something went wrong." else response.body()!!.msg
          mutablePaymentResult.value =
            Resource.error(errorMsg, null)
        }
      } catch (e: Exception) {
        // Any thrown exception, a network failure included, becomes an error Resource carrying the
        // exception's message.
        Log.d("alex", "Error:${e.message} ")
        mutablePaymentResult.value = Resource.error("Error: ${e.message}", null)
      }
    }
  }

  fun verifyLoanPayment(paymentId: Int?) {
    viewModelScope.launch {
      try {
        mutableVerifyResult.value = Resource.loading(null)
        // Poll the payment status until it reaches a final state or the timeout expires
        withTimeout(timeoutMs) {
          while (true) {
            val response = PelsatixApiClient.service.verifyLoanPayment(
              auth = repository.authToken!!, paymentId = "$paymentId"
            )

            Log.d("alex", "response code : ${response.code()}")
            Log.d("alex", "responseBody : ${response.body()}")

            if (response.isSuccessful) {
              val loanStatus = response.body()!!.status
              // Status is checked on two levels. While the loan itself is pending, the provider's
              // status in paymentInfo decides the outcome. A pending provider status, or any
              // unmatched value at either level, waits pollDelayMs and asks again.
              when (loanStatus) {
                PaymentStatus.PENDING.status -> {
                  val paymentStatus = response.body()!!.paymentInfo.status
                  when (paymentStatus) {
                    BeynoicPaymentStatus.SUCCESSFUL.state -> {
                      mutableVerifyResult.value = Resource.success(response.body()!!)
                      // return@withTimeout leaves both the loop and the timeout block at once, so
                      // nothing further is posted.
                      return@withTimeout
                    }

                    BeynoicPaymentStatus.FAILED.state -> {
                      mutableVerifyResult.value = Resource.error("Pay loan failed", null)
                      return@withTimeout
                    }

                    BeynoicPaymentStatus.EXPIRED.state -> {
                      mutableVerifyResult.value = Resource.error("Pay loan expired", null)
                      return@withTimeout
                    }

                    BeynoicPaymentStatus.REVERSED.state -> {
                      mutableVerifyResult.value = Resource.error("Pay loan reversed", null)
                      return@withTimeout
                    }

                    else -> {
                      // Delay before the next attempt
                      delay(pollDelayMs)
                    }
                  }
                }

                // A loan already marked successful counts as success without its paymentInfo being
                // checked.
                PaymentStatus.SUCCESS.status -> {
                  mutableVerifyResult.value = Resource.success(response.body()!!)
                  return@withTimeout
                }

                PaymentStatus.CANCELLED.status -> {
                  mutableVerifyResult.value = Resource.error("Loan cancelled", null)
                  return@withTimeout
                }

                else -> {
                  // Delay before the next attempt
                  delay(pollDelayMs)
                }
              }
            } else {
              // An unsuccessful HTTP response stops polling immediately rather than retrying.
              mutableVerifyResult.value = Resource.error("Something went wrong.", null)
              return@withTimeout
            }
          }
        }
      } catch (e: Exception) {
        Log.e("alex", "Error:${e.message}")
        mutableVerifyResult.value = Resource.error("Error:${e.message}", null)
      }
    }
  }
}
