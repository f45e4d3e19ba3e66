/*
 * One laser shot fired along the direction (dx, dy) from the owner's current swimmer. The
 * constructor turns that direction into an angle in degrees and a unit vector, and builds two
 * frame animations whose textures depend on the gun type. The first update() call is the only one
 * that applies effects: it damages every unit of both players inside a 6-unit-long rectangle,
 * burns cracks into the fog layer and plays the laser sound. Each update() advances both
 * animations and returns true while both still yield a texture. draw() paints the gun sprite and a
 * 30-segment beam, mirrored when the angle points left.
 */
package weapon.laser;

import java.util.ArrayList;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;

import game.helmet.DamageType;
import game.helmet.Swimmer;

public class LaserBeam implements Entity {

    private final Player owner;
    private final LaserGunType gunType;
    private final float angle;
    private final FrameAnimation beamModel;
    private final FrameAnimation beamModelAlt;
    private final Vector2 offset;
    /**
     * Set in the constructor and cleared on the first update(), so damage, cracks and sound happen
     * exactly once per beam.
     */
    private boolean pending;
    /**
     * A Blue gun gets 1.8, which widens the damage radius, the crack heights and the beam's drawn
     * height; other types use 1.
     */
    private final float scale;

    public LaserBeam(Player owner, LaserGunType gunType, float dx, float dy) {
        this.owner = owner;
        this.gunType = gunType;
        this.angle = GeometryUtils.angleDegrees(dx, dy);
        GameTextures textures = owner.context.game.atlas;
        this.beamModel = new FrameAnimation(18, false, textures.laserGun, this.getBeamFrames());
        SpriteRegion[] beamTextures = this.getBeamTextures(textures);
        // Eighteen entries: frames 0,1,2,1 repeat twice, then 0,1,2 and 3 through 9 run once, so
        // the beam flickers before it fades.
        this.beamModelAlt = new FrameAnimation(18, false, beamTextures,
                0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // Unit forward axis; the code shifts points sideways along the perpendicular (-y, x) by
        // xDirFactor.
        this.offset = GeometryUtils.normalize(dx, dy);
        this.pending = true;

        if (gunType == LaserGunType.Blue) this.scale = 1.8F;
        else this.scale = 1;
    }

    // Damages both teams along the beam and burns cracks into the terrain
    private void renderCracks(FogLayer fog, float xDirFactor) {
        Swimmer swimmer = this.owner.getCurrent();
        if (swimmer == null) return;
        // The rectangle's centre lies 0.225 ahead of the swimmer plus half of its 6-unit length,
        // 3.225 in all, shifted sideways by xDirFactor; aiming right with offset (1, 0) and factor
        // 0.015 gives (posX + 3.225, posY + 0.015).
        float crackRadius = 0.06875F * this.scale;
        float centerX = swimmer.posX + 0.225F * this.offset.x - xDirFactor * this.offset.y + this.offset.x * (6 / 2F);
        float centerY = swimmer.posY + 0.225F * this.offset.y + xDirFactor * this.offset.x + this.offset.y * (6 / 2F);
        // Called once for the owner and once for the opponent, so units of both players inside the
        // area take damage.
        this.damageEnemies(this.owner, centerX, centerY, 6F, crackRadius);
        this.damageEnemies(this.owner.opponent, centerX, centerY, 6F, crackRadius);
        fog.draw(centerX, centerY, 6, crackRadius, -this.angle, null, 1);
        float crackHeight = 0.1575F * this.scale;
        // Ten crackG tiles, each 0.635 long, laid end to end from 0.545 ahead; the last centre
        // sits at 0.545 + 9 × 0.635 = 6.26 along the beam.
        for (int i = 0; i < 10; i++) {
            float crackXCenter = swimmer.posX + 0.545F * this.offset.x + this.offset.x * (0.635F * i) - xDirFactor * this.offset.y;
            float crackYCenter = swimmer.posY + 0.545F * this.offset.y + this.offset.y * (0.635F * i) + xDirFactor * this.offset.x;
            fog.drawMasked(this.owner.context.game.atlas.crackG, crackXCenter, crackYCenter, 0.635F, crackHeight, this.angle);
        }
        // A short crackF piece at 0.21 ahead marks the muzzle end of the cracks.
        float crackXCenter = swimmer.posX + 0.21F * this.offset.x - xDirFactor * this.offset.y, crackYCenter = swimmer.posY + 0.21F * this.offset.y + xDirFactor * this.offset.x;
        fog.drawMasked(this.owner.context.game.atlas.crackF, crackXCenter, crackYCenter, 0.0525F, crackHeight, this.angle);
    }

    private void damageEnemies(Player player, float centerX, float centerY, float length, float radius) {
        // Damage is read once per call, so for Pink the owner's and the opponent's units can each
        // get a different random value from one shot.
        int damage = this.getDamage();
        for (Swimmer swimmer : (ArrayList<Swimmer>) player.units) {
            if (swimmer.hitsArea(centerX, centerY, length, radius, this.angle)) {
                swimmer.damage(DamageType.LASER, damage);
            }
        }
    }

    private void renderBeam(SpriteBatch spriteBatch, Swimmer swimmer, float xDirFactor) {
        // Segments start at getBeamLength() ahead and step 0.95 × 0.2 = 0.19 apart; 30 segments of
        // width 0.2 span about 29 × 0.19 + 0.2 = 5.71 units.
        float xOffset = this.getBeamLength();
        float parts = 30F;
        float speed = 0.95F;
        float scaleX = 0.2F;
        float scaleY = 0.1375F * this.scale;
        SpriteRegion region = this.beamModelAlt.getTexture();
        for (int i = 0; i < parts; i++) {
            float partOffset = i * speed * scaleX;
            float x = swimmer.posX + this.offset.x * xOffset + partOffset * this.offset.x - xDirFactor * this.offset.y;
            float y = swimmer.posY + this.offset.y * xOffset + partOffset * this.offset.y + xDirFactor * this.offset.x;
            spriteBatch.drawRotated(region, x, y, scaleX, scaleY, this.angle);
        }
    }

    private SpriteRegion[] getBeamTextures(GameTextures textures) {
        switch (this.gunType) {
            case Green:
                return textures.greenLaserBeam;
            case Pink:
                return textures.pinkLaserBeam;
            case Blue:
                return textures.blueLaserBeam;
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    private int getDamage() {
        switch (this.gunType) {
            case Green:
                return 35;
            case Pink:
                return RandomUtil.alternateInstance.nextIntInRange(30, 45);
            case Blue:
                return 25;
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    private float getBeamLength() {
        if (this.gunType == LaserGunType.Blue) return 0.34F;
        return 0.325F;
    }

    /**
     * Indices into textures.laserGun: eight frames alternate between the type's first and third
     * texture, then the third holds for the last twelve.
     */
    private int[] getBeamFrames() {
        switch (this.gunType) {
            case Green:
                return new int[]{0, 2, 0, 2, 0, 2, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
            case Pink:
                return new int[]{6, 8, 6, 8, 6, 8, 6, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
            case Blue:
                return new int[]{3, 5, 3, 5, 3, 5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        }
        throw new RuntimeException("Wrong LaserGunType!");
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fogLayer, float v) {
        this.beamModel.update(v);
        this.beamModelAlt.update(v);
        if (this.pending) {
            this.pending = false;
            // Left-facing angles get a negative sideways shift and right-facing a positive one,
            // the same factors that draw() uses, so the cracks line up with the drawn beam.
            if (this.angle < -90 || this.angle > 90) {
                this.renderCracks(fogLayer, -0.01F);
            } else {
                this.renderCracks(fogLayer, 0.015F);
            }
            this.owner.context.game.sounds.laser.play();
        }
        // The result depends on both animations: it turns false as soon as either one has no
        // texture left.
        return this.beamModel.getTexture() != null && this.beamModelAlt.getTexture() != null;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int i) {
        // Any popup on the owner's timeline is cleared on every draw while the beam is shown.
        if (this.owner.timeline.getPopup() != null) {
            this.owner.timeline.setPopup(null);
        }
        Swimmer swimmer = this.owner.getCurrent();
        if (swimmer == null) return;
        if (this.angle < -90 || this.angle > 90) {
            // The flipX flag is true here, so the gun sprite is mirrored for left-facing shots.
            spriteBatch.drawFull(this.beamModel.getTexture(),
                    swimmer.posX, swimmer.posY,
                    0.3975F, 0.1725F,
                    true, false,
                    -0.15F, -0F, this.angle);
            this.renderBeam(spriteBatch, swimmer, -0.01F);
        } else {
            spriteBatch.drawFull(this.beamModel.getTexture(),
                    swimmer.posX, swimmer.posY,
                    0.3975F, 0.1725F,
                    false, false,
                    -0.15F, 0, this.angle);
            this.renderBeam(spriteBatch, swimmer, 0.015F);
        }
    }
}
