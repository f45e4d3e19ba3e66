/*
 * Helmet for the GENERAL class drawn in two layers, with both front and back sprites chosen by
 * team and mirrored when facing is negative. Three hitbox circles, one smaller and offset upward,
 * give its collision shape. On attach, onAttach walks the recorder's menu elements and calls
 * addTimer(1) on each weapon slot whose unit is named "Swap".
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.menu.TouchableElement;
import game.Circle;
import game.GameTextures;
import game.SkinColor;
import game.Track;
import game.WeaponMenu;

public class GeneralHelmet extends Helmet {

    private final GameTextures assets;
    private final Sprite frontSprite;
    private final Sprite backSprite;
    /**
     * Three overlapping circles; Helmet multiplies their x offsets by sidedness, so the shape
     * flips with facing.
     */
    private static Circle[] hitboxes5 = new Circle[]{
            new Circle(-0.005f, 0f, 0.058125f),
            new Circle(0.03f, 0.07f, 0.04f),
            new Circle(-0.01f, 0.03f, 0.058125f)
    };

    public GeneralHelmet(GameTextures assets, SkinColor team) {
        super(InfantryClass.GENERAL, team, hitboxes5);
        this.assets = assets;
        if (team == SkinColor.GREEN) {
            frontSprite = assets.helmetGreenGeneralFront;
            backSprite = assets.helmetGeneralBackGreen;
        } else {
            frontSprite = assets.helmetBlueGeneralFront;
            backSprite = assets.helmetGeneralBackBlue;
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
    public void onAttach(Track scene) {
        // Every slot named "Swap" gets addTimer(1), so duplicates are each affected; no other slot
        // is changed.
        for (TouchableElement element : scene.recorder.menu.elements) {
            if (element instanceof WeaponMenu.WeaponSlot) {
                WeaponMenu.WeaponSlot ws = (WeaponMenu.WeaponSlot)element;
                if ("Swap".equals(ws.unit.name)) {
                    ws.addTimer(1);
                }
            }
        }
    }
}
