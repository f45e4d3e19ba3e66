package app.command;

/**
 * An object that reports where it is: every implementation returns its y position from getWidth
 * and its x position from getHeight, and the camera follows it by them.
 */
public interface Sized {
    float getWidth();
    float getHeight();
}
