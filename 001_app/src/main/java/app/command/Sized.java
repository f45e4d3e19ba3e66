package app.command;

/**
 * An object that reports its own width and height.
 */
public interface Sized {
    float getWidth();
    float getHeight();
}
