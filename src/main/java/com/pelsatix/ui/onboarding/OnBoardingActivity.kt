/*
 * Builds the intro pages in code and hands them to OnBoardingAdapter on a ViewPager2. Below the
 * pager it adds one ImageView dot per adapter item to indicatorsLayout. A page-change callback
 * then calls updateIndicators so that only the current page's dot uses the active drawable. The
 * Next button clears the first-launch flag in SessionPreferences, starts AuthActivity and finishes
 * this activity, so Back does not return here.
 */
package com.pelsatix.ui.onboarding

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.binding.ActivityOnboardingScreenBinding
import com.pelsatix.R
import com.pelsatix.models.OnBoardingItem
import com.pelsatix.ui.auth.AuthActivity
import onboarding.OnBoardingAdapter
import auth.prefs.SessionPreferences

/**
 * Three-page intro pager with one dot per page. Next records that the first launch is done and
 * opens AuthActivity.
 */
class OnBoardingActivity : AppCompatActivity() {
    /**
     * Nullable, so every use unwraps it with !!. It is assigned at the top of onCreate, before any
     * other use.
     */
    var binding: ActivityOnboardingScreenBinding? = null
    private var adapter: OnBoardingAdapter? = null
    lateinit var prefManager: SessionPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingScreenBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // The application context is used, so the preferences do not hold on to this activity.
        prefManager = SessionPreferences(applicationContext)
        val onBoardingItemsList = ArrayList<OnBoardingItem>()
        val onBoardingItem = OnBoardingItem().apply {
            setTitle("A New Way to Borrow Money")
            setDescription("Get instant loans from 50,000Ugx to 200,000Ugx")
            setImage(R.drawable.onboard_one)
        }
        val onBoardingItemTwo = OnBoardingItem().apply {
            setTitle("In less than 60 seconds")
            setDescription("No security* or bank accounts needed")
            setImage(R.drawable.onboard_two)
        }
        val onBoardingItemThree = OnBoardingItem().apply {
            setTitle("Loans for the next generation")
            setDescription("The Only Mobile App that gives you instant access to money on your phone")
            setImage(R.drawable.onboard_three)
        }

        // The order of these adds is the page order, and page 0 is shown first.
        onBoardingItemsList.add(onBoardingItem)
        onBoardingItemsList.add(onBoardingItemTwo)
        onBoardingItemsList.add(onBoardingItemThree)
        adapter = OnBoardingAdapter(onBoardingItemsList)
        val viewPager = findViewById<ViewPager2>(R.id.onboardingViewPager)
        viewPager.adapter = adapter
        val itemCount = adapter!!.itemCount
        // Sized from the adapter, so there is exactly one dot per page: three for the list built
        // above.
        val indicators = arrayOfNulls<ImageView>(itemCount)
        // Add indicators for ViewPager2
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes raw pixels, not dp. This single LayoutParams object is shared by every
        // dot, so changing it changes the spacing of all of them.
        layoutParams.setMargins(8, 0, 8, 0)
        // Every dot starts inactive. The active drawable is applied afterwards by
        // updateIndicators.
        for (i in 0 until itemCount) {
            indicators[i] = ImageView(applicationContext)
            indicators[i]!!.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.onboarding_indicator_inactive
                )
            )
            indicators[i]!!.layoutParams = layoutParams
            binding!!.indicatorsLayout.addView(indicators[i])
        }
        // Marks the first dot active before the user swipes, to match the pager's starting page.
        updateIndicators(0)
        binding!!.onboardingViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateIndicators(position)
            }
        })
        binding!!.btnNext.setOnClickListener {
            // The flag is written before leaving, so a later launch can see that onboarding is
            // done.
            prefManager.isFirstTimeLaunch = false
            startActivity(Intent(this, AuthActivity::class.java))
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateIndicators(position: Int) {
        // Walks the children of indicatorsLayout, not the indicators array. Every child must be an
        // ImageView, or the cast below throws.
        val childCount = binding!!.indicatorsLayout.childCount
        for (i in 0 until childCount) {
            val imageView = binding!!.indicatorsLayout.getChildAt(i) as ImageView
            // For example, position 1 with three dots makes dot 1 active and dots 0 and 2
            // inactive. A position outside 0 until childCount leaves every dot inactive.
            if (i == position) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.onboarding_indicator_active
                    )
                )
            } else {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.onboarding_indicator_inactive
                    )
                )
            }
        }
    }
}
