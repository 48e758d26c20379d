/*
 * Stub: stands in for the awesome-validation library (not served by the registry). Rules on a TextInputLayout's
 * text: a regular expression the whole text must match, or a range the number must lie in. validate() shows the
 * first failing rule's message as each layout's error, clears it where all pass, and tells whether all passed.
 */
package com.basgeekball.awesomevalidation

import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.Range

class AwesomeValidation(private val style: ValidationStyle) {

    private class Rule(val layout: TextInputLayout, val message: String, val passes: (String) -> Boolean)

    private val rules = mutableListOf<Rule>()

    fun addValidation(layout: TextInputLayout, regex: String, errMsg: String) {
        val pattern = Regex(regex)
        rules.add(Rule(layout, errMsg) { pattern.matches(it) })
    }

    fun addValidation(layout: TextInputLayout, range: Range<Int>, errMsg: String) {
        rules.add(Rule(layout, errMsg) { text -> text.trim().toIntOrNull()?.let { range.contains(it) } ?: false })
    }

    fun validate(): Boolean {
        var valid = true
        for (layout in rules.map { it.layout }.distinct()) {
            val text = layout.editText?.text?.toString() ?: ""
            val failed = rules.firstOrNull { it.layout == layout && !it.passes(text) }
            layout.error = failed?.message
            if (failed != null) valid = false
        }
        return valid
    }
}
