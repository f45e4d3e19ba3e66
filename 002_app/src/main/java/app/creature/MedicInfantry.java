/*
 * Builds the medic helmet: a medic front sprite over the shared assault back sprite, both chosen
 * by skin. When attached to a track, it finds every weapon-menu slot whose unit is named "Heal"
 * and calls addTimer(1) on it. Drawing uses the same scales and mirroring as the basic helmet.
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

public class MedicInfantry extends Helmet {
    private final Sprite helmetFront;
    private final Sprite helmetBack;
    private static final Circle[] hitBoxes = {new Circle(-0.005f, 0.0175f, 0.07265625f)};

    public MedicInfantry(GameTextures assets, SkinColor skin) {
        super(InfantryClass.MEDIC, skin, hitBoxes);
        // The back sprite is the same assault back that BasicInfantry uses. Only the front differs
        // per class.
        if (skin == SkinColor.GREEN) {
            helmetFront = assets.helmetMedicGreen;
            helmetBack = assets.helmetAssaultBackGreen;
        } else {
            helmetFront = assets.helmetMedicBlue;
            helmetBack = assets.helmetAssaultBackBlue;
        }
    }

    @Override
    public void onAttach(Track track) {
        // Elements that are not WeaponSlot are skipped. The name match is exact and
        // case-sensitive. Calling equals on the literal means a null unit name simply fails to
        // match. If several slots carry the name, each one gets its own addTimer(1).
        for (TouchableElement element : track.recorder.weaponMenu.elements) {
            if (element instanceof WeaponMenu.WeaponSlot) {
                WeaponMenu.WeaponSlot slot = (WeaponMenu.WeaponSlot) element;
                if ("Heal".equals(slot.unit.name)) {
                    slot.addTimer(1);
                }
            }
        }
    }


    @Override
    public void drawBack(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetBack, xMove, y, width*0.13949999f, height*0.13949999f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetBack, xMove, y, width*0.13949999f, height*0.13949999f, false, true, rotation);
        }
    }

    @Override
    public void drawFront(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        // The front is drawn at 0.2325 of the given size, against 0.1395 for the back.
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetFront, xMove, y, width*0.2325f, height*0.2325f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetFront, xMove, y, width*0.2325f, height*0.2325f, false, true, rotation);
        }
    }
}
