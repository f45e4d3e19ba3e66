// Stands in for the AndroidX core library's R class (the view tag id its ResourceIds copies).
package app.resources;

public final class R {
    public static final class id {
        public static final int contextClickAddHandler = 0x7f0a0001;
    }
}
