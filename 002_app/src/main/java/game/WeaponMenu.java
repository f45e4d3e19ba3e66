/*
 * Full-screen weapon picker opened from GameMenu, made of a close button plus one slot per armory
 * entry laid out in a grid. Touches are normalized and offered to slots in list order, the close
 * button first. Releasing a pressed slot builds the weapon's AimTool by reflection, installs it as
 * GameMenu's action, closes the picker and shows the weapon on GameMenu's weapons button. When the
 * tool later reports it has finished, the slot decrements its own ammo and restores GameMenu's
 * button visibility.
 */
package game;

import app.geom.Camera;
import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.creature.Creature;
import app.menu.TouchableElement;
import app.menu.WeaponArmory;
import app.tools.UtilityTool;
import game.scene.Button;
import game.scene.Game;
import game.weapon.AimTool;

import java.util.ArrayList;

public class WeaponMenu {
    private final GameTextures assets;
    private final Track session;
    public final GameMenu turnMenu;
    public final ArrayList<TouchableElement> slots;
    public static final NormalizedPoint ICON_SIZE = new NormalizedPoint(44, 44);
    private static final NormalizedPoint LARGE_ICON_SIZE = new NormalizedPoint(80, 80);

    /**
     * The GameMenu arrives as session and the Track as menuSession; the back button callback and
     * the armory lookup go through the GameMenu.
     */
    public WeaponMenu(GameTextures assets, GameMenu session, Track menuSession) {
        this.assets = assets;
        this.session = menuSession;
        this.turnMenu = session;
        this.slots = new ArrayList<TouchableElement>();

        // The close button sits in the top-right corner at 12% of screen width.
        float buttonMargin = Game.screenWidth * 0.12f;
        float padding = 0.02f;

        float buttonX = 1 - (buttonMargin / 2) - padding;
        float buttonY = Game.screenHeight - (buttonMargin / 2) - padding;

        Game game = menuSession.owner.game;

        Button backButton = new Button(game, buttonX, buttonY, buttonMargin, buttonMargin, assets.buttonX);
        backButton.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                session.weaponMenuOpen = false;
            }
        });

        this.slots.add(backButton);

        // slots are laid out in rows of ten
        int u = 0;
        // Row and column come from the entry's index; for example, the fourteenth entry (u = 13)
        // goes to row 1, column 3.
        for (WeaponArmory.WeaponEntry entry : session.session.owner.game.armory.weapons) {
            int f_row = u / 10;
            int f_col = u % 10;

            WeaponSlot slot = new WeaponSlot(entry, f_row, f_col);
            this.slots.add(slot);
            u++;
        }
    }

    /**
     * GameMenu.setAction(null) resets the current tool before clearing it.
     */
    private void resetActiveAction() {
        turnMenu.setAction(null);
    }

    public void draw(SpriteBatch batch, float dt) {
        batch.drawSprite(assets.weaponPickBackground, 0, 0, 2, Game.screenHeight * 2);

        for (TouchableElement element : this.slots) {
            element.draw(batch);
        }
    }

    /**
     * The first element whose onPress returns true consumes the touch.
     */
    public boolean onTouchDown(float x, float y) {
        Vec2 fp = Camera.toNormalized(x, y);
        for (TouchableElement element : this.slots)
            if (element.onPress(fp)) {
                return true;
            }
        return false;
    }

    public boolean onTouchUp(float x, float y) {
        Vec2 fp = Camera.toNormalized(x, y);
        for (TouchableElement element : this.slots)
            if (element.onRelease(fp)) {
                return true;
            }
        return false;
    }

    public class WeaponSlot implements TouchableElement {
        public final WeaponArmory.WeaponEntry unit;
        private final float size;
        private final float x;
        private final float y;
        private boolean selected;
        /**
         * Ammo -1 means unlimited, 0 means none or locked, and a positive value is the remaining
         * count.
         */
        private int ammo;

        public WeaponSlot(WeaponArmory.WeaponEntry unit, int row, int col) {
            this.unit = unit;
            this.size = Game.screenWidth * 0.196875f;

            // Columns step by 0.196875 from -0.8865625, so column 9 sits at 0.8853125. Rows go
            // downward by 1.1 sizes: row 0 at 1.6 sizes, row 1 at 0.5 and row 2 at -0.6.
            this.x = -0.8865625f + col * 0.196875f;
            this.y = this.size / 2 + (1 - row) * 1.1f * this.size;

            this.selected = false;

            // a range of 4 means unlimited ammo
            if (unit.isUnlocked()) {
                this.ammo = unit.range == 4 ? -1 : unit.range;
            } else {
                // Locked entries start empty, so they draw greyed and cannot be selected.
                this.ammo = 0;
            }
        }

        @Override
        public boolean update(float dt) {
            return true;
        }

        /**
         * A null creature makes the slot unavailable. An unlimited grant makes it available
         * whatever the ammo, and an owned weapon needs non-zero ammo, so -1 counts as available.
         */
        private boolean isAvailable(Creature character) {
            if (character != null && character.physics.hasUnlimited(this.unit)) {
                return true;
            }
            if (character != null && character.physics.hasWeapon(this.unit)) {
                return this.ammo != 0;
            }

            return false;
        }

        @Override
        public void draw(SpriteBatch batch) {
            if (this.selected) {
                batch.setTintColor(Button.disabledTint);
            }

            batch.drawSprite(assets.weapons[0], x, y, this.size, this.size);

            Creature character = session.getCurrent();

            if (isAvailable(character)) {
                batch.drawSprite(this.unit.frame, this.x, this.y, this.size, this.size);
                // canUse is reached only when isAvailable held, so character is non-null here; the
                // count badge is skipped for unlimited grants and for ammo -1.
                if (this.canUse(character)) {
                    batch.drawSprite(assets.weaponCount,
                            this.x + Game.screenWidth * 0.07f,
                            this.y + Game.screenWidth * 0.07f,
                            Game.screenWidth * ICON_SIZE.x_ratio,
                            Game.screenWidth * ICON_SIZE.y_ratio);
                    assets.drawNumberSet(batch, assets.timerNumbers, ammo,
                            this.x + Game.screenWidth * 0.07f,
                            this.y + Game.screenWidth * 0.07f,
                            Game.screenWidth * 0.25f);
                }
            } else {
                batch.drawSprite(this.unit.greyIcon, this.x, this.y, this.size, this.size);
            }

            // The optional armory icon is drawn at half of LARGE_ICON_SIZE in the lower-right of
            // the slot.
            if (this.unit.armoryIcon != null)
                batch.drawSprite(this.unit.armoryIcon,
                        this.x + Game.screenWidth * 0.07f,
                        this.y - Game.screenWidth * 0.07f,
                        0.5f * WeaponMenu.LARGE_ICON_SIZE.x_ratio,
                        0.5f * WeaponMenu.LARGE_ICON_SIZE.y_ratio);

            if (this.selected) {
                batch.setTintColor(Color2.WHITE);
            }
        }

        @Override
        public boolean onPress(Vec2 p) {
            if (isAvailable(session.getCurrent())) {
                if (GeometryUtils.containsPoint(this.x, this.y, this.size, this.size, p.x, p.y)) {
                    this.selected = true;
                    return true;
                }
            }
            return false;
        }

        /**
         * The release point is not hit-tested, so a release anywhere after a press on this slot
         * picks the weapon.
         */
        @Override
        public boolean onRelease(Vec2 p) {
            if (this.selected) {
                this.selected = false;
                // The old tool is reset and cleared before the new one is built.
                resetActiveAction();
                try {
                    Creature character = session.getCurrent();

                    if (character == null) {
                        // With no current creature the release is consumed but the picker stays
                        // open, since weaponMenuOpen is cleared only further down.
                        return true;
                    }

                    // Reflection requires a public constructor taking a Track; any failure is
                    // rethrown wrapped in a RuntimeException.
                    var action = createAction(unit.weaponClass);

                    turnMenu.setAction(action);

                    action.setListener(new AimTool.Listener() {
                        @Override
                        public void onFinished() {

                            // After a utility tool finishes the weapons button comes back; after
                            // any other tool it stays hidden until GameMenu.reset.
                            if (action instanceof UtilityTool) {
                                turnMenu.buttonsVisible = true;
                            } else {
                                turnMenu.buttonsVisible = false;
                            }

                            turnMenu.weaponsButton.setWeapon(null);
                            turnMenu.shieldButtonVisible = false;

                            Creature character = session.getCurrent();
                            // Only positive counts drop, and not when the creature holds the
                            // weapon unlimited, so -1 stays unlimited.
                            if (ammo > 0 && (character == null || !character.physics.hasUnlimited(unit))) {
                                ammo--;
                            }
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                turnMenu.weaponMenuOpen = false;
                turnMenu.weaponsButton.setWeapon(unit.frame);
                // The shield timer is shown only for explosive weapons, and the onFinished
                // listener hides it again.
                turnMenu.shieldButtonVisible = unit.explosive;

                // The first selection of a weapon is reported to billing and marked seen, so the
                // report is sent once for as long as the world keeps the mark.
                if (!session.owner.game.world.isWeaponSeen(unit)) {
                    session.owner.game.billing.reportWeaponSeen(unit);
                    session.owner.game.world.markWeaponSeen(unit);
                }

                return true;
            }
            return false;
        }

        /**
         * Adds to the count as-is, so on an unlimited slot -1 plus 2 becomes a finite 1.
         */
        public void addTimer(int ammo) {
            this.ammo += ammo;
        }

        public boolean canUse(Creature character) {
            return (!character.physics.hasUnlimited(unit)) && this.ammo >= 0;
        }
    }

    /**
     * The new tool is built with GameMenu's Track as its only constructor argument.
     */
    private AimTool createAction(Class<?> weaponClass)
            throws Exception {
        return (AimTool) weaponClass.getConstructor(Track.class).newInstance(turnMenu.session);
    }
}
