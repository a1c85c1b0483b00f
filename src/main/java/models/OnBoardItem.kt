package models

import androidx.annotation.DrawableRes

/** One onboarding page: its picture and its message. */
data class OnBoardItem(@DrawableRes val image: Int, val text: String)
