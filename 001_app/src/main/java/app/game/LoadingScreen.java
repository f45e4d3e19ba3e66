/*
 * Shows a loading screen that loads one queued asset step per rendered frame and, once every step
 * has run, calls context.createScenes(). A static list built once at class load holds the steps in
 * load order: whole images, grids, frame sheets, a few hand-written texture groups, and sound
 * effects. Most steps find their target by a public field name through reflection, on the object
 * context.atlas or context.sounds. render draws a percentage and a cycling row of bullet-hole
 * dots, then runs the next step. dispose walks the same list to delete textures, whether or not
 * each step was reached.
 */
package app.game;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.geometry.Painter;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Texture;
import app.geometry.Vector2;
import app.command.GameTextures;
import app.ui.widget.GameEngine;

public class LoadingScreen implements Painter {
	/**
	 * One unit of loading work. loadAssets fills fields on the engine's atlas or sound manager,
	 * and unloadAssets deletes the textures that load created. dispose passes context.atlas to
	 * unloadAssets, so the same object is read back as GameTextures.
	 */
	static interface LoadStep {
		public void loadAssets(GameEngine context);
		public void unloadAssets(GameTextures textures);
	}
	
	/**
	 * A single image. The name is a public field name that atlas.loadPlainTextureField receives
	 * along with the asset path, and unload reads that same field from GameTextures.
	 */
	private static class ImageStep implements LoadStep {
		private final String path;
		private final String name;
		
		/**
		 * Arguments are name first, then path, which is the reverse of the field declaration
		 * order. Swapping them compiles but makes the reflective field lookup fail.
		 */
		public ImageStep(String name, String path) {
			this.name = name;
			this.path = path;
		}
		@Override
		public void loadAssets(GameEngine context) {
			try {
				// A failed field lookup or write is rethrown unchecked. Because this runs inside
				// render, a misspelled or non-public field name stops loading at that step instead
				// of being skipped.
				context.atlas.loadPlainTextureField(name, path);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		@Override
		public void unloadAssets(GameTextures textures) {
			try {
				// Class.getField sees only public fields, inherited ones included. A field that
				// was never loaded is null, and the delete is then skipped. Any other failure,
				// such as a wrong field type (ClassCastException) or a null textures argument, is
				// caught below and only logged, so dispose goes on to the next step.
				SpriteRegion texture = (SpriteRegion)GameTextures.class.getField(name).get(textures);
				if (texture != null) {
					texture.texture.delete();
				}
			} catch (Exception e) {
				Log.e("Free","Error for field:" + name,e);
			}
		}
	}
	
	/**
	 * An image cut into a columns by rows grid. For example, 7 by 9 gives 63 regions, stored as a
	 * SpriteRegion array in the field named by name.
	 */
	private static class GridStep implements LoadStep {
		private final String path;
		private final String name;
		private final int columns;
		private final int rows;
		
		public GridStep(String name, String path, int columns, int rows) {
			this.name = name;
			this.path = path;
			this.columns = columns;
			this.rows = rows;
		}
		@Override
		public void loadAssets(GameEngine context) {
			try {
				context.atlas.loadTextureGridField(name, path, columns, rows);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		@Override
		public void unloadAssets(GameTextures textures) {
			try {
				// The field is read back as an array, so it must hold SpriteRegion[] and not a
				// single region. A mismatch lands in the catch as a logged ClassCastException.
				SpriteRegion[] sprites = (SpriteRegion[]) GameTextures.class.getField(name).get(textures);
				if (sprites != null) {
					// Deletes the texture referenced by the first region. An empty array raises an
					// index exception, which is logged and not rethrown.
					sprites[0].texture.delete();
				}
			} catch (Exception e) {
				Log.e("Free","Error for field:" + name,e);
			}
		}
	}
	
	/**
	 * An image with a frame count instead of a column and row pair, passed on to
	 * atlas.loadTextureField. Unload is the same as for GridStep and also expects a SpriteRegion[]
	 * field.
	 */
	private static class SheetStep implements LoadStep {
		private final String path;
		private final String name;
		private final int frames;
		
		public SheetStep(String name, String path, int frames) {
			this.name = name;
			this.path = path;
			this.frames = frames;
		}
		@Override
		public void loadAssets(GameEngine context) {
			try {
				context.atlas.loadTextureField(name, path, frames);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		@Override
		public void unloadAssets(GameTextures textures) {
			try {
				SpriteRegion[] sprites = (SpriteRegion[]) GameTextures.class.getField(name).get(textures);
				if (sprites != null) {
					sprites[0].texture.delete();
				}
			} catch (Exception e) {
				Log.e("Free","Error for field:" + name,e);
			}
		}
	}
	
	/**
	 * A sound effect, set on a public field of SoundManager. Names here are looked up on
	 * SoundManager, not on GameTextures, so a name already used by an image step (bazooka, punch,
	 * ufo, uzi and others) does not clash.
	 */
	private static class SoundStep implements LoadStep {
		private final int resId;
		private final String name;
		private final float volume;
		
		public SoundStep(String name, int resId, float volume) {
			this.name = name;
			this.resId = resId;
			this.volume = volume;
		}
		@Override
		public void loadAssets(GameEngine context) {
			try {
				// The field is taken from SoundManager.class but written on context.sounds. An
				// absent or non-public name throws NoSuchFieldException, which is rethrown as
				// unchecked.
				Field field = SoundManager.class.getField(name);
				// SoundEffect is an inner class, so each effect is bound to context.sounds, the
				// same instance whose field is then set.
				SoundManager.SoundEffect effect = context.sounds.new SoundEffect(resId, volume);
				field.set(context.sounds, effect);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		@Override
		public void unloadAssets(GameTextures textures) {}
	}
	/**
	 * Draw width and height for every bullet-hole dot, shared by all instances. It is assigned
	 * once, at the end of the static block.
	 */
	private static final ScreenScale size;
	/**
	 * Load order equals list order, and loadedSteps indexes into it. The list is static, so it is
	 * filled once per class load and shared by every LoadingScreen.
	 */
	private static final ArrayList<LoadStep> steps = new ArrayList<LoadStep>();
	static {
		// Four ice chunk regions, each built straight from its own asset path rather than through
		// a reflective field.
		steps.add(new LoadStep() {
			@Override
			public void loadAssets(GameEngine context) {
				context.atlas.iceChunks = new SpriteRegion[]{
						new SpriteRegion(context.atlas.assetManager,"ice/chunk_a.png"),
						new SpriteRegion(context.atlas.assetManager,"ice/chunk_b.png"),
						new SpriteRegion(context.atlas.assetManager,"ice/chunk_c.png"),
						new SpriteRegion(context.atlas.assetManager,"ice/chunk_d.png")
				};
			}
			@Override
			public void unloadAssets(GameTextures textures) {
				// The null chain lets dispose run safely before this step was ever reached. Each
				// null link skips the delete, and the delete touches only the first chunk's
				// texture.
				if (textures != null && textures.iceChunks != null && textures.iceChunks[0] != null
						&& textures.iceChunks[0].texture != null)
					textures.iceChunks[0].texture.delete();
			}
		});
		steps.add(new LoadStep() {
			@Override
			public void loadAssets(GameEngine context) {
				// Crack textures are assigned directly. crackF is the only one built with the
				// extra true argument.
				context.atlas.crackA = new Texture(context.atlas.assetManager,"environment/cracks_a.png");
				context.atlas.crackB = new Texture(context.atlas.assetManager,"environment/cracks_b.png");
				context.atlas.crackC = new Texture(context.atlas.assetManager,"environment/cracks_c.png");
				context.atlas.crackD = new Texture(context.atlas.assetManager,"environment/cracks_d.png");
				context.atlas.crackE = new Texture(context.atlas.assetManager,"environment/cracks_e.png");
				context.atlas.crackF = new Texture(context.atlas.assetManager,"environment/cracks_f.png",true);
				context.atlas.crackG = new Texture(context.atlas.assetManager,"environment/cracks_g.png");
				
				context.atlas.crack_sniper = new Texture(context.atlas.assetManager,"environment/cracks_s.png");
				context.atlas.crack_end_sniper = new Texture(context.atlas.assetManager,"environment/cracks_se.png");
				context.atlas.crackRectangleShort = new Texture(context.atlas.assetManager,"environment/cracks_h.png");
			}
			@Override
			public void unloadAssets(GameTextures textures) {
				// dispose always passes context.atlas, but a null argument is tolerated anyway.
				// Each texture is deleted only if it was created.
				if (textures == null)
					return;
				if (textures.crackA != null)
					textures.crackA.delete();
				if (textures.crackB != null)
					textures.crackB.delete();
				if (textures.crackC != null)
					textures.crackC.delete();
				if (textures.crackD != null)
					textures.crackD.delete();
				if (textures.crackE != null)
					textures.crackE.delete();
				if (textures.crackF != null)
					textures.crackF.delete();
				if (textures.crackG != null)
					textures.crackG.delete();
			}
		});
		steps.add(new LoadStep() {
			@Override
			public void loadAssets(GameEngine context) {
				// The two button textures must exist before the four regions below are built,
				// because each region is built on one of them.
				context.atlas.moveButtonTexture = new Texture(context.atlas.assetManager,"game_menu/button_move.png");
				context.atlas.jumpButtonTexture = new Texture(context.atlas.assetManager,"game_menu/button_jump.png");
				
				// The right region passes 0,0,1,1. The left region on the next line reuses the
				// same texture and passes 1 and -1 in the first and third arguments, so both
				// directions share one loaded texture.
				context.atlas.rightMoveTextureRegion = new SpriteRegion(context.atlas.moveButtonTexture,0,0,1,1);
				context.atlas.leftMoveTextureRegion = new SpriteRegion(context.atlas.moveButtonTexture,1,0,-1,1);
				
				context.atlas.leftJumpTextureRegion = new SpriteRegion(context.atlas.jumpButtonTexture,1,0,-1,1);
				context.atlas.rightJumpTextureRegion = new SpriteRegion(context.atlas.jumpButtonTexture,0,0,1,1);
			}
			@Override
			public void unloadAssets(GameTextures textures) {
				// Only the two textures are deleted. The four regions built on them create no
				// texture of their own in this step.
				if (textures == null)
					return;
				if (textures.moveButtonTexture != null)
					textures.moveButtonTexture.delete();
				if (textures.jumpButtonTexture != null)
					textures.jumpButtonTexture.delete();
			}
		});
		// From here on each line is one step, run in this order, one per frame. Moving a line
		// changes only when that asset loads and how far the percentage has advanced at that
		// point.
		steps.add(new ImageStep("armoryBackground", "menu/background_armory.png"));
		steps.add(new ImageStep("armoryScrollTop", "menu/armory_scroll_topframe.png"));
		steps.add(new ImageStep("armoryBanner", "menu/banner_armory.png"));
		steps.add(new ImageStep("armoryScrollBackground", "menu/background_armory_scroll.png"));
		steps.add(new ImageStep("armoryScrollBottom", "menu/armory_scroll_botframe.png"));
		steps.add(new ImageStep("armoryWeaponBoard", "menu/board_weapon.png"));
		steps.add(new ImageStep("armoryWeaponFrame", "menu/armory_frame_available.png"));
		steps.add(new ImageStep("armoryWeaponFrameLocked", "menu/armory_frame_locked.png"));
		// A 7 by 9 grid gives 63 regions. The same layout is used by the weapons grid loaded later
		// in the list.
		steps.add(new GridStep("armoryWeaponsGrey", "menu/buttons_weapons_grey.png", 7, 9));

		steps.add(new GridStep("numbers", "menu/menu_wallet_numbers.png", 10, 1));
		// 11 columns by 1 row gives 11 regions, one more than the 10-column number strips around
		// it.
		steps.add(new GridStep("redNumbers", "lings/oxygen_numbers_red.png", 11, 1));
		steps.add(new GridStep("damageRedNumber", "lings/damage_high.png", 10, 1));
		steps.add(new GridStep("damageOrangeNumbers", "lings/damage_mid.png", 10, 1));
		steps.add(new ImageStep("waterWarning", "lings/timer_red.png"));
		steps.add(new GridStep("goldNumbers", "menu/numbers_price.png", 10, 1));
		// 16 columns by 1 row gives 16 regions.
		steps.add(new GridStep("numberStats", "menu/numbers_stats_orange.png", 16, 1));
		
		//menu
		steps.add(new ImageStep("menuBackground", "menu/menu_background.png"));
		steps.add(new ImageStep("menuBackLine", "menu/menu_backline.png"));
		steps.add(new ImageStep("menuLeft", "menu/menu_left.png"));
		steps.add(new ImageStep("menuRight", "menu/menu_right.png"));
		
		
		steps.add(new ImageStep("menuFrag", "menu/menu_left_frags.png"));
		steps.add(new ImageStep("menuCoins", "menu/menu_wallet.png"));
		
		steps.add(new ImageStep("menuLingBlue", "menu/menu_right_body.png"));
		steps.add(new ImageStep("menuLingGreen", "menu/menu_left_body.png"));
		// 6 columns by 2 rows gives 12 regions, held in one array field.
		steps.add(new GridStep("menuExpressions", "menu/menu_expressions.png", 6, 2));
		
		
		steps.add(new ImageStep("menuModeBoard", "menu/board_mode.png"));
		steps.add(new ImageStep("menuModeBluetooth", "menu/board_mode_bluetooth.png"));
		steps.add(new ImageStep("menuModeHotSeat", "menu/board_mode_hotseat.png"));
		steps.add(new ImageStep("menuModeInvite", "menu/board_mode_invite.png"));
		steps.add(new ImageStep("menuModeRanked", "menu/board_mode_ranking.png"));
		steps.add(new ImageStep("menuModeAI", "menu/board_mode_single.png"));
		
		
		steps.add(new ImageStep("menuGlitch", "menu/menu_right_glitch.png"));
		steps.add(new ImageStep("menuNextMode", "menu/button_switch.png"));
		steps.add(new ImageStep("menuPlay", "menu/button_play.png"));
		// 1 column by 3 rows gives 3 regions stacked vertically.
		steps.add(new GridStep("playTraining","menu/button_play_training.png",1,3));
		steps.add(new ImageStep("menuSettings", "menu/button_settings.png"));
		steps.add(new ImageStep("menuBack", "menu/button_back.png"));
		
		steps.add(new ImageStep("saveButton", "menu/button_save.png"));
		
		steps.add(new ImageStep("tutorialHand", "menu/hand_tutorial.png"));
		steps.add(new ImageStep("privacyButton", "menu/button_privacy.png"));
		
		//dailyBonus
		steps.add(new ImageStep("dailyRewardBoard", "rewards/board_daily_reward.png"));
		steps.add(new ImageStep("collectButton", "rewards/button_collect.png"));
		steps.add(new GridStep("dailyRewards", "rewards/daily_reward.png",9,1));
		
		steps.add(new ImageStep("rewardButton", "rewards/button_reward.png"));
		steps.add(new ImageStep("rewardTimer", "rewards/button_reward_grey.png"));
		
		//modifiers
		steps.add(new ImageStep("modifierRibbon", "game_menu/modifier_ribbon.png"));
		steps.add(new GridStep("modifiers", "game_menu/modifiers.png", 9, 1));
		
		steps.add(new ImageStep("weaponDamageModifier", "game_menu/weapon_dmgbuff.png"));
		
		//season
		steps.add(new ImageStep("seasonDialogBox", "menu/board_end_season.png"));
		
		
		//boost
		steps.add(new ImageStep("goldIcon", "menu/icon_coins.png"));
		steps.add(new ImageStep("diamondsIcon", "menu/icon_diamond.png"));
		
		steps.add(new ImageStep("cloudBoard", "menu/board_autosave.png"));
		steps.add(new ImageStep("cloudButton", "menu/button_autosave.png"));
		steps.add(new ImageStep("cloudMark", "menu/mark_here.png"));
		steps.add(new GridStep("cloudOnOff", "menu/on_off.png", 2, 1));
		
		steps.add(new ImageStep("menuShopButton", "menu/button_shop.png"));
		steps.add(new ImageStep("menuSquadButton", "menu/button_squad.png"));
		steps.add(new ImageStep("menuArmoryButton", "menu/button_armory.png"));
		steps.add(new ImageStep("menuRateButton", "menu/button_rate.png"));
		steps.add(new ImageStep("menuLikeUsButton", "menu/button_likeus.png"));
		steps.add(new ImageStep("buyButton", "menu/button_upgrade.png"));
		steps.add(new GridStep("boardWeaponBars","menu/board_weapon_bars.png",1,3));
		//interface
		steps.add(new GridStep("weapons", "game_menu/buttons_weapons.png", 7, 9));

		steps.add(new ImageStep("weaponPickBackground", "game_menu/background_weapons.png"));
		steps.add(new ImageStep("buttonX","game_menu/button_x.png"));
		//two players
		steps.add(new GridStep("lingExpressions","lings/ling_expressions.png",10,2));
		
		//endScreen
		steps.add(new ImageStep("victoryBanner", "game_menu/victory.png"));
		steps.add(new ImageStep("defeatBanner", "game_menu/defeat.png"));
		
		steps.add(new ImageStep("helmetAssaultFrontGreen", "lings/helmet_assoult_front.png"));
		steps.add(new ImageStep("helmetAssaultBackGreen", "lings/helmet_assoult_back.png"));
		steps.add(new ImageStep("helmetAssaultFrontBlue", "lings/helmet_assault_front_blue.png"));
		steps.add(new ImageStep("helmetAssaultBackBlue", "lings/helmet_assault_back_blue.png"));
		
		// SheetStep with 7 frames, while the matching back image on the next line is a single
		// ImageStep.
		steps.add(new SheetStep("helmetGreenProtector", "lings/helmet_protector_front.png", 7));
		steps.add(new ImageStep("helmetGreenProtectorBack","lings/helmet_protector_back.png"));
		steps.add(new SheetStep("helmetBlueProtector", "lings/helmet_protector_front_b.png", 7));
		steps.add(new ImageStep("helmetBlueProtectorBack","lings/helmet_protector_back_b.png"));
		
		steps.add(new ImageStep("rectangle","rectangle_smoke.png"));
		steps.add(new ImageStep("helmetChiefGreenFront", "lings/helmet_chief_front.png"));
		steps.add(new ImageStep("helmetChiefGreenBack", "lings/helmet_chief_back.png"));
		steps.add(new ImageStep("helmetChiefBlueFront", "lings/helmet_chief_front_b.png"));
		steps.add(new ImageStep("helmetChiefBlueBack", "lings/helmet_chief_back_b.png"));
		
		//class screen
		steps.add(new ImageStep("markInfinity", "class_screen/mark_infinity.png"));
		steps.add(new ImageStep("markPlusOne", "class_screen/mark_plus_one.png"));
		
		//airborne helmet
		steps.add(new ImageStep("helmetAirborneGreenFront", "lings/helmet_airborne_front.png"));
		steps.add(new ImageStep("helmetAirborneGreenBack", "lings/helmet_airborne_back.png"));
		steps.add(new ImageStep("helmetAirborneBlueFront", "lings/helmet_airborne_front_b.png"));
		steps.add(new ImageStep("helmetAirborneBlueBack", "lings/helmet_airborne_back_b.png"));
		//lings
		steps.add(new ImageStep("parachute", "lings/parachute_airborne.png"));
		steps.add(new ImageStep("lifebuoyFront", "lings/lifebuoy_front.png"));
		steps.add(new ImageStep("lifebuoyBack", "lings/lifebuoy_back.png"));
		steps.add(new ImageStep("poisonMark", "lings/poison_mark.png"));
		steps.add(new ImageStep("deathHand", "lings/death_hand.png"));
		steps.add(new ImageStep("grenadeHand", "lings/grenade_hand.png"));

		//weapons
		steps.add(new ImageStep("aimBullet", "weapons/aim.png"));
		steps.add(new ImageStep("aimBulletRed", "weapons/aim_red.png"));

		steps.add(new ImageStep("rocket", "weapons/bazooka_amo.png"));
		steps.add(new ImageStep("bazooka", "weapons/bazooka.png"));

		steps.add(new ImageStep("grenade", "weapons/grenade_basic.png"));
		steps.add(new ImageStep("poisonGrenade", "weapons/granade_poison.png"));

		steps.add(new ImageStep("bow", "weapons/bow.png"));
		steps.add(new ImageStep("arrow", "weapons/bow_arrow.png"));
		steps.add(new ImageStep("bowHand", "weapons/bow_hand.png"));
		steps.add(new ImageStep("chord", "weapons/chord.png"));
		steps.add(new ImageStep("halfArrow", "weapons/bow_arrow_half.png"));
		
		steps.add(new ImageStep("drillBody","weapons/driller_body.png"));
		steps.add(new ImageStep("drillArmA","weapons/driller_arm_a.png"));
		steps.add(new ImageStep("drillArmB","weapons/driller_arm_b.png"));
		steps.add(new ImageStep("drillArmC","weapons/driller_arm_c.png"));
		// A sheet of 3 frames, loaded through the frame-count path instead of a column and row
		// grid.
		steps.add(new SheetStep("drillShovel", "weapons/driller_drill.png", 3));
		steps.add(new GridStep("minigun", "weapons/minigun.png", 3, 2));
		steps.add(new ImageStep("minigunBullet", "weapons/minigun_bullet.png"));
		steps.add(new GridStep("minigunHit", "weapons/bullet_hit.png", 6, 1) );
		steps.add(new GridStep("uzi", "weapons/uzi.png", 4, 1));
		steps.add(new ImageStep("fragGrenade", "weapons/granade_frag.png"));
		steps.add(new ImageStep("frag", "weapons/granade_frag_part.png"));
		steps.add(new ImageStep("tomatoGrenade", "weapons/granade_tomatoe.png"));
		steps.add(new ImageStep("tomatoFrag", "weapons/granade_tomatoe_part.png"));
		steps.add(new ImageStep("plane", "weapons/airstrike_plane.png"));
		steps.add(new SheetStep("bomb","weapons/airstrike_bomb.png",3));
		steps.add(new ImageStep("redBomb","weapons/airstrike_bomb_b.png"));
		steps.add(new GridStep("dropDoors","weapons/airstrike_dropdoors.png",3,1));
		steps.add(new ImageStep("radio","weapons/airstrike_radio.png"));
		steps.add(new GridStep("punch","weapons/gloves.png",4,2));
		steps.add(new GridStep("mp4","weapons/m4.png",2,2));
		steps.add(new ImageStep("m4_zone","weapons/m4_zone.png"));
		steps.add(new ImageStep("punchHit","weapons/gloves_hit.png"));
		steps.add(new GridStep("mines","weapons/mines.png",4,1));
		steps.add(new ImageStep("mine_hand","weapons/mines_hand.png"));
		steps.add(new SheetStep("drillBomb","weapons/airstrike_drillbomb.png",3));
		steps.add(new ImageStep("swap","weapons/swap_symbol.png"));
		steps.add(new GridStep("shotgun","weapons/shotgun.png",2,6));
		
		steps.add(new ImageStep("dripbag","weapons/dripbag.png"));
		steps.add(new ImageStep("dripbagBlue","weapons/dripbag_blue.png"));
		steps.add(new ImageStep("dripbagGreen","weapons/dripbag_green.png"));

		steps.add(new GridStep("javelin","weapons/javelin.png",2,2));
		steps.add(new GridStep("javelinRocket","weapons/javelin_amo.png",2,1));
		
		steps.add(new GridStep("dynamite","weapons/dynamite.png",3,1));
		steps.add(new ImageStep("dynamiteHand","weapons/dynamite_hand.png"));
		steps.add(new GridStep("jetpack","weapons/jet.png",3,1));
		
		steps.add(new GridStep("gun","weapons/gun.png",2,2));

		steps.add(new GridStep("flamethrower","weapons/flamethrower.png",2,1));
		steps.add(new GridStep("flameParticles","particles/flamethrower_particle.png",4,3));
		steps.add(new ImageStep("plasmaGrenade","weapons/grenade_plasma.png"));
		steps.add(new ImageStep("dinoGrenade","weapons/granade_dino.png"));
		steps.add(new GridStep("plasmaCenter","particles/plasma_center.png",2,2));
		steps.add(new GridStep("plasmaRing","particles/plasma_ring.png",3,2));
		steps.add(new GridStep("plasmaSpark","particles/plasma_spark.png",5,1));
		steps.add(new GridStep("teleportCenter","particles/teleport_center.png",3,3));
		steps.add(new GridStep("teleportRing","particles/teleport_ring.png",3,1));
		steps.add(new ImageStep("teleportCollision","weapons/teleport_collision.png"));
		
		//obvinex
		steps.add(new ImageStep("obvinex","obvinex/obvinex.png"));
		steps.add(new ImageStep("obvinexRed","obvinex/obvinex_red.png"));
		steps.add(new ImageStep("obvinexBlue","obvinex/obvinex_blue.png"));
		steps.add(new ImageStep("obvinexFrameBlue","obvinex/area_girders.png"));
		steps.add(new ImageStep("obvinexFrameRed","obvinex/area_girders_red.png"));
		steps.add(new ImageStep("obvinexCancelBlue","obvinex/button_girders_cancel.png"));
		steps.add(new ImageStep("obvinexCancelRed","obvinex/button_girders_cancel_red.png"));
		steps.add(new ImageStep("obvinexConfirmBlue","obvinex/button_girders_ok.png"));
		
		// 6 columns by 3 rows gives 18 regions.
		steps.add(new GridStep("revolver", "weapons/revolver.png",6,3));
		
		steps.add(new ImageStep("iceGrenade","ice/grenade_ice.png"));
		steps.add(new GridStep("iceGrenadeGlow","ice/grenade_ice_glow.png",2,1));
		steps.add(new ImageStep("iceElementFront","ice/frozen_front.png"));
		steps.add(new ImageStep("iceElementBack","ice/frozen_back.png"));
		steps.add(new ImageStep("iceElementA","ice/frozen_element_a.png"));
		steps.add(new ImageStep("iceElementB","ice/frozen_element_b.png"));
		steps.add(new ImageStep("iceElementC","ice/frozen_element_c.png"));
		steps.add(new ImageStep("iceElementD","ice/frozen_element_d.png"));
		steps.add(new ImageStep("iceParticle","ice/ice_particle.png"));
		
		steps.add(new GridStep("laserGun","weapons/laser.png",3,3));
		steps.add(new GridStep("greenLaserBeam","weapons/laser_beam.png",5,2));
		steps.add(new GridStep("pinkLaserBeam","weapons/laser_beam_c.png",5,2));
		steps.add(new GridStep("blueLaserBeam","weapons/laser_beam_b.png",5,2));
		
		steps.add(new GridStep("dualPlasma","weapons/tdrone.png",4,2));
		steps.add(new ImageStep("dualPlasmaAim","weapons/tdrone_aim.png"));
		steps.add(new GridStep("dualPlasmaShot","weapons/tdrone_shot.png",6,1));
		
		
		steps.add(new ImageStep("moveSmokeParticle", "particles/particle_smoke_f.png"));
		steps.add(new ImageStep("waterBubble", "particles/water_bubble.png"));
		
		steps.add(new ImageStep("fireParticle", "particles/fire_particle.png"));
		
		steps.add(new ImageStep("darkSmokeParticle", "particles/dark_smoke_particle.png"));
		steps.add(new ImageStep("glow", "particles/glow.png"));
		steps.add(new ImageStep("smallSmokeParticle", "particles/particle_smoke_h2.png"));
		steps.add(new ImageStep("diggerParticle", "particles/particle_digger.png"));
		steps.add(new ImageStep("whiteParticle", "particles/particle_white.png"));
		
		
		steps.add(new ImageStep("tapGrenade", "weapons/grenade_tap.png"));
		steps.add(new GridStep("swipeBlack", "weapons/swipe_black.png",1,5));
		steps.add(new ImageStep("tapGrenadeFrag", "weapons/granade_frag_b_part.png"));
		
		steps.add(new ImageStep("shieldController","shield/shield_controller.png"));
		steps.add(new ImageStep("shieldField","shield/shield_field.png"));
		steps.add(new ImageStep("shieldFieldBack","shield/shield_field_b.png"));
		steps.add(new GridStep("shieldGenerator","shield/shield_generator.png",4,1));
		steps.add(new ImageStep("shieldGlow","shield/shield_glow.png"));
		
		steps.add(new ImageStep("discthrowerBack","weapons/discthrower_back.png"));
		steps.add(new GridStep("discthrowerFront","weapons/discthrower_front.png",2,2));
		steps.add(new GridStep("discthrowerDisk","weapons/discthrower_saw.png",3,3));
		
		steps.add(new ImageStep("spark","weapons/spark.png"));
		steps.add(new ImageStep("flask","weapons/poison.png"));
		steps.add(new ImageStep("plug","weapons/poison_plug.png"));
		steps.add(new ImageStep("greenGasParticle","particles/particle_poison.png"));
		steps.add(new ImageStep("pinkGasParticle","particles/particle_poison_c.png"));
		steps.add(new ImageStep("purpleGasParticle","particles/particle_poison_f.png"));
		
		steps.add(new ImageStep("airstrikeTank","weapons/airstrike_tank.png"));
		steps.add(new ImageStep("airstrikePurpleTank","weapons/airstrike_tank_b.png"));
		steps.add(new ImageStep("airstrikeYellowTank","weapons/airstrike_tank_c.png"));
		
		steps.add(new ImageStep("ufo","weapons/ufo_body.png"));
		steps.add(new GridStep("ufoLights","weapons/ufo_lights.png",3,4));
		
		steps.add(new ImageStep("bigAirMeteorite","meteorite/comet_air_b.png"));
		steps.add(new ImageStep("mediumAirMeteorite","meteorite/comet_air_c.png"));
		steps.add(new ImageStep("smallAirMeteorite","meteorite/comet_air_d.png"));
		
		steps.add(new ImageStep("bigMeteorite","meteorite/comet_ground_b.png"));
		steps.add(new ImageStep("mediumMeteorite","meteorite/comet_ground_c.png"));
		steps.add(new ImageStep("smallMeteorite","meteorite/comet_ground_d.png"));
		
		steps.add(new GridStep("ratbomb","weapons/ratbomb.png",3,1));
		steps.add(new ImageStep("ratbombHand","weapons/ratbomb_hand.png"));
		
		steps.add(new GridStep("airgrenade","weapons/granade_air.png",2,1));
		
		steps.add(new ImageStep("balloon","weapons/balloon.png"));
		steps.add(new GridStep("balloonDynamite","weapons/balloon_dynamite.png",2,1));
		steps.add(new ImageStep("balloonRope","weapons/balloon_rope.png"));
		
		steps.add(new ImageStep("extinguisher","weapons/granade_extinguisher.png"));
		steps.add(new ImageStep("foamA","weapons/foam_a.png"));
		steps.add(new ImageStep("foamB","weapons/foam_b.png"));
		steps.add(new ImageStep("foamC","weapons/foam_c.png"));
		
		steps.add(new GridStep("firework","weapons/firework.png",4,1));
		steps.add(new ImageStep("fireworkExplosion","weapons/firework_explosion.png"));
		steps.add(new ImageStep("fireworkHand","weapons/firework_hand.png"));
		steps.add(new GridStep("fireworkSpark","weapons/firework_spark.png",4,1));
		
		steps.add(new GridStep("sniperRifle","weapons/sniper.png",4,6));
		steps.add(new GridStep("sniperShot","weapons/sniper_shot.png",1,8));
		
		steps.add(new ImageStep("armorySniperButton","menu/armory_frame_sniper.png"));
		steps.add(new ImageStep("sniperMainMenu","menu/banner_sniper.png"));
		steps.add(new GridStep("blueSniperShot","weapons/sniper_shot_b.png",1,8));
		
		steps.add(new ImageStep("sniperAim","weapons/sniper_aim.png"));
		
		steps.add(new GridStep("blasterPistol","weapons/blaster.png",3,3));
		steps.add(new GridStep("blasterRicochet","weapons/blaster_ricochet.png",6,1));
		steps.add(new GridStep("blasterHit","weapons/blaster_dmg.png",8,1));
		steps.add(new ImageStep("blasterShot","weapons/blast.png"));
		
		//gas
		steps.add(new ImageStep("gasBomb", "gas/bomb.png"));
		steps.add(new ImageStep("gasBombChunkA", "gas/chunk_a.png"));
		steps.add(new ImageStep("gasBombChunkB", "gas/chunk_b.png"));
		steps.add(new ImageStep("gasBombChunkC", "gas/chunk_c.png"));
		steps.add(new ImageStep("gasBombChunkD", "gas/chunk_d.png"));
		
		// A sheet of 2 frames. The numeric sheets that follow use 10 and 11 frames.
		steps.add(new SheetStep("graves", "environment/graves.png", 2));
	

		steps.add(new SheetStep("timerNumbers", "game_menu/timer_numbers.png", 10));
		steps.add(new SheetStep("oxygenNumbers", "game_menu/oxygen_numbers.png", 11));
		
		steps.add(new ImageStep("timerDot", "game_menu/numbers_dot.png"));
		
		steps.add(new ImageStep("timerBackground", "game_menu/timer_back2.png"));
		steps.add(new ImageStep("turnStartOverlay", "game_menu/overlay.png"));
		steps.add(new ImageStep("weaponCount", "game_menu/weapon_count_darkblue.png"));
		steps.add(new GridStep("ranks_s3", "menu/ranks_s3.png", 4, 5));
		
		steps.add(new ImageStep("rankProgressBar", "menu/rank_progresbar.png"));
		steps.add(new ImageStep("buttonNo", "game_menu/button_no.png"));
		steps.add(new ImageStep("buttonYes", "game_menu/button_yes.png"));
		steps.add(new ImageStep("boardLeave", "game_menu/board_leave.png"));
		
		steps.add(new SheetStep("aimButtons", "game_menu/button_aim.png", 4));
		steps.add(new ImageStep("aimLine", "game_menu/aim_line.png"));
		steps.add(new SheetStep("blueNumbers", "lings/blue_numbers.png", 10));
		steps.add(new SheetStep("greenNumbers", "lings/green_numbers.png", 10));
		
		steps.add(new ImageStep("arrowBlue", "game_menu/arrow_blue.png"));
		steps.add(new ImageStep("arrowGreen", "game_menu/arrow_green.png"));

		steps.add(new ImageStep("greenCircle", "green_circle.png"));
		
		steps.add(new GridStep("mapIcons", "menu/maps_icons.png", 4, 5));
		steps.add(new ImageStep("playEasy", "menu/button_play_easy.png"));
		steps.add(new ImageStep("playNormal", "menu/button_play_normal.png"));
		steps.add(new ImageStep("playHard", "menu/button_play_hard.png"));
		steps.add(new ImageStep("continueButton", "menu/button_continue.png"));
		
		steps.add(new ImageStep("resetConsent", "menu/button_consent.png"));
		steps.add(new ImageStep("tutorialButton", "menu/mark_movie.png"));
		
		steps.add(new ImageStep("amoryTomatoUnlock", "menu/armory_frame_facebook.png"));
		
		steps.add(new ImageStep("turnBlueActive", "game_menu/turn_blue_active.png"));
		steps.add(new ImageStep("turnBlueSleep", "game_menu/turn_blue_sleeping.png"));
		steps.add(new ImageStep("turnGreenActive", "game_menu/turn_green_active.png"));
		steps.add(new ImageStep("turnGreenSleep", "game_menu/turn_green_sleeping.png"));
		
		steps.add(new ImageStep("nicknameRibbon", "game_menu/turn_ribbon.png"));
		steps.add(new SheetStep("cameraButtons", "game_menu/camera_button.png",2));

		//board
		steps.add(new ImageStep("defeatBoard", "win_screen/defeat_board.png"));
		steps.add(new ImageStep("victoryBoard", "win_screen/victory_board.png"));
		
		steps.add(new ImageStep("victoryLingBlue", "win_screen/victory_blue.png"));
		steps.add(new ImageStep("victoryLingGreen", "win_screen/victory_green.png"));
		steps.add(new ImageStep("defeatLingGreen", "win_screen/defeat_green.png"));
		steps.add(new ImageStep("defeatLingBlue", "win_screen/defeat_blue.png"));
		
		steps.add(new SheetStep("winScreenRanks", "win_screen/ranks.png", 3));
		
		steps.add(new ImageStep("boostButton", "win_screen/button_boost.png"));
		steps.add(new ImageStep("boostArrow", "win_screen/boost_dinks.png"));
		steps.add(new ImageStep("boostWheel", "win_screen/boost_board.png"));
		steps.add(new ImageStep("boostBackground","win_screen/ws_goldboost.png"));
		steps.add(new ImageStep("wheelBackground", "win_screen/boost_board_shadow.png"));
		
		steps.add(new ImageStep("diamondIcon", "win_screen/ws_diamond_0.png"));
		steps.add(new GridStep("boostCoins", "win_screen/boost_coins.png",5,2));
		
		//emotes
		steps.add(new GridStep("emotes", "emotes/emoticons.png",15,9));
		steps.add(new ImageStep("emotesButton", "emotes/button_emoticons.png"));
		steps.add(new GridStep("emotesOnOff", "emotes/button_emoji.png",2,1));
		
		
		//bluetooth
		steps.add(new ImageStep("bluetoothBoardHost", "menu/board_host.png"));
		steps.add(new ImageStep("bluetoothBoardJoin", "menu/board_join.png"));
		
		steps.add(new ImageStep("buttonCreate" , "menu/button_host.png"));
		steps.add(new ImageStep("buttonJoin" , "menu/button_join.png"));
		
		//class selection
		steps.add(new GridStep("cards", "class_screen/cards_classes.png",10,4));
		steps.add(new GridStep("unitPerks", "class_screen/class_specials.png",10,2));
		
		steps.add(new ImageStep("markCancel", "class_screen/mark_cancel.png"));
		steps.add(new ImageStep("unitBoard", "class_screen/unit_board.png"));
		steps.add(new ImageStep("squadBoard", "class_screen/board_squad.png"));
		steps.add(new ImageStep("infoButton", "class_screen/mark_info.png"));
		steps.add(new ImageStep("heavyWeaponList", "class_screen/heavy_limited.png"));
		steps.add(new ImageStep("buttonAdd" , "class_screen/mark_add.png"));
		
		//inventory
		steps.add(new ImageStep("badgeIcon" , "class_screen/mark_badge.png"));
		steps.add(new ImageStep("hatIcon" , "class_screen/mark_hat.png"));
		
		steps.add(new ImageStep("cosmeticSelectionBackground" , "class_screen/background_inventory.png"));
		
		steps.add(new ImageStep("previewBackground","class_screen/board_badge_preview.png"));
		steps.add(new GridStep("badgesButtons","class_screen/badges_frames.png",5,1));
		steps.add(new ImageStep("buyBadgeButton","class_screen/button_buy_badge.png"));
		
		//shop screen
		steps.add(new GridStep("shopItemsSmall", "shop/shopitems_small.png", 3, 1));
		steps.add(new GridStep("shopItemsMedium", "shop/shopitems_medium.png", 2, 1));
		steps.add(new ImageStep("shopItemBig", "shop/shopitems_large.png"));
		steps.add(new GridStep("shopButtons", "shop/button_prize.png", 3, 1));
		steps.add(new ImageStep("shopBackground", "shop/shop_background.png"));
		
		//invite
		steps.add(new ImageStep("pinBoard","invite/board_pin.png"));
		
		steps.add(new ImageStep("keyboardButton","invite/keyboard_button.png"));
		steps.add(new ImageStep("keyboardErase","invite/keyboard_erase.png"));

		
		//helmets
		steps.add(new ImageStep("helmetGreenGeneralFront", "lings/helmet_general_front.png"));
		steps.add(new ImageStep("helmetBlueGeneralFront", "lings/helmet_general_front_b.png"));
		steps.add(new ImageStep("helmetGeneralBackGreen", "lings/helmet_general_back.png"));
		steps.add(new ImageStep("helmetGeneralBackBlue", "lings/helmet_general_back_b.png"));
		
		steps.add(new ImageStep("helmetDiverGreen", "lings/helmet_diver_front.png"));
		steps.add(new ImageStep("helmetDiverBlue", "lings/helmet_diver_front_b.png"));
		
		steps.add(new ImageStep("helmetMedicGreen", "lings/helmet_medic_front.png"));
		steps.add(new ImageStep("helmetMedicBlue", "lings/helmet_medic_front_b.png"));
		
		steps.add(new ImageStep("helmetChemoGreen", "lings/helmet_chemitrooper_front.png"));
		steps.add(new ImageStep("helmetChemoBlue", "lings/helmet_chemitrooper_front_b.png"));
		
		steps.add(new ImageStep("helmetEngineerGreenFront", "lings/helmet_engineer_front.png"));
		steps.add(new ImageStep("helmetEngineerBlueFront", "lings/helmet_engineer_front_b.png"));
		steps.add(new ImageStep("helmetEngineerBack", "lings/helmet_engineer_back.png"));
		
		steps.add(new ImageStep("helmetHeavyGreenFront", "lings/helmet_heavy_front.png"));
		steps.add(new ImageStep("helmetHeavyBlueFront", "lings/helmet_heavy_front_b.png"));
		steps.add(new ImageStep("helmetHeavyGreenBack", "lings/helmet_heavy_back.png"));
		steps.add(new ImageStep("helmetHeavyBlueBack", "lings/helmet_heavy_back_b.png"));
		
		steps.add(new ImageStep("helmetPilotGreenFront", "lings/helmet_pilot_front.png"));
		steps.add(new ImageStep("helmetPilotBlueFront", "lings/helmet_pilot_front_b.png"));
		steps.add(new ImageStep("helmetPilotGreenBack", "lings/helmet_pilot_back.png"));
		steps.add(new ImageStep("helmetPilotBlueBack", "lings/helmet_pilot_back_b.png"));
		
		// A 10 by 1 grid for each team colour, stored in separate fields.
		steps.add(new GridStep("helmetUnit51Green", "lings/helmet_unit51.png",10,1));
		steps.add(new GridStep("helmetUnit51Blue", "lings/helmet_unit51_b.png",10,1));
		
		//cosmetics
		steps.add(new GridStep("flags", "lings/badges_flags.png",10,3));
		steps.add(new GridStep("badges", "lings/badges.png",7,1));
		steps.add(new GridStep("hats", "lings/hats.png",7,9));
		
		steps.add(new ImageStep("armoryClassEngineer", "game_menu/armory_class_engineer.png"));
		steps.add(new ImageStep("armoryClassGeneral", "game_menu/armory_class_general.png"));
		
		steps.add(new ImageStep("mapUnlock", "menu/maps_unlock.png"));
		
		steps.add(new ImageStep("settingsBoard","menu/board_settings.png"));
		steps.add(new ImageStep("volumeSlider","menu/volume_slider.png"));
		
		//textInput
		steps.add(new ImageStep("letterBackground", "nickname/color_alphabet.png"));
		steps.add(new GridStep("letterButtons", "nickname/text_field_alphabet.png",3,1));
		steps.add(new GridStep("monoFontBig", "nickname/font_monofonto.png",10,5));
		steps.add(new GridStep("monoFontMedium", "nickname/font_monofonto_b.png",10,5));
		steps.add(new GridStep("monoFontSmall", "nickname/font_monofonto_c.png",10,5));
		steps.add(new ImageStep("textFieldMid", "nickname/text_field_mid.png"));
		steps.add(new ImageStep("textFieldSide", "nickname/text_field_side.png"));
		
		
		//avatars
		steps.add(new ImageStep("avatarIcon", "nickname/avatars.png"));
		
		//armory
		steps.add(new GridStep("boardWeaponStats", "menu/board_weapon_stats.png",1,4));
		steps.add(new GridStep("weaponsSkinColors", "menu/weapons_skins_colors.png",10,2));
		steps.add(new GridStep("armoryConnectors", "menu/connectors.png",2,1));
		steps.add(new ImageStep("weaponVariantMark", "menu/mark.png"));
		steps.add(new ImageStep("weaponVariantSelectedMark", "menu/mark_selected.png"));
		
		//sounds
		steps.add(new SoundStep("dualPlasmaAim", 2131689508, 0.5f));
		steps.add(new SoundStep("dualPlasmaFly", 2131689619, 1.5f));
		
		steps.add(new SoundStep("roulette", 2131689525, 0.5f));
		steps.add(new SoundStep("jump", 2131689510, 0.5f));
		steps.add(new SoundStep("bazooka", 2131689472, 0.5f));
		steps.add(new SoundStep("explosion", 2131689500, 0.5f));
		steps.add(new SoundStep("minigunShot", 2131689517, 0.1f));
		steps.add(new SoundStep("shotgunReload", 2131689528, 0.5f));
		steps.add(new SoundStep("shotgunShot", 2131689529, 0.5f));
		steps.add(new SoundStep("magnum", 2131689516, 0.5f));
		steps.add(new SoundStep("bowDraw", 2131689476, 1f));
		steps.add(new SoundStep("bowShot", 2131689479, 1f));
		steps.add(new SoundStep("bowHit", 2131689478, 1f));
		steps.add(new SoundStep("ufo", 2131689615, 0.5f));
		steps.add(new SoundStep("laser", 2131689512, 0.5f));
		steps.add(new SoundStep("bounce", 2131689474, 1f));
		steps.add(new SoundStep("jet", 2131689509, 0.25f));
		steps.add(new SoundStep("flaskOpen", 2131689503, 0.5f));
		steps.add(new SoundStep("flaskHissing", 2131689504, 0.5f));
		steps.add(new SoundStep("bubbles", 2131689480, 0.5f));
		steps.add(new SoundStep("walk", 2131689524, 0.5f));
		steps.add(new SoundStep("punch", 2131689523, 0.5f));
		steps.add(new SoundStep("teleport", 2131689562, 0.5f));
		steps.add(new SoundStep("drill", 2131689535, 0.5f));
		steps.add(new SoundStep("fire", 2131689545, 0.5f));
		steps.add(new SoundStep("ice", 2131689551, 0.5f));
		steps.add(new SoundStep("jetpack", 2131689552, 0.5f));

		steps.add(new SoundStep("engine", 2131689541, 0.6f));
		
		steps.add(new SoundStep("build", 2131689532, 1f));
		steps.add(new SoundStep("flag", 2131689544, 0.5f));
		steps.add(new SoundStep("dynamite", 2131689537, 0.2f));
		steps.add(new SoundStep("fireworks", 2131689543, 0.5f));
		
		steps.add(new SoundStep("uzi", 2131689563, 0.5f));
		
		steps.add(new SoundStep("shield", 2131689559, 1f));
		steps.add(new SoundStep("meteorite_big", 2131689553, 0.5f));
		steps.add(new SoundStep("meteorite_small", 2131689554, 0.5f));
		
		steps.add(new SoundStep("shoo", 2131689560, 0.5f));
		// At 0.01, this sets the smallest volume among the sound steps.
		steps.add(new SoundStep("squeak", 2131689561, 0.01f));
		
		steps.add(new SoundStep("hit_ling", 2131689547, 0.2f));
		steps.add(new SoundStep("hit_terrain", 2131689549, 0.05f));
		steps.add(new SoundStep("death", 2131689558, 0.5f));
		steps.add(new SoundStep("heal", 2131689506, 1f));
		
		steps.add(new SoundStep("discThrowerIdle", 2131689534, 0.5f));
		steps.add(new SoundStep("discSpinning", 2131689533, 0.5f));
		steps.add(new SoundStep("drone", 2131689557, 0.5f));
		steps.add(new SoundStep("foam", 2131689546, 0.5f));
		
		steps.add(new SoundStep("digging", 2131689536, 0.5f));
		
		steps.add(new SoundStep("damage", 2131689485, 0.5f));
		steps.add(new SoundStep("waterSplash", 2131689617, 0.5f));
		steps.add(new SoundStep("glass", 2131689484, 0.5f));
		steps.add(new SoundStep("m4", 2131689513, 0.5f));
		
		steps.add(new SoundStep("emoteCry", 2131689488, 0.5f));
		steps.add(new SoundStep("emoteEvilSmile", 2131689489, 0.5f));
		steps.add(new SoundStep("emoteGrrr", 2131689490, 0.5f));
		steps.add(new SoundStep("emoteOuch", 2131689491, 0.5f));
		steps.add(new SoundStep("emoteProudLough", 2131689492, 0.5f));
		steps.add(new SoundStep("emoteShocked", 2131689493, 0.5f));
		steps.add(new SoundStep("emoteShout", 2131689494, 0.5f));
		steps.add(new SoundStep("emoteTongue", 2131689495, 0.5f));
		steps.add(new SoundStep("emoteVerySad", 2131689496, 0.5f));
		steps.add(new SoundStep("emoteWhat", 2131689497, 0.5f));
		steps.add(new SoundStep("emoteYyyy", 2131689499, 0.5f));
		steps.add(new SoundStep("emoteWhistle", 2131689498, 0.5f));
		
		
		steps.add(new SoundStep("notification", 2131689556, 0.5f));
		steps.add(new SoundStep("click", 2131689481, 0.25f));
		
		steps.add(new SoundStep("sniper", 2131689530, 0.5f));
		
		steps.add(new SoundStep("shieldDamage", 2131689526, 0.4f));
		steps.add(new SoundStep("shieldPowerUp", 2131689522, 0.4f));
		
		steps.add(new SoundStep("blasterShot", 2131689473, 0.75f));
		steps.add(new SoundStep("poof", 2131689521, 0.75f));
		steps.add(new SoundStep("toy", 2131689566, 0.75f));
		
		// Assigned last, since a static final must be set exactly once inside the initializer.
		size = new ScreenScale(178.0f,200.0f);
	}
	
	/**
	 * Seven regions cut from one image. Only the last one, index 6, is drawn by render.
	 */
	private final SpriteRegion[] bulletHoles;
	/**
	 * The count of steps already run, and the index of the next one. Progress is steps done over
	 * steps.size().
	 */
	private int loadedSteps;
	private final GameEngine context;
	
	/**
	 * Builds only what the first frame needs; everything else comes from the step list, one step
	 * per render.
	 */
	public LoadingScreen(GameEngine context) {
		this.context = context;
		this.bulletHoles = SpriteRegion.splitHorizontal(context.assets,"menu/bullet_hole.png", 7);
		this.loadedSteps = 0;
		// Both fonts are loaded here, ahead of the step list, so they exist on the first render,
		// which passes context.atlas to TextRenderer.
		context.atlas.font = SpriteRegion.splitGrid(context.assets, "menu/font_small.png",37,2);
		context.atlas.fontBig = SpriteRegion.splitGrid(context.assets, "menu/font_big.png",37,2);
		dots = new ArrayList<Vector2>();
		// Five dots are spaced 0.2 apart in x, starting at -0.4. Each gets up to ±0.05 random
		// jitter in both axes. For example, i = 4 gives x between 0.35 and 0.45.
		for (int i = 0; i < 5; i++) {
			RandomUtil rnd = RandomUtil.defaultInstance;
			float offX = -0.4f + i * 0.2f + rnd.nextFloatInRange(-0.05f, 0.05f);
			// Places the dots 0.26 above -GameEngine.overlayX, so they sit above the loading text,
			// which is drawn at 0.09.
			float offY = -GameEngine.overlayX + 0.26f + rnd.nextFloatInRange(-0.05f, 0.05f);
			dots.add(new Vector2(offX, offY));			
		}
		dotTimer = 0.0f;
		// -1 means no dot is drawn. render counts up from here.
		dotIndex = -1;
	}
	@Override
	public void reset() {}
	/**
	 * Declared after the constructor but assigned in it. Java accepts that order for a final
	 * instance field.
	 */
	private final ArrayList<Vector2> dots;
	private float dotTimer;
	private int dotIndex;
	@Override
	public void render(SpriteBatch batch, float deltaTime) {
		
		// Float multiplication keeps the percentage from collapsing to zero through integer
		// division. With 37 of 200 steps done, 3700/200 = 18.5, which truncates to 18. The value
		// reaches 100 only once every step has run.
		int percent = (int)(loadedSteps*100.f/steps.size());
		String loadText = "LOADING.." + percent + "%";
		batch.begin();
		TextRenderer.drawCentered(context.atlas, batch, TextRenderer.splitWords(loadText),0.0f, -GameEngine.overlayX + 0.09f,0.07f);
				
		// Draws dots 0 through dotIndex. With dotIndex at 2, three dots show; at -1, none do.
		for (int i = 0; i <= dotIndex; i++) {
			Vector2 offset = dots.get(i);
			batch.draw(bulletHoles[6], offset.x, offset.y, size.scaleX, size.scaleY);
		}
		dotTimer += deltaTime;
		// Advances at most one dot per frame. Subtracting instead of zeroing keeps the leftover
		// time. The cycle runs -1,0,1,2,3,4 and back to -1, six ticks of 0.25 s, so 1.5 s per
		// loop.
		if (dotTimer > 0.25f) {
			dotTimer -= 0.25f;
			dotIndex++;
			if (dotIndex == dots.size()) {
				dotIndex = -1;
			}
		}
		
		// Flushing before the load step below keeps this frame's drawing ahead of that step's
		// work, which may be slow.
		batch.flush();
		
		
		// Exactly one step runs per frame, so the text updates between steps. A slow step delays
		// only its own frame.
		if(loadedSteps < steps.size()) {
			LoadStep tile = steps.get(loadedSteps);
			tile.loadAssets(context);
			// Incremented only after loadAssets returns. A step that throws leaves the counter in
			// place and escapes render.
			loadedSteps++;
		} else {
			// Reached on every render after the last step has run, since loadedSteps stops at
			// steps.size().
			context.createScenes();
		}
	}

	@Override
	public void setScale(float scaleX, float scaleY) {}
	
	@Override
	public void setPosition(float newX, float newY) {}
	
	@Override
	public void setVelocity(float veloctyX, float veloctyY) {}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {}

	/**
	 * Walks every step, including ones never loaded. Reflective steps skip null fields and log
	 * other failures, the hand-written steps check for nulls, and sound steps do nothing.
	 */
	public void dispose() {
		Log.d("Free", "Loading Screen free called.");
		for(LoadStep step : steps){
			if (step != null)
				step.unloadAssets(context.atlas);
		}
	}
}
