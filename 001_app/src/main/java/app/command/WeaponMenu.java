/*
 * Builds and runs the weapon picker overlay: an exit button, then one slot for each weapon that is
 * available or that one of the player's units can equip, laid out 12 to a row. Touches are
 * converted to NDC and offered to the widgets in list order. A slot is selected on touch down and
 * acted on at touch up, where it builds the weapon's Behaviour by reflection, installs it as the
 * HUD popup and sets the HUD's primary button. Each slot keeps its remaining count encoded, and
 * the Behaviour's completion callback spends one use.
 */
package app.command;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import app.armory.WeaponItem;
import app.game.Selectable;
import app.geometry.Camera;
import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.controls.ControlsBehaviour;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

public class WeaponMenu {
    public static final ScreenScale ICON_SIZE = new ScreenScale(44.0f, 44.0f);
    private static final ScreenScale LARGE_ICON_SIZE = new ScreenScale(80.0f, 80.0f);

    private final GameTextures worm;
    private final Player match;
    public final ArrayList<Selectable> widgets;
    public final GameMenu hud;

    public WeaponMenu(final GameTextures worm, final GameMenu hud, Player match) {
        this.worm = worm;
        this.match = match;
        this.hud = hud;
        this.widgets = new ArrayList();

        // The button sits iconSize/2 + 0.02 in from the right edge and from a top edge taken as
        // GameEngine.overlayX.
        final float iconSize = GameEngine.overlayY * 0.12f;
        Button exit = new Button(match.context.game,
                1f - iconSize / 2 - 0.02f,
                GameEngine.overlayX - iconSize / 2 - 0.02f,
                iconSize, iconSize, worm.buttonX);
        exit.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                hud.menuOpen = false;
            }
        });
        widgets.add(exit);
        int i = 0;
        // i advances only for slots that are kept, so skipped weapons leave no gaps: the 13th kept
        // weapon has i = 12 and goes to row 1, column 0.
        for (WeaponItem item : (ArrayList<WeaponItem>) hud.player.context.game.menuScene.weapons) {
            int row = i / 12;
            int col = i % 12;
            WeaponSlot slot = new WeaponSlot(item, row, col);
            if (item.available || canUseWeapon(match, slot)) {
                widgets.add(slot);
                i++;
            }
        }
    }

    /**
     * True as soon as any unit can equip the weapon; an empty unit list gives false.
     */
    private boolean canUseWeapon(Player match, WeaponSlot slot) {
        for (Swimmer worm : match.units) {
            if (worm.body.canEquip(slot.weapon)) {
                return true;
            }
        }
        return false;
    }

    private void closeMenu() {
        hud.setPopup(null);
    }

    public class WeaponSlot implements Selectable {
        public final WeaponItem weapon;

        private final float size;
        private final float x;
        private final float y;

        private int key;
        private int valueA, valueB;

        private boolean selected;

        public WeaponSlot(WeaponItem weapon, int row, int col) {
            this.weapon = weapon;
            size = GameEngine.overlayY * 0.16340625f;
            // key and the fixed constant are the two masks setEncoded applies; both stored halves
            // must always be written together through setEncoded.
            key = RandomUtil.defaultInstance.nextIntInRange(Integer.MIN_VALUE, Integer.MIN_VALUE);
            x = col * 0.16340625f + -0.9032969f;
            // Lower row numbers get larger y: row 0 sits at 1.6 × size, row 1 at 0.5 × size, and
            // each further row 1.1 × size lower.
            y = size / 2f + (1 - row) * 1.1f * size;
            selected = false;
            // When unlocked, weapon.radius is the starting count, with 4 turned into -1. A count
            // of -1 keeps the slot active and hides the count badge, and the completion callback
            // does not decrement it. Locked weapons start at 0.
            if (weapon.isUnlocked()) {
                int stacks = weapon.radius;
                setEncoded(stacks == 4 ? -1 : stacks);
            } else {
                setEncoded(0);
            }
        }

        /**
         * A unit that blocksCard the weapon makes the slot active whatever the count. Otherwise
         * the unit needs canEquip and a non-zero count, so -1 also counts as active.
         */
        private boolean isActive(Swimmer worm) {
            if (worm == null) {
                return false;
            }
            if (worm.body.blocksCard(weapon)) {
                return true;
            }
            if (!worm.body.canEquip(weapon)) {
                return false;
            }
            return getCount() != 0;
        }

        /**
         * The weapon's class needs a public constructor taking a Player; any reflective failure
         * propagates to isHovered, which wraps it.
         */
        private Behaviour createScreen(Class cls) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return (Behaviour) cls.getConstructor(Player.class).newInstance(hud.player);
        }

        private void setEncoded(int value) {
            valueA = value ^ key;
            valueB = value ^ 0x85f5e101;
        }

        @Override
        public boolean update(float delta) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // The gray tint is set only for a selected slot and reset to white at the end of draw,
            // so an unselected slot draws with whatever tint the batch already has.
            if (selected) {
                batch.copyTint(Button.GRAY_TINT);
            }
            batch.draw(worm.weapons[0], x, y, size, size);
            Swimmer worm = match.getCurrent();
            if (isActive(worm)) {
                SpriteRegion icon = weapon.getIcon();
                batch.draw(icon, x, y, size * 0.9f, size * 0.9f);
                // isActive returned true, so worm is non-null here; the badge appears only for
                // counts of 0 or more when the unit does not block the weapon.
                if (canFire(worm)) {
                    batch.draw(WeaponMenu.this.worm.weaponCount, x + GameEngine.overlayY * 0.07f, y + GameEngine.overlayY * 0.07f, GameEngine.overlayY * ICON_SIZE.scaleX, GameEngine.overlayY * ICON_SIZE.scaleY);
                    WeaponMenu.this.worm.drawNumberArray(batch, WeaponMenu.this.worm.timerNumbers, getCount(),
                            x + GameEngine.overlayY * 0.07f, y + GameEngine.overlayY * 0.07f,
                            GameEngine.overlayY * 0.25f);
                }
            } else {
                batch.draw(weapon.lockedImage, x, y, size, size);
            }
            if (weapon.previewImage != null) {
                batch.draw(weapon.previewImage, x + GameEngine.overlayY * 0.07f, y - GameEngine.overlayY * 0.07f, LARGE_ICON_SIZE.scaleX * 0.5f, LARGE_ICON_SIZE.scaleY * 0.5f);
            }
            if (selected) {
                batch.copyTint(Color2.WHITE);
            }
        }

        @Override
        public boolean isPressed(Vector2 c) {
            if (isActive(match.getCurrent())) {
                if (GeometryUtils.isPointInRect(x, y, size, size, c.x, c.y)) {
                    selected = true;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isHovered(Vector2 c) {
            if (!selected) {
                return false;
            }
            selected = false;
            closeMenu();
            // The current unit is read again here rather than carried over from isPressed.
            Swimmer worm = match.getCurrent();
            if (worm == null) {
                return true;
            }
            if (!isActive(worm)) {
                return true;
            }
            try {
                final Behaviour behaviour = createScreen(weapon.projectileClass);
                hud.setPopup(behaviour);
                // Runs when the Behaviour completes. It shows the buttons only for a
                // ControlsBehaviour and clears the primary icon and the aux flag. It spends one
                // use only when the count is positive and the current unit does not block the
                // weapon.
                behaviour.setCallback(new Behaviour.Callback() {
                    @Override
                    public void onComplete() {
                        if (behaviour instanceof ControlsBehaviour) {
                            hud.buttonsVisible = true;
                        } else {
                            hud.buttonsVisible = false;
                        }
                        hud.primaryButton.setWeapon(null);
                        hud.auxVisible = false;
                        Swimmer worm = match.getCurrent();
                        boolean hasSwitchedWorms = worm != null && worm.body.blocksCard(weapon);
                        if (getCount() > 0) {
                            if (!hasSwitchedWorms) {
                                adjustCount(-1);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Reached only after the popup is installed; a reflective failure throws before this
            // point, leaving menuOpen unchanged.
            hud.menuOpen = false;
            SpriteRegion icon = weapon.getIcon();
            hud.primaryButton.setWeapon(icon);
            hud.auxVisible = weapon.airborne;
            // On first use the weapon's tutorial video is shown and recorded in gameState, so
            // this runs once per weapon.
            if (!match.context.game.gameState.isTutorialDone(weapon)) {
                match.context.game.billing.showVideoFor(weapon);
                match.context.game.gameState.markTutorialDone(weapon);
            }
            return true;
        }

        /**
         * Goes through getCount, so if the two halves disagree the count restarts from 0 plus
         * amount.
         */
        public void adjustCount(int amount) {
            setEncoded(getCount() + amount);
        }

        // the count is kept under two different masks; if they disagree it reads as zero
        public int getCount() {
            int a = valueA ^ key;
            int b = valueB ^ 0x85f5e101;
            if (a == b) {
                return a;
            }
            return 0;
        }

        /**
         * Expects a non-null worm, because it dereferences worm.body.
         */
        public boolean canFire(Swimmer worm) {
            return !worm.body.blocksCard(weapon) && getCount() >= 0;
        }
    }

    /**
     * The background spans 2 wide and twice overlayX tall from the origin; widgets then draw in
     * list order, exit button first.
     */
    public void draw(SpriteBatch batch, float deltaTime) {
        batch.draw(worm.weaponPickBackground, 0f, 0f, 2f, GameEngine.overlayX * 2);
        for (Object widget : widgets) {
            ((Selectable) widget).draw(batch);
        }
    }

    /**
     * The first widget that claims the touch wins, and the rest are not tested.
     */
    public boolean onTouchDown(float x, float y) {
        Vector2 s = Camera.screenToNdc(x, y);
        for (Object widget : widgets) {
            Selectable selectable = (Selectable) widget;
            if (selectable.isPressed(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean onTouchUp(float x, float y) {
        Vector2 s = Camera.screenToNdc(x, y);
        for (Object widget : widgets) {
            Selectable selectable = (Selectable) widget;
            if (selectable.isHovered(s)) {
                return true;
            }
        }
        return false;
    }
}
