// Stands in for kotlin's CoroutineContext, under its shrunk name.
package context;

public interface HandlerContext {
}
