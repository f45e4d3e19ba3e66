/*
 * Adapts a FutureTask to a function the main-thread executor can run.
 */
package com.vungle.ads.internal.embeddedbrowser

import java.util.concurrent.FutureTask

internal class FutureTaskRunner(private val task: FutureTask<*>) : () -> Unit {
    override fun invoke() {
        task.run()
    }
}
