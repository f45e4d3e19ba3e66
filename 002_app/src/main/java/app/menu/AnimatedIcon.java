/*
 * Contract for an icon that advances with elapsed time and exposes its current sprite.
 */
package app.menu;

import app.geom.Sprite;

public interface AnimatedIcon {
    void tick(float time);

    Sprite getIcon();
}
