/*
 * Models one falling airstrike bomb. Each update lowers it by a fixed speed and checks for a unit
 * or the fog grid at its new position; on contact it hands an explosion entity to the match
 * screen. update returns false once the bomb has exploded or passed the bottom bound, and true
 * while it keeps falling. The nested BombType holds the per-type numbers: bomb count, blast value,
 * sprite and which explosion class to build.
 */
package game.airstrike;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.effects.ExplosionEffect2;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.Swimmer;

public class Bomb implements SizedActor {

    private final Player owner;
    private final SpriteRegion sprite;
    private final BombType airstrikeType;
    private float posX;
    private float posY;
    private final float fallSpeed;


    public Bomb(Player owner, BombType airstrikeType, float posX, float posY) {
        this.owner = owner;
        this.sprite = airstrikeType.getSprite(owner.context.game.atlas);
        this.airstrikeType = airstrikeType;
        this.posX = posX;
        this.posY = posY;
        // Negative, so adding fallSpeed * deltaTime moves the bomb down by 1.8 units per unit of
        // delta.
        this.fallSpeed = -1.8f;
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

    @Override
    public boolean update(FogLayer fog, float deltaTime) {
        // With deltaTime 0.02 the bomb drops 0.036, so posY 0.5 becomes 0.464 before the hit tests
        // use the new position.
        posY += fallSpeed * deltaTime;

        Swimmer hit = owner.findUnitAt(posX, posY, 0.0325f);

        // Past -0.3 the bomb leaves without exploding, even if a unit was found at that position.
        if (posY < -0.3f) {
            return false;
        }

        // Black bombs ignore units and go off only when their 0.0325 circle touches the fog grid;
        // Green and Pink go off on either.
        if ((airstrikeType != BombType.Black && hit != null) || fog.grid.intersectsCircle(posX, posY, 0.0325f)) {

            // The explosion is built at the bomb's current position, so its damage centre is where
            // contact was detected.
            Entity entity = this.airstrikeType.createProjectile(this.owner.context, this.posX, this.posY);
            owner.context.addHandler(11, entity);

            return false;
        }

        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        float x = posX;
        float y = posY;

        batch.draw(sprite, x, y, 0.065f, 0.121875f);
    }



    public enum BombType {
        Green,
        Black,
        Pink;

        public int getBombCount() {
            switch (this) {
                case Green:
                    return 5;
                case Black:
                    return 1;
                case Pink:
                    return 8;
                default:
                    throw new RuntimeException("Wrong bomb type");
            }
        }

        /**
         * The value returned here reaches BombExplosion as its radius argument, which that class
         * uses as the damage amount; Black's 60 goes to ExplosionEffect2 instead.
         */
        public int getBlastRadius() {
            switch (this) {
                case Green:
                    return 20;
                case Black:
                    return 60;
                case Pink:
                    return 18;
                default:
                    throw new RuntimeException("Wrong bomb type");
            }
        }

        public float getDropSpeed() {
            return 0.07333333f;
        }

        public Entity createProjectile(MatchScreen context, float x, float y) {
            // Green and Pink share BombExplosion with 45 as its last argument and differ only in
            // blast value, 20 against 18.
            switch (this) {
                case Green:
                case Pink:
                    return new BombExplosion(context, x, y, getBlastRadius(), 45);
                case Black:
                    return new ExplosionEffect2(context, x, y, getBlastRadius(), 0.6f, 60);
                default:
                    throw new RuntimeException("Wrong bomb type");
            }
        }

        public SpriteRegion getSprite(GameTextures g) {
            switch (this) {
                case Green:
                    return g.bomb[0];
                case Black:
                    return g.bomb[1];
                case Pink:
                    return g.bomb[2];
                default:
                    throw new RuntimeException("Wrong bomb type");
            }
        }

    }
}
