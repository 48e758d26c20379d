package com.pelsatix.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.FragmentRegisterBinding
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.pelsatix.R
import com.pelsatix.models.User

/**
 * Takes a new user's name and email, then verifies the phone number by OTP.
 */
class RegisterFragment : Fragment() {

    lateinit var binding: FragmentRegisterBinding
    private var validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        val required = "(?m)^\\s*\\S+[\\s\\S]*$"
        validation.addValidation(binding.tilFirstName, required, getString(R.string.error_field_required))
        validation.addValidation(binding.tilLastName, required, getString(R.string.error_field_required))
        validation.addValidation(binding.tilEmail, "^$|^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$", "Please enter a valid email")
        binding.btnRegister.setOnClickListener {
            if (!validation.validate()) return@setOnClickListener
            val phoneNumber = requireArguments().getString("phoneNumber")!!
            val user = User(
                binding.etFirstName.text.toString().trim(),
                binding.etLastName.text.toString().trim(),
                binding.etEmail.text.toString().trim().ifEmpty { null },
                phoneNumber
            )
            findNavController().navigate(
                R.id.action_registerFragment_to_OTPVerificationFragment,
                OTPVerificationFragmentArgs(user, phoneNumber).toBundle()
            )
        }
    }
}
