package model

import androidx.annotation.DrawableRes

/** One language of the picker; a data class because selections are compared with ==. */
data class LanguageItem(val id: Int, val name: String, val code: String, @DrawableRes val flag: Int, val label: String)
