/*
 * Draws the airborne helmet in green or blue, limits equippable weapons to a fixed name list and
 * adds one to the Parachute slot at each turn. The constructor picks the front and back sprite
 * pair once from the side. drawBack and drawFront then mirror and rotate those sprites by facing
 * and angle, and add a lifebuoy while jumping. ExpressionEffect calls drawBack, then the face,
 * then drawFront, so the helmet wraps the face.
 */
package game.helmet;

import app.armory.WeaponItem;
import app.command.Circle;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.command.WeaponMenu.WeaponSlot;
import app.game.Selectable;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class AirborneHelmet extends BaseUnit {
    /**
     * Two circles of equal radius, the second 0.025 further left and 0.0125 higher than the first,
     * handed to the base class as the hit area.
     */
    private static final Circle[] HITBOXES = {
        new Circle(-0.005f, 0.0175f, 0.07265625f),
        new Circle(-0.03f, 0.03f, 0.07265625f)
    };
    /**
     * Null until setOverlay is called, and drawBack skips it while null.
     */
    private DrawCallback overlay;

    private final SpriteRegion frontSprite, backSprite;
    private final GameTextures sprites;

    public AirborneHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.AIRBORNE, side, HITBOXES);
        // Any side other than GREEN gets the blue sprites, and a null side throws because equals
        // is called on it.
        if (side.equals(SkinColor.GREEN)) {
            frontSprite = sprites.helmetAirborneGreenFront;
            backSprite = sprites.helmetAirborneGreenBack;
        } else {
            frontSprite = sprites.helmetAirborneBlueFront;
            backSprite = sprites.helmetAirborneBlueBack;
        }
        this.sprites = sprites;
        
        // canEquip matches weapon names against these exact strings, so spelling and case must
        // agree with the weapon items.
        weaponNames.add("Bazooka");
        weaponNames.add("Grenade");
        weaponNames.add("Drill");
        weaponNames.add("Air strike");
        weaponNames.add("Punch");
        weaponNames.add("Shotgun");
        weaponNames.add("Teleport");
        weaponNames.add("Frag Grenade");
        weaponNames.add("Tomato bomb");
        weaponNames.add("Swap");
        weaponNames.add("Girders");
        weaponNames.add("Parachute");
        weaponNames.add("M4");
        weaponNames.add("Red strike");
    }

    @Override
    public void onTurn(Player player) {
        // Every WeaponSlot among the grid menu widgets whose weapon is named Parachute gains one
        // per call; other widgets are skipped.
        for (Selectable icon : player.timeline.gridMenu.widgets) {
            if (icon instanceof WeaponSlot) {
                WeaponSlot slot = (WeaponSlot) icon;
                if ("Parachute".equals(slot.weapon.name)) {
                    slot.adjustCount(1);
                }
            }
        }
    }

    @Override
    public boolean canEquip(WeaponItem weapon) {
        return weaponNames.contains(weapon.name);
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // A non-negative dir draws unflipped with angle -a. A negative dir uses the flipped call
        // with angle a and moves the lifebuoy to the other side, so x - 0.014 becomes x + 0.014.
        if (dir >= 0) {
            // The lifebuoy back is drawn before the helmet back so the helmet covers it.
            if (jump) {
                ui.drawRotated(sprites.lifebuoyBack, x - 0.014f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
            ui.drawRotated(backSprite, x, y, 0.2325f * mx, 0.2325f * my, -a);
        } else {
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyBack, x + 0.014f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
            ui.drawFlippedRotated(backSprite, x, y, 0.2325f * mx, 0.2325f * my, false, true, a);
        }
        if (overlay != null) {
            // The overlay receives only the position, so it ignores facing, angle and scale.
            overlay.draw(ui, x, y);
        }
    }

    @Override
    public void drawFront(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        if (dir >= 0) {
            ui.drawRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, -a);
            // In the front layer the order reverses, and the lifebuoy front is drawn over the
            // helmet.
            if (jump) {
                ui.drawRotated(sprites.lifebuoyFront, x - 0.014f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
        } else {
            ui.drawFlippedRotated(frontSprite, x, y, 0.2325f * mx, 0.2325f * my, false, true, a);
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyFront, x + 0.014f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
        }
    }

    public void setOverlay(DrawCallback overlay) {
        this.overlay = overlay;
    }

    public static interface DrawCallback {
        void draw(SpriteBatch ui, float x, float y);
    }
}
