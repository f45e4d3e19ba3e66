/*
 * Holds Splash modules, renders them in insertion order and updates them, dropping any whose
 * update returns false.
 */
package particles;

import app.geom.SpriteBatch;

import game.Landscape;
import game.Splash;

import java.util.ArrayList;

public class ModuleList<E extends Splash> {

    private final ArrayList<E> modules;

    public ModuleList() {
        modules = new ArrayList<>();
    }

    public void render(SpriteBatch batch, int layer) {
        for (E module : modules) {
            module.render(batch, layer);
        }
    }

    public boolean update(Landscape world, float delta) {
        // Iterating backwards lets remove(i) run without shifting the modules still to be visited.
        for (int i = modules.size() - 1; i >= 0; i--) {
            E module = modules.get(i);
            if (!module.update(world, delta)) {
                modules.remove(i);
            }
        }
        // True while any module is still alive, so a ModuleList can itself be nested as a
        // Splash-like child.
        return !modules.isEmpty();
    }

    public void add(E module) {
        modules.add(module);
    }

}
