/*
 * Shows a loading screen that brings in the game's textures, sprite sheets and sounds one step per
 * frame, then hands control to the game. A static list of AssetLoader objects, filled once in the
 * static initializer, fixes both the load order and the step count behind the progress figure.
 * Each render call draws a percentage line and a cycling row of bullet holes, then runs the next
 * loader and advances loadIndex. Most loaders write a named field of context.sprites
 * (GameTextures) or context.fonts (SoundManager) by reflection, so each name string must match a
 * public field of the right type; three anonymous loaders set their fields directly. After the
 * last loader, render calls context.init(), and free() walks the whole list so loaders can delete
 * the textures they created.
 */
package app.menu;

import android.util.Log;

import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.Renderable;
import app.geom.SoundManager;
import app.geom.SpriteBatch;
import app.geom.Sprite;
import app.geom.Texture;
import app.geom.Vec2;
import game.GameTextures;
import game.scene.Game;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A Renderable whose render() does both the drawing and the loading work, so the caller only has
 * to keep calling render() with the frame's deltaTime until loading finishes.
 */
public class LoadingScreen implements Renderable {
    /**
     * Loads a sprite sheet cut into a grid into a Sprite[] field of GameTextures. The field is
     * named by a string, so a renamed GameTextures field only fails when this loader's step is
     * reached.
     */
    private static class GridLoader implements AssetLoader {
        /**
         * Must equal a public field name on GameTextures exactly; Class.getField in unload() finds
         * only public fields and throws NoSuchFieldException otherwise.
         */
        private final String fieldName;
        private final String path;
        /**
         * Passed to loadSpriteSheet as columns then rows, in this order; the constructor calls in
         * the static block follow the same order, e.g. 10 and 1 for the wallet numbers.
         */
        private final int columns;
        private final int rows;

        public GridLoader(String fieldName, String path, int columns, int rows) {
            this.fieldName = fieldName;
            this.path = path;
            this.columns = columns;
            this.rows = rows;
        }

        /**
         * Reads the field back by reflection and deletes the texture held by element 0 of the
         * array. Every failure is caught and logged, so one bad entry cannot stop free() from
         * reaching the later loaders.
         */
        @Override
        public void unload(GameTextures textures) {
            try {
                // The cast requires the field to be declared as Sprite[]; a single Sprite field
                // throws ClassCastException here, which the catch logs. A null textures argument
                // makes Field.get throw NullPointerException, also caught.
                Sprite[] sprites = (Sprite[]) GameTextures.class.getField(fieldName).get(textures);
                if (sprites != null) {
                    // A null field means this loader's load() never ran, for example when free()
                    // is called before loading reached it, so there is nothing to delete.
                    sprites[0].texture.delete();
                }
            } catch (Exception e) {
                // Logged, not rethrown, because free() runs every loader in a row and must keep
                // going.
                Log.e("Free", "Error for field:" + fieldName, e);
            }
        }

        @Override
        public void load(Game context) {
            try {
                GameTextures sprites = context.sprites;
                // loadSpriteSheet reports reflective failures as checked exceptions; the catch
                // below turns them into an unchecked exception so the failing render() call stops
                // with the cause attached.
                sprites.loadSpriteSheet(fieldName, path, columns, rows);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // Propagates out of render() before loadIndex is advanced, so this loader is the
                // one that failed.
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Like GridLoader, but the image is described by a single frame count rather than columns and
     * rows, and loaded through GameTextures.loadSprite into a Sprite[] field.
     */
    private static class FramesLoader implements AssetLoader {
        private final String fieldName;
        private final String path;
        private final int frameCount;

        public FramesLoader(String fieldName, String path, int frameCount) {
            this.fieldName = fieldName;
            this.path = path;
            this.frameCount = frameCount;
        }

        @Override
        public void unload(GameTextures textures) {
            try {
                // The same reflective read and Sprite[] cast as GridLoader, so fields used here
                // must also be declared as Sprite[].
                Sprite[] sprites = (Sprite[]) GameTextures.class.getField(fieldName).get(textures);
                if (sprites != null) {
                    sprites[0].texture.delete();
                }
            } catch (Exception e) {
                Log.e("Free", "Error for field:" + fieldName, e);
            }
        }

        @Override
        public void load(Game context) {
            try {
                GameTextures sprites = context.sprites;
                // frameCount is the only layout figure given, e.g. 7 for the protector helmets and
                // 10 for the number strips.
                sprites.loadSprite(fieldName, path, frameCount);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Loads one image into a single Sprite field of GameTextures by name.
     */
    private static class TextureLoader implements AssetLoader {
        private final String fieldName;
        private final String path;

        public TextureLoader(String fieldName, String path) {
            this.fieldName = fieldName;
            this.path = path;
        }

        @Override
        public void unload(GameTextures textures) {
            try {
                // Casts to a single Sprite, so fields used with this loader must not be arrays; a
                // mismatch is caught and logged like any other failure.
                Sprite s = (Sprite) GameTextures.class.getField(fieldName).get(textures);
                if (s != null) {
                    // A non-null Sprite whose texture is null throws NullPointerException here,
                    // which the catch below logs.
                    s.texture.delete();
                }
            } catch (Exception e) {
                Log.e("Free", "Error for field:" + fieldName, e);
            }

        }

        @Override
        public void load(Game context) {
            try {
                GameTextures sprites = context.sprites;
                // loadTexture fills the field named fieldName from the asset at path; reflection
                // errors are rethrown unchecked as in the other loaders.
                sprites.loadTexture(fieldName, path);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Animation frames of the bullet-hole image, loaded directly in the constructor rather than
     * through the loader list because they are drawn from the first frame on.
     */
    private final Sprite[] bulletHoles;
    /**
     * Width and height handed to drawSprite for every bullet hole; it is static final, so it is
     * set once in the static initializer and shared by all instances.
     */
    private static final NormalizedPoint screenSize;
    /**
     * Five jittered positions fixed in the constructor; render() draws entries 0 to currentHole
     * from this list.
     */
    private final ArrayList<Vec2> holePositions;
    /**
     * Seconds accumulated toward the next bullet-hole step; render() adds deltaTime and removes
     * 0.25 each time it advances the animation.
     */
    private float frameTime;
    /**
     * Index of the last hole to draw; -1 draws none, and values run up to holePositions.size() - 1
     * before wrapping back to -1.
     */
    private int currentHole;

    /**
     * Supplies sprites, fonts and assets to every loader and receives init() once all loaders have
     * run.
     */
    private final Game context;
    /**
     * Index of the next loader to run and, because each render() call runs at most one, also the
     * count of loaders already finished.
     */
    private int loadIndex;

    // Run one per frame by render(); fields are set by name through reflection.
    private static final ArrayList<AssetLoader> loaders = new ArrayList<>();


    static {
        // Anonymous loaders assign their fields directly instead of by reflection, for fields that
        // hold several separately built objects or sprites derived from other textures.
        loaders.add(new AssetLoader() {
            @Override
            public void unload(GameTextures textures) {
                // Checks each link down to the texture, since free() calls unload on every loader,
                // including ones whose load() never ran.
                if (textures != null && textures.iceChunks != null && textures.iceChunks[0] != null && textures.iceChunks[0].texture != null) {
                    textures.iceChunks[0].texture.delete();
                }
            }

            @Override
            public void load(Game context) {
                GameTextures sprites = context.sprites;
                // Builds four sprites from four separate files; unload() only deletes the texture
                // reached through element 0.
                sprites.iceChunks = new Sprite[]{
                        new Sprite(sprites.assetManager, "ice/chunk_a.png"),
                        new Sprite(context.sprites.assetManager, "ice/chunk_b.png"),
                        new Sprite(context.sprites.assetManager, "ice/chunk_c.png"),
                        new Sprite(context.sprites.assetManager, "ice/chunk_d.png")
                };
            }
        });

        // Loads the crack textures as raw Texture objects, so unload() calls delete on the fields
        // themselves rather than on a Sprite's texture.
        loaders.add(new AssetLoader() {
            @Override
            public void unload(GameTextures textures) {
                // Each field is checked separately because any of them can still be null when
                // free() runs.
                if (textures == null) {
                    return;
                }
                if (textures.crackA != null) {
                    textures.crackA.delete();
                }

                if (textures.crackB != null) {
                    textures.crackB.delete();
                }
                if (textures.crackC != null) {
                    textures.crackC.delete();
                }
                if (textures.crackD != null) {
                    textures.crackD.delete();
                }
                if (textures.crackE != null) {
                    textures.crackE.delete();
                }
                if (textures.crackF != null) {
                    textures.crackF.delete();
                }
                if (textures.crackG != null) {
                    textures.crackG.delete();
                }
            }

            @Override
            public void load(Game context) {
                GameTextures sprites = context.sprites;
                sprites.crackA = new Texture(sprites.assetManager, "environment/cracks_a.png");
                sprites.crackB = new Texture(sprites.assetManager, "environment/cracks_b.png");
                sprites.crackC = new Texture(sprites.assetManager, "environment/cracks_c.png");
                sprites.crackD = new Texture(sprites.assetManager, "environment/cracks_d.png");
                sprites.crackE = new Texture(sprites.assetManager, "environment/cracks_e.png");
                // Unlike the others, crackF passes an extra true argument to the Texture
                // constructor.
                sprites.crackF = new Texture(sprites.assetManager, "environment/cracks_f.png", true);
                sprites.crackG = new Texture(sprites.assetManager, "environment/cracks_g.png");
                sprites.crack_sniper = new Texture(sprites.assetManager, "environment/cracks_s.png");
                sprites.crack_end_sniper = new Texture(sprites.assetManager, "environment/cracks_se.png");
                sprites.crackRectangleShort = new Texture(sprites.assetManager, "environment/cracks_h.png");

            }
        });

        // Loads the movement and jump button textures and derives left and right sprites from them
        // in one step.
        loaders.add(new AssetLoader() {
            @Override
            public void unload(GameTextures textures) {
                if (textures == null) {
                    return;
                }
                if (textures.moveButtonTexture != null) {
                    textures.moveButtonTexture.delete();
                }
                if (textures.jumpButtonTexture != null) {
                    textures.jumpButtonTexture.delete();
                }
            }

            @Override
            public void load(Game context) {
                GameTextures sprites = context.sprites;
                sprites.moveButtonTexture = new Texture(sprites.assetManager, "game_menu/button_move.png");
                sprites.jumpButtonTexture = new Texture(sprites.assetManager, "game_menu/button_jump.png");
                // The regions need the Texture objects created just above, so they must stay in
                // the same load() after those two assignments.
                sprites.rightMoveTextureRegion = new Sprite(sprites.moveButtonTexture, 0, 0, 1, 1);
                // The left sprite uses the same texture as the right one with the first pair of
                // arguments reversed (1 and -1 instead of 0 and 1), so one image serves both
                // directions.
                sprites.leftMoveTextureRegion = new Sprite(sprites.moveButtonTexture, 1, 0, -1, 1);
                sprites.leftJumpTextureRegion = new Sprite(sprites.jumpButtonTexture, 1, 0, -1, 1);
                sprites.rightJumpTextureRegion = new Sprite(sprites.jumpButtonTexture, 0, 0, 1, 1);
            }
        });

        // From here on, entries use the reflective loaders; each first argument must be a public
        // GameTextures field whose type matches the loader, Sprite for TextureLoader and Sprite[]
        // for GridLoader and FramesLoader.
        loaders.add(new TextureLoader("armoryBackground", "menu/background_armory.png"));
        loaders.add(new TextureLoader("armoryScrollTop", "menu/armory_scroll_topframe.png"));
        loaders.add(new TextureLoader("armoryBanner", "menu/banner_armory.png"));
        loaders.add(new TextureLoader("armoryScrollBackground", "menu/background_armory_scroll.png"));
        loaders.add(new TextureLoader("armoryScrollBottom", "menu/armory_scroll_botframe.png"));
        loaders.add(new TextureLoader("armoryWeaponBoard", "menu/board_weapon.png"));
        loaders.add(new TextureLoader("armoryWeaponFrame", "menu/armory_frame_available.png"));
        loaders.add(new TextureLoader("armoryWeaponFrameLocked", "menu/armory_frame_locked.png"));
        // Columns come before rows, so this sheet is passed as 7 by 7 and the number sheet below
        // as 10 columns by 1 row.
        loaders.add(new GridLoader("armoryWeaponsGrey", "menu/buttons_weapons_grey.png", 7, 7));
        loaders.add(new GridLoader("numbers", "menu/menu_wallet_numbers.png", 10, 1));
        loaders.add(new GridLoader("goldNumbers", "menu/numbers_price.png", 10, 1));
        loaders.add(new GridLoader("numberStats", "menu/numbers_stats_orange.png", 16, 1));
        loaders.add(new TextureLoader("menuBackground", "menu/menu_background.png"));
        loaders.add(new TextureLoader("menuBackLine", "menu/menu_backline.png"));
        loaders.add(new TextureLoader("menuLeft", "menu/menu_left.png"));
        loaders.add(new TextureLoader("menuRight", "menu/menu_right.png"));
        loaders.add(new TextureLoader("menuFrag", "menu/menu_left_frags.png"));
        loaders.add(new TextureLoader("menuCoins", "menu/menu_wallet.png"));
        loaders.add(new TextureLoader("menuLingBlue", "menu/menu_right_body.png"));
        loaders.add(new TextureLoader("menuLingGreen", "menu/menu_left_body.png"));
        loaders.add(new GridLoader("menuExpressions", "menu/menu_expressions.png", 6, 2));
        loaders.add(new TextureLoader("menuModeBoard", "menu/board_mode.png"));
        loaders.add(new TextureLoader("menuModeBluetooth", "menu/board_mode_bluetooth.png"));
        loaders.add(new TextureLoader("menuModeHotSeat", "menu/board_mode_hotseat.png"));
        loaders.add(new TextureLoader("menuModeInvite", "menu/board_mode_invite.png"));
        loaders.add(new TextureLoader("menuModeRanked", "menu/board_mode_ranking.png"));
        loaders.add(new TextureLoader("menuModeAI", "menu/board_mode_single.png"));
        loaders.add(new TextureLoader("menuGlitch", "menu/menu_right_glitch.png"));
        loaders.add(new TextureLoader("menuNextMode", "menu/button_switch.png"));
        loaders.add(new TextureLoader("menuPlay", "menu/button_play.png"));
        loaders.add(new TextureLoader("menuSettings", "menu/button_settings.png"));
        loaders.add(new TextureLoader("menuBack", "menu/button_back.png"));
        loaders.add(new TextureLoader("saveButton", "menu/button_save.png"));
        loaders.add(new TextureLoader("tutorialHand", "menu/hand_tutorial.png"));
        loaders.add(new TextureLoader("privacyButton", "menu/button_privacy.png"));

        loaders.add(new TextureLoader("dailyRewardBoard", "rewards/board_daily_reward.png"));
        loaders.add(new TextureLoader("collectButton", "rewards/button_collect.png"));
        loaders.add(new GridLoader("dailyRewards", "rewards/daily_reward.png", 9, 1));
        loaders.add(new TextureLoader("rewardButton", "rewards/button_reward.png"));
        loaders.add(new TextureLoader("rewardTimer", "rewards/button_reward_grey.png"));

        loaders.add(new TextureLoader("cloudBoard", "menu/board_autosave.png"));
        loaders.add(new TextureLoader("cloudButton", "menu/button_autosave.png"));
        loaders.add(new TextureLoader("cloudMark", "menu/mark_here.png"));
        loaders.add(new GridLoader("cloudOnOff", "menu/on_off.png", 2, 1));

        loaders.add(new TextureLoader("menuShopButton", "menu/button_shop.png"));
        loaders.add(new TextureLoader("menuSquadButton", "menu/button_squad.png"));
        loaders.add(new TextureLoader("menuArmoryButton", "menu/button_armory.png"));
        loaders.add(new TextureLoader("menuRateButton", "menu/button_rate.png"));
        loaders.add(new TextureLoader("menuLikeUsButton", "menu/button_likeus.png"));
        loaders.add(new TextureLoader("buyButton", "menu/button_upgrade.png"));

        loaders.add(new GridLoader("boardWeaponBars", "menu/board_weapon_bars.png", 1, 2));

        // Position in this list is the load order; moving an entry changes when it loads but not
        // the total used for the percentage.
        loaders.add(new GridLoader("weapons", "game_menu/buttons_weapons.png", 7, 7));
        loaders.add(new TextureLoader("weaponPickBackground", "game_menu/background_weapons.png"));

        loaders.add(new TextureLoader("buttonX", "game_menu/button_x.png"));

        loaders.add(new GridLoader("lingExpressions", "lings/ling_expressions.png", 10, 2));
        loaders.add(new TextureLoader("helmetAssaultFrontGreen", "lings/helmet_assoult_front.png"));
        loaders.add(new TextureLoader("helmetAssaultBackGreen", "lings/helmet_assoult_back.png"));
        loaders.add(new TextureLoader("helmetAssaultFrontBlue", "lings/helmet_assault_front_blue.png"));
        loaders.add(new TextureLoader("helmetAssaultBackBlue", "lings/helmet_assault_back_blue.png"));

        // The front image is given as a 7-frame strip, while the matching back image on the next
        // line is a single texture.
        loaders.add(new FramesLoader("helmetGreenProtector", "lings/helmet_protector_front.png", 7));
        loaders.add(new TextureLoader("helmetGreenProtectorBack", "lings/helmet_protector_back.png"));

        loaders.add(new FramesLoader("helmetBlueProtector", "lings/helmet_protector_front_b.png", 7));
        loaders.add(new TextureLoader("helmetBlueProtectorBack", "lings/helmet_protector_back_b.png"));

        loaders.add(new TextureLoader("deathHand", "lings/death_hand.png"));
        loaders.add(new TextureLoader("grenadeHand", "lings/grenade_hand.png"));
        loaders.add(new TextureLoader("aimBullet", "weapons/aim.png"));
        loaders.add(new TextureLoader("aimBulletRed", "weapons/aim_red.png"));
        loaders.add(new TextureLoader("rocket", "weapons/bazooka_amo.png"));
        loaders.add(new TextureLoader("bazooka", "weapons/bazooka.png"));
        loaders.add(new TextureLoader("grenade", "weapons/grenade_basic.png"));
        loaders.add(new TextureLoader("poisonGrenade", "weapons/granade_poison.png"));
        loaders.add(new TextureLoader("bow", "weapons/bow.png"));
        loaders.add(new TextureLoader("arrow", "weapons/bow_arrow.png"));
        loaders.add(new TextureLoader("bowHand", "weapons/bow_hand.png"));
        loaders.add(new TextureLoader("chord", "weapons/chord.png"));
        loaders.add(new TextureLoader("halfArrow", "weapons/bow_arrow_half.png"));

        loaders.add(new TextureLoader("drillBody", "weapons/driller_body.png"));
        loaders.add(new TextureLoader("drillArmA", "weapons/driller_arm_a.png"));
        loaders.add(new TextureLoader("drillArmB", "weapons/driller_arm_b.png"));
        loaders.add(new TextureLoader("drillArmC", "weapons/driller_arm_c.png"));
        loaders.add(new FramesLoader("drillShovel", "weapons/driller_drill.png", 3));
        loaders.add(new GridLoader("minigun", "weapons/minigun.png", 3, 2));
        loaders.add(new TextureLoader("minigunBullet", "weapons/minigun_bullet.png"));
        loaders.add(new GridLoader("minigunHit", "weapons/bullet_hit.png", 6, 1));
        loaders.add(new GridLoader("uzi", "weapons/uzi.png", 4, 1));
        loaders.add(new TextureLoader("fragGrenade", "weapons/granade_frag.png"));
        loaders.add(new TextureLoader("frag", "weapons/granade_frag_part.png"));
        loaders.add(new TextureLoader("tomatoGrenade", "weapons/granade_tomatoe.png"));
        loaders.add(new TextureLoader("tomatoFrag", "weapons/granade_tomatoe_part.png"));
        loaders.add(new TextureLoader("plane", "weapons/airstrike_plane.png"));
        loaders.add(new TextureLoader("bomb", "weapons/airstrike_bomb.png"));
        loaders.add(new GridLoader("dropdoors", "weapons/airstrike_dropdoors.png", 3, 1));
        loaders.add(new TextureLoader("radio", "weapons/airstrike_radio.png"));

        loaders.add(new GridLoader("punch", "weapons/gloves.png", 4, 2));
        loaders.add(new TextureLoader("punchHit", "weapons/gloves_hit.png"));
        loaders.add(new GridLoader("mines", "weapons/mines.png", 4, 1));
        loaders.add(new TextureLoader("mine_hand", "weapons/mines_hand.png"));
        loaders.add(new FramesLoader("drillBomb", "weapons/airstrike_drillbomb.png", 3));
        loaders.add(new TextureLoader("swap", "weapons/swap_symbol.png"));
        loaders.add(new GridLoader("shotgun", "weapons/shotgun.png", 2, 6));
        loaders.add(new TextureLoader("dripbag", "weapons/dripbag.png"));
        loaders.add(new TextureLoader("dripbagBlue", "weapons/dripbag_blue.png"));
        loaders.add(new TextureLoader("dripbagGreen", "weapons/dripbag_green.png"));
        loaders.add(new GridLoader("javelin", "weapons/javelin.png", 2, 2));
        loaders.add(new GridLoader("javelinRocket", "weapons/javelin_amo.png", 2, 1));

        loaders.add(new GridLoader("dynamite", "weapons/dynamite.png", 3, 1));
        loaders.add(new TextureLoader("dynamiteHand", "weapons/dynamite_hand.png"));
        loaders.add(new GridLoader("jetpack", "weapons/jet.png", 3, 1));
        loaders.add(new GridLoader("gun", "weapons/gun.png", 2, 2));
        loaders.add(new GridLoader("flamethrower", "weapons/flamethrower.png", 2, 1));
        loaders.add(new GridLoader("flameParticles", "particles/flamethrower_particle.png", 4, 3));

        loaders.add(new TextureLoader("plasmaGrenade", "weapons/grenade_plasma.png"));
        loaders.add(new GridLoader("plasmaCenter", "particles/plasma_center.png", 2, 2));
        loaders.add(new GridLoader("plasmaRing", "particles/plasma_ring.png", 3, 2));
        loaders.add(new GridLoader("plasmaSpark", "particles/plasma_spark.png", 5, 1));

        loaders.add(new GridLoader("teleportCenter", "particles/teleport_center.png", 3, 3));
        loaders.add(new GridLoader("teleportRing", "particles/teleport_ring.png", 3, 1));
        loaders.add(new TextureLoader("teleportCollision", "weapons/teleport_collision.png"));

        loaders.add(new TextureLoader("obvinex", "obvinex/obvinex.png"));
        loaders.add(new TextureLoader("obvinexRed", "obvinex/obvinex_red.png"));
        loaders.add(new TextureLoader("obvinexBlue", "obvinex/obvinex_blue.png"));
        loaders.add(new TextureLoader("obvinexFrameBlue", "obvinex/area_girders.png"));
        loaders.add(new TextureLoader("obvinexFrameRed", "obvinex/area_girders_red.png"));
        loaders.add(new TextureLoader("obvinexCancelBlue", "obvinex/button_girders_cancel.png"));
        loaders.add(new TextureLoader("obvinexCancelRed", "obvinex/button_girders_cancel_red.png"));
        loaders.add(new TextureLoader("obvinexConfirmBlue", "obvinex/button_girders_ok.png"));
        loaders.add(new GridLoader("revolver", "weapons/revolver.png", 6, 3));

        loaders.add(new TextureLoader("iceGrenade", "ice/grenade_ice.png"));
        loaders.add(new GridLoader("iceGrenadeGlow", "ice/grenade_ice_glow.png", 2, 1));
        loaders.add(new TextureLoader("iceElementFront", "ice/frozen_front.png"));
        loaders.add(new TextureLoader("iceElementBack", "ice/frozen_back.png"));
        loaders.add(new TextureLoader("iceElementA", "ice/frozen_element_a.png"));
        loaders.add(new TextureLoader("iceElementB", "ice/frozen_element_b.png"));
        loaders.add(new TextureLoader("iceElementC", "ice/frozen_element_c.png"));
        loaders.add(new TextureLoader("iceElementD", "ice/frozen_element_d.png"));
        loaders.add(new TextureLoader("iceParticle", "ice/ice_particle.png"));
        loaders.add(new GridLoader("laserGun", "weapons/laser.png", 3, 1));
        loaders.add(new GridLoader("laserBeam", "weapons/laser_beam.png", 5, 2));

        loaders.add(new TextureLoader("moveSmokeParticle", "particles/particle_smoke_f.png"));
        loaders.add(new TextureLoader("fireParticle", "particles/fire_particle.png"));
        loaders.add(new TextureLoader("darkSmokeParticle", "particles/dark_smoke_particle.png"));
        loaders.add(new TextureLoader("glow", "particles/glow.png"));
        loaders.add(new TextureLoader("smallSmokeParticle", "particles/particle_smoke_h2.png"));
        loaders.add(new TextureLoader("diggerParticle", "particles/particle_digger.png"));
        loaders.add(new TextureLoader("whiteParticle", "particles/particle_white.png"));

        loaders.add(new TextureLoader("tapGrenade", "weapons/grenade_tap.png"));
        loaders.add(new GridLoader("swipeBlack", "weapons/swipe_black.png", 1, 5));
        loaders.add(new TextureLoader("tapGrenadeFrag", "weapons/granade_frag_b_part.png"));

        loaders.add(new TextureLoader("shieldController", "shield/shield_controller.png"));
        loaders.add(new TextureLoader("shieldField", "shield/shield_field.png"));
        loaders.add(new TextureLoader("shieldFieldBack", "shield/shield_field_b.png"));
        loaders.add(new GridLoader("shieldGenerator", "shield/shield_generator.png", 4, 1));
        loaders.add(new TextureLoader("shieldGlow", "shield/shield_glow.png"));

        loaders.add(new TextureLoader("discthrowerBack", "weapons/discthrower_back.png"));
        loaders.add(new GridLoader("discthrowerFront", "weapons/discthrower_front.png", 2, 2));
        loaders.add(new GridLoader("discthrowerDisk", "weapons/discthrower_saw.png", 3, 3));

        loaders.add(new TextureLoader("spark", "weapons/spark.png"));
        loaders.add(new TextureLoader("flask", "weapons/poison.png"));
        loaders.add(new TextureLoader("plug", "weapons/poison_plug.png"));
        loaders.add(new TextureLoader("particlePoison", "particles/particle_poison.png"));
        loaders.add(new TextureLoader("ufo", "weapons/ufo_body.png"));
        loaders.add(new GridLoader("ufoLights", "weapons/ufo_lights.png", 3, 4));
        loaders.add(new TextureLoader("bigAirMeteorite", "meteorite/comet_air_b.png"));
        loaders.add(new TextureLoader("mediumAirMeteorite", "meteorite/comet_air_c.png"));
        loaders.add(new TextureLoader("smallAirMeteorite", "meteorite/comet_air_d.png"));
        loaders.add(new TextureLoader("bigMeteorite", "meteorite/comet_ground_b.png"));
        loaders.add(new TextureLoader("mediumMeteorite", "meteorite/comet_ground_c.png"));
        loaders.add(new TextureLoader("smallMeteorite", "meteorite/comet_ground_d.png"));


        loaders.add(new GridLoader("ratbomb", "weapons/ratbomb.png", 3, 1));
        loaders.add(new TextureLoader("ratbombHand", "weapons/ratbomb_hand.png"));
        loaders.add(new GridLoader("airgrenade", "weapons/granade_air.png", 2, 1));
        loaders.add(new TextureLoader("balloon", "weapons/balloon.png"));

        loaders.add(new GridLoader("balloonDynamite", "weapons/balloon_dynamite.png", 2, 1));
        loaders.add(new TextureLoader("balloonRope", "weapons/balloon_rope.png"));
        loaders.add(new TextureLoader("airstrikeTank", "weapons/airstrike_tank.png"));
        loaders.add(new TextureLoader("extinguisher", "weapons/granade_extinguisher.png"));

        loaders.add(new TextureLoader("foamA", "weapons/foam_a.png"));
        loaders.add(new TextureLoader("foamB", "weapons/foam_b.png"));
        loaders.add(new TextureLoader("foamC", "weapons/foam_c.png"));

        loaders.add(new GridLoader("firework", "weapons/firework.png", 4, 1));
        loaders.add(new TextureLoader("fireworkExplosion", "weapons/firework_explosion.png"));
        loaders.add(new TextureLoader("fireworkHand", "weapons/firework_hand.png"));
        loaders.add(new GridLoader("fireworkSpark", "weapons/firework_spark.png", 4, 1));


        loaders.add(new GridLoader("sniperRifle", "weapons/sniper.png", 4, 2));
        loaders.add(new GridLoader("sniperShot", "weapons/sniper_shot.png", 1, 8));
        loaders.add(new TextureLoader("armorySniperButton", "menu/armory_frame_sniper.png"));
        loaders.add(new TextureLoader("sniperMainMenu", "menu/banner_sniper.png"));

        loaders.add(new TextureLoader("gasBomb", "gas/bomb.png"));
        loaders.add(new TextureLoader("gasBombChunkA", "gas/chunk_a.png"));
        loaders.add(new TextureLoader("gasBombChunkB", "gas/chunk_b.png"));
        loaders.add(new TextureLoader("gasBombChunkC", "gas/chunk_c.png"));
        loaders.add(new TextureLoader("gasBombChunkD", "gas/chunk_d.png"));

        // FramesLoader with 2 frames; like every entry, it counts as one step in the progress
        // figure regardless of image size.
        loaders.add(new FramesLoader("graves", "environment/graves.png", 2));


        loaders.add(new FramesLoader("timerNumbers", "game_menu/timer_numbers.png", 10));
        loaders.add(new FramesLoader("oxygenNumbers", "game_menu/oxygen_numbers.png", 11));
        loaders.add(new TextureLoader("timerDot", "game_menu/numbers_dot.png"));
        loaders.add(new TextureLoader("timerBackground", "game_menu/timer_back2.png"));

        loaders.add(new TextureLoader("turnStartOverlay", "game_menu/overlay.png"));
        loaders.add(new TextureLoader("weaponCount", "game_menu/weapon_count_darkblue.png"));

        loaders.add(new GridLoader("ranks", "menu/ranks.png", 4, 5));
        loaders.add(new TextureLoader("rankProgressBar", "menu/rank_progresbar.png"));

        loaders.add(new TextureLoader("buttonNo", "game_menu/button_no.png"));
        loaders.add(new TextureLoader("buttonYes", "game_menu/button_yes.png"));
        loaders.add(new TextureLoader("boardLeave", "game_menu/board_leave.png"));

        loaders.add(new FramesLoader("aimButtons", "game_menu/button_aim.png", 4));
        loaders.add(new TextureLoader("aimLine", "game_menu/aim_line.png"));

        loaders.add(new FramesLoader("blueNumbers", "lings/blue_numbers.png", 10));
        loaders.add(new FramesLoader("greenNumbers", "lings/green_numbers.png", 10));

        loaders.add(new TextureLoader("arrowBlue", "game_menu/arrow_blue.png"));
        loaders.add(new TextureLoader("arrowGreen", "game_menu/arrow_green.png"));
        loaders.add(new TextureLoader("greenCircle", "green_circle.png"));

        loaders.add(new GridLoader("mapIcons", "menu/maps_icons.png", 4, 4));

        loaders.add(new TextureLoader("playEasy", "menu/button_play_easy.png"));
        loaders.add(new TextureLoader("playNormal", "menu/button_play_normal.png"));
        loaders.add(new TextureLoader("playHard", "menu/button_play_hard.png"));
        loaders.add(new TextureLoader("continueButton", "menu/button_continue.png"));
        loaders.add(new TextureLoader("resetConsent", "menu/button_consent.png"));
        loaders.add(new TextureLoader("tutorialButton", "menu/mark_movie.png"));

        loaders.add(new TextureLoader("amoryTomatoUnlock", "menu/armory_frame_facebook.png"));

        loaders.add(new TextureLoader("turnBlueActive", "game_menu/turn_blue_active.png"));
        loaders.add(new TextureLoader("turnBlueSleep", "game_menu/turn_blue_sleeping.png"));
        loaders.add(new TextureLoader("turnGreenActive", "game_menu/turn_green_active.png"));
        loaders.add(new TextureLoader("turnGreenSleep", "game_menu/turn_green_sleeping.png"));
        loaders.add(new FramesLoader("cameraButtons", "game_menu/camera_button.png", 2));

        loaders.add(new TextureLoader("defeatBoard", "win_screen/defeat_board.png"));
        loaders.add(new TextureLoader("victoryBoard", "win_screen/victory_board.png"));
        loaders.add(new TextureLoader("boardMovie", "win_screen/movie.png"));
        loaders.add(new TextureLoader("boardMovieButton", "win_screen/movie_button.png"));

        loaders.add(new TextureLoader("victoryLingBlue", "win_screen/victory_blue.png"));
        loaders.add(new TextureLoader("victoryLingGreen", "win_screen/victory_green.png"));
        loaders.add(new TextureLoader("defeatLingGreen", "win_screen/defeat_green.png"));
        loaders.add(new TextureLoader("defeatLingBlue", "win_screen/defeat_blue.png"));

        loaders.add(new FramesLoader("winScreenRanks", "win_screen/ranks.png", 3));

        loaders.add(new TextureLoader("diamondButton", "win_screen/diamond_button.png"));
        loaders.add(new TextureLoader("diamondReward", "win_screen/one_diamond.png"));

        loaders.add(new GridLoader("emotes", "emotes/emoticons.png", 15, 9));
        loaders.add(new TextureLoader("emotesButton", "emotes/button_emoticons.png"));

        loaders.add(new TextureLoader("bluetoothBoardHost", "menu/board_host.png"));
        loaders.add(new TextureLoader("bluetoothBoardJoin", "menu/board_join.png"));
        loaders.add(new TextureLoader("buttonCreate", "menu/button_host.png"));
        loaders.add(new TextureLoader("buttonJoin", "menu/button_join.png"));

        loaders.add(new GridLoader("cards", "class_screen/cards_classes.png", 10, 4));
        loaders.add(new GridLoader("unitPerks", "class_screen/class_specials.png", 10, 2));
        loaders.add(new TextureLoader("markCancel", "class_screen/mark_cancel.png"));
        loaders.add(new TextureLoader("unitBoard", "class_screen/unit_board.png"));
        loaders.add(new TextureLoader("squadBoard", "class_screen/board_squad.png"));
        loaders.add(new TextureLoader("infoButton", "class_screen/mark_info.png"));
        loaders.add(new TextureLoader("heavyWeaponList", "class_screen/heavy_limited.png"));
        loaders.add(new TextureLoader("buttonAdd", "class_screen/mark_add.png"));

        loaders.add(new TextureLoader("badgeIcon", "class_screen/mark_badge.png"));
        loaders.add(new TextureLoader("hatIcon", "class_screen/mark_hat.png"));
        loaders.add(new TextureLoader("cosmeticSelectionBackground", "class_screen/background_inventory.png"));
        loaders.add(new TextureLoader("previewBackground", "class_screen/board_badge_preview.png"));

        loaders.add(new GridLoader("badgesButtons", "class_screen/badges_frames.png", 5, 1));
        loaders.add(new TextureLoader("buyBadgeButton", "class_screen/button_buy_badge.png"));

        loaders.add(new GridLoader("shopItemsSmall", "shop/shopitems_small.png", 3, 1));
        loaders.add(new GridLoader("shopItemsMedium", "shop/shopitems_medium.png", 2, 1));
        loaders.add(new TextureLoader("shopItemBig", "shop/shopitems_large.png"));
        loaders.add(new GridLoader("shopButtons", "shop/button_prize.png", 3, 1));

        loaders.add(new TextureLoader("pinBoard", "invite/board_pin.png"));
        loaders.add(new TextureLoader("keyboardButton", "invite/keyboard_button.png"));
        loaders.add(new TextureLoader("keyboardErase", "invite/keyboard_erase.png"));


        loaders.add(new TextureLoader("helmetGreenGeneralFront", "lings/helmet_general_front.png"));
        loaders.add(new TextureLoader("helmetBlueGeneralFront", "lings/helmet_general_front_b.png"));
        loaders.add(new TextureLoader("helmetGeneralBackGreen", "lings/helmet_general_back.png"));
        loaders.add(new TextureLoader("helmetGeneralBackBlue", "lings/helmet_general_back_b.png"));
        loaders.add(new TextureLoader("helmetDiverGreen", "lings/helmet_diver_front.png"));
        loaders.add(new TextureLoader("helmetDiverBlue", "lings/helmet_diver_front_b.png"));
        loaders.add(new TextureLoader("helmetMedicGreen", "lings/helmet_medic_front.png"));
        loaders.add(new TextureLoader("helmetMedicBlue", "lings/helmet_medic_front_b.png"));
        loaders.add(new TextureLoader("helmetChemoGreen", "lings/helmet_chemitrooper_front.png"));
        loaders.add(new TextureLoader("helmetChemoBlue", "lings/helmet_chemitrooper_front_b.png"));
        loaders.add(new TextureLoader("helmetEngineerGreenFront", "lings/helmet_engineer_front.png"));
        loaders.add(new TextureLoader("helmetEngineerBlueFront", "lings/helmet_engineer_front_b.png"));
        loaders.add(new TextureLoader("helmetEngineerBack", "lings/helmet_engineer_back.png"));
        loaders.add(new TextureLoader("helmetHeavyGreenFront", "lings/helmet_heavy_front.png"));
        loaders.add(new TextureLoader("helmetHeavyBlueFront", "lings/helmet_heavy_front_b.png"));
        loaders.add(new TextureLoader("helmetHeavyGreenBack", "lings/helmet_heavy_back.png"));
        loaders.add(new TextureLoader("helmetHeavyBlueBack", "lings/helmet_heavy_back_b.png"));
        loaders.add(new TextureLoader("helmetPilotGreenFront", "lings/helmet_pilot_front.png"));
        loaders.add(new TextureLoader("helmetPilotBlueFront", "lings/helmet_pilot_front_b.png"));
        loaders.add(new TextureLoader("helmetPilotGreenBack", "lings/helmet_pilot_back.png"));
        loaders.add(new TextureLoader("helmetPilotBlueBack", "lings/helmet_pilot_back_b.png"));
        loaders.add(new GridLoader("helmetUnit51Green", "lings/helmet_unit51.png", 10, 1));
        loaders.add(new GridLoader("helmetUnit51Blue", "lings/helmet_unit51_b.png", 10, 1));

        loaders.add(new GridLoader("flags", "lings/badges_flags.png", 10, 3));
        loaders.add(new GridLoader("badges", "lings/badges.png", 7, 1));
        loaders.add(new GridLoader("hats", "lings/hats.png", 7, 6));

        loaders.add(new TextureLoader("armoryClassEngineer", "game_menu/armory_class_engineer.png"));
        loaders.add(new TextureLoader("armoryClassGeneral", "game_menu/armory_class_general.png"));

        loaders.add(new TextureLoader("mapUnlock", "menu/maps_unlock.png"));

        loaders.add(new TextureLoader("settingsBoard", "menu/board_settings.png"));
        loaders.add(new TextureLoader("volumeSlider", "menu/volume_slider.png"));

        // Sound loaders come after every texture loader, so the last part of the percentage is
        // spent on sounds; each id and volume is passed through to SoundManager.Sound unchanged.
        loaders.add(new SoundLoader("jump", 2131689504, 0.5f));
        loaders.add(new SoundLoader("bazooka", 2131689472, 0.5f));
        loaders.add(new SoundLoader("explosion", 2131689496, 0.5f));
        loaders.add(new SoundLoader("minigunShot", 2131689507, 0.1f));
        loaders.add(new SoundLoader("shotgunReload", 2131689515, 0.5f));
        loaders.add(new SoundLoader("shotgunShot", 2131689516, 0.5f));
        loaders.add(new SoundLoader("magnum", 2131689506, 0.5f));
        loaders.add(new SoundLoader("bowDraw", 2131689475, 1.f));
        loaders.add(new SoundLoader("bowShot", 2131689478, 1.f));
        loaders.add(new SoundLoader("bowHit", 2131689477, 1.f));
        loaders.add(new SoundLoader("ufo", 2131689596, 0.5f));
        loaders.add(new SoundLoader("laser", 2131689505, 0.5f));
        loaders.add(new SoundLoader("bounce", 2131689473, 1f));
        loaders.add(new SoundLoader("jet", 2131689503, 0.25f));
        loaders.add(new SoundLoader("flaskOpen", 2131689499, 0.5f));
        loaders.add(new SoundLoader("flaskHissing", 2131689500, 0.5f));
        loaders.add(new SoundLoader("walk", 2131689511, 0.5f));
        loaders.add(new SoundLoader("saw", 2131689512, 0.5f));
        loaders.add(new SoundLoader("punch", 2131689510, 0.5f));
        loaders.add(new SoundLoader("teleport", 2131689549, 0.5f));
        loaders.add(new SoundLoader("drill", 2131689522, 0.5f));
        loaders.add(new SoundLoader("fire", 2131689532, 0.5f));
        loaders.add(new SoundLoader("ice", 2131689538, 0.5f));
        loaders.add(new SoundLoader("jetpack", 2131689539, 0.5f));
        loaders.add(new SoundLoader("engine", 2131689528, 0.6f));
        loaders.add(new SoundLoader("build", 2131689519, 1.f));
        loaders.add(new SoundLoader("flag", 2131689531, 0.5f));
        loaders.add(new SoundLoader("dynamite", 2131689524, 0.2f));
        loaders.add(new SoundLoader("fireworks", 2131689530, 0.5f));
        loaders.add(new SoundLoader("uzi", 2131689550, 0.5f));
        loaders.add(new SoundLoader("shield", 2131689546, 1f));
        loaders.add(new SoundLoader("meteorite_big", 2131689540, 0.5f));
        loaders.add(new SoundLoader("meteorite_small", 2131689541, 0.5f));
        loaders.add(new SoundLoader("shoo", 2131689547, 0.5f));
        loaders.add(new SoundLoader("squeak", 2131689548, 0.01f));

        loaders.add(new SoundLoader("hit_ling", 2131689534, 0.2f));
        loaders.add(new SoundLoader("hit_terrain", 2131689536, 0.05f));
        loaders.add(new SoundLoader("death", 2131689545, 0.5f));
        loaders.add(new SoundLoader("heal", 2131689502, 1f));
        loaders.add(new SoundLoader("discThrowerIdle", 2131689521, 0.5f));
        loaders.add(new SoundLoader("discSpinning", 2131689520, 0.5f));
        loaders.add(new SoundLoader("drone", 2131689544, 0.5f));
        loaders.add(new SoundLoader("foam", 2131689533, 0.5f));
        loaders.add(new SoundLoader("digging", 2131689523, 0.5f));
        loaders.add(new SoundLoader("damage", 2131689481, 0.5f));
        loaders.add(new SoundLoader("waterSplash", 2131689598, 0.5f));
        loaders.add(new SoundLoader("glass", 2131689480, 0.5f));

        loaders.add(new SoundLoader("emoteCry", 2131689484, 0.5f));
        loaders.add(new SoundLoader("emoteEvilSmile", 2131689485, 0.5f));
        loaders.add(new SoundLoader("emoteGrrr", 2131689486, 0.5f));
        loaders.add(new SoundLoader("emoteOuch", 2131689487, 0.5f));
        loaders.add(new SoundLoader("emoteProudLough", 2131689488, 0.5f));
        loaders.add(new SoundLoader("emoteShocked", 2131689489, 0.5f));
        loaders.add(new SoundLoader("emoteShout", 2131689490, 0.5f));
        loaders.add(new SoundLoader("emoteTongue", 2131689491, 0.5f));
        loaders.add(new SoundLoader("emoteVerySad", 2131689492, 0.5f));
        loaders.add(new SoundLoader("emoteWhat", 2131689493, 0.5f));
        loaders.add(new SoundLoader("emoteYyyy", 2131689495, 0.5f));

        loaders.add(new SoundLoader("emoteWhistle", 2131689494, 0.5f));

        loaders.add(new SoundLoader("notification", 2131689543, 0.5f));
        loaders.add(new SoundLoader("click", 2131689479, 0.25f));

        loaders.add(new SoundLoader("sniper", 2131689517, 0.5f));


        loaders.add(new SoundLoader("shieldDamage", 2131689513, 0.4f));
        loaders.add(new SoundLoader("shieldPowerUp", 2131689509, 0.4f));


        // A static final field must be assigned exactly once in the static initializer, which is
        // why this assignment sits here after the list is built.
        screenSize = new NormalizedPoint(178, 200);
    }


    /**
     * Declared after the static block that creates instances of it; in Java the order of nested
     * class declarations in the source does not matter.
     */
    private static class SoundLoader implements AssetLoader {

        /**
         * Must match a public, non-final field on SoundManager whose type accepts a
         * SoundManager.Sound.
         */
        private final String soundName;
        private final int soundId;
        /**
         * Stored and handed to the Sound constructor as given.
         */
        private final float volume;

        public SoundLoader(String soundName, int soundId, float volume) {
            this.soundName = soundName;
            this.soundId = soundId;
            this.volume = volume;
        }

        /**
         * Left empty, so free() leaves the sounds set on context.fonts in place.
         */
        @Override
        public void unload(GameTextures textures) {

        }

        @Override
        public void load(Game context) {
            try {
                // Looks the field up on the SoundManager class; a missing or non-public name
                // throws NoSuchFieldException, which is rethrown below.
                Field f = SoundManager.class.getField(soundName);
                // The qualified creation binds the new Sound to the context.fonts instance, which
                // requires Sound to be an inner, non-static class of SoundManager.
                SoundManager.Sound sound = context.fonts.new Sound(soundId, volume);
                // A final field makes Field.set throw IllegalAccessException, caught below; a
                // field of an incompatible type throws IllegalArgumentException, which is not
                // caught and leaves render() directly.
                f.set(context.fonts, sound);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // Stops loading at this step with the reflective cause attached.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Contract for one loading step: load() gets the whole Game because sound loaders write to
     * context.fonts, while unload() only needs the GameTextures that holds the textures to delete.
     */
    interface AssetLoader {
        void unload(GameTextures textures);

        void load(Game context);
    }

    /**
     * Needs context.assets and context.sprites to be set already, since the fonts and bullet holes
     * are created from them here.
     */
    public LoadingScreen(Game context) {
        this.context = context;
        // Seven frames are loaded, but render() only ever draws index 6, the seventh entry.
        bulletHoles = Sprite.createStrip(context.assets, "menu/bullet_hole.png", 7);
        loadIndex = 0;
        // The fonts are created here rather than in the loader list because render() passes
        // context.sprites to BitmapText.drawCentered on the very first frame, before any loader
        // has run.
        context.sprites.font = Sprite.createGrid(context.assets, "menu/font_small.png", 37, 2);
        context.sprites.fontBig = Sprite.createGrid(context.assets, "menu/font_big.png", 37, 2);
        holePositions = new ArrayList<>();
        // Lays out five holes 0.2 apart starting at x = -0.4, each shifted by a random offset
        // between -0.05 and 0.05 on both axes; for i = 3 the x is 0.2 plus its offset. The y sits
        // 0.26 above -Game.screenHeight, 0.17 above the text line.
        for (int i = 0; i < 5; ++i) {
            holePositions.add(new Vec2(-0.4f + i * 0.2f + RandomUtil.shared.randomFloat(-0.05f, 0.05f), -Game.screenHeight + 0.26f + RandomUtil.shared.randomFloat(-0.05f, 0.05f)));
        }
        frameTime = 0;
        // Starting at -1 means no hole is drawn until the first 0.25 seconds have passed.
        currentHole = -1;
    }

    /**
     * The Renderable layout hooks do nothing here; all positions come from Game.screenHeight and
     * the fixed offsets in the constructor and render().
     */
    @Override
    public void prepare() {

    }

    @Override
    public void setBounds(float x, float y, float width, float height) {

    }

    @Override
    public void setPosition(float x, float y) {

    }

    @Override
    public void setSize(float width, float height) {

    }

    @Override
    public void setOrigin(float x, float y) {

    }

    /**
     * Each call draws the progress text and bullet holes, advances the hole animation by
     * deltaTime, flushes, then does exactly one loading step, so loading takes one frame per
     * loader plus the frame that calls init().
     */
    @Override
    public void render(SpriteBatch batch, float deltaTime) {

        // Built before this frame's loader runs, so it shows the share of loaders already
        // finished; the int cast truncates, e.g. 1 of 3 loaders gives 33.33 and shows 33%. It
        // reaches 100% on the frame that calls init().
        final String msg = "LOADING.." + (int) (loadIndex * 100.0f / (float) loaders.size()) + "%";

        batch.begin();
        // Centred at x 0, 0.09 above -Game.screenHeight, with 0.07 as the size argument.
        BitmapText.drawCentered(context.sprites, batch, BitmapText.splitWords(msg), 0, -Game.screenHeight + 0.09f, 0.07f);
        // Draws holes 0 through currentHole: none at -1, all five at 4, so the row builds up one
        // hole per step.
        for (int i = 0; i <= currentHole; ++i) {

            Vec2 holePosition = holePositions.get(i);
            batch.drawSprite(bulletHoles[6], holePosition.x, holePosition.y, screenSize.normalizedX, screenSize.normalizedY);
        }
        // deltaTime is added after drawing, so a change in currentHole first shows on the next
        // frame.
        frameTime += deltaTime;
        if (frameTime > 0.25F) {
            // Subtracting rather than zeroing keeps the remainder, e.g. 0.27 becomes 0.02, so
            // uneven frame times do not drift the timing. Only one step is taken per call, so
            // after a long frame of 0.6 the extra time is used up over the following frames.
            frameTime -= 0.25F;
            currentHole += 1;
            // After the fifth hole the index returns to -1, giving a blank step, so a full cycle
            // is six steps of 0.25 seconds, 1.5 seconds in all.
            if (currentHole == holePositions.size()) {
                currentHole = -1;
            }
        }

        // The frame's drawing is submitted before the loading step below starts.
        batch.flush();

        // loadIndex is only advanced after load() returns, so a loader that throws leaves
        // loadIndex pointing at itself.
        if (loadIndex < loaders.size()) {
            loaders.get(loadIndex).load(context);
            loadIndex += 1;
        } else {
            // This branch runs on each render() call made after the last loader, because loadIndex
            // is not reset here; each such call invokes init() again.
            context.init();
        }

    }

    /**
     * Walks the whole shared list regardless of how far loading got, relying on each unload() to
     * skip fields that are still null or to log its failure.
     */
    public void free() {
        Log.d("Free", "Loading Screen free called.");
        for (AssetLoader loader : loaders) {
            // Skips null entries; each unload() gets the same context.sprites that the loaders
            // filled.
            if (loader != null) {
                loader.unload(context.sprites);
            }
        }
    }
}
