/*
 * The two flash modes, flash alerts and flashlight.
 */
package app.callbacks;

public enum FlashMode {
    FLASH_ALERTS,
    FLASH_LIGHT
}
