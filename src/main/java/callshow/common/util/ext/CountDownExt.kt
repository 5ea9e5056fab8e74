/*
 * A coroutine countdown that calls back once per second and then finishes.
 */
package callshow.common.util.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts down [sec] seconds in [countDownScope]: [onTick] gets sec, sec - 1, … 1, one a second,
 * then [onFinish] runs. Cancel the job to stop it.
 */
fun countDown(sec: Int, onTick: (Int) -> Unit, onFinish: () -> Unit, countDownScope: CoroutineScope): Job {
    return countDownScope.launch {
        // For sec = 3 the ticks are 3, 2, 1, and onFinish comes one second after the last tick; a
        // sec of 0 or less calls onFinish with no tick.
        for (remaining in sec downTo 1) {
            onTick(remaining)
            delay(1000L)
        }
        onFinish()
    }
}
