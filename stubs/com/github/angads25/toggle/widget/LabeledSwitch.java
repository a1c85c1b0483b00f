// Stand-in for com.github.angads25:toggle (not served by any registry): a small working labeled switch.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        boolean isOn = isOn();
        // Track: yellow when on, grey when off; white thumb on the active side; dark label.
        paint.setColor(isOn ? Color.parseColor("#FFC107") : Color.parseColor("#9E9E9E"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isOn ? w - r : r, r, r * 0.8f, paint);
        paint.setColor(Color.parseColor("#212121"));
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(isOn ? "ON" : "OFF", isOn ? (w - h) / 2f : (w + h) / 2f, r + h * 0.14f, paint);
    }
}
