/*
 * Builds the Unit 51 helmet, whose front sprite periodically plays a short animation and which
 * limits the weapons its soldier may use. onPlayerUpdate alternates a cooldown with one run of the
 * animation. When the cooldown reaches zero the animation restarts, and once it yields no frame a
 * new 2.0 cooldown begins. Each instance starts with a random cooldown between 0 and 2.0, so
 * separate soldiers do not animate in step.
 */
package app.creature;

import app.geom.FrameSequence;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.menu.TouchableElement;
import app.menu.WeaponArmory;
import game.Circle;
import game.GameTextures;
import game.SkinColor;
import game.Track;
import game.WeaponMenu;

public class Unit51Infantry extends Helmet {
    private float cooldown;
    private final FrameSequence helmetAnimation;
    private final Sprite defaultHelmet;
    /**
     * The hit area is three circles: a central one of radius 0.0654 and two smaller ones of
     * 0.058125, offset to either side.
     */
    private static final Circle[] hitBoxes = {new Circle(-0.0f, 0.0f, 0.065390624f), new Circle(0.02f, 0.02f, 0.058125f), new Circle(-0.03f, 0.03f, 0.058125f)};
    public Unit51Infantry(GameTextures assets, SkinColor skin) {
        super(InfantryClass.UNIT_51, skin, hitBoxes);
        if (SkinColor.GREEN.equals(skin)) {
            helmetAnimation = new FrameSequence(13.0f, false, assets.helmetUnit51Green, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0);
            defaultHelmet = assets.helmetUnit51Green[0];
        } else {
            helmetAnimation = new FrameSequence(13.0f, false, assets.helmetUnit51Blue, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0);
            defaultHelmet = assets.helmetUnit51Blue[0];
        }
        cooldown = RandomUtil.shared.randomFloat(0, 2.0f);
    }

    @Override
    public void onAttach(Track track) {
        // Each slot named exactly "Plasma grenade" gets addTimer(1); other elements are skipped.
        for (TouchableElement element : track.recorder.weaponMenu.elements) {
            if (element instanceof WeaponMenu.WeaponSlot) {
                WeaponMenu.WeaponSlot slot = (WeaponMenu.WeaponSlot) element;
                if ("Plasma grenade".equals(slot.unit.name)) {
                    slot.addTimer(1);
                }
            }
        }
    }

    @Override
    public boolean canUse(WeaponArmory.WeaponEntry weapon) {
        return "Laser gun".equals(weapon.name) || "Plasma grenade".equals(weapon.name) || "Teleport".equals(weapon.name);
    }

    @Override
    public boolean blocksItem(WeaponArmory.WeaponEntry weapon) {
        return "Laser gun".equals(weapon.name);
    }

    @Override
    public void drawFront(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        // When the animation yields no frame, the helmet falls back to frame 0 of the same sprite
        // array.
        Sprite icon = helmetAnimation.getIcon();
        if (icon == null) {
            icon = defaultHelmet;
        }
        if (xTrim >= 0) {
            batch.drawSpriteRotated(icon, xMove, y, width * 0.2325f, height * 0.2325f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(icon, xMove, y, width * 0.2325f, height * 0.2325f, false, true, rotation);
        }
    }

    @Override
    public void onPlayerUpdate(Creature creature, float delta, boolean viewCrosshair) {
        // Example: with a cooldown of 0.3 and a delta of 0.5, the cooldown drops to -0.2 and the
        // animation is reset. Ticking starts on the next update.
        if (cooldown>0) {
            cooldown -= delta;
            if (cooldown <= 0) {
                helmetAnimation.reset();
            }
        } else {
            helmetAnimation.tick(delta);
            Sprite icon = helmetAnimation.getIcon();
            if (icon == null) {
                cooldown = 2.0f;
            }
        }
    }

    @Override
    public void drawBack(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
    }
}
