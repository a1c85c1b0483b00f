package views

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

/** View binding of a language row (item_language); OptionsAdapter finds the views itself. */
class LanguageItemBinding(val root: CardView, val image: ImageView, val icon: ImageView, val card: CardView, val title: TextView)
