/*
 * Match modifier that gives every player extra uses of one named weapon. The constructor resolves
 * the name to a WeaponItem in the engine's catalog, and that item supplies the icon. apply walks
 * each player's grid menu and adjusts the count of the matching weapon slot. It is serialized as
 * the WEAPON ordinal, then the name as a char array, then the int count, and read takes the name
 * and count back in that order.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.armory.WeaponCatalog;
import app.armory.WeaponItem;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.command.WeaponMenu;
import app.game.Selectable;
import app.game.TextRenderer;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.ui.widget.GameEngine;

public class WeaponModifier extends Modifier2 {
    private final GameTextures config;
    private final String weaponName;
    private final int count;
    private final WeaponItem weapon;
    private List label;

    public WeaponModifier(GameEngine engine, String weaponName, int count) {
        super(engine.atlas.modifiers[0], engine.atlas.modifierRibbon);
        this.config = engine.atlas;
        this.weaponName = weaponName;
        this.count = count;
        WeaponCatalog catalog = engine.menuScene;
        this.weapon = catalog.findWeapon(this.weaponName);
        label = TextRenderer.splitWords("+" + count);
    }


    private void applyToTeam(Player player)
    {
        // Only WeaponSlot widgets are considered, and matching is by weapon name, so each slot
        // with that name is adjusted by count.
        for (Selectable item : (ArrayList<Selectable>) player.timeline.gridMenu.widgets)
        {
            if (item instanceof WeaponMenu.WeaponSlot)
            {
                WeaponMenu.WeaponSlot slot = (WeaponMenu.WeaponSlot) item;
                if (weaponName.equals(slot.weapon.name))
                {
                    slot.adjustCount(count);
                }
            }
        }

    }

    public static Modifier2 read(GameEngine engine, ByteBuffer buffer) {
        char[] weaponName = GeometryUtils.readCharArray(buffer);
        int count = buffer.getInt();
        return new WeaponModifier(engine, new String(weaponName), count);
    }

    /**
     * Candidates are catalog weapons with radius below 4. One is picked at random, with a count
     * from pickOneInt(1, 2). The catalog argument supplies the candidates, while the constructor
     * looks the name up again in engine.menuScene.
     */
    public static Modifier2 createRandom(GameEngine engine, WeaponCatalog catalog) {
        ArrayList<WeaponItem> weaponItems = new ArrayList<WeaponItem>();
        for (WeaponItem item : (ArrayList<WeaponItem>) catalog.weapons)
        {
            if (item.radius < 4)
            {
                weaponItems.add(item);
            }
        }
        RandomUtil random = RandomUtil.defaultInstance;
        WeaponItem weapon = (WeaponItem) random.pickFromList(weaponItems);
        int count = random.pickOneInt(1, 2);
        return new WeaponModifier(engine, weapon.name, count);
    }

    @Override
    public void render(SpriteBatch batch)
    {
        super.render(batch);
        float y = GameEngine.overlayX - LARGE_ICON_SIZE.scaleY / 2f;

        float x = 0f;
        // The weapon's own icon is drawn over the generic modifier icon.
        batch.draw(weapon.getIcon(), x, y - 0.03f, SMALL_ICON_SIZE.scaleX, SMALL_ICON_SIZE.scaleY);

        x = 0.07f;
        // The count badge sits at y + 0.04 and its text at y + 0.043 with size 0.045, unlike the
        // damage badges at y + 0.035 and y + 0.048 with size 0.04.
        batch.draw(config.weaponCount, x, y + 0.04f, WeaponMenu.ICON_SIZE.scaleX, WeaponMenu.ICON_SIZE.scaleY);
        TextRenderer.drawCentered(config, batch, label, 0.08f, y + 0.043f, 0.045f);
    }

    @Override
    public void apply(MatchScreen world)
    {
        for (Player player : world.players)
        {
            applyToTeam(player);
        }
    }

    @Override
    public void write(ByteArrayOutputStream output)
    {
        GeometryUtils.writeInt(output, ModifierType.WEAPON.ordinal());
        GeometryUtils.writeCharArray(output, weaponName.toCharArray());
        GeometryUtils.writeInt(output, count);
    }
}
