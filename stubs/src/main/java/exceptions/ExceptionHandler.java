// Stands in for kotlinx.coroutines' CoroutineExceptionHandler, under its shrunk name.
package exceptions;

import context.HandlerContext;

public interface ExceptionHandler {
    Object KEY = new Object();

    void handleException(HandlerContext context, Throwable exception) throws Exception;
}
