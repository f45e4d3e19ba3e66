/*
 * Match modifier that swaps the settings' weapons field from the default idle tiles to the ice
 * tile set. Its serialized form is only the MOVE_SEED ordinal, so reading it consumes no bytes.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;

import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.GeometryUtils;
import game.helmet.Swimmer;

public class MoveSeedModifier extends Modifier2 {

    public MoveSeedModifier(GameTextures config) {
        super(config.modifiers[7], config.modifierRibbon);
    }

    public void apply(MatchScreen world)
    {
        GameSettings controller = world.cameraController;
        controller.weapons = Swimmer.ICE_TILES;
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.MOVE_SEED.ordinal());
    }
}
