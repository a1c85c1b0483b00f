package listeners

import android.graphics.Color
import android.widget.SeekBar
import com.example.flashlight.activity.led.LedLightActivity

/**
 * The LED editor's seek bars, with the offsets the editor starts with: mode 0 LED size and mode 1
 * LED spacing are progress + 1, mode 2 text size is progress + 10, mode 3 is the text hue in degrees.
 */
class LedSeekBarListener(val activity: LedLightActivity, val mode: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val binding = activity.binding
        when (mode) {
            0 -> {
                binding.ledSizeValue.text = (progress + 1).toString()
                activity.ledTextView?.ledSize = (progress + 1).toFloat()
            }
            1 -> {
                binding.ledSpaceValue.text = (progress + 1).toString()
                activity.ledTextView?.ledSpace = (progress + 1).toFloat()
            }
            2 -> {
                binding.textSizeValue.text = (progress + 10).toString()
                activity.ledTextView?.textSize = (progress + 10).toFloat()
            }
            else -> activity.ledTextView?.textColor = Color.HSVToColor(floatArrayOf(progress.toFloat(), 1f, 1f))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
