package app.command;

/**
 * An object that reports where it is; the camera follows it by these.
 */
public interface Sized {
    float getY();
    float getX();
}
