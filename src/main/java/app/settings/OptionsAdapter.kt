/*
 * Backs a RecyclerView that shows either installed-app rows with a check image (mode 0) or
 * language rows with a single highlighted choice (mode 1), picking the diff callback by mode. Rows
 * are built by inflating a layout and filling a binding by hand, failing with the name of the
 * first child that is missing. Each full bind attaches a fresh ItemClickListener, which changes
 * selection state and reports the tapped model through onSelected to the constructor callback.
 * Payload binds, fed by diff payloads or by ItemClickListener's notifications, update only the
 * check image or the highlight instead of redrawing the whole row.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.AppItemBinding
import data.AppInfo
import model.LanguageItem
import ads.util.AdsHelper
import views.LanguageItemBinding

class OptionsAdapter(

    val mode: Int,

    callback: (Any) -> Any?

) : ListAdapter<Any, RecyclerView.ViewHolder>(if(mode != 1) AppInfoDiffCallback else LanguageDiffCallback) {

    /**
     * onSelected discards whatever the callback returns. selection holds a set of package names
     * when mode is not 1, and in mode 1 it holds the current LanguageItem, starting as null.
     */
    val onSelected: (Any) -> Unit = { callback(it) }; var selection: Any? = if(mode != 1) mutableSetOf<Any>() else null

    /**
     * In mode 0 the selection set is rebuilt from scratch on each submit: for a list of three apps
     * where only the second has selected true, the set ends up holding only that app's package
     * name.
     */
    override fun submitList(list: List<Any>?) = when(mode) {

        0 -> {

            (selection as MutableSet<Any>).clear()

            list as List<AppInfo>

            for(item in list) {

                if(item.selected == true) (selection as MutableSet<Any>).add(item.packageName)
            }

            super.submitList(list)
        }

        else -> super.submitList(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when(mode) {

        0 -> {

            holder as AppViewHolder

            val item = getItem(position) as AppInfo

            holder.binding.title.text = item.label

            holder.binding.icon.setImageDrawable(item.icon)

            holder.binding.check.setImageResource(if(item.selected) 2131231103 else 2131231177)

            // The listener is recreated on every full bind because holders are recycled, so it
            // must capture the item now at this position.
            holder.binding.root.setOnClickListener(ItemClickListener(item, holder, holder.adapter, 0))
        }

        else -> {

            holder as LanguageViewHolder

            val item = getItem(position) as LanguageItem

            // The highlight is set in both directions because a recycled holder may still show the
            // previous row's state.
            if(holder.adapter.selection == item) holder.updateSelection() else holder.removeSelection()

            holder.binding.title.text = item.name

            holder.binding.icon.setImageResource(item.flag)

            holder.binding.card.setOnClickListener(ItemClickListener(holder, item, holder.adapter, 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when(mode) {

            0 -> {

                // attachToRoot is false because RecyclerView attaches the row view itself.
                val view: View = LayoutInflater.from(parent.context).inflate(2131558500, parent, false)

                // id of the child being looked up, reported if it is missing
                var missingId = 2131361974

                val icon = AdsHelper.findViewInTree(2131361974, view) as ImageView?

                if(icon != null) {

                    missingId = 2131361975

                    val title = AdsHelper.findViewInTree(2131361975, view) as TextView?

                    if(title != null) {

                        missingId = 2131362079

                        val check = AdsHelper.findViewInTree(2131362079, view) as ImageView?

                        if(check != null) {

                            return AppViewHolder(this, AppItemBinding(view as ConstraintLayout, icon, title, check))
                        }
                    }
                }

                // missingId now names the first lookup that returned null. For example, if the
                // icon is found but the title is not, it holds the title's id.
                val resourceName = view.resources.getResourceName(missingId)

                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            else -> {

                val view: View = LayoutInflater.from(parent.context).inflate(2131558501, parent, false)

                // id of the child being looked up, reported if it is missing
                var missingId = 2131362316

                val image = AdsHelper.findViewInTree(2131362316, view) as ImageView?

                if(image != null) {

                    missingId = 2131362317

                    val icon = AdsHelper.findViewInTree(2131362317, view) as ImageView?

                    if(icon != null) {

                        // The inflated root is the CardView itself, and it fills both the root
                        // slot and the card slot of the binding.
                        val card = view as CardView

                        missingId = 2131362940

                        val title = AdsHelper.findViewInTree(2131362940, view) as TextView?

                        if(title != null) {

                            return LanguageViewHolder(this, LanguageItemBinding(card, image, icon, card, title))
                        }
                    }
                }

                val resourceName = view.resources.getResourceName(missingId)

                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

        when(mode) {

            0 -> {

                holder as AppViewHolder

                // An empty payload list means a full rebind, which super routes to the
                // two-argument onBindViewHolder above.
                if(payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)

                else {

                    // Any non-empty payload, such as the SELECTION_CHANGED payload from
                    // AppInfoDiffCallback, only resyncs the check image with the item's selected
                    // flag.
                    val item = currentList[position] as AppInfo

                    holder.binding.check.setImageResource(if(item.selected) 2131231103 else 2131231177)
                }
            }

            else -> {

                holder as LanguageViewHolder

                // These payloads come from ItemClickListener's notifyItemChanged calls, and an
                // empty list again means a full rebind.
                if(payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)

                else {

                    // Payloads delivered together are applied in order, so the last selection change wins.
                    for(payload in payloads) when(payload) {

                        "updateSelection" -> holder.updateSelection()

                        "removeSelection" -> holder.removeSelection()

                        "hideHandAnimation" -> {
                        }
                    }
                }
            }
        }
    }
}
