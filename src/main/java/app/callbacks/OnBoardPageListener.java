/*
 * ViewPager page listener whose behaviour depends on kind. For kind 0 it updates the start button
 * label of an OnBoard screen when a page is selected. For every other kind it forwards scroll
 * progress to a dots-indicator helper. Both the target and the kind are fixed at construction.
 */
package app.callbacks;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import binding.OnBoardBinding;

import com.example.flashlight.activity.OnBoard;

import com.tbuonomo.viewpagerdotsindicator.OnPageChangeListenerHelper;

/**
 * kind 0 expects an OnBoard as target and other kinds the dots indicator's OnPageChangeListenerHelper; a mismatch throws
 * ClassCastException on the first callback.
 */
public final class OnBoardPageListener implements ViewPager.OnPageChangeListener {

    /**
     * Kind 0 reacts only in onPageSelected, and every other kind only in onPageScrolled.
     */
    public final int kind;

    /**
     * Held as Object and cast on each callback to the type that the kind needs.
     */
    public final Object target;

    public OnBoardPageListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Kind 0 ignores scrolling.
        switch (this.kind) {
            case 0:
                return;
            default:
                ((OnPageChangeListenerHelper) this.target).onPageScrolled(position, positionOffset);
                return;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.kind) {
            case 0:
                // The last page shows a different label on the button.
                if (position == 2) {
                    // The binding and its button are null-checked, so a selection that arrives
                    // before the binding exists is skipped silently.
                    OnBoardBinding binding = ((OnBoard) this.target).binding;
                    if (binding != null) {
                        TextView button = binding.tvTextStart;
                        if (button != null) {
                            button.setText(2132017392);
                        }
                    }
                } else {
                    // Pages 0, 1 and anything past 2 all get this second label.
                    OnBoardBinding binding = ((OnBoard) this.target).binding;
                    if (binding != null) {
                        TextView button = binding.tvTextStart;
                        if (button != null) {
                            button.setText(2132017805);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }
}
