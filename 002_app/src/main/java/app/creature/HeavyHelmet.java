/*
 * Helmet for the HEAVY class that restricts which weapons may be used. Front and back sprites are
 * both chosen by team and drawn with the same scaling and mirroring, and two hitbox circles form
 * its shape. canUse allows a weapon only when its name is one of seven entries in a static list.
 * That list is shared by all instances and filled once when the class loads.
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.menu.WeaponArmory;
import game.Circle;
import game.GameTextures;
import game.SkinColor;

import java.util.ArrayList;

public class HeavyHelmet extends Helmet {

    private final GameTextures assets;
    private final Sprite frontSprite;
    private final Sprite backSprite;
    /**
     * Matching is by exact, case-sensitive string equality through ArrayList.contains, so
     * "bazooka" would be refused.
     */
    private static final ArrayList<String> weapons = new ArrayList<>();
    static {
        weapons.add("Bazooka");
        weapons.add("Grenade");
        weapons.add("Drill");
        weapons.add("Air strike");
        weapons.add("Punch");
        weapons.add("Shotgun");
        weapons.add("Teleport");
    }
    private static final Circle[] hitboxes6 = new Circle[]{
            new Circle(-0.005f, 0.0175f, 0.07265625f),
            new Circle(0.02f, -0.01f, 0.058125f),
    };

    public HeavyHelmet(GameTextures assets, SkinColor team) {
        super(InfantryClass.HEAVY, team, hitboxes6);
        this.assets = assets;
        if (team == SkinColor.GREEN) {
            frontSprite = assets.helmetHeavyGreenFront;
            backSprite = assets.helmetHeavyGreenBack;
        } else {
            frontSprite = assets.helmetHeavyBlueFront;
            backSprite = assets.helmetHeavyBlueBack;
        }
    }

    @Override
    public void drawBack(SpriteBatch sb, float facing, float x, float y, float angle, float sx, float sy) {
        if (facing >= 0){
            sb.drawSpriteRotated(backSprite, x, y, sx * 0.2325f, sy * 0.2325f, -angle);
        } else {
            sb.drawSpriteFlippedRotated(backSprite, x, y, sx * 0.2325f, sy * 0.2325f,false, true, angle);
        }
    }

    @Override
    public void drawFront(SpriteBatch sb, float facing, float x, float y, float angle, float sx, float sy) {
        if (facing >= 0){
            sb.drawSpriteRotated(frontSprite, x, y, sx * 0.2325f, sy * 0.2325f, -angle);
        } else {
            sb.drawSpriteFlippedRotated(frontSprite, x, y, sx * 0.2325f, sy * 0.2325f,false, true, angle);
        }
    }

    @Override
    public boolean canUse(WeaponArmory.WeaponEntry what) {
        // A linear scan of seven names per call; any name not listed, including null, returns
        // false.
        return weapons.contains(what.name);
    }

}
