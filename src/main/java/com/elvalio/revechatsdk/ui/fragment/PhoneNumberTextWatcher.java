/*
 * Keeps OfflineMessageFragment's phone field and country picker in step as the user types. After
 * each edit it copies the picker code and field text into the fragment's countryCode and
 * phoneNumber. A number entered with a leading plus is split so its code moves into the picker and
 * the rest goes back into the field. Otherwise a leading code or zero is dropped from phoneNumber
 * only, and the field is left untouched.
 */
package com.elvalio.revechatsdk.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

class PhoneNumberTextWatcher implements TextWatcher {
    public final OfflineMessageFragment fragment;

    public PhoneNumberTextWatcher(OfflineMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.countryCode = fragment.countryCodePicker.getSelectedCountryCode();
        fragment.phoneNumber = fragment.phoneField.getText().toString();

        if (fragment.phoneNumber.startsWith("+")) {
            // The field text is cut after the plus and the digits AppUtils.normalizePhoneNumber
            // returns; if those digits are "44", then "+447700" leaves "7700".
            String normalized = AppUtils.normalizePhoneNumber(fragment.phoneNumber);

            if (normalized.length() > 0) {
                String clearCache = "+" + normalized;
                String text = fragment.phoneNumber.substring(clearCache.length());

                if (!fragment.countryCode.equals(clearCache)) {
                    if (fragment.countryCodePicker != null) {
                        try {
                            // A code that does not parse as an integer is caught and printed, and
                            // the picker stays unchanged.
                            int ccc = Integer.parseInt(normalized);
                            fragment.countryCodePicker.setCountryForPhoneCode(ccc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Rewriting the field fires this watcher again; the new text has no plus, so it
                // takes the other branch.
                fragment.phoneField.setTextKeepState(text);
            } else return;
        } else {
            if (fragment.phoneNumber.startsWith("+")) {
                fragment.phoneNumber = fragment.phoneNumber.substring(1);
            } else if (fragment.phoneNumber.startsWith(fragment.countryCode.replaceAll("\\D", ""))) {
                fragment.phoneNumber = fragment.phoneNumber.substring(fragment.countryCode.replaceAll("\\D", "").length());
            } else if (fragment.phoneNumber.startsWith("0")) {
                fragment.phoneNumber = fragment.phoneNumber.substring(1);
            }
        }
    }
}
