/*
 * Helmet for the ENGINEER class drawn in two layers: a shared back sprite and a team-coloured
 * front sprite. Both are scaled by the pulse factors and mirrored when facing is negative, and one
 * hitbox circle gives its collision shape. When attached to a track, onAttach walks the recorder's
 * menu elements and calls addTimer(1) on each weapon slot whose unit is named "Girders".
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

public class EngineerHelmet extends Helmet {

    private final GameTextures assets;
    private final Sprite frontSprite;
    private final Sprite backSprite;
    private static final Circle[] hitboxes4 = new Circle[]{
            new Circle(-0.005f, 0.0175f, 0.07265625f)
    };

    public EngineerHelmet(GameTextures assets, SkinColor team) {
        super(InfantryClass.ENGINEER, team, hitboxes4);
        this.assets = assets;
        if (team == SkinColor.GREEN) {
            frontSprite = assets.helmetEngineerGreenFront;
        } else {
            frontSprite = assets.helmetEngineerBlueFront;
        }
        // The back sprite is the same for both teams.
        backSprite = assets.helmetEngineerBack;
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
        // Non-slot elements are skipped by the instanceof test. The name comparison is written
        // constant-first, so a null unit name simply does not match.
        for (TouchableElement element : scene.recorder.menu.elements) {
            if (element instanceof WeaponMenu.WeaponSlot) {
                WeaponMenu.WeaponSlot ws = (WeaponMenu.WeaponSlot)element;
                if ("Girders".equals(ws.unit.name)) {
                    ws.addTimer(1);
                }
            }
        }
    }
}
