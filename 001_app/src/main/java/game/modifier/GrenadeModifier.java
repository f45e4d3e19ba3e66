/*
 * Match modifier that adds its damage value to the settings' maxHealth when applied, and draws a
 * weapon sprite with a "+damage" badge over the base ribbon. It is serialized as the
 * GRENADE_DAMAGE ordinal followed by the int value. It borrows ICON_SIZE from BazookaModifier, so
 * both badges render at the same size.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.command.GameTextures;
import app.command.MatchScreen;
import app.game.TextRenderer;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.ui.widget.GameEngine;

public class GrenadeModifier extends Modifier2 {
    private final GameTextures config;
    private final int damage;
    private List label;

    public GrenadeModifier(GameTextures config, int damage) {
        super(config.modifiers[0], config.modifierRibbon);
        this.config = config;
        this.damage = damage;
        label = TextRenderer.splitWords("+" + damage);
    }

    public static Modifier2 read(GameTextures config, ByteBuffer buffer) {
        int damage = buffer.getInt();
        return new GrenadeModifier(config, damage);
    }

    public void render(SpriteBatch batch)
    {
        super.render(batch);
        // Matches the base ribbon's vertical anchor so the overlays line up with it.
        float y = GameEngine.overlayX - LARGE_ICON_SIZE.scaleY / 2f;

        float x = 0f;
        // Drawn at the base icon's position and size, on top of the generic modifier icon from
        // super.render.
        batch.draw(config.weapons[5], x, y - 0.03f, SMALL_ICON_SIZE.scaleX, SMALL_ICON_SIZE.scaleY);

        x = 0.07f;
        batch.draw(config.weaponDamageModifier, x, y + 0.035f, BazookaModifier.ICON_SIZE.scaleX, BazookaModifier.ICON_SIZE.scaleY);
        TextRenderer.drawCentered(config, batch, label, 0.08f, y + 0.048f, 0.04f);

    }

    public void apply(MatchScreen world)
    {
        GameSettings controller = world.cameraController;
        controller.maxHealth += damage;
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.GRENADE_DAMAGE.ordinal());
        GeometryUtils.writeInt(stream, damage);
    }
}
