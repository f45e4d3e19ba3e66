/*
 * Runs an air strike that carries a drill bomb toward a chosen x. The constructor spawns the plane
 * on the side away from the target, saves the camera position and zoom, and switches to a fixed
 * wide view. Each update advances the plane and asks it to drop while it is near the target x.
 * Drawing goes straight to the plane, and the entity lives only as long as the plane's update
 * returns true.
 */
package app.drillbomb;

import android.util.Log;

import app.geometry.Camera;
import app.geometry.SpriteBatch;

import app.command.GameTextures;
import app.command.Entity;
import app.command.Player;
import app.command.FogLayer;

import game.airstrike.AirStrike;

public class DrillBomb implements Entity {

    private final AirStrike projectile;

    private final Player player;

    /**
     * aimX is the target x. aimY plays no part in position and is only passed to drop().
     */
    private final float aimX;
    private final float aimY;

    private final float savedCamX;
    private final float savedCamY;
    private final float savedCamZoom;
    private final GameTextures assets;

    public DrillBomb(Player pl, float drillBombX, float drillBombY) {
        this.player = pl;
        this.assets = player.context.game.atlas;
        this.aimX = drillBombX;
        this.aimY = drillBombY;

        // The plane enters from the side away from the target. Aim right of 2 starts at -0.5
        // flying right; otherwise it starts at 4.5 flying left.
        float originX = aimX > 2f ? -0.5f : 4.5f;
        float directionX = aimX > 2f ? 1f : -1f;

        // The plane starts at height 2.7 and moves along directionX.
        this.projectile = new AirStrike(pl, AirStrike.AirStrikeType.DRILL, originX, 2.7f, directionX);

        // The camera state is saved before the view is replaced with a fixed wide view centred at
        // (3, 1.6875) with zoom 3.
        Camera pointer = player.context.viewport;
        this.savedCamX = pointer.posX;
        this.savedCamY = pointer.posY;
        this.savedCamZoom = pointer.zoom;

        pointer.setClampedView(3f, 1.6875f, 3f);
    }

    @Override
    public boolean update(FogLayer ctx, float delta) {

        boolean keepRunning = true;

        // Only the plane's result decides whether this entity stays alive.
        keepRunning &= projectile.update(ctx, delta);

        // Only horizontal distance counts, so the plane's height does not affect the drop.
        float dist = Math.abs(aimX - projectile.x);

        Log.d("DrillBomb","Distance="+dist);

        // Within 0.39 of the target x during FLY, the plane drops the bomb with the fuse (aimY).
        // This can repeat every frame while it stays in range.
        if (projectile.phase == AirStrike.Phase.FLY && dist <= 0.39f) {
            projectile.drop(aimY);
        }

        return keepRunning;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        projectile.draw(batch, layer);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

}
