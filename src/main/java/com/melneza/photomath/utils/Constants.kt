/*
 * Shared preference keys, date patterns and digit lookup tables sit in a companion object, so they
 * are read as Constants.NAME. RecipeType holds integer codes for list items.
 */
package com.melneza.photomath.utils

class Constants {
    companion object {
        val FIRST_TIME_OPEN_SHOPPING_SUBSTITUTE = "FIRST_TIME_OPEN_SHOPPING_SUBSTITUTE"
        /**
         * These keys are prefixed with the package name.
         */
        val USER_ID = "com.melneza.photomath" + ":USER_ID"
        val TOKEN_JWT = "com.melneza.photomath" + ":TOKEN_JWT"
        val LANGUAGE_FRANCE = "fr"
        val FORMAT_DD_MM_YYYY = "dd/MM/yyyy"
        val DEFAULT_LANGUAGE_CODE = "en"
        val DEFAULT_COUNTRY_CODE = "uk"
        val LANGUAGE_APP = "LANGUAGE_APP"
        var KEY_PIN_HAD_SET = "com.melneza.photomath" + ".KEY_PIN_HAD_SET"

        /**
         * Index i holds digit i in superscript or subscript form, so sups[3] is "³" and subs[3] is
         * "₃".
         */
        val sups = arrayListOf("⁰", "¹", "²", "³", "⁴", "⁵", "⁶", "⁷", "⁸", "⁹")
        val subs = arrayListOf("₀", "₁", "₂", "₃", "₄", "₅", "₆", "₇", "₈", "₉")
        /**
         * U+2044 is the Unicode fraction slash.
         */
        val div = "\u2044"
    }

    object RecipeType {
        const val ID_EMPTY = 0
        const val VIEW_EMPTY = 1
        const val VIEW_RECIPE = 2
        const val VIEW_TITLE = 3
    }
}
