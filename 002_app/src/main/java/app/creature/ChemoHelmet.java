/*
 * Helmet for the CHEMO class with one round hitbox, a team-coloured sprite drawn only in the front
 * layer, and immunity to poison. The constructor picks the sprite once from the team. drawFront
 * scales it by the pulse factors, and modifyDamage zeroes POISON damage while passing every other
 * kind through unchanged.
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.Circle;
import game.GameTextures;
import game.SkinColor;

public class ChemoHelmet extends Helmet {

    private final GameTextures assets;
    private final Sprite sprite;
    private static final Circle[] hitboxes2 = new Circle[]{
            new Circle(0, 0f, 0.07265625f)
    };

    public ChemoHelmet(GameTextures assets, SkinColor team) {
        super(InfantryClass.CHEMO, team, hitboxes2);
        this.assets = assets;
        // Any team other than GREEN gets the blue sprite.
        if (team == SkinColor.GREEN) {
            sprite = assets.helmetChemoGreen;
        } else {
            sprite = assets.helmetChemoBlue;
        }
    }

    @Override
    public void drawBack(SpriteBatch sb, float facing, float x, float y, float angle, float sx, float sy) {
        // nada
    }

    @Override
    public void drawFront(SpriteBatch sb, float sidedness, float x, float y, float angle, float pulseX, float pulseY) {
        // Zero sidedness counts as facing right; negative sidedness draws the flipped sprite with
        // the angle left unnegated.
        if (sidedness >= 0) {
            sb.drawSpriteRotated(sprite, x, y, pulseX * 0.2325f, pulseY * 0.2325f, -angle);
        } else {
            sb.drawSpriteFlippedRotated(sprite, x, y, pulseX * 0.2325f, pulseY * 0.2325f,false, true, angle);
        }
    }

    @Override
    public float modifyDamage(DamageType type, float base) {
        // Calling equals on the constant keeps a null type from throwing; null just returns base.
        if (DamageType.POISON.equals(type)) {
            return 0;
        }
        return base;
    }
}
