/*
 * Builds the pilot helmet: pilot-specific front and back sprites chosen by skin, and two hit
 * circles. When attached to a track, it calls addTimer(1) on each weapon-menu slot whose unit is
 * named exactly "Air strike". Both layers are mirrored when xTrim is negative.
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

public class PilotInfantry extends Helmet {
    private final GameTextures assets;
    private final Sprite helmetFront;
    private final Sprite helmetBack;
    /**
     * The first circle matches the basic helmet's. The second sits at (0.02, 0.03) with a smaller
     * radius of 0.058125, widening the hit area up and to the right.
     */
    private static final Circle[] hitBoxes = {new Circle(-0.005f, 0.0175f, 0.07265625f), new Circle(0.02f, 0.03f, 0.058125f)};

    public PilotInfantry(GameTextures assets, SkinColor skin) {
        super(InfantryClass.PILOT, skin, hitBoxes);
        this.assets = assets;
        if (skin == SkinColor.GREEN) {
            helmetFront = assets.helmetPilotGreenFront;
            helmetBack = assets.helmetPilotGreenBack;
        } else {
            helmetFront = assets.helmetPilotBlueFront;
            helmetBack = assets.helmetPilotBlueBack;
        }
    }

    @Override
    public void onAttach(Track track) {
        // Only WeaponSlot elements are checked, and each slot whose name matches gets its own
        // timer.
        for (TouchableElement element : track.recorder.weaponMenu.elements) {
            if (element instanceof WeaponMenu.WeaponSlot) {
                WeaponMenu.WeaponSlot slot = (WeaponMenu.WeaponSlot) element;
                if ("Air strike".equals(slot.unit.name)) {
                    slot.addTimer(1);
                }
            }
        }
    }

    @Override
    public void drawBack(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        // Unlike the basic and medic helmets, the back is drawn at the same 0.2325 scale as the
        // front.
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetBack, xMove, y, width * 0.2325f, height * 0.2325f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetBack, xMove, y, width * 0.2325f, height * 0.2325f, false, true, rotation);
        }
    }

    @Override
    public void drawFront(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetFront, xMove, y, width * 0.2325f, height * 0.2325f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetFront, xMove, y, width * 0.2325f, height * 0.2325f, false, true, rotation);
        }
    }
}
