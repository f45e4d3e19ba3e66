/*
 * Position source that a particle advances with update and reads through getX and getY.
 */
package particles;

public interface Motion {

    void update(float delta);

    float getY();

    float getX();

}
