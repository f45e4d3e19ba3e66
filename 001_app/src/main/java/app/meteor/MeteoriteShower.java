/*
 * A spawner that drops 15 meteorites, one every 0.3 seconds, at a random x within 0.4 of centerX
 * and a height of 5.0. The first is always BIG. After each spawn bigChance drops by 0.1 while
 * mediumChance stays 0.4, so later picks shift toward MEDIUM and SMALL. It draws nothing itself.
 */
package app.meteor;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.MatchScreen;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;

public class MeteoriteShower
implements Entity {
    private final MatchScreen owner;
    private final GameTextures assets;
    private float spawnTimer;
    private int spawnCount;
    private final float centerX;
    private float bigChance;
    private float mediumChance;

    public MeteoriteShower(final MatchScreen screen, final float centerX) {
        this.owner = screen;
        this.assets = screen.game.atlas;
        this.centerX = centerX;
        // The timer starts at the full interval, so the first update spawns at once.
        this.spawnTimer = 0.3f;
        this.spawnCount = 0;
        this.bigChance = 0.6f;
        this.mediumChance = 0.4f;
    }

    private Meteorite.MeteoriteSize pickSize(final float bigPct, final float mediumPct) {
        final float roll = RandomUtil.alternateInstance.nextUnitFloat();
        if (roll < bigPct) {
            return Meteorite.MeteoriteSize.BIG;
        }
        // The bands are cumulative. With big 0.5 and medium 0.4, a roll of 0.7 gives MEDIUM and a
        // roll of 0.95 gives SMALL.
        if (roll < bigPct + mediumPct) {
            return Meteorite.MeteoriteSize.MEDIUM;
        }
        return Meteorite.MeteoriteSize.SMALL;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(final FogLayer fog, final float dt) {
        this.spawnTimer += dt;
        if (this.spawnTimer >= 0.3f) {
            Meteorite.MeteoriteSize size;
            if (this.spawnCount == 0) {
                size = Meteorite.MeteoriteSize.BIG;
            } else {
                size = this.pickSize(this.bigChance, this.mediumChance);
            }
            final float x = this.centerX + RandomUtil.alternateInstance.nextFloatInRange(-0.4f, 0.4f);
            final Meteorite meteorite = new Meteorite(this.owner, size, x, 5.0f);
            this.owner.addHandler(9, meteorite);
            // Subtracting rather than resetting carries leftover time forward, though one update
            // spawns at most one meteorite.
            this.spawnTimer -= 0.3f;
            ++this.spawnCount;
            // The clamp keeps float drift from pushing bigChance below zero. From the seventh
            // spawn on, picks are 40% MEDIUM and 60% SMALL.
            if (this.bigChance > 0.0f) {
                this.bigChance -= 0.1f;
                if (this.bigChance < 0.0f) {
                    this.bigChance = 0.0f;
                }
            }
        }
        return this.spawnCount < 15;
    }

    @Override
    public void draw(final SpriteBatch batch, final int passType) {
    }
}
