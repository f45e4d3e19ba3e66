/*
 * Draws the chief helmet at scale 0.279, larger than the 0.2325 of the airborne, chemo, engineer
 * and general helmets. It has three hit circles and a fixed 0.24 by 0.87 hit box. It limits
 * equippable weapons to a name list and reports Bow as a blocked card, though Bow is also on that
 * list. isAvailable returns false. At each turn it adds one to the Dynamite, Magnum and Sniper
 * Rifle slots.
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
import app.geometry.Vector2;

public class ChiefHelmet extends BaseUnit {
    /**
     * Three circles stacked from y 0 to y 0.07, the top one the smallest at radius 0.04.
     */
    private static Circle[] HITBOXES = {
        new Circle(-0.005f, 0f, 0.058125f),
        new Circle(0.03f, 0.07f, 0.04f),
        new Circle(-0.01f, 0.04f, 0.06975f)
    };

    private final SpriteRegion frontSprite, backSprite;
    private final GameTextures sprites;

    public ChiefHelmet(GameTextures sprites, SkinColor side) {
        super(InfantryClass.CHIEF, side, HITBOXES);
        this.sprites = sprites;
        if (side.equals(SkinColor.GREEN)) {
            frontSprite = sprites.helmetChiefGreenFront;
            backSprite = sprites.helmetChiefGreenBack;
        } else {
            frontSprite = sprites.helmetChiefBlueFront;
            backSprite = sprites.helmetChiefBlueBack;
        }
        
        // Bow is on this list, so canEquip accepts it, yet blocksCard also returns true for it,
        // and callers decide what that pair means.
        weaponNames.add("Bazooka");
        weaponNames.add("Grenade");
        weaponNames.add("Drill");
        weaponNames.add("Air strike");
        weaponNames.add("Punch");
        weaponNames.add("Shotgun");
        weaponNames.add("Teleport");
        weaponNames.add("Frag Grenade");
        weaponNames.add("Tomato bomb");
        weaponNames.add("Dynamite");
        weaponNames.add("Magnum");
        weaponNames.add("Sniper Rifle");
        weaponNames.add("Bow");
        weaponNames.add("Swap");
        weaponNames.add("Girders");
    }

    @Override
    public void onTurn(Player player) {
        // The else-if chain bumps each matching slot once, and duplicate slots for the same name
        // each get their own +1.
        for (Selectable icon : player.timeline.gridMenu.widgets) {
            if (icon instanceof WeaponSlot) {
                WeaponSlot slot = (WeaponSlot) icon;
                if ("Dynamite".equals(slot.weapon.name)) {
                    slot.adjustCount(1);
                } else if ("Magnum".equals(slot.weapon.name)) {
                    slot.adjustCount(1);
                } else if ("Sniper Rifle".equals(slot.weapon.name)) {
                    slot.adjustCount(1);
                }
            }
        }
    }

    @Override
    public Vector2 getHitBox() {
        // A new Vector2 is built on every call, so changing a returned value does not affect later
        // calls.
        return new Vector2(0.24f, 0.87f);
    }

    @Override
    public boolean isAvailable() {
        // Returns false unconditionally, whatever the side or state.
        return false;
    }

    @Override
    public boolean canEquip(WeaponItem weapon) {
        return weaponNames.contains(weapon.name);
    }

    @Override
    public boolean blocksCard(WeaponItem weapon) {
        // Only the exact name Bow is blocked, and a null name gives false rather than an
        // exception.
        return "Bow".equals(weapon.name);
    }

    @Override
    public void drawBack(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        // The lifebuoy sits at x - 0.018 facing right and x + 0.018 facing left, 0.043 below, and
        // the helmet uses 0.279 scale in both layers.
        if (dir >= 0) {
            if (jump) {
                ui.drawRotated(sprites.lifebuoyBack, x - 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
            ui.drawRotated(backSprite, x, y, 0.27899998f * mx, 0.27899998f * my, -a);
        } else {
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyBack, x + 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
            ui.drawFlippedRotated(backSprite, x, y, 0.27899998f * mx, 0.27899998f * my, false, true, a);
        }
    }

    @Override
    public void drawFront(SpriteBatch ui, float dir, float x, float y, float a, float mx, float my, boolean jump) {
        if (dir >= 0) {
            ui.drawRotated(frontSprite, x, y, 0.27899998f * mx, 0.27899998f * my, -a);
            if (jump) {
                ui.drawRotated(sprites.lifebuoyFront, x - 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, -a);
            }
        } else {
            ui.drawFlippedRotated(frontSprite, x, y, 0.27899998f * mx, 0.27899998f * my, false, true, a);
            if (jump) {
                ui.drawFlippedRotated(sprites.lifebuoyFront, x + 0.018f, y - 0.043f, DEFAULT_SIZE.scaleX * mx, DEFAULT_SIZE.scaleY * my, false, true, a);
            }
        }
    }
    
}
