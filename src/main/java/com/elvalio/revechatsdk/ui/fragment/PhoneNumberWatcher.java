/*
 * Runs after each edit in PreChatFragment's phone field and refreshes the fragment's countryCode
 * and phoneNumber from the picker and the text. Text starting with a plus is split into a detected
 * code, which can move the picker, and a remainder that is written back to the field. Other text
 * is stored without a leading copy of the code's digits, or without one leading zero, and the
 * field itself is left as typed.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import com.hbb20.CountryCodePicker;

class PhoneNumberWatcher implements TextWatcher {

    public final PreChatFragment fragment;

    public PhoneNumberWatcher(PreChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        fragment.countryCode = fragment.countryCodePicker.getSelectedCountryCode();
        fragment.phoneNumber = fragment.editTextPhone.getText().toString();

        if (fragment.phoneNumber.startsWith("+")) {
            String tempNumber = AppUtils.normalizePhoneNumber(fragment.phoneNumber);

            if (tempNumber.length() > 0) {

                String detectedCountryCode = "+" + tempNumber;
                // For example, with text +4471234 and a normalised value of 44, the detected code
                // is +44 and the remainder after its three characters is 71234.
                String remainder = fragment.phoneNumber.substring(detectedCountryCode.length());

                if (!fragment.countryCode.equals(detectedCountryCode)) {
                    CountryCodePicker countryCodePicker = fragment.countryCodePicker;
                    if (countryCodePicker != null) {
                        try {
                            // parseInt throws on non-digit or oversized text; the catch only logs
                            // it, so the field is still rewritten below.
                            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(tempNumber));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Replacing the text fires afterTextChanged again, this time on the remainder,
                // which no longer starts with a plus.
                fragment.editTextPhone.setTextKeepState(remainder);
            }
        } else if (fragment.phoneNumber.startsWith("+")) {
            fragment.phoneNumber = fragment.phoneNumber.substring(1);
        } else if (fragment.phoneNumber.startsWith(fragment.countryCode.replaceAll("\\D", ""))) {
            // The non-digits are stripped from the selected code, so a code of +91 or 91 with text
            // 919876 stores 9876.
            String trimmed = fragment.phoneNumber.substring(fragment.countryCode.replaceAll("\\D", "").length());
            fragment.phoneNumber = trimmed;
        } else if (fragment.phoneNumber.startsWith("0")) {
            fragment.phoneNumber = fragment.phoneNumber.substring(1);
        }
    }
}
