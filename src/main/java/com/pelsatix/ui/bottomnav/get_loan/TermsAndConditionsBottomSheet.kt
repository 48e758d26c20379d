package com.pelsatix.ui.bottomnav.get_loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.TermsAndConditionBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelsatix.models.NuovoRegisterUserResponse
import com.pelsatix.nuovo.NuovoEventDispatcher
import com.pelsatix.nuovo.NuovoViewModel
import com.pelsatix.ui.bottomnav.home.StaticDataViewModel
import com.pelsatix.ui.bottomnav.home.UserViewModel
import com.pelsatix.utils.DialogManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The loan terms. Agreeing needs the device enrolled with the lock SDK: the device is registered with the lock
 * server, enrolled with the code it gives, and its id is stored with the user; then the loan is requested.
 */
class TermsAndConditionsBottomSheet : BottomSheetDialogFragment() {

    inner class EnrollmentHandler {
        fun enroll() = nuovoViewModel.registerDevice()
    }

    lateinit var binding: TermsAndConditionBottomSheetBinding
    val args: TermsAndConditionsBottomSheetArgs by navArgs()
    var registerResponse: NuovoRegisterUserResponse? = null
    private val nuovoViewModel: NuovoViewModel by viewModels()
    private val staticDataViewModel: StaticDataViewModel by viewModels()
    val userInfo: UserViewModel by viewModels()
    val enrollmentHandler = EnrollmentHandler()
    private val enrollmentListener = NuovoEnrollmentListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NuovoEventDispatcher.INSTANCE.addListener(enrollmentListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TermsAndConditionBottomSheetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener(TermsClickListener(this, 0))
        binding.agreeButton.setOnClickListener(TermsClickListener(this, 1))
        binding.disagreeButton.setOnClickListener(TermsClickListener(this, 2))
        val terms = TermsTextObserver(this)
        val registered = EnrollDeviceObserver(this)
        val deviceId = UserInfoObserver(this)
        val stored = CountObserver(this)
        staticDataViewModel.staticData.observe(viewLifecycleOwner) { terms(it) }
        nuovoViewModel.registrationLiveData.observe(viewLifecycleOwner) { registered(it) }
        nuovoViewModel.deviceId.observe(viewLifecycleOwner) { deviceId(it) }
        userInfo.deviceUpdate.observe(viewLifecycleOwner) { stored(it) }
        staticDataViewModel.refreshStaticDataAsync()
    }

    /** Waits for the enrolled device's id; started once enrolment succeeds. */
    fun postEnrollmentHandler(): Job = lifecycleScope.launch(start = CoroutineStart.LAZY) {
        nuovoViewModel.waitForDeviceId()
    }

    fun onEnrollmentComplete() {
        findNavController().navigate(
            TermsAndConditionsBottomSheetDirections.actionToLoanStatusFragment(args.loanAmount, args.loanPurpose)
        )
    }

    /** The device id is stored with the user, so the loan can go ahead. */
    fun onCountLoaded() = onEnrollmentComplete()

    fun onEnrollmentFinished() {
        DialogManager.dismiss()
        Toast.makeText(requireContext(), "Device enrolment failed", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        NuovoEventDispatcher.INSTANCE.removeListener(enrollmentListener)
        super.onDestroy()
    }
}
