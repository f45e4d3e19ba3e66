/*
 * Lists the playable maps and turns each one into asset paths and decoration entities for a Match.
 * A LevelLoader is driven by repeated load() calls. Each call does one step: starting points, the
 * collision landscape, one tile of a 5x8 grid, then background, clouds, water and splashes. It
 * returns false until every step is done, then hands the landscape and LevelAssets to the callback
 * and returns true. setup then places the background, sea scrollers, clouds and planet-specific
 * creature spawners on the match's numbered layers. Paths come from the map folder, a variant
 * suffix and the planet folder.
 */
package game;

import android.content.res.AssetManager;
import android.util.Log;

import app.geom.Camera;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.Vec2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public enum Level {
	LANTERN,
	BRIDGE,
	DRAGON,
	ASSAULT,
	BASE,
	GRAVITY,
	DDAY;

	/**
	 * The name is joined with a variant suffix by LevelLoader to form the map's base path. The
	 * final throw satisfies the compiler and is reached only by a constant with no case here.
	 */
	private String getName() {//return the folder name of the map
		switch(this) {
			case LANTERN: return "lantern";
			case BRIDGE: return "bridge";
			case DRAGON: return "dragon";
			case ASSAULT: return "assault";
			case BASE: return "base";
			case GRAVITY: return "gravity";
			case DDAY: return "dday";
		}
		throw new RuntimeException("Unknown map" + this);
	}
	//return the planet
	private Planet getPlanet() {
		switch(this) {
			case LANTERN:
			case BRIDGE:
			case DRAGON:
			case ASSAULT:
			case DDAY:
				return Planet.EARTH;
			case BASE:
			case GRAVITY:
				return Planet.MARS;
		}
		throw new RuntimeException("Wrong map:" + this);
	}
	//add some decoration for the mars maps
	private void addMarsCreatures(AssetManager assets, Match match) {
		// The switch handles only 0 and 1, so any other value would add no decoration.
		int type = RandomUtil.shared.randomInt(0, 1);
		switch (type) {
			case 0: {
				Sprite[] sprites = Sprite.createStrip(assets, "mars/seed.png", 1);
				SplashEffects.DropSpawner spawner = new SplashEffects.DropSpawner(sprites);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner, 5.0f, 10.0f));
				match.addEntity(10, new SplashEffects.DropEmitter(match));
				break;
			}
			case 1: {
				Sprite[] sprites = Sprite.createStrip(assets, "earth/fly.png", 2);
				SplashEffects.RippleSpawner spawner = new SplashEffects.RippleSpawner(sprites);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner, 5.0f, 10.0f));
				break;
			}
		}
	}

	//add clouds to the background of the whole game.
	private void addClouds(Match match, LevelAssets assets) {
		CloudSpawner spawner1 = new CloudSpawner(assets, new int[]{0, 1, 2}, 1.4f, 300.0f, 600.0f, 0.005f, 1.0f, 2.0f, 0.5f, 0.6f);
		CloudSpawner spawner2 = new CloudSpawner(assets, new int[]{0, 1, 2}, 1.7f, 150.0f, 300.0f, 0.015f, 1.75f, 2.5f, 0.7f, 0.8f);
		CloudSpawner spawner3 = new CloudSpawner(assets, new int[]{0, 1, 3}, 2.1f, 100.0f, 110.0f, 0.03f, 3.0f, 4.0f, 0.9f, 1.0f);

		match.addEntity(1, spawner1);
		match.addEntity(1, spawner2);
		match.addEntity(1, spawner3);

		// Runs all three spawners through 40000 fixed steps of 1/50 s, which is 800 seconds of
		// simulated time. This happens before the first frame, so the clouds begin as if that much
		// time had already passed.
		for (int i = 0; i < 20000 * 2; i++) {
			spawner3.update(match.world, 1.0f / 50.0f);
			spawner2.update(match.world, 1.0f / 50.0f);
			spawner1.update(match.world, 1.0f / 50.0f);
		}
	}

	//add different level of sea to the scene, back to front
	private void addScrollers(Match match, LevelAssets assets) {
		// VerticalScroller moves 0.9025 units per period seconds, so a smaller period scrolls
		// faster. A period of 25 drifts about 0.036 units per second, while 5 moves about 0.18.
		// scroller4 sits alone on layer 2, the others share layer 5, and the foreground is on
		// layer 13, the highest layer, so it draws over everything else.
		VerticalScroller scroller4 = new VerticalScroller(assets.waterA, 25.0f, 0.075f, 0.06f);
		VerticalScroller scroller3 = new VerticalScroller(assets.waterA, 12.5f, 0.075f, 0.05f);
		VerticalScroller scroller2 = new VerticalScroller(assets.waterB, 100.0f / 12.0f, 0.075f, 0.05f);			
		VerticalScroller scroller1 = new VerticalScroller(assets.waterC, 6.25f, 0.075f, 0.05f);				
		VerticalScroller scroller0 = new VerticalScroller(assets.waterD, 5.0f, 0.4f, 0.05f);		 
		RepeatingScroller foreground = new RepeatingScroller(assets.waterE, 100.0f / 12.0f, 0.4f); 

		match.addEntity(2, scroller4);
		match.addEntity(5, scroller3);
		match.addEntity(5, scroller2);
		match.addEntity(5, scroller1);
		match.addEntity(5, scroller0);
		match.addEntity(13, foreground);

		SplashEffects.SplashTypeSpawner spawner = new SplashEffects.SplashTypeSpawner(assets);
		match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner, 1.0f, 2.0f));
	}

	/**
	 * Birds go on layer 0, which is drawn first and so sits behind everything. Seagulls and one
	 * randomly chosen insect decoration go on layer 10.
	 */
	private void addEarthCreatures(AssetManager assets, Match match) {
		Sprite[] sprites = Sprite.createGrid(assets, "earth/birds.png", 13, 3);
		SplashEffects.ColumnSpawner spawner1 = new SplashEffects.ColumnSpawner(sprites);
		match.addEntity(0, new SplashEffects.RepeatingSpawner(match, spawner1, 15.0f, 25.0f));

		Sprite[] sprites2 = Sprite.createStrip(assets, "earth/seagull.png", 7);
		SplashEffects.WaveSpawner spawner2 = new SplashEffects.WaveSpawner(sprites2);
		match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner2, 20.0f, 40.0f));

		int type = RandomUtil.shared.randomInt(0, 3);
		switch (type) {
			//dragon fly
			case 0: {
				Sprite[] sprites3 = Sprite.createStrip(assets, "earth/dragonfly.png", 2);
				SplashEffects.SideSpawner spawner3 = new SplashEffects.SideSpawner(sprites3);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner3, 5.0f, 10.0f));
				break;
			}
			//butterfly
			case 1: {
				Sprite[] sprites3 = Sprite.createStrip(assets, "earth/butterfly.png", 7);
				SplashEffects.ArcSpawner spawner3 = new SplashEffects.ArcSpawner(sprites3);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner3, 10.0f, 20.0f));
				break;
			}
			//seeds
			case 2: {
				Sprite[] sprites3 = Sprite.createStrip(assets, "earth/seed.png", 2);
				SplashEffects.DropSpawner spawner3 = new SplashEffects.DropSpawner(sprites3);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner3, 5.0f, 10.0f));
				match.addEntity(10, new SplashEffects.DropEmitter(match));
				break;
			}
			//fireflies
			case 3: {
				Sprite[] sprites3 = Sprite.createStrip(assets, "earth/fly.png", 2);
				SplashEffects.RippleSpawner spawner3 = new SplashEffects.RippleSpawner(sprites3);
				match.addEntity(10, new SplashEffects.RepeatingSpawner(match, spawner3, 5.0f, 10.0f));
				break;
			}
		}
	}

	//get a level randomly
	public static Level random() {
		// Picks an index into values(). The result relies on randomInt's bounds covering 0 through
		// length - 1.
		int index = RandomUtil.shared.randomInt(0, Level.values().length - 1);
		return values()[index];
	}

	public enum Planet {
		EARTH,
		MARS;

		public String getFolder() {
			switch(this) {
				case EARTH: return "earth";
				case MARS: return "mars";
			}
			throw new RuntimeException("Wrong planet:" + this);
		}
	}

	/**
	 * Expects a DataInputStream layout: one big-endian int count n, followed by n pairs of float
	 * x, y. An empty or short file makes readInt or readFloat throw, and the error is passed on
	 * unchanged.
	 */
	public static ArrayList<Vec2> readStartingPoints(AssetManager assets, String path) {
		InputStream stream;
		try {
			stream = assets.open(path);
			DataInputStream dataStream = new DataInputStream(stream);
			ArrayList<Vec2> result = new ArrayList<Vec2>();
			int n = dataStream.readInt();
			Log.d("Map", "Points:" + n);
			for (int i = 0; i < n; i++) {
				float x = dataStream.readFloat();
				float y = dataStream.readFloat();
				result.add(new Vec2(x, y));
			}
			//close
			dataStream.close();
			return result;
		} catch (Throwable ex) {
			// The leading throw tells the compiler this branch never returns. rethrow itself
			// throws the original exception, so an IOException reaches the caller unwrapped.
			throw Level.<RuntimeException>rethrow(ex);
		}
	}

	//rethrows any exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so callers need no throws clause.
		// The cast is erased at runtime, so the original checked Throwable propagates as it is.
		throw (T) thrown;
	}

	//contain all of the decoration
	public void setup(Match match, Camera camera, LevelAssets assets) {
		// The background ArrowEntity is added first to layer 0, so it draws behind the layer-0
		// birds. Creature sprites load through match.game.assets, not through the LevelAssets
		// passed in.
		match.addEntity(0, new ArrowEntity(assets.background, camera));
		addScrollers(match, assets);
		addClouds(match, assets);
		switch (this) {
			case LANTERN:
			case BRIDGE:
			case DRAGON:
			case ASSAULT:
				addEarthCreatures(match.game.assets, match);
				break;
			case BASE:
			case GRAVITY:
				addMarsCreatures(match.game.assets, match);
				break;
			default:
				break;
		}
	}

	/**
	 * Each sprite group stays null until its load method runs. LevelLoader uses background,
	 * cloudA, waterA and splashLeft as progress markers, so every load method must set its marker
	 * field or the loader would repeat that step forever.
	 */
	public static class LevelAssets {
		public Sprite[] splashHigh;
		public Sprite[] splashLeft;
		public Sprite[] splashLowLeft;
		public Sprite[] splashRight;

		public Sprite waterA;
		public Sprite waterB;
		public Sprite waterC;
		public Sprite waterD;
		public Sprite waterE;

		public Sprite background;

		public Sprite cloudA;
		public Sprite cloudB;
		public Sprite cloudC;
		public Sprite cloudD;

		private final AssetManager assets;
		private final String folder;

		public LevelAssets(AssetManager assets, Planet planet) {
			this.assets = assets;
			this.folder = planet.getFolder();
		}

		private void loadSplashes() {
			splashHigh = Sprite.createGrid(assets, folder + "/splash_high.png", 4, 2);
			splashLeft = Sprite.createStrip(assets, folder + "/splash_left.png", 6);
			splashLowLeft = Sprite.createStrip(assets, folder + "/splash_low_left.png", 8);
			splashRight = Sprite.createStrip(assets, folder + "/splash_right.png", 7);
		}

		public void loadClouds() {
			cloudA = new Sprite(assets, folder + "/cloud_a.png", true);																				//some of the clouds
			cloudB = new Sprite(assets, folder + "/cloud_b.png", true);
			cloudC = new Sprite(assets, folder + "/cloud_c.png", true);
			cloudD = new Sprite(assets, folder + "/cloud_d.png", true);
		}

		public void loadWater() {
			waterA = new Sprite(assets, folder + "/water_a.png", true);
			waterB = new Sprite(assets, folder + "/water_b.png", true);
			waterC = new Sprite(assets, folder + "/water_c.png", true);																						 //used for load sea waves
			waterD = new Sprite(assets, folder + "/water_d.png", true);		
			waterE = new Sprite(assets, folder + "/water_e.png", true);	
		}

		//contain the blue background
		public void loadBackground() {
			final String fullPath = folder + "/background_sea.png";		
			this.background = new Sprite(assets, fullPath);
		}
	}

	/**
	 * variant must be 0, 1 or 2, or the LevelLoader constructor throws through getVariantSuffix.
	 */
	public LevelLoader createLoader(AssetManager assets, int variant, LevelReadyCallback callback) {
		return new LevelLoader(assets, this, variant, callback);
	}

	/**
	 * Returns one of the three variants getVariantSuffix accepts.
	 */
	public int randomVariant() {
		return RandomUtil.shared.randomInt(0, 2);
	}

	public interface LevelReadyCallback {
		void onReady(Landscape landscape, LevelAssets gameAssets);
	}

	/**
	 * For example, variant 1 gives "_b", so BRIDGE becomes the base path "bridge_b".
	 */
	private String getVariantSuffix(int variant) {
		switch (variant) {
			case 0: return "_a";
			case 1: return "_b";
			case 2: return "_c";
		}
		throw new RuntimeException("Unknown variant:" + variant);
	}
		//loads the landscape and assets of a level step by step
	public static class LevelLoader {
		private final AssetManager assets;		//used for loading all kinds of things we need for the level
		private final LevelAssets gameAssets;
		private final String basePath;

		private ArrayList<Vec2> points;
		private Landscape landscape;
		private LevelReadyCallback callback;

		private int row;		//the row and column index of the tile which is being loaded
		private int column;

		public LevelLoader(AssetManager assets, Level map, int variant, LevelReadyCallback callback) {
			this.assets = assets;
			this.gameAssets = new LevelAssets(assets, map.getPlanet());
			this.basePath = map.getName() + map.getVariantSuffix(variant);		//e.g. "bridge_b"
			this.callback = callback;
			row = 0;
			column = 0;
		}

		/**
		 * The order matters: Landscape needs the starting points, and addWorm needs the landscape.
		 * Tiles go row 0..4, column 0..7, giving 40 calls with paths such as "bridge_b/2_5.png".
		 * Altogether 46 calls return false (2 setup steps, 40 tiles, 4 asset groups), and the 47th
		 * fires the callback and returns true.
		 */
		public boolean load() {
			if (points == null) {
				points = readStartingPoints(assets, basePath + "/starting_points.raw");
				return false;
			}

			if (landscape == null) {
				landscape = new Landscape(assets, basePath + "/collisions.raw", points);
				return false;
			}
			if (row < 5) {
				String path = basePath + "/" + row + "_" + column + ".png";
				landscape.addWorm(path, row, column);
				column++;
				// Wraps after column 7. Once row reaches 5, the tile branch is skipped on every
				// later call.
				if (column >= 8) {
					column = 0;
					row++;
				}
				return false;
			}

			if (gameAssets.background == null) {
				gameAssets.loadBackground();
				return false;
			}
			if (gameAssets.cloudA == null) {
				gameAssets.loadClouds();
				return false;
			}
			if (gameAssets.waterA == null) {
				gameAssets.loadWater();
				return false;
			}
			if (gameAssets.splashLeft == null) {
				gameAssets.loadSplashes();
				return false;
			}

			// The callback is cleared after its first use, so further load() calls just return
			// true without notifying again.
			if (callback != null) {
				callback.onReady(landscape, gameAssets);
				callback = null;
			}

			return true;
		}
	}
}
