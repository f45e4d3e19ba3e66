/*
 * Computer-controlled team that picks one action per turn by running four searches and keeping the
 * best-scoring result. advance resets the choice and starts four searches from the current
 * creature's position: a grenade search, a walk to the right, a walk to the left and a weapon
 * search. Each search reports candidate Actions through a SimulationListener whose callbacks
 * synchronize on this player. Each search also clears its own field when it completes. update
 * waits until all four fields are null, then plays the chosen action frame by frame and marks the
 * turn finished. WeaponCatalog resolves one int per named weapon from the menu armory.
 */
package app.ai;

import android.util.Log;

import app.creature.Creature;
import app.menu.WeaponArmory;
import app.trajectory.Action;

import game.Match;
import game.SkinColor;
import game.Track;

import java.util.ArrayList;

public class AiPlayer extends Track {
   /**
    * Highest-scoring candidate so far, or null when none has been reported; it is cleared when a
    * new turn starts and when playback ends.
    */
   private Action bestSolution;
   /**
    * Each search field is non-null from its creation in advance until its onCompleted callback
    * sets it back to null; update uses these nulls as the signal that all searches are done.
    */
   private WalkerAi walkRightSimulation;
   private WalkerAi walkLeftSimulation;
   private GrenadeSimulator grenadeSimulation;
   private ActionPlanner weaponSimulation;
   /**
    * Built once per player from the menu screen's armory, so it reflects unlock state at
    * construction time.
    */
   public final WeaponCatalog weapons;
   public final int playerIndex;

   public AiPlayer(Match match, SkinColor skinColor, ArrayList<Creature> creatures, int playerIndex) {
      super(match, skinColor, creatures, false, false);
      this.weapons = new WeaponCatalog(match.game.menuScreen);
      this.playerIndex = playerIndex;
   }

   @Override
   public void advance() {
      super.advance();
      this.updated = true;
      // Dropping the previous turn's action keeps a stale candidate from competing with the new
      // searches.
      this.bestSolution = null;
      Creature current = this.getCurrent();
      // Every search starts from the same snapshot of the current creature's x and y, taken before
      // any search runs.
      this.grenadeSimulation = new GrenadeSimulator(this, this.playerIndex, current.x, current.y);
      this.grenadeSimulation.setCallback(new SimulationListener() {
         @Override
         public void onSolutionFound(Action action) {
            synchronized(AiPlayer.this) {
               // A candidate replaces the current best only with a strictly higher score, so a tie
               // keeps the earlier one: a best of 3.0 stays when another 3.0 arrives.
               if (AiPlayer.this.bestSolution == null || AiPlayer.this.bestSolution.getScore() < action.getScore()) {
                  AiPlayer.this.bestSolution = action;
               }

            }
         }

         @Override
         public void onCompleted() {
            synchronized(AiPlayer.this) {
               Log.d("AI", "Grenade simulation completed.");
               Log.d("AI", "Current solution:" + String.valueOf(AiPlayer.this.bestSolution));
               // Clearing the field under the same lock as the score comparisons makes completion
               // count toward update's all-done check.
               AiPlayer.this.grenadeSimulation = null;
            }
         }
      });
      this.grenadeSimulation.start();
      // The third argument is the walking direction: 1.0 here for right, -1.0 below for left,
      // matching the log messages.
      this.walkRightSimulation = new WalkerAi(this, current.x, current.y, 1.0F);
      this.walkRightSimulation.setCallback(new SimulationListener() {
         @Override
         public void onSolutionFound(Action action) {
            synchronized(AiPlayer.this) {
               if (AiPlayer.this.bestSolution == null || AiPlayer.this.bestSolution.getScore() < action.getScore()) {
                  AiPlayer.this.bestSolution = action;
               }

            }
         }

         @Override
         public void onCompleted() {
            synchronized(AiPlayer.this) {
               Log.d("AI", "Walking simulation completed, direction: right.");
               Log.d("AI", "Current solution:" + String.valueOf(AiPlayer.this.bestSolution));
               AiPlayer.this.walkRightSimulation = null;
            }
         }
      });
      this.walkRightSimulation.start();
      this.walkLeftSimulation = new WalkerAi(this, current.x, current.y, -1.0F);
      this.walkLeftSimulation.setCallback(new SimulationListener() {
         @Override
         public void onSolutionFound(Action action) {
            synchronized(AiPlayer.this) {
               if (AiPlayer.this.bestSolution == null || AiPlayer.this.bestSolution.getScore() < action.getScore()) {
                  AiPlayer.this.bestSolution = action;
               }

            }
         }

         @Override
         public void onCompleted() {
            synchronized(AiPlayer.this) {
               Log.d("AI", "Walking simulation completed, direction: left.");
               Log.d("AI", "Current solution:" + String.valueOf(AiPlayer.this.bestSolution));
               AiPlayer.this.walkLeftSimulation = null;
            }
         }
      });
      this.walkLeftSimulation.start();
      // The weapon search is set up through setListener rather than setCallback, but it reports
      // through the same SimulationListener interface.
      this.weaponSimulation = new ActionPlanner(this, this.playerIndex);
      this.weaponSimulation.setListener(new SimulationListener() {
         @Override
         public void onSolutionFound(Action action) {
            synchronized(AiPlayer.this) {
               if (AiPlayer.this.bestSolution == null || AiPlayer.this.bestSolution.getScore() < action.getScore()) {
                  AiPlayer.this.bestSolution = action;
               }

            }
         }

         @Override
         public void onCompleted() {
            synchronized(AiPlayer.this) {
               Log.d("AI", "Global weapons simulation completed.");
               Log.d("AI", "Current solution:" + String.valueOf(AiPlayer.this.bestSolution));
               AiPlayer.this.weaponSimulation = null;
            }
         }
      });
      this.weaponSimulation.start();
   }

   @Override
   public void update(float dt, boolean isPaused) {
      super.update(dt, isPaused);
      // Play the best action only once every simulation has finished.
      if (this.walkRightSimulation == null && this.walkLeftSimulation == null && this.grenadeSimulation == null && this.weaponSimulation == null) {
         // If every search completed without a candidate, the turn finishes at once without
         // acting.
         if (this.bestSolution != null) {
            // step is fed each frame's dt; when it returns false the action is over, so the choice
            // is cleared and the turn marked finished.
            if (!this.bestSolution.step(dt)) {
               this.bestSolution = null;
               this.finished = true;
            }
         } else {
            this.finished = true;
         }
      }

   }

   @Override
   public boolean isFrameReady(long timeStamp) {
      // This player never waits on a frame timestamp, so it reports ready at every call.
      return true;
   }

   /**
    * Holds one int per weapon, taken from the armory entry's range when that weapon is unlocked
    * and 0 otherwise. The constructor assigns every field, so the initializers of 1 are always
    * replaced.
    */
   public static class WeaponCatalog {
      public int drill;
      public int fragGrenade;
      public int tomatoBomb;
      public int bow;
      public int minigun;
      public int uzi;
      public int airStrike;
      public int drillBomb;
      public int swap;
      public int heal;
      public int javelin;
      public int dynamite;
      public int jetpack;
      public int flamethrower;
      public int plasmaGrenade;
      public int teleport;
      public int girders;
      public int magnum;
      public int freeze;
      public int diskThrower;
      public int laserGun;
      public int shield;
      public int ufo;
      public int meteorStrike = 1;
      public int ratBomb = 1;
      public int grenadeAirStrike = 1;
      public int balloon = 1;
      public int firework = 1;
      public int gasAirStrike = 1;
      public int gasGrenade = 1;
      public int gasBomb;
      public int sniperRifle;
      private final WeaponArmory catalog;

      public WeaponCatalog(WeaponArmory catalog) {
         this.catalog = catalog;
         this.drill = this.lookupWeaponId("Drill");
         this.fragGrenade = this.lookupWeaponId("Frag Grenade");
         this.tomatoBomb = this.lookupWeaponId("Tomato bomb");
         this.bow = this.lookupWeaponId("Bow");
         this.minigun = this.lookupWeaponId("Minigun");
         this.uzi = this.lookupWeaponId("Uzi");
         this.airStrike = this.lookupWeaponId("Air strike");
         this.drillBomb = this.lookupWeaponId("Drill bomb");
         this.swap = this.lookupWeaponId("Swap");
         this.heal = this.lookupWeaponId("Heal");
         this.javelin = this.lookupWeaponId("Javelin");
         this.dynamite = this.lookupWeaponId("Dynamite");
         this.jetpack = this.lookupWeaponId("Jetpack");
         this.flamethrower = this.lookupWeaponId("Flamethrower");
         this.plasmaGrenade = this.lookupWeaponId("Plasma grenade");
         this.teleport = this.lookupWeaponId("Teleport");
         this.girders = this.lookupWeaponId("Girders");
         this.magnum = this.lookupWeaponId("Magnum");
         this.freeze = this.lookupWeaponId("Freeze");
         this.diskThrower = this.lookupWeaponId("Disk thrower");
         this.laserGun = this.lookupWeaponId("Laser gun");
         this.shield = this.lookupWeaponId("Shield");
         this.ufo = this.lookupWeaponId("Ufo");
         this.meteorStrike = this.lookupWeaponId("Meteor strike");
         this.ratBomb = this.lookupWeaponId("Rat bomb");
         this.grenadeAirStrike = this.lookupWeaponId("Grenade air strike");
         this.balloon = this.lookupWeaponId("Balloon");
         this.firework = this.lookupWeaponId("Firework");
         this.gasAirStrike = this.lookupWeaponId("Gas Air Strike");
         this.gasGrenade = this.lookupWeaponId("Gas Grenade");
         this.gasBomb = this.lookupWeaponId("Gas Bomb");
         this.sniperRifle = this.lookupWeaponId("Sniper Rifle");
      }

      /**
       * Looks up the armory entry by the given name. It returns the entry's range when that entry
       * is unlocked and 0 when it is locked.
       */
      private int lookupWeaponId(String weamePrefix) {
         WeaponArmory.WeaponEntry weaponEntry = this.catalog.findWeapon(weamePrefix);
         return weaponEntry.isUnlocked() ? weaponEntry.range : 0;
      }
   }
}
