/*
 * Builds the default infantry helmet. It picks green or blue assault helmet sprites from the skin
 * once, in the constructor, then draws them behind and in front of a creature, mirrored when xTrim
 * is negative. It passes InfantryClass.BASIC and one static hit circle to Helmet, so every basic
 * helmet shares the same hit geometry.
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.Circle;
import game.GameTextures;
import game.SkinColor;

public class BasicInfantry extends Helmet {
    private final GameTextures assets;
    private final Sprite helmetFront;
    private final Sprite helmetBack;
    private static final Circle[] hitBoxes = {new Circle(-0.005f, 0.0175f, 0.07265625f)};

    public BasicInfantry(GameTextures assets, SkinColor skin) {
        super(InfantryClass.BASIC, skin, hitBoxes);
        this.assets = assets;
        // Any skin other than GREEN gets the blue sprites.
        if (skin == SkinColor.GREEN) {
            helmetFront = assets.helmetAssaultFrontGreen;
            helmetBack = assets.helmetAssaultBackGreen;
        } else {
            helmetFront = assets.helmetAssaultFrontBlue;
            helmetBack = assets.helmetAssaultBackBlue;
        }
    }


    @Override
    public void drawBack(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        // The back sprite is scaled to 0.1395 of the given size, which is smaller than the front's
        // 0.2325; for example, width 1.0 draws it 0.1395 wide. The flipped branch passes rotation
        // as is, while the unflipped branch negates it.
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetBack, xMove, y, width*0.13949999f, height*0.13949999f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetBack, xMove, y, width*0.13949999f, height*0.13949999f, false, true, rotation);
        }
    }

    @Override
    public void drawFront(SpriteBatch batch, float xTrim, float xMove, float y, float rotation, float width, float height) {
        if (xTrim >= 0) {
            batch.drawSpriteRotated(helmetFront, xMove, y, width*0.2325f, height*0.2325f, -rotation);
        } else {
            batch.drawSpriteFlippedRotated(helmetFront, xMove, y, width*0.2325f, height*0.2325f, false, true, rotation);
        }
    }

}
