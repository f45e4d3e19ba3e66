/*
 * Lists the playable maps, ten regular ones followed by ten Christmas ones, and maps each to an
 * asset folder and a Planet. pickMap chooses a map by holiday and randomVariant picks one of three
 * layouts. createLoader builds a LevelLoader whose load() must be called repeatedly until it
 * returns true; each call loads one piece of map data or PlanetAssets, and the last one hands the
 * collision layer and assets to the LoadListener. populate then uses those loaded assets to fill a
 * MatchScreen with the sea, water rows, CloudSystem flockers and creature spawners.
 */
package app.command;

import android.content.res.AssetManager;
import android.util.Log;

import app.geometry.Camera;
import app.geometry.RandomUtil;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.integration.Calendar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * pickMap selects by index into values(), so the first ten constants must stay the regular maps
 * and the last ten the Christmas maps; inserting a constant shifts both ranges.
 */
public enum LevelMap {
    LANTERN,
    BRIDGE,
    DRAGON,
    ASSAULT,
    BASE,
    GRAVITY,
    DDAY,
    SPACE,
    CITY,
    ASTRO,
    CHRISTMAS_LANTERN,
    CHRISTMAS_BRIDGE,
    CHRISTMAS_DRAGON,
    CHRISTMAS_ASSAULT,
    CHRISTMAS_BASE,
    CHRISTMAS_GRAVITY,
    CHRISTMAS_DDAY,
    CHRISTMAS_SPACE,
    CHRISTMAS_CITY,
    CHRISTMAS_ASTRO;

    /**
     * Builds three CloudSystem flockers with rising speeds and registers them. It then steps all
     * three 40000 times at 0.02 each, which is 800 units of simulated time, before returning.
     */
    private void addFlockers(MatchScreen world, PlanetAssets planetAssets) {
        CloudSystem slowFlocker = new CloudSystem(
                planetAssets, new int[]{0, 1, 2},
                1.4f, 300, 600, 0.005f, 1, 2, 0.5f, 0.6f);
        CloudSystem mediumFlocker = new CloudSystem(
                planetAssets, new int[]{0, 1, 2},
                1.7f, 150, 300, 0.015f, 1.75f, 2.5f, 0.7f, 0.8f);
        CloudSystem fastFlocker = new CloudSystem(
                planetAssets, new int[]{0, 1, 3},
                2.1f, 100, 110, 0.03f, 3, 4, 0.9f, 1);
        world.addHandler(1, slowFlocker);
        world.addHandler(1, mediumFlocker);
        world.addHandler(1, fastFlocker);
        for (int i = 0; i < 40000; ++i) {
            // simulate the flockers ahead of time to settle their starting positions
            fastFlocker.update(world.scene, 0.02f);
            mediumFlocker.update(world.scene, 0.02f);
            slowFlocker.update(world.scene, 0.02f);
        }
    }

    /**
     * Reads the water sprites waterA to waterE, so PlanetAssets.loadWater must have run first or
     * these rows receive null fields. The same assets also feed the SpawnArea behind a creature
     * spawner.
     */
    private void addLayers(MatchScreen world, PlanetAssets planetAssets) {
        OffsetTileRow topLayer = new OffsetTileRow(planetAssets.waterA, 25, 0.075f, 0.06f);
        OffsetTileRow uplayer = new OffsetTileRow(planetAssets.waterA, 12.5f, 0.075f, 0.05f);
        OffsetTileRow layer = new OffsetTileRow(planetAssets.waterB, 25f / 3, 0.075f, 0.05f);
        OffsetTileRow downLayer = new OffsetTileRow(planetAssets.waterC, 12.5f / 2, 0.075f, 0.05f);
        OffsetTileRow depthLayer = new OffsetTileRow(planetAssets.waterD, 5, 0.4f, 0.05f);
        ScrollingTileRow emitter = new ScrollingTileRow(planetAssets.waterE, 25f / 3, 0.4f);

        world.addHandler(2, topLayer);
        world.addHandler(5, uplayer);
        world.addHandler(5, layer);
        world.addHandler(5, downLayer);
        world.addHandler(5, depthLayer);
        world.addHandler(13, emitter);

        Creatures.SpawnArea swamArea = new Creatures.SpawnArea(planetAssets);
        world.addHandler(10, new Creatures.CreatureSpawner(world, swamArea, 1, 2));
    }

    /**
     * Birds and seagulls are always added. One random type index then adds a single extra creature
     * kind, and case 2 adds a SeedDropper beside the seed spawner. An index with no case adds
     * nothing extra.
     */
    private void addEarthCreatures(AssetManager assets, MatchScreen world) {
        SpriteRegion[] birdRegions = SpriteRegion.splitGrid(assets, "earth/birds.png", 13, 3);
        SpriteRegion[] seagullRegions = SpriteRegion.splitHorizontal(assets, "earth/seagull.png", 7);
        Creatures.Birds birds = new Creatures.Birds(birdRegions);
        world.addHandler(0, new Creatures.CreatureSpawner(world, birds, 15, 25));
        Creatures.Seagulls seagulls = new Creatures.Seagulls(seagullRegions);
        world.addHandler(10, new Creatures.CreatureSpawner(world, seagulls, 20, 40));
        int type = RandomUtil.defaultInstance.nextIntInRange(0, 3);

        switch (type) {
            case 0: {
                SpriteRegion[] dragonflyRegions = SpriteRegion.splitHorizontal(assets, "earth/dragonfly.png", 2);
                Creatures.Dragonflies dragonflies = new Creatures.Dragonflies(dragonflyRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, dragonflies, 5, 10));
            }
            break;
            case 1: {
                SpriteRegion[] butterflyRegions = SpriteRegion.splitHorizontal(assets, "earth/butterfly.png", 7);
                Creatures.Butterflies butterflies = new Creatures.Butterflies(butterflyRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, butterflies, 10, 20));
            }
            break;
            case 2: {
                SpriteRegion[] seedRegions = SpriteRegion.splitHorizontal(assets, "earth/seed.png", 2);
                Creatures.Seeds seeds = new Creatures.Seeds(seedRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, seeds, 5, 10));
                world.addHandler(10, new Creatures.SeedDropper(world));
            }
            break;
            case 3: {
                SpriteRegion[] flyRegions = SpriteRegion.splitHorizontal(assets, "earth/fly.png", 2);
                Creatures.Flies flies = new Creatures.Flies(flyRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, flies, 5, 10));
            }
            break;
        }

    }

    /**
     * Returns only the base folder; LevelLoader appends the variant suffix, so CHRISTMAS_CITY with
     * variant 2 gives christmas_maps/city_c.
     */
    private String getMapPath() {
        switch (this) {
            case LANTERN:
                return "maps/lantern";
            case BRIDGE:
                return "maps/bridge";
            case DRAGON:
                return "maps/dragon";
            case ASSAULT:
                return "maps/assault";
            case BASE:
                return "maps/base";
            case GRAVITY:
                return "maps/gravity";
            case DDAY:
                return "maps/dday";
            case SPACE:
                return "maps/space";
            case CITY:
                return "maps/city";
            case ASTRO:
                return "maps/astro";
            case CHRISTMAS_LANTERN:
                return "christmas_maps/lantern";
            case CHRISTMAS_BRIDGE:
                return "christmas_maps/bridge";
            case CHRISTMAS_DRAGON:
                return "christmas_maps/dragon";
            case CHRISTMAS_ASSAULT:
                return "christmas_maps/assault";
            case CHRISTMAS_BASE:
                return "christmas_maps/base";
            case CHRISTMAS_GRAVITY:
                return "christmas_maps/gravity";
            case CHRISTMAS_DDAY:
                return "christmas_maps/dday";
            case CHRISTMAS_SPACE:
                return "christmas_maps/space";
            case CHRISTMAS_CITY:
                return "christmas_maps/city";
            case CHRISTMAS_ASTRO:
                return "christmas_maps/astro";
            default:
                // Reached only by a constant that has no case here.
                throw new RuntimeException("Unknown map" + this);
        }
    }

    /**
     * The planet picks the PlanetAssets folder. Each Christmas map shares the planet of its
     * regular counterpart.
     */
    private Planet getPlanet() {
        switch (this) {
            case LANTERN:
            case BRIDGE:
            case DRAGON:
            case ASSAULT:
            case DDAY:
            case CHRISTMAS_LANTERN:
            case CHRISTMAS_BRIDGE:
            case CHRISTMAS_DRAGON:
            case CHRISTMAS_ASSAULT:
            case CHRISTMAS_DDAY:
                return Planet.EARTH;
            case BASE:
            case GRAVITY:
            case SPACE:
            case CHRISTMAS_BASE:
            case CHRISTMAS_GRAVITY:
            case CHRISTMAS_SPACE:
                return Planet.MARS;
            case CITY:
            case ASTRO:
            case CHRISTMAS_CITY:
            case CHRISTMAS_ASTRO:
                return Planet.SPACE;
            default:
                throw new RuntimeException("Wrong map:" + this);
        }
    }

    /**
     * Maps variant 0, 1 or 2 to _a, _b or _c. Any other number throws, so the variant passed to
     * createLoader has to stay in the range randomVariant is asked for.
     */
    private String getVariantSuffix(int variant) {
        switch (variant) {
            case 0:
                return "_a";
            case 1:
                return "_b";
            case 2:
                return "_c";
            default:
                throw new RuntimeException("Unknown variant:" + variant);
        }
    }

    /**
     * Adds either seeds drawn from a one-frame mars/seed.png together with a SeedDropper, or flies
     * that reuse earth/fly.png.
     */
    private void addMarsCreatures(AssetManager assets, MatchScreen world) {
        int type = RandomUtil.defaultInstance.nextIntInRange(0, 1);
        switch (type) {
            case 0: {
                SpriteRegion[] seedRegions = SpriteRegion.splitHorizontal(assets, "mars/seed.png", 1);
                Creatures.Seeds seeds = new Creatures.Seeds(seedRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, seeds, 5, 10));
                world.addHandler(10, new Creatures.SeedDropper(world));
            }
            break;
            case 1: {
                SpriteRegion[] flyRegions = SpriteRegion.splitHorizontal(assets, "earth/fly.png", 2);
                Creatures.Flies flies = new Creatures.Flies(flyRegions);
                world.addHandler(10, new Creatures.CreatureSpawner(world, flies, 5, 10));
            }
            break;
        }

    }

    public static LevelMap pickMap(Calendar.Holiday holiday) {
        if (holiday == Calendar.Holiday.CHRISTMAS) {
            // The bounds are 10 and values().length - 1, which is 19 with twenty constants; these
            // indices hold the CHRISTMAS_ entries.
            int index = RandomUtil.defaultInstance.nextIntInRange(10, values().length - 1);
            return values()[index];
        } else {
            // Indices 0 to 9 are the regular maps.
            int index = RandomUtil.defaultInstance.nextIntInRange(0, 9);
            return values()[index];
        }
    }

    /**
     * Expects a finished LevelLoader's PlanetAssets, because the sea, water and cloud sprites are
     * read here. The Christmas constants match no case in the switch, so they get no creatures.
     * CITY and ASTRO, whose planet is SPACE, get the Mars creatures.
     */
    public void populate(MatchScreen world, Camera camera, PlanetAssets planetAssets) {
        SpriteDrawable seaDrawable = new SpriteDrawable(planetAssets.seaBackground, camera);
        world.addHandler(0, seaDrawable);

        addLayers(world, planetAssets);
        addFlockers(world, planetAssets);

        switch (this) {
            case LANTERN:
            case BRIDGE:
            case DRAGON:
            case ASSAULT:
            case DDAY:
                addEarthCreatures(world.game.assets, world);
                break;
            case BASE:
            case GRAVITY:
            case SPACE:
            case CITY:
            case ASTRO:
                addMarsCreatures(world.game.assets, world);
                break;
        }
    }

    public LevelLoader createLoader(AssetManager assets, int variant, LoadListener listener) {
        return new LevelLoader(assets, this, variant, listener);
    }

    /**
     * Reads a big-endian int count followed by that many x,y float pairs. For example, n = 3 takes
     * 4 + 3 × 8 = 28 bytes. A count of 0 gives an empty list.
     */
    public static ArrayList loadStartingPoints(final AssetManager assets, final String name) throws IOException {
        InputStream is = assets.open(name);
        DataInputStream dis = new DataInputStream(is);
        ArrayList points = new ArrayList();
        final int n = dis.readInt();
        Log.d("Map", "Points:" + n);
        for (int i = 0; i < n; ++i) {
            float x = dis.readFloat();
            float y = dis.readFloat();
            points.add(new Vector2(x, y));
        }
        dis.close();
        return points;
    }

    /**
     * The result is meant for createLoader, whose getVariantSuffix accepts only 0, 1 and 2.
     */
    public int randomVariant() {
        return RandomUtil.defaultInstance.nextIntInRange(0, 2);
    }

    /**
     * LevelLoader invokes this at most once, after all map data and planet assets are loaded.
     */
    public interface LoadListener {

        void onLoaded(FogLayer collisionMap, PlanetAssets planetAssets);
    }

    /**
     * Spreads level loading over many calls so that no single call does all the work. It keeps its
     * progress in its fields between calls.
     */
    public static class LevelLoader {
        private final AssetManager manager;
        private final PlanetAssets planetAssets;
        private final String folder;
        private LoadListener callback;
        private ArrayList startingPoints;
        private FogLayer collisions;
        /**
         * column and row form the cursor over the 5 × 8 tile grid. Row advances first.
         */
        private int column;
        private int row;

        public LevelLoader(AssetManager manager, LevelMap map, int variant, LoadListener callback) {
            this.manager = manager;
            planetAssets = new PlanetAssets(manager, map.getPlanet());
            folder = map.getMapPath() + map.getVariantSuffix(variant);
            this.callback = callback;
            column = 0;
            row = 0;
        }

        /**
         * Each call does one step and returns false until every step is done. Starting points come
         * first because the FogLayer constructor takes them. Then come 40 tiles, the sea, the
         * clouds, the water and the splashes. That makes 46 calls that return false; the 47th
         * fires the callback and returns true.
         */
        public boolean load() throws IOException {
            if (startingPoints == null) {
                String startingPointsFile = folder + "/starting_points.raw";
                startingPoints = loadStartingPoints(manager, startingPointsFile);
                return false;
            }
            if (collisions == null) {
                String collisionsFile = folder + "/collisions.raw";
                collisions = new FogLayer(manager, collisionsFile, startingPoints);
                return false;
            }
            if (column < 5) {
                // For example, after 0_7.png the row wraps to 0 and the next call loads 1_0.png.
                // Once column reaches 5, this branch is skipped.
                String tileName = folder + "/" + column + "_" + row + ".png";
                collisions.addElement(tileName, column, row);
                row++;
                if (row >= 8) {
                    row = 0;
                    column++;
                }
                return false;
            }
            // Each asset group is tracked by a single field that its load method sets, so the
            // group is treated as loaded once that field is non-null.
            if (planetAssets.seaBackground == null) {
                planetAssets.loadSea();
                return false;
            }
            if (planetAssets.cloudA == null) {
                planetAssets.loadClouds();
                return false;
            }
            if (planetAssets.waterA == null) {
                planetAssets.loadWater();
                return false;
            }
            if (planetAssets.splashLeft == null) {
                planetAssets.loadSplashes();
                return false;
            }
            if (callback != null) {
                callback.onLoaded(collisions, planetAssets);
                // Clearing the callback keeps later calls returning true without firing it again.
                callback = null;
            }
            return true;
        }
    }

    /**
     * Holds a planet's shared sprites. The public fields stay null until the matching load method
     * runs, and LevelLoader calls those methods one per step.
     */
    public static class PlanetAssets {
        private final AssetManager manager;
        private final String folder;
        public SpriteRegion seaBackground;
        public SpriteRegion cloudA;
        public SpriteRegion cloudB;
        public SpriteRegion cloudC;
        public SpriteRegion cloudD;
        public SpriteRegion waterA;
        public SpriteRegion waterB;
        public SpriteRegion waterC;
        public SpriteRegion waterD;
        public SpriteRegion waterE;
        public SpriteRegion[] splashHigh;
        public SpriteRegion[] splashLeft;
        public SpriteRegion[] splashLowLeft;
        public SpriteRegion[] splashRight;

        public PlanetAssets(AssetManager manager, Planet planet) {
            this.manager = manager;
            this.folder = planet.getFolder();
        }

        public void loadSea() {
            seaBackground = new SpriteRegion(manager, folder + "/background_sea.png");
        }

        public void loadClouds() {
            cloudA = new SpriteRegion(manager, folder + "/cloud_a.png", true);
            cloudB = new SpriteRegion(manager, folder + "/cloud_b.png", true);
            cloudC = new SpriteRegion(manager, folder + "/cloud_c.png", true);
            cloudD = new SpriteRegion(manager, folder + "/cloud_d.png", true);
        }

        public void loadWater() {
            waterA = new SpriteRegion(manager, folder + "/water_a.png", true);
            waterB = new SpriteRegion(manager, folder + "/water_b.png", true);
            waterC = new SpriteRegion(manager, folder + "/water_c.png", true);
            waterD = new SpriteRegion(manager, folder + "/water_d.png", true);
            waterE = new SpriteRegion(manager, folder + "/water_e.png", true);
        }

        /**
         * It is private but still callable from LevelLoader, because both are nested in LevelMap.
         */
        private void loadSplashes() {
            splashHigh = SpriteRegion.splitGrid(manager, folder + "/splash_high.png", 4, 2);
            splashLeft = SpriteRegion.splitHorizontal(manager, folder + "/splash_left.png", 6);
            splashLowLeft = SpriteRegion.splitHorizontal(manager, folder + "/splash_low_left.png", 8);
            splashRight = SpriteRegion.splitHorizontal(manager, folder + "/splash_right.png", 7);
        }
    }

    public enum Planet {
        EARTH,
        MARS,
        SPACE;

        /**
         * The default branch is reached only by a constant that has no case here.
         */
        public String getFolder() {
            switch (this) {
                case EARTH:
                    return "earth";
                case MARS:
                    return "mars";
                case SPACE:
                    return "planet-space";
                default:
                    throw new RuntimeException("Wrong planet:" + this);
            }
        }
    }
}
