/*
 * Touch handler that turns each tap into a javelin retarget command. The screen point is converted
 * to world coordinates and queued as a command stamped with the owner's next frame. It draws
 * nothing and returns false for every touch event.
 */
package app.javelin;

import app.command.CommandTypes;
import app.command.Player;

import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.weapons.Behaviour;

public class DirectShotController extends Behaviour {

   private final Player owner;

   public DirectShotController(Player owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void render(SpriteBatch batch) {

   }

   @Override
   public boolean onTouchDown(Vector2 vec) {
      Vector2 worldPoint = this.owner.context.viewport.screenToWorld(vec.x, vec.y);
      long frame = this.owner.getNextFrame();
      // Only the world coordinates of the tap are sent; drag and release add nothing.
      this.owner.addCommand(new CommandTypes.JavelinNewTarget(frame, worldPoint.x, worldPoint.y));
      return false;
   }

   @Override
   public boolean onTouchDragged(Vector2 vec) {
      return false;
   }

   @Override
   public boolean onTouchUp(Vector2 vec) {
      return false;
   }
}
