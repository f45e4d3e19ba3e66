package exceptionhandler;

import context.ContextElement;
import context.HandlerContext;

import exceptions.ExceptionHandler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Passes exceptions to the thread's uncaught exception pre-handler on API 26 and 27.
 */
public final class ExceptionHandlerCompat extends ContextElement implements ExceptionHandler {

    public ExceptionHandlerCompat() {
        super(ExceptionHandler.KEY);
    }

    /** Cached pre-handler getter; holds this instance until the lookup has run. */
    private volatile Object _preHandler = this;

    /** Return the `Thread.getUncaughtExceptionPreHandler()` method. */
    private Method findPreHandler() {
        // Read the volatile field once so the identity check and the cast below see the same
        // value.
        Object localReference = this._preHandler;
        // This instance marks "not looked up yet"; after the lookup the field holds the method or
        // null, so reflection runs only once.
        if (localReference != this) {
            return (Method) localReference;
        }

        Method candidate = null;
        try {
            Method preHandler = Thread.class
                    .getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static getter can be invoked with a null receiver below.
            if (Modifier.isPublic(preHandler.getModifiers())
                    && Modifier.isStatic(preHandler.getModifiers())) {
                candidate = preHandler;
            }
        } catch (Throwable t) {
            // The pre-handler is optional; leave it unset when it cannot be found.
        }

        this._preHandler = candidate;
        return candidate;
    }

    /**
     * Hands the exception to the pre-handler on API 26 and 27.
     */
    @Override
    public void handleException(HandlerContext context, Throwable throwable) throws IllegalAccessException, InvocationTargetException {
        // The pre-handler is used only on API 26 and 27; every other level returns without doing
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return;

        Method pre = this.findPreHandler();
        Object preHandler = pre != null ? pre.invoke(null) : null;

        final Thread.UncaughtExceptionHandler realInquirer = preHandler instanceof Thread.UncaughtExceptionHandler
                ? (Thread.UncaughtExceptionHandler) preHandler : null;

        // Nothing to do without a pre-handler.
        if (realInquirer == null)
            return;

        realInquirer.uncaughtException(Thread.currentThread(), throwable);
    }
}
