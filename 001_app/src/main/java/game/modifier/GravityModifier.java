/*
 * Match modifier that replaces the settings' gravity with its own value instead of adjusting it.
 * It is serialized as the GRAVITY ordinal followed by a float, which read takes back with
 * getFloat. Modifier2.createRandom builds it with -0.9, in place of the default -1.2.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.GeometryUtils;

public class GravityModifier extends Modifier2 {
    private final float gravity;

    public GravityModifier(GameTextures config, float gravity) {
        super(config.modifiers[5], config.modifierRibbon);
        this.gravity = gravity;
    }

    public static Modifier2 read(GameTextures config, ByteBuffer byteBuffer)
    {
        float gravity = byteBuffer.getFloat();
        return new GravityModifier(config, gravity);

    }

    public void apply(MatchScreen world)
    {
        GameSettings controller = world.cameraController;
        controller.gravity = gravity;
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.GRAVITY.ordinal());
        GeometryUtils.writeFloat(stream, gravity);
    }
}
