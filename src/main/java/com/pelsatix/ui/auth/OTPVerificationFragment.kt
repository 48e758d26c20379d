package com.pelsatix.ui.auth

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.binding.FragmentOtpVerificationBinding
import com.pelsatix.models.OTP
import com.pelsatix.models.User

/**
 * Sends an OTP to the number, takes the code from the keypad and verifies it; the code can be sent again once
 * the countdown ends. A verified code leads to PIN creation.
 */
class OTPVerificationFragment : Fragment() {

    lateinit var binding: FragmentOtpVerificationBinding
    val viewModel: AuthViewModel by viewModels()
    private val args: OTPVerificationFragmentArgs by navArgs()

    /** The last OTP sent, with the code the user entered for it. */
    var otpData: OTP? = null

    val user: User?
        get() = args.user
    val phoneNumber: String
        get() = args.phoneNumber!!
    val otp: String?
        get() = otpData?.otp

    private val countdown = ResendCountdownObserver(this)
    private val finished = FinishedStateObserver(this)

    val resendTimer = object : CountDownTimer(RESEND_WAIT_MILLIS, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            finished.invoke(false)
            countdown.invoke(millisUntilFinished)
        }

        override fun onFinish() {
            finished.invoke(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sent = OtpSendResultObserver(this)
        val verified = OtpVerifyResultObserver(this)
        viewModel.otpSent.observe(this) { sent.invoke(it) }
        viewModel.otpVerified.observe(this) { verified.invoke(it) }
        if (savedInstanceState == null) viewModel.sendOTP(phoneNumber.toLong())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOtpVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.messageText.text = "Enter the code sent by SMS to $phoneNumber"
        binding.btnVerify.setOnClickListener(OtpClickListener(this, 0))
        binding.resendButton.setOnClickListener(OtpClickListener(this, 1))
        binding.garletix.setMaxLength(4)
        binding.garletix.setOnGarletixClicked(OtpEntryListener(this))
    }

    fun onOtpReceived(otp: OTP?) {
        otpData = otp
        resendTimer.start()
    }

    override fun onDestroyView() {
        resendTimer.cancel()
        super.onDestroyView()
    }

    companion object {
        const val RESEND_WAIT_MILLIS = 60_000L
    }
}
