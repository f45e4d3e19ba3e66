/*
 * Models a bomb that falls and then drills down through terrain. While it overlaps the ground grid
 * it sinks slowly, plays the drill sound, and stamps cracks. In open space it falls faster and
 * leaves a crack mark where it left the ground. The fuse counts down only after the first ground
 * contact. When the fuse runs out, an explosion is added to the context and update returns false
 * so the owner drops the actor. draw shows the bomb with a small bob and a two-digit fuse timer
 * above it.
 */
package game.drillbomb;


import app.geometry.FrameAnimation;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;

import app.effects.ExplosionEffect2;

import app.command.GameTextures;
import app.command.SizedActor;
import app.command.Player;
import app.command.FogLayer;

public class DrillBomb implements SizedActor {

    private float posX;
    private float posY;
    private float fuse;

    private FrameAnimation animation;

    private boolean onGround;
    private boolean drilling;

    private float crackTimer;

    private final Player player;
    private final GameTextures assets;

    private int bobTick;
    private int bobCount;

    public DrillBomb(Player player, float posX, float posY, float fuse) {
        this.player = player;
        this.assets = player.context.game.atlas;

        this.posX = posX;
        this.posY = posY;
        this.fuse = fuse;

        this.animation = new FrameAnimation(15.0f, true, assets.drillBomb, 0, 1, 2);

        this.crackTimer = 0f;
        this.onGround = false;
        this.drilling = false;

        this.bobCount = 0;
        this.bobTick = 0;
    }

    @Override
    public boolean update(FogLayer ctx, float delta) {

        if (fuse <= 0f) {
            // The explosion is centred on the bomb's current position and handed to the context as
            // a separate handler, so it outlives this actor.
            ExplosionEffect2 explosion = new ExplosionEffect2(player.context, posX, posY,50f,0.5f, (int)50f);
            player.context.addHandler(11, explosion);
            if (drilling){
                player.context.game.sounds.drill.stop();
            }
            return false;
        }

        // The probe circle sits 0.03 below the bomb's centre, so contact is tested at the lower
        // part of the sprite.
        if (ctx.grid.intersectsCircle(posX, posY-0.03f, 0.05f)) {

            if (!drilling){
                drilling = true;
                player.context.game.sounds.drill.play();
            }

            onGround = true;
            animation.update(delta);

            crackTimer += delta;
            // A crack is stamped each time more than 0.48 s of drilling has accumulated, and then
            // the timer restarts from zero.
            if (crackTimer > 0.48f) {
                ctx.draw(posX,posY,0.1225f, 0.0665f,90f,assets.crackRectangleShort,2.3f);
                crackTimer = 0f;
            }

            // Inside terrain the bomb sinks at 0.25 units per second, a quarter of its free-fall
            // speed below.
            posY -= 0.25f * delta;
        } else {
            if (drilling){
                drilling = false;
                player.context.game.sounds.drill.stop();
            }

            // A nonzero crackTimer means drilling happened since the last stamp, so a single exit
            // mark is revealed when the bomb breaks out of the ground.
            if (crackTimer > 0f) {
                ctx.reveal(posX, posY, 0.05f, assets.crackC, 1.65f);
                crackTimer = 0f;
            }

            posY -= 1f * delta;
        }

        // the fuse only burns once the bomb has touched the ground
        if (onGround) fuse -= delta;

        // The drill sound is stopped here even when not drilling, because the bomb can leave the
        // bottom of the field mid-drill.
        if (posY < -0.5f){
            player.context.game.sounds.drill.stop();
            return false;
        }

        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // bobTick alternates between 0 and 1, so bobCount advances every second draw call and the
        // 0.005 offset flips sign every two frames.
        if (bobTick < 1) {
            bobTick++;
        }else {
            bobTick = 0;
            bobCount++;
        }

        float bobbing = (bobCount % 2 == 0) ? 0.005f : -0.005f;
        float bombY = this.posY + bobbing;

        batch.draw(animation.getTexture(), posX, bombY, 0.1225f, 0.2375f);

        // Worked example: a fuse of 2.5 gives left index 2 and right index (int)25 % 10 = 5, shown
        // as "2.5" with the dot between them.
        SpriteRegion left = assets.timerNumbers[(int) fuse];
        SpriteRegion right = assets.timerNumbers[(int) (fuse * 10) % 10];
        batch.draw(left, posX - 0.02f, posY + 0.15f, 0.0375f, 0.05f);
        batch.draw(right, posX + 0.02f, posY + 0.15f, 0.0375f, 0.05f);
        batch.draw(assets.timerDot, posX, posY + 0.15f - 0.015f, 0.01875f, 0.01875f);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public float getY() {
        return posY;
    }

    @Override
    public float getX() {
        return posX;
    }
}
