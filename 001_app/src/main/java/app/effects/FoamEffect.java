/*
 * Shows a three-layer foam splash for one player at a fixed point, then stamps it into the fog
 * layer and hits units. The constructor plays a sound and sets up four tweens. update advances
 * them and, on the update where layer C's scale tween is done, calls drawFoam and returns false.
 * drawFoam stamps the three textures, adds two filled circles to the map grid and tests both
 * teams' units against them, while draw renders the layers at their current sizes.
 */
package app.effects;

import java.util.Iterator;

import app.command.FogLayer;
import app.command.Entity;
import app.command.GameTextures;
import app.command.Player;

import app.geometry.SpriteBatch;

import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import game.helmet.DamageType;
import game.helmet.Swimmer;

public class FoamEffect implements Entity {
   private final Player scene;
   private final GameTextures atlas;
   private final float originX;
   private final float originY;
   /**
    * The last arguments sum to 0.24 for A, 0.36 for B and 0.24 + 0.24 + 0.45 = 0.93 for C, so only
    * C's tween decides when update returns false.
    */
   private final Tween foamAScale;
   private final Tween foamBScale;
   private final Tween foamCScale;
   /**
    * Its steps, 0.24 + 0.69, sum to the same 0.93 as C's scale.
    */
   private final Tween foamCAngle;

   public FoamEffect(Player scene, float originX, float originY) {
      this.scene = scene;
      this.atlas = scene.context.game.atlas;
      this.originX = originX;
      this.originY = originY;
      ColorStop[] foamAScaleStops = new ColorStop[]{new ColorStop(0.4F, 0.9F, 0.12F), new ColorStop(0.9F, 1.0F, 0.12F)};
      foamAScale = new Gradient(foamAScaleStops);
      // B stays at 0 for its first 0.12 and C for its first 0.24, so the layers appear in the
      // order A, B, C.
      ColorStop[] foamBScaleStops = new ColorStop[]{new ColorStop(0.0F, 0.0F, 0.12F), new ColorStop(0.4F, 0.9F, 0.12F), new ColorStop(0.9F, 1.0F, 0.12F)};
      foamBScale = new Gradient(foamBScaleStops);
      ColorStop[] foamCScaleStops = new ColorStop[]{new ColorStop(0.0F, 0.0F, 0.24F), new ColorStop(0.4F, 0.9F, 0.24F), new ColorStop(0.9F, 1.0F, 0.45000002F)};
      foamCScale = new Gradient(foamCScaleStops);
      ColorStop[] foamCAngleStops = new ColorStop[]{new ColorStop(0.0F, 0.0F, 0.24F), new ColorStop(-30.0F, 0.0F, 0.69F)};
      foamCAngle = new Gradient(foamCAngleStops);
      // The sound plays on construction, not when the foam is stamped.
      scene.context.game.sounds.foam.play();
   }

   /**
    * Stamps C first and A last, each at 0.75 times its current scale, then adds the hit circles
    * and applies their effects to units.
    */
   private void drawFoam(FogLayer map) {
      float largeFoamScale = foamCScale.value();
      float foamSize = largeFoamScale * 0.75F;
      float foamAngle = foamCAngle.value();
      // C is stamped at 180 minus its current angle; B and A use a flat 180.
      map.applyStroke(atlas.foamC, originX, originY, foamSize, foamSize, 180.0F-foamAngle, true);
      foamSize = foamBScale.value() * 0.75F;
      map.applyStroke(atlas.foamB, originX, originY, foamSize, foamSize, 180.0F, true);
      foamSize = foamAScale.value() * 0.75F;
      map.applyStroke(atlas.foamA, originX, originY, foamSize, foamSize, 180.0F, true);
      // With a C scale of 1.0 the foam size is 0.75. The first filled circle is then size 0.3375 at
      // originY + 0.005, and the second is size 0.24 at originX + 0.04, originY + 0.06.
      float wallProbeY = this.originY + 0.005F;
      float largeFoamSize1 = largeFoamScale * 0.75F;
      float wallProbeSize = largeFoamSize1 * 0.45F;
      map.grid.addCircle(this.originX, wallProbeY, wallProbeSize);
      float wallProbeX = this.originX + 0.04F;
      float secondProbeY = this.originY + 0.06F;
      float secondProbeSize = largeFoamSize1 * 0.32F;
      map.grid.addCircle(wallProbeX, secondProbeY, secondProbeSize);
      // The same two filled circles decide hits. Own units only get the map revealed
      // around them; opponent units also take 30 physical damage.
      Iterator hitUnits = this.scene.units.iterator();

      Swimmer hitUnit;
      while(hitUnits.hasNext()) {
         hitUnit = (Swimmer)hitUnits.next();
         // A unit counts as hit when hitsWall is true for either circle.
         if(hitUnit.hitsWall(this.originX, wallProbeY, wallProbeSize) || hitUnit.hitsWall(wallProbeX, secondProbeY, secondProbeSize)) {
            // Reveals a 0.058125 radius around the unit, with no texture and opacity 1.0.
            map.reveal(hitUnit.posX, hitUnit.posY, 0.058125F, null, 1.0F);
         }
      }

      hitUnits = this.scene.opponent.units.iterator();

      while(hitUnits.hasNext()) {
         hitUnit = (Swimmer)hitUnits.next();
         if(hitUnit.hitsWall(this.originX, wallProbeY, wallProbeSize) || hitUnit.hitsWall(wallProbeX, secondProbeY, secondProbeSize)) {
            map.reveal(hitUnit.posX, hitUnit.posY, 0.058125F, null, 1.0F);
            hitUnit.damage(DamageType.PHYSICAL, 30.0F);
         }
      }

   }

   @Override
   public boolean isDone2() {
      return true;
   }

   /**
    * Returns true while C's scale is still running.
    */
   @Override
   public boolean update(FogLayer map, float dt) {
      foamAScale.advance(dt);
      foamBScale.advance(dt);
      foamCScale.advance(dt);
      foamCAngle.advance(dt);
      if(foamCScale.isDone()) {
         drawFoam(map);
         return false;
      } else {
         return true;
      }
   }

   @Override
   public void draw(SpriteBatch batch, int passIdx) {
      float cA = foamCAngle.value();
      float cS = foamCScale.value() * 0.75F;
      // Each layer is drawn at 0.75 times its scale, the same sizes drawFoam stamps.
      batch.drawRotated(atlas.foamC, originX, originY, cS, cS, cA);
      cS = foamBScale.value() * 0.75F;
      batch.draw(atlas.foamB, originX, originY, cS, cS);
      cS = foamAScale.value() * 0.75F;
      batch.draw(atlas.foamA, originX, originY, cS, cS);
   }
}
