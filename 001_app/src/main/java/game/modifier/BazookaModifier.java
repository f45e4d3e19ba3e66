/*
 * Match modifier that adds its damage value to the settings' startingHealth when applied, and
 * shows a weapon sprite with a "+damage" badge in the overlay. It is serialized as the
 * BAZOOKA_DAMAGE ordinal followed by the int value. read consumes only that int, because the type
 * tag has already been taken from the buffer. The label is split once in the constructor and
 * reused on every render.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.command.GameTextures;
import app.command.MatchScreen;
import app.game.TextRenderer;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.ui.widget.GameEngine;

public class BazookaModifier extends Modifier2 {
    public static final ScreenScale ICON_SIZE = new ScreenScale(50.399998f, 50.399998f);
    private final GameTextures config;
    private final int damage;
    private List label;

    public BazookaModifier(GameTextures config, int damage) {
        super(config.modifiers[0], config.modifierRibbon);
        this.config = config;
        this.damage = damage;
        label = TextRenderer.splitWords("+" + damage);
    }

    public static Modifier2 read(GameTextures config, ByteBuffer buffer) {
        int damage = buffer.getInt();
        return new BazookaModifier(config, damage);
    }

    public void render(SpriteBatch batch)
    {
        super.render(batch);
        // Uses the same vertical anchor as Modifier2.render, so the extra sprites line up with the
        // ribbon and icon drawn by super.render.
        float y = GameEngine.overlayX - LARGE_ICON_SIZE.scaleY / 2f;

        float x = 0f;
        // Drawn at the base icon's position and size, on top of the generic modifier icon.
        batch.draw(config.weapons[4], x, y - 0.03f, SMALL_ICON_SIZE.scaleX, SMALL_ICON_SIZE.scaleY);

        // The badge starts at x 0.07, and the centre of the "+damage" text at 0.08 falls just
        // inside it. The badge is 0.035 above the anchor and the text 0.048 above it.
        x = 0.07f;
        batch.draw(config.weaponDamageModifier, x, y + 0.035f, ICON_SIZE.scaleX, ICON_SIZE.scaleY);
        TextRenderer.drawCentered(config, batch, label, 0.08f, y + 0.048f, 0.04f);

    }

    public void apply(MatchScreen world)
    {
        GameSettings controller = world.cameraController;
        controller.startingHealth += damage;
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.BAZOOKA_DAMAGE.ordinal());
        GeometryUtils.writeInt(stream, damage);
    }
}
