// Stand-in for com.github.angads25:toggle (not served by any registry): the switch's toggle listener.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
