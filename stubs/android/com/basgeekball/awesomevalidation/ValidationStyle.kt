/* Stub: stands in for awesome-validation's ValidationStyle (the library is not served); the code uses one style. */
package com.basgeekball.awesomevalidation

enum class ValidationStyle {
    TEXT_INPUT_LAYOUT
}
