/*
 * Holds entities that are updated and drawn as a group. update drops each entity whose own update
 * returns false, and reports whether any remain.
 */
package particles;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FogLayer;
import app.geometry.SpriteBatch;

public class ModifierList {
  private final ArrayList<Entity> modifiers = new ArrayList<>();

  public void add(Entity disturbance) {
    modifiers.add(disturbance);
  }

  public void render(SpriteBatch bg, int drawOffset) {
    for (Entity m : modifiers) {
      m.draw(bg, drawOffset);
    }
  }

  public boolean update(FogLayer scene, float dtime) {
    // Walking backwards means removing index i does not shift the entries that are still to be
    // visited.
    for (int i = modifiers.size() - 1; i >= 0; i--) {
      if (!modifiers.get(i).update(scene, dtime)) {
        modifiers.remove(i);
      }
    }
    return !modifiers.isEmpty();
  }
}
