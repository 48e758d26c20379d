package com.pelsatix.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentLoginBinding
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.pelsatix.R
import com.pelsatix.network.remote.Resource
import com.pelsatix.utils.DialogManager
import java.net.HttpURLConnection

/**
 * Asks for the phone number: a known number goes on to PIN entry, a new one to the initial terms and then to
 * registration.
 */
class LoginFragment : Fragment(), AcceptInitialTermsBottomSheetFragment.TermsActionListener {

    lateinit var binding: FragmentLoginBinding
    private val viewModel: AuthViewModel by viewModels()
    private var validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    /** The terms sheet is opened through navigation, so its listener is set as it attaches. */
    private val termsSheetAttached = FragmentOnAttachListener { _, fragment ->
        (fragment as? AcceptInitialTermsBottomSheetFragment)?.setClickListener(this)
    }

    private val phoneNumber: String
        get() = binding.etPhone.text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragmentManager.addFragmentOnAttachListener(termsSheetAttached)
        // Observed with the fragment's own lifecycle; a result already held before a recreation is not handled again.
        val handledResult = viewModel.userCheck.value.takeIf { savedInstanceState != null }
        viewModel.userCheck.observe(this) { if (it !== handledResult) onUserChecked(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        validation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        validation.addValidation(binding.tilPhone, "^[0-9]{9,15}$", "Please enter a valid phone number")
        binding.btnContinue.setOnClickListener {
            if (validation.validate()) viewModel.checkUser(phoneNumber)
        }
    }

    private fun onUserChecked(resource: Resource<Int>) {
        when (resource.status) {
            Resource.Status.LOADING -> DialogManager.showProgress(requireContext())
            Resource.Status.SUCCESS -> {
                DialogManager.dismiss()
                when (resource.data) {
                    HttpURLConnection.HTTP_OK ->
                        findNavController().navigate(LoginFragmentDirections.actionToEnterPin(phoneNumber))
                    HttpURLConnection.HTTP_NOT_FOUND ->
                        findNavController().navigate(LoginFragmentDirections.actionToAcceptTerms())
                    else -> showError()
                }
            }
            Resource.Status.ERROR -> {
                DialogManager.dismiss()
                showError()
            }
        }
    }

    private fun showError() {
        Toast.makeText(requireContext(), getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
    }

    override fun onAccept() {
        findNavController().popBackStack()
        findNavController().navigate(LoginFragmentDirections.actionToRegister(phoneNumber))
    }

    override fun onDecline() {
        findNavController().popBackStack()
    }

    override fun onDestroy() {
        parentFragmentManager.removeFragmentOnAttachListener(termsSheetAttached)
        super.onDestroy()
    }
}
