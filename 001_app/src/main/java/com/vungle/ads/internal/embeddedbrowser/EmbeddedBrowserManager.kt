package com.vungle.ads.internal.embeddedbrowser

import android.content.Context
import android.os.Handler
import com.vungle.ads.internal.util.LogEntry
import com.vungle.ads.internal.util.MainThreadExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

// Holds the process-wide embedded browser state and launches the browser on
// the main thread.
internal object EmbeddedBrowserManager {
    /**
     * Set by a launch, cleared by takeLaunchParams, a failed start or the 5-second timeout.
     */
    internal var launchParams: BrowserRequest? = null
    internal var activityRef: WeakReference<EmbeddedBrowserActivity>? = null
    internal var ownerRef: WeakReference<Any>? = null
    internal var launchId: Int = 0

    // Main-thread handler, created on first use.
    private val handlerLazy = lazy(MainHandlerProvider)
    val handler: Handler by handlerLazy

    // At most one browser instance can be open at a time.
    @Volatile
    internal var browserActive: Boolean = false

    fun isBrowserActive(): Boolean {
        return browserActive
    }

    // Opens the embedded browser on the main thread. Returns true when the
    // click was consumed: the browser started or was already open.
    fun launch(
        context: Context,
        policy: EmbeddedBrowserPolicy,
        source: LaunchSource,
        tracker: LogEntry?,
        owner: Any?,
        url: String?,
        callback: (() -> Unit)?,
    ): Boolean {
        // LaunchBrowserAction always returns a Boolean, so this cast holds.
        return runOnMainThread(
            LaunchBrowserAction(context, policy, source, tracker, owner, url, callback),
        ) as Boolean
    }

    // Runs [action] on the main thread and waits for its result. On the main
    // thread it runs directly, since posting and waiting there would deadlock.
    fun runOnMainThread(action: () -> Any?): Any? {
        if (MainThreadExecutor.isMainThread()) return action()
        val task = FutureTask(Callable { action() })
        MainThreadExecutor.execute(FutureTaskRunner(task))
        // Blocks the caller until the main thread has run the action; an exception thrown there
        // comes back wrapped in ExecutionException.
        return task.get()
    }

    fun clearActivity(target: EmbeddedBrowserActivity) {
        // Clear state only if this activity is still the registered one, so a
        // late call cannot reset a newer browser.
        if (activityRef?.get() === target) {
            activityRef = null
            ownerRef = null
            browserActive = false
        }
    }

    fun scheduleRelease(owner: Any) {
        MainThreadExecutor.execute(ReleaseAdAction(owner))
    }

    fun scheduleDismiss(owner: Any) {
        MainThreadExecutor.execute(DismissAdAction(owner))
    }

    fun registerActivity(target: EmbeddedBrowserActivity) {
        activityRef = WeakReference(target)
    }

    /**
     * Hands the request out once. A second call returns null, and the launch timeout then sees
     * nothing pending.
     */
    fun takeLaunchParams(): BrowserRequest? = launchParams.also { launchParams = null }
}
