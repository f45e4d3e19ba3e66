/*
 * Defines the heavy helmet. Its two hit circles are shared through a static array, and its sprites
 * are picked once by side: GREEN gets the green front/back pair and any other side gets the blue
 * pair. The constructor fills weaponNames with thirteen names, and canEquip accepts only cards
 * whose name is in that list. Drawing is split into a back layer (lifebuoy back, then helmet back)
 * and a front layer (helmet front, then lifebuoy front). The lifebuoy appears only while
 * surfacing.
 */
package game.helmet;

import app.armory.WeaponItem;
import app.command.Circle;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class HeavyInfantry extends BaseUnit {
    /**
     * One static array shared by every HeavyInfantry instance. BaseUnit reads it for all hit
     * tests.
     */
    private static final Circle[] HIT_BOXES = {
        new Circle(-0.005f, 0.0175f, 0.07265625f),
        new Circle(0.02f, -0.01f, 0.058125f)
    };

    private final GameTextures assets;
    private final SpriteRegion frontHelmet;
    private final SpriteRegion backHelmet;

    public HeavyInfantry(GameTextures assets, SkinColor side) {
        super(InfantryClass.HEAVY, side, HIT_BOXES);
        this.assets = assets;
        // Any side other than GREEN, including null, falls through to the blue sprites.
        if (side == SkinColor.GREEN) {
            this.frontHelmet = assets.helmetHeavyGreenFront;
            this.backHelmet = assets.helmetHeavyGreenBack;
        } else {
            this.frontHelmet = assets.helmetHeavyBlueFront;
            this.backHelmet = assets.helmetHeavyBlueBack;
        }

        this.weaponNames.add("Bazooka");
        this.weaponNames.add("Grenade");
        this.weaponNames.add("Drill");
        this.weaponNames.add("Air strike");
        this.weaponNames.add("Punch");
        this.weaponNames.add("Shotgun");
        this.weaponNames.add("Teleport");
        this.weaponNames.add("Frag Grenade");
        this.weaponNames.add("Tomato bomb");
        this.weaponNames.add("Swap");
        this.weaponNames.add("Girders");
        this.weaponNames.add("M4");
        this.weaponNames.add("Red strike");
    }

    @Override
    public boolean canEquip(WeaponItem card) {
        // Replaces the base rule with a whitelist: a card is allowed only if its name equals one
        // of the names added in the constructor.
        return this.weaponNames.contains(card.name);
    }

    @Override
    public void drawBack(SpriteBatch batch, float direction, float posX, float posY, float rotation, float scaleX, float scaleY, boolean surfacing) {
        // A non-negative direction uses drawRotated with the rotation negated. A negative
        // direction uses drawFlippedRotated with flags false, true and the rotation as given.
        if (direction >= 0.0f) {
            // The lifebuoy back is drawn before the helmet back so the helmet covers it. It is
            // placed 0.06 below the unit and sized from DEFAULT_SIZE times the scale.
            if (surfacing) {
                SpriteRegion lifebuoy = this.assets.lifebuoyBack;
                ScreenScale sz = DEFAULT_SIZE;
                batch.drawRotated(lifebuoy, posX - 0.0f, posY - 0.06f, scaleX * sz.scaleX, scaleY * sz.scaleY, -rotation);
            }
            // The helmet is drawn square at 0.2325 times each scale axis.
            batch.drawRotated(this.backHelmet, posX, posY, scaleX * 0.2325f, scaleY * 0.2325f, -rotation);
        } else {
            if (surfacing) {
                SpriteRegion lifebuoy = this.assets.lifebuoyBack;
                ScreenScale sz = DEFAULT_SIZE;
                batch.drawFlippedRotated(lifebuoy, posX + 0.0f, posY - 0.06f, sz.scaleX * scaleX, sz.scaleY * scaleY, false, true, rotation);
            }
            batch.drawFlippedRotated(this.backHelmet, posX, posY, scaleX * 0.2325f, scaleY * 0.2325f, false, true, rotation);
        }
    }

    @Override
    public void drawFront(SpriteBatch batch, float direction, float posX, float posY, float rotation, float scaleX, float scaleY, boolean surfacing) {
        if (direction >= 0.0f) {
            // In the front layer the order is reversed: helmet first, then the lifebuoy front on
            // top of it.
            batch.drawRotated(this.frontHelmet, posX, posY, scaleX * 0.2325f, scaleY * 0.2325f, -rotation);
            if (surfacing) {
                SpriteRegion lifebuoy = this.assets.lifebuoyFront;
                ScreenScale sz = DEFAULT_SIZE;
                batch.drawRotated(lifebuoy, posX - 0.0f, posY - 0.06f, sz.scaleX * scaleX, sz.scaleY * scaleY, -rotation);
            }
        } else {
            // Same order for the mirrored direction, with drawFlippedRotated in place of
            // drawRotated.
            batch.drawFlippedRotated(this.frontHelmet, posX, posY, scaleX * 0.2325f, scaleY * 0.2325f, false, true, rotation);
            if (surfacing) {
                SpriteRegion lifebuoy = this.assets.lifebuoyFront;
                ScreenScale sz = DEFAULT_SIZE;
                batch.drawFlippedRotated(lifebuoy, posX + 0.0f, posY - 0.06f, scaleX * sz.scaleX, scaleY * sz.scaleY, false, true, rotation);
            }
        }
    }
}
