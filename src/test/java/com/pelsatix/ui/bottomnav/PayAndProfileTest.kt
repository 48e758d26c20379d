package com.pelsatix.ui.bottomnav

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.pelsatix.R
import com.pelsatix.models.LoggedInUserData
import com.pelsatix.ui.bottomnav.home.HomeFragment
import com.pelsatix.ui.bottomnav.home.LoanDetailBottomSheet
import com.pelsatix.ui.bottomnav.home.TransactionFragment
import com.pelsatix.ui.bottomnav.pay_loan.PaymentMethodFragment
import com.pelsatix.ui.bottomnav.pay_loan.SelectLoanBottomSheet
import com.pelsatix.ui.bottomnav.profile.UploadDocsFragment
import com.pelsatix.ui.bottomnav.success.SuccessFragment
import com.pelsatix.ui.refferalcode.ReferralCodeBottomSheetFragment
import com.pelsatix.ui.refferalcode.ReferralCodeFragment
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.servers.LoanBackend
import testing.MainScreen
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class PayAndProfileTest {

    @Test
    fun payingPartOfALoanSettlesLowersWhatIsOwedAndShowsAmongTransactions() = with(MainScreen()) {
        LoanBackend.lend(phone, 20000, "School fees")
        shown<HomeFragment>().homeViewModel.getAllLoansAsync()
        activity.binding.bottomBar.selectedItemId = R.id.payloan_opt
        at(R.id.payLoanFragment)
        shown<com.pelsatix.ui.bottomnav.pay_loan.PayLoanFragment>()
        keys("5000")
        click(R.id.btnPayLoan)
        val sheet = shown<SelectLoanBottomSheet>()
        waitUntil { sheet.loans.size == 1 && sheet.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
        sheet.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sheet.binding.btnSelect.performClick()
        val payment = shown<PaymentMethodFragment>()
        assertEquals(5000, payment.args.enteredLoanAmount)
        payment.binding.btnPay.performClick()
        val success = shown<SuccessFragment>()
        assertEquals("UGX 5000", success.binding.tvPrice.text)
        success.binding.btnHome.performClick()
        at(R.id.navigation_home)

        host.navController.navigate(R.id.transitionFragment)
        val transactions = shown<TransactionFragment>()
        waitUntil { transactions.transactions.size == 2 }
        assertEquals(listOf("GET" to 20000, "PAY" to 5000), transactions.transactions.map { it.type to it.amount })
        assertEquals(24000 - 5000, transactions.transactions[1].loan.toPay)
        transactions.binding.rvTransaction.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shown<LoanDetailBottomSheet>()
        assertEquals("UGX 20000", detail.binding.tvRequestedAmount.text)
        assertEquals("UGX 24000", detail.binding.tvTotalAmountDue.text)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun incompleteProfileUploadsThePickedDocumentsAndACompleteOneOpensTheProfile() = with(MainScreen()) {
        activity.binding.bottomBar.menu.performIdentifierAction(R.id.profile_opt, 0)
        val docs = shown<UploadDocsFragment>()
        for (button in listOf(docs.binding.btnSelectFrontImage, docs.binding.btnBackImage, docs.binding.btnSelfieImage)) {
            button.performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            // The picker returns a photo as a JPEG file, as it makes of the camera's picture for the selfie.
            val photo = Random(button.id).let { r -> Bitmap.createBitmap(IntArray(64 * 48) { r.nextInt() }, 64, 48, Bitmap.Config.ARGB_8888) }
            val image = File.createTempFile("doc", ".jpg").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        }
        docs.binding.btnUpload.performClick()
        at(R.id.navigation_home)
        assertEquals("Files uploaded successfully", ShadowToast.getTextOfLatestToast())
        val user = LoggedInUserData.loggedInUserX!!
        assertEquals(3, listOf(user.nidFront, user.nidBack, user.dp).count { it!!.contains("/loan/files/") })

        // Complete now, the profile asks the server again before it opens.
        waitUntil { LoggedInUserData.loggedInUserX!!.status == "PENDING_VERIFICATION" }
        activity.binding.bottomBar.menu.performIdentifierAction(R.id.profile_opt, 0)
        at(R.id.navigation_profile)
    }

    @Test
    fun appliesAPromoCodeAndRefusesAnUnknownOne() = with(MainScreen()) {
        click(R.id.btnReferral)
        val promos = shown<ReferralCodeFragment>()
        waitUntil { promos.binding.tvAvailablePromos.text.contains("WELCOME10") }
        promos.binding.btnApplyCode.performClick()
        val sheet = shown<ReferralCodeBottomSheetFragment>()
        sheet.binding.firstNameInput.setText("BOGUS")
        sheet.binding.firstNameLayout.findViewById<android.view.View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error: Promo code not found" }

        sheet.binding.firstNameInput.setText("welcome10")
        sheet.binding.firstNameLayout.findViewById<android.view.View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        waitUntil { promos.promoList.size == 1 }
        assertEquals("10 % discount", promos.binding.promoRecyclerView.findViewHolderForAdapterPosition(0)
            .let { (it as com.pelsatix.ui.refferalcode.ReferralCodeAdapter.PromoViewHolder).binding.promoCodeText.text })
    }
}
