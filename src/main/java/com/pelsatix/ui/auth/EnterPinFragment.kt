package com.pelsatix.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.EnterPinBinding
import com.pelsatix.R

/**
 * Signs a known number in with its PIN; a forgotten PIN is set again after an OTP.
 */
class EnterPinFragment : Fragment() {

    lateinit var binding: EnterPinBinding
    private val viewModel: AuthViewModel by viewModels()

    private val number: String
        get() = requireArguments().getString("number")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.signIn.observe(this, SignInObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EnterPinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.messageText.text = "Sign in to $number with your 4-digit PIN"
        binding.garletix.typesPinInto(binding.pinView)
        binding.nextButton.setOnClickListener {
            val pin = binding.pinView.enteredPin() ?: return@setOnClickListener
            viewModel.login(number, pin)
        }
        binding.forgotPinText.setOnClickListener {
            findNavController().navigate(
                R.id.action_enterPinFragment_to_OTPVerificationFragment,
                OTPVerificationFragmentArgs(null, number).toBundle()
            )
        }
    }
}
