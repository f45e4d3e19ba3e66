/*
 * Extends Component with hit tests that each take a Vector2 point.
 */
package app.game;

import app.geometry.Vector2;

public interface Selectable extends Component {
    boolean isPressed(Vector2 vec);

    boolean isHovered(Vector2 vec);
}
