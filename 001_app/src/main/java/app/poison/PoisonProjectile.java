/*
 * Emits a puff every 0.05 s from beside the current unit for DURATION; all puffs share one targets
 * list and are updated and drawn through a ModifierList. The list starts with the owner's units,
 * so each puff skips them, and every other unit is added on its first hit. The hiss loop starts in
 * the constructor and stops once, on the frame that crosses DURATION.
 */
package app.poison;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.gas.GasParticle;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import game.helmet.Swimmer;
import particles.ModifierList;

/**
 * The open flask carried by the current unit: for 5 s it leaks poison gas where the unit is.
 * Each unit of another player reached by the gas is poisoned once, like the gas grenade's gas; the
 * damage sent with FirePoison is not needed for that.
 */
public class PoisonProjectile implements Entity {
    private static final float DURATION = 5.0f;

    private final Player owner;
    private final GameTextures assets;
    private final ArrayList<Swimmer> targets;
    private final ModifierList gas;
    private float elapsed;
    private float emitTimer;

    public PoisonProjectile(Player owner, float damage) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.targets = new ArrayList<Swimmer>();
        // The carrier's own side is never poisoned by it.
        for (Object o : owner.units) {
            targets.add((Swimmer) o);
        }
        this.gas = new ModifierList();
        owner.context.game.sounds.flaskHissing.loop();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        gas.update(fog, delta);
        Swimmer carrier = owner.getCurrent();
        // Emission pauses while there is no current unit, but elapsed keeps counting.
        if (elapsed < DURATION && carrier != null) {
            emitTimer -= delta;
            // emitTimer starts at 0, so the first update emits at once, and a long frame emits
            // several puffs. Example: delta 0.12 from 0 gives three puffs and leaves 0.03.
            while (emitTimer <= 0) {
                emitTimer += 0.05f;
                float vx = RandomUtil.alternateInstance.nextFloatInRange(-0.05f, 0.05f);
                float vy = RandomUtil.alternateInstance.nextFloatInRange(0.08f, 0.10f);
                // The puffs drift slowly upward with a small sideways spread and, since setRate is
                // never called, keep that speed.
                gas.add(new GasParticle(owner.context, targets, null, carrier.posX + 0.07f * carrier.getSpeed(), carrier.posY, vx, vy));
            }
        }
        elapsed += delta;
        if (elapsed >= DURATION && elapsed - delta < DURATION) {
            owner.context.game.sounds.flaskHissing.stop();
        }
        // Lives on until the last puff has faded.
        return elapsed < DURATION || gas.update(fog, 0.0f);
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        Swimmer carrier = owner.getCurrent();
        if (carrier != null && elapsed < DURATION) {
            float facing = carrier.getSpeed();
            batch.drawFlipped(assets.flask, carrier.posX + 0.07f * facing, carrier.posY, 0.06f, 0.09f, false, facing < 0);
        }
        gas.render(batch, layer);
    }
}
