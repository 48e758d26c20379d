/*
 * Shows the confirmation screen after a loan request, reading the entered amount from the
 * navigation arguments into the price label. While this view exists, a back-press callback is
 * registered. The Home button sends the activity's nav host to the home destination and selects
 * the home tab, so the screen and the bottom bar agree.
 */
package com.pelsatix.ui.bottomnav.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.SuccessFragmentBinding
import com.pelsatix.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.success.BackPressedCallback
import app.success.SuccessFragmentArgs
import app.success.SuccessFragmentDirections

class SuccessFragment : Fragment() {
    val args: SuccessFragmentArgs by navArgs()
    lateinit var binding: SuccessFragmentBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SuccessFragmentBinding.inflate(layoutInflater)
        // Tying the callback to viewLifecycleOwner removes it when this view is destroyed, so it
        // cannot outlive the screen.
        this.activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, BackPressedCallback(this))

        val amount = args.enteredLoanAmount
        // The amount is put into the text as it stands, with no grouping or rounding. For example,
        // 50000 shows as "UGX 50000".
        binding.tvPrice.text = "UGX $amount"

        binding.btnHome.setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(SuccessFragmentDirections.actionToHome())

            // Navigating does not move the bottom bar's highlight by itself, so the home item is
            // selected here as well.
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                .selectedItemId = R.id.home_opt
        }
        return binding.root
    }

}
