package support

/**
 * A blink task that DispatchTask 16 reposts after its off step (tasks.RemixTask).
 */
interface BlinkRunnable : Runnable
