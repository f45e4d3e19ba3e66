/*
 * A sprite that falls under constant gravity until its box touches the map grid; it is drawn at a
 * fixed size and never reports itself done.
 */
package app.bluetooth;

import app.command.FogLayer;
import app.command.Entity;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class FallingObject implements Entity {
    private float x;
    private float y;
    private final SpriteRegion world;
    private float velocityY;

    public FallingObject(SpriteRegion world, float posX, float posY) {
        this.world = world;
        this.x = posX;
        this.y = posY;
        this.velocityY = 0f;
    }

    @Override
    public void draw(SpriteBatch batch, int param1) {
        // Drawn at 0.1375 square; the collision box checked in update is three quarters of that,
        // 0.75 × 0.1375 = 0.103125.
        batch.draw(this.world, this.x, this.y, 0.1375f, 0.1375f);
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer mapGrid, float time) {
        if (!mapGrid.grid.intersectsRect(this.x, this.y, 0.103125006f, 0.103125006f)) {
            float gravity = 5.0f;
            // Gravity is 5 per second squared; from rest with time 0.1, velocity becomes -0.5 and
            // y drops by 0.05.
            this.velocityY -= gravity * time;
            this.y += this.velocityY * time;
            // y is held at -1 as a floor.
            if (this.y < -1.0f) {
                this.y = -1.0f;
            }
        } else {
            // Touching the grid stops the fall, so the next free frame starts again from rest.
            this.velocityY = 0;
        }
        return true;
    }

}
