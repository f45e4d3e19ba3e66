/*
 * Match modifier that raises the health target of each unit of every player by a bonus of 10 or
 * 20. The bonus also selects the icon, and any other value makes the constructor throw, including
 * a value arriving through read. It is serialized as the MAX_HEALTH ordinal followed by the int
 * bonus.
 */
package game.modifier;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.command.GameTextures;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import game.helmet.DamageCounter;
import game.helmet.Swimmer;

public class MaxHealthModifier extends Modifier2 {
    private final int bonus;

    public MaxHealthModifier(GameTextures config, int bonus) {
        super(hpModifierFor(config, bonus), config.modifierRibbon);
        this.bonus = bonus;
    }

    public static Modifier2 read(GameTextures config, ByteBuffer byteBuffer)
    {
        int bonus = byteBuffer.getInt();
        return new MaxHealthModifier(config, bonus);
    }

    private static SpriteRegion hpModifierFor(GameTextures config, int bonus) {
        // Only 10 and 20 have icons; a stream carrying 15, for example, fails here with "Wrong HP
        // modifier value".
        switch (bonus) {
            case 10 :
                return config.modifiers[1];
            case 20 :
                return config.modifiers[2];
            default :
                throw new RuntimeException("Wrong HP modifier value");
        }
    }

    public static Modifier2 createRandom(GameTextures config) {
        int bonus = RandomUtil.defaultInstance.pickOneInt(10, 20);
        return new MaxHealthModifier(config, bonus);
    }


    private void addMaxHealth(Player player) {

        // Raises targetValue through setTargetValue rather than the current value: a bonus of 10
        // on a target of 40 sets it to 50.
        for (Swimmer s : (ArrayList<Swimmer>) player.units) {
            DamageCounter counter = s.health;
            counter.setTargetValue(counter.targetValue + bonus);
        }

    }

    public void apply(MatchScreen world)
    {
        Log.d("Modifiers", "MaxHealthModifier - onGameStart");
        for (Player player : world.players)
        {
            addMaxHealth(player);
        }
    }

    public void write(ByteArrayOutputStream stream)
    {
        GeometryUtils.writeInt(stream, ModifierType.MAX_HEALTH.ordinal());
        GeometryUtils.writeInt(stream, bonus);
    }
}
