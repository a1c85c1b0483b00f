// Stand-in for com.github.angads25:toggle (not served by any registry): the base of its switches.
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public class ToggleableView extends View {
    private boolean on;
    protected OnToggledListener onToggledListener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A tap flips the state and tells the listener; setOn from code does not.
        super.setOnClickListener(v -> {
            setOn(!on);
            if (onToggledListener != null) onToggledListener.onSwitched(this, on);
        });
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }
}
