/*
 * Base for match modifiers. Each one holds an icon sprite and a ribbon sprite, draws them in the
 * overlay, applies its effect to a MatchScreen and writes itself to a byte stream. write puts the
 * ModifierType ordinal first. read expects the caller to have taken that ordinal already and to
 * pass it in, then hands the remaining payload to the matching subclass reader. createRandom
 * builds a modifier with fixed or randomly chosen parameters.
 */
package game.modifier;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import app.command.MatchScreen;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;

public abstract class Modifier2 {
    public static final ScreenScale LARGE_ICON_SIZE = new ScreenScale(212.8f, 240.8f);
    public static final ScreenScale SMALL_ICON_SIZE = new ScreenScale(115.200005f, 115.200005f);
    /**
     * The ordinals are the serialized type tags, so reordering or inserting constants changes how
     * existing streams decode.
     */
    enum ModifierType
    {
        MAX_HEALTH, DAMAGE_PER_TURN, WEAPON, BAZOOKA_DAMAGE, GRENADE_DAMAGE, MOVE_SEED, GRAVITY
    };

    protected final SpriteRegion modifier;
    protected final SpriteRegion ribbon;

    public Modifier2(SpriteRegion modifier, SpriteRegion ribbon)
    {
        this.modifier = modifier;
        this.ribbon = ribbon;
    }

    public static Modifier2 createRandom(GameEngine engine)
    {
        RandomUtil r = RandomUtil.defaultInstance;
        // Results 0 to 5 map to fixed modifier kinds, and any other result from nextIntInRange(0,
        // 9) gives a random WeaponModifier.
        switch (r.nextIntInRange(0, 9))
        {
            case 0 : return MaxHealthModifier.createRandom(engine.atlas);
            case 1 :
            {
                int value = r.pickOneInt(-5, 5);
                return new DamagePerTurnModifier(engine.atlas, value);
            }
            case 2 : return new GrenadeModifier(engine.atlas, 10);
            case 3 : return new BazookaModifier(engine.atlas, 10);
            case 4 : return new GravityModifier(engine.atlas, -0.90000004f);
            case 5 : return new MoveSeedModifier(engine.atlas);
            default : return WeaponModifier.createRandom(engine, engine.menuScene);
        }
    }
    
    public static Modifier2 read(GameEngine engine, int modifierType, ByteBuffer byteBuffer)
    {
        // modifierType must be a valid ordinal; indexing values() throws
        // ArrayIndexOutOfBoundsException for anything outside 0 to 6.
        ModifierType type = ModifierType.values()[modifierType];
        switch (type)
        {
            case MAX_HEALTH :
                return MaxHealthModifier.read(engine.atlas, byteBuffer);
            case DAMAGE_PER_TURN :
                return DamagePerTurnModifier.read(engine.atlas, byteBuffer);
            case WEAPON :
                return WeaponModifier.read(engine, byteBuffer);
            case BAZOOKA_DAMAGE :
                return BazookaModifier.read(engine.atlas, byteBuffer);
            case GRENADE_DAMAGE :
                return GrenadeModifier.read(engine.atlas, byteBuffer);
            case MOVE_SEED :
                // MOVE_SEED carries no payload, so nothing is read from the buffer.
                return new MoveSeedModifier(engine.atlas);
            case GRAVITY :
                return GravityModifier.read(engine.atlas, byteBuffer);
            default :
                throw new RuntimeException ("Wrong type:" + modifierType);
        }
    }

    public void render(SpriteBatch batch)
    {
        final float rightEnd = 0f;
        // Centres the large ribbon vertically on GameEngine.overlayX, and the icon is drawn at the
        // same x but 0.03 lower. Subclasses recompute this y to place their overlays.
        float y = GameEngine.overlayX - LARGE_ICON_SIZE.scaleY / 2f;
        batch.draw(ribbon, rightEnd, y, LARGE_ICON_SIZE.scaleX, LARGE_ICON_SIZE.scaleY);
        batch.draw(modifier, rightEnd, y - 0.03f, SMALL_ICON_SIZE.scaleX, SMALL_ICON_SIZE.scaleY);
    }

    public abstract void apply(MatchScreen world);


    public abstract void write(ByteArrayOutputStream byteArrayOutputStream);
}
