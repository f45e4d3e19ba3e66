/*
 * Updatable element that also receives touch press and release positions.
 */
package app.menu;

import app.geom.Vec2;

public interface TouchableElement extends Updatable {

    boolean onPress(Vec2 point);

    boolean onRelease(Vec2 point);
}
