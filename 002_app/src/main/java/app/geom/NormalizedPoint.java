package app.geom;

/** A point used as input from the screen. **/
public class NormalizedPoint
{
    /** X in range -1 to +1 **/
    public final float normalizedX;
    /** Y in range -1 to +1 **/
    public final float normalizedY;
    
    public NormalizedPoint(final float surfaceX, final float surfaceY)
    {
        // Both axes divide by 1280, so surfaceX 640 gives 1.0.
        normalizedX = 2 * surfaceX / 1280.0F;
        normalizedY = 2 * surfaceY / 1280.0F;
    }
}
