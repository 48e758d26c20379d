package com.pelsatix.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.CreatePinBinding
import com.pelsatix.models.User

/**
 * Sets the PIN after a verified OTP: for a new user this registers the account, for a known one it replaces the
 * PIN. Either way the user is then signed in.
 */
class CreatePinFragment : Fragment() {

    lateinit var binding: CreatePinBinding
    private val viewModel: AuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.signIn.observe(this, SignInObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreatePinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.garletix.typesPinInto(binding.pinView)
        binding.nextButton.setOnClickListener {
            val pin = binding.pinView.enteredPin() ?: return@setOnClickListener
            val args = requireArguments()
            val user = BundleCompat.getParcelable(args, "user", User::class.java)
            viewModel.createPin(user, args.getString("otp")!!, args.getString("phoneNumber")!!, pin)
        }
    }
}
