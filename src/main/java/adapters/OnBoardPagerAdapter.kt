/*
 * Feeds a ViewPager one inflated item_onboard page for each entry of items, filling its image and
 * text from that entry. Callers set items, and optionally context, before the pager asks for
 * pages.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.example.flashlight.R
import models.OnBoardItem

/** The onboarding pages: one picture and one message each. */
class OnBoardPagerAdapter : PagerAdapter() {
    var context: Context? = null
    var items: List<OnBoardItem> = emptyList()

    override fun getCount(): Int = items.size

    /**
     * instantiateItem adds the page and returns that same view as the key, so identity comparison
     * is enough here and destroyItem can cast the key back to a View.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(context ?: container.context).inflate(R.layout.item_onboard, container, false)
        page.findViewById<ImageView>(R.id.onboard_image).setImageResource(items[position].image)
        page.findViewById<TextView>(R.id.onboard_text).text = items[position].text
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
