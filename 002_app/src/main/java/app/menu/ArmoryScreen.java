/*
 * Builds the armory menu. It shows a scrollable grid of weapon slots sorted by gold cost, a detail
 * board for the selected weapon with stat bars and buy and tutorial buttons, and a back button to
 * the play screen. Touch input comes in through three calls: setOrigin when a finger goes down,
 * setBounds when it drags (which moves the shared scroll value within 0..1), and setPosition when
 * it lifts. update turns a touch held still into a delayed press and delivers postponed releases
 * for quick taps. Tapping a slot replaces the selected WeaponRow, records the weapon name in
 * history, and lets checkLoadouts compare the last five picks against fixed sequences.
 */
package app.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.geom.Camera;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.scene.Button;
import game.scene.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ArmoryScreen extends BaseScreen{
    public static final NormalizedPoint BUY_BUTTON_SIZE = new NormalizedPoint(143, 70);
    private static final NormalizedPoint WEAPON_BAR_SIZE = new NormalizedPoint(200, 10);
    private static final NormalizedPoint BANNER_SIZE = new NormalizedPoint(330, 116);
    private static final NormalizedPoint SCROLL_TOP_SIZE = new NormalizedPoint(802, 200);
    private static final NormalizedPoint SCROLL_BOTTOM_SIZE = new NormalizedPoint(802, 120);
    private static final NormalizedPoint SCROLL_BACKGROUND_SIZE = new NormalizedPoint(785, 578);
    private static final NormalizedPoint WEAPON_BOARD_SIZE = new NormalizedPoint(440, 470);

    private static final String[] REQUIRED_LOADOUT = new String[]{
            "Shield", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"
    };
    private static final String[] ALT_LOADOUT = new String[]{
            "Gas Air Strike", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"
    };

    private Vec2 touchStart;
    private Vec2 touchCurrent;
    private Vec2 pendingTap;
    private float tapTimer;
    private float releaseTimer;

    private TutorialDialogs.TutorialHand popup;

    private final ScrollState scroll;

    private WeaponRow selectedSlot;
    private final LinkedList<String> history;

    public ArmoryScreen(Game _game) {
        super(_game);

        // The back button is a square with side 0.1509375 × screenWidth. Its centre sits half a
        // side plus a 0.02 margin in from the right edge (x = 1) and the top edge.
        float backX = 1f - Game.screenWidth * 0.1509375f / 2f - 0.02f;
        float backY = Game.screenHeight - Game.screenWidth * 0.1509375f / 2f - 0.02f;
        Button backButton = new Button(game, backX, backY, Game.screenWidth * 0.1509375f, Game.screenWidth * 0.1509375f, new Button.Callback() {
            @Override
            public void run() {
                game.setScreen(game.playScreen);
            }
        }, assets.menuBack);

        // Places the detail board just under the back button, 0.005 below its bottom edge. Slot
        // callbacks reuse this height through finalWeaponY.
        float weaponY = backY - Game.screenWidth * 0.1509375f / 2f - 0.005f;

        scroll = new ScrollState();

        Widget hole = new Widget(assets.armoryBackground, 0f, 0f, 2f, 2f * Game.screenHeight);
        drawables.add(hole);

        float titleY = Game.screenHeight - Game.screenWidth * 0.75f * BANNER_SIZE.normalizedY / 2f;
        Widget scrollBackground = new Widget(assets.armoryScrollBackground, -0.349f, -0.07f, SCROLL_BACKGROUND_SIZE.normalizedX, SCROLL_BACKGROUND_SIZE.normalizedY * 2f);
        drawables.add(scrollBackground);

        // Sorts a clone so the menu's own weapons list keeps its order, because weapons.get(0) of
        // that unsorted list is used below as the Minigun fallback.
        final ArrayList<WeaponArmory.WeaponEntry> sortedWeapons = ((ArrayList<WeaponArmory.WeaponEntry>) game.menuScreen.weapons.clone());
        Collections.sort(sortedWeapons, new Comparator<WeaponArmory.WeaponEntry>() {
            @Override
            public int compare(WeaponArmory.WeaponEntry o1, WeaponArmory.WeaponEntry o2) {
                if (o1.goldCost < o2.goldCost){
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        final float finalWeaponY = weaponY;
        // The top of the slot grid follows the scroll-top art, whose height is scaled by
        // screenWidth.
        float boxY = Game.screenHeight - SCROLL_TOP_SIZE.normalizedY * Game.screenWidth / 2f;

        int i = 0;
        // Only alwaysVisible entries get a slot. i counts placed slots only, so hidden entries
        // leave no gaps in the grid.
        for (final WeaponArmory.WeaponEntry entry : sortedWeapons){
            if (!entry.alwaysVisible){
                continue;
            }
            // Sets the initial detail board. An unlocked Minigun shows the first entry of the
            // unsorted weapons list; a locked one shows the Minigun itself.
            if (entry.name.equals("Minigun")){
                if (entry.isUnlocked()){
                    selectedSlot = new WeaponRow(weaponY, game.menuScreen.weapons.get(0));
                } else {
                    selectedSlot = new WeaponRow(weaponY, entry);
                }
            }

            // Six columns 0.2 apart from x = -0.85, with rows 0.23 apart. For example, i = 7 gives
            // column 1 at x = -0.65 and row 1, 0.23 below the first row.
            float x = -0.85f + 0.2f * (i % 6);
            float y = boxY - 0.8f * WeaponArmory.ARMORY_SIZE.normalizedY - 0.23f * (i / 6);
            WeaponArmory.ArmorySlot slot = new WeaponArmory.ArmorySlot(game, entry, x, y, scroll, new Button.Callback() {
                @Override
                public void run() {
                    // WeaponRow's constructor adds its own buttons to widgets, so the old row's
                    // buttons are removed first; otherwise they would still take touches after the
                    // board changes.
                    if (selectedSlot != null && selectedSlot.buyButton != null){
                        widgets.remove(selectedSlot.buyButton);
                    }
                    widgets.remove(selectedSlot.tutorialButton);
                    selectedSlot = new WeaponRow(finalWeaponY, entry);

                    // push inserts at the head, so history.get(0) is always the newest pick and
                    // matches compares the loadout arrays newest-first.
                    history.push(entry.name);
                    checkLoadouts();
                    if (entry.name.equals("Tomato bomb")){
                        // Opens an external web page through an ACTION_VIEW intent once.
                        // markShared runs even when no activity can handle the intent, so the
                        // attempt is never repeated and a failure is only logged.
                        if (!game.world.isShared()){
                            Uri uri = Uri.parse("https://www.facebook.com/examplegame");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                game.activity.startActivity(intent);
                            } catch (ActivityNotFoundException e){
                                Log.e("MainActivity", "ActivityNotFoundException when trying to show facebook.", e);
                            }
                            game.world.markShared();
                        }
                    } else {
                        if (entry.name.equals("Sniper Rifle")){

                        }
                    }

                }
            });
            // Added to drawables so it is drawn, and to widgets so it gets press and release
            // events.
            drawables.add(slot);
            widgets.add(slot);
            i++;
        }

        Widget scrollTop = new Widget(assets.armoryScrollTop, -0.35f, boxY, SCROLL_TOP_SIZE.normalizedX, SCROLL_TOP_SIZE.normalizedY * Game.screenWidth);
        drawables.add(scrollTop);

        Widget scrollBottom = new Widget(assets.armoryScrollBottom, -0.35f, -Game.screenHeight + SCROLL_BOTTOM_SIZE.normalizedY / 2f, SCROLL_BOTTOM_SIZE.normalizedX, SCROLL_BOTTOM_SIZE.normalizedY);
        drawables.add(scrollBottom);

        Widget title = new Widget(assets.armoryBanner, -0.13f, titleY, BANNER_SIZE.normalizedX * Game.screenWidth, BANNER_SIZE.normalizedY * Game.screenWidth);
        drawables.add(title);

        addButton(backButton);

        // Assigned after the slots are built. That order is fine because slot callbacks only read
        // history when tapped, which is after construction.
        history = new LinkedList<String>();
    }

    // Grants resources when the last five selected weapons match one of the fixed sequences.
    private void checkLoadouts() {
        // Fewer than five picks cannot match a five-name sequence.
        if (history.size() < 5){
            return;
        }
        // Trims from the head, the same end push inserts at.
        while (history.size() > 5) {
            history.pollFirst();
        }
        // The first sequence also unlocks every weapon and calls addAmmo 100 times. Both branches
        // clear history, so the full sequence must be picked again to repeat the grant.
        if (matches(history, REQUIRED_LOADOUT)){
            game.world.setGold(10000);
            game.world.setGems(9000);
            game.world.setRank(10);
            for (WeaponArmory.WeaponEntry e : game.menuScreen.weapons){
                game.world.unlockWeapon(e);
            }
            for (int i = 0; i < 100; i++){
                game.world.addAmmo();
            }
            history.clear();
        } else if (matches(history, ALT_LOADOUT)){
            game.world.setGold(10000);
            game.world.setGems(10000);
            history.clear();
        }
    }

    @Override
    public void setBounds(float startX, float startY, float endX, float endY) {
        // These locals shadow the touchStart field, so a drag leaves the press origin that
        // setOrigin recorded unchanged.
        Vec2 touchStart = Camera.toNormalized(startX, startY);
        Vec2 touchEnd = Camera.toNormalized(endX, endY);

        // Adds the vertical drag distance to the scroll value and clamps it to 0..1. For example,
        // 0.9 plus an upward drag of 0.3 gives 1.2, which is clamped to 1.
        float diff = touchEnd.y - touchStart.y;
        scroll.value += diff;
        if (scroll.value < 0){
            scroll.value = 0;
        } else if (scroll.value > 1){
            scroll.value = 1;
        }
        // Keeps the latest drag point so update can cancel the pending press if the finger moved.
        this.touchCurrent = touchEnd;
    }

    @Override
    public void setPosition(float x, float y) {
        Vec2 touchEnd = Camera.toNormalized(x, y);

        // A positive tapTimer means the finger lifted before the 0.1 s press delay ran out. The
        // press is delivered now at the start point, and the release is postponed 0.2 s to
        // pendingTap so the pressed state can be seen.
        if (tapTimer > 0){
            if (touchStart != null){
                for (TouchableElement touchableElement : widgets) {
                    touchableElement.onPress(touchStart);
                }
            }
            tapTimer = 0;
            releaseTimer = 0.2f;
            pendingTap = touchEnd;
        } else {
            // Otherwise the press has already been delivered, so the release goes out at once,
            // walking widgets from last added to first.
            for (int i = widgets.size() - 1; i >= 0; --i) {
                widgets.get(i).onRelease(touchEnd);
            }
        }

        // Clearing both fields stops update from firing the press again for this touch.
        touchStart = null;
        touchCurrent = null;
    }

    @Override
    public void setOrigin(float x, float y) {
        touchStart = Camera.toNormalized(x, y);
        // Starts the 0.1 s delay before a still touch counts as a press.
        tapTimer = 0.1f;
    }

    @Override
    public void update(SpriteBatch batch, float dt) {
        super.update(batch, dt);

        game.world.draw(game.sprites, batch);

        // Dereferenced every frame, so selectedSlot must have been set in the constructor.
        selectedSlot.draw(batch);

        if (!game.world.isTutorialDone()) {
            // The tutorial hand appears only while the tutorial is unfinished and rank is at least
            // 10. jumpY repeats the constructor's weaponY formula, and the hand sits 0.8 below it.
            if (popup == null && game.world.getRank() >= 10) {
                float jumpY = (Game.screenHeight - Game.screenWidth * 0.1509375f / 2 - 0.02f) - Game.screenWidth * 0.1509375f / 2 - 0.005f;
                popup = new TutorialDialogs.TutorialHand(game, 0.8f, jumpY - 0.8f, new TutorialDialogs.EnabledCondition());
            }
        }
        if (popup != null){
            popup.draw(batch);
            // Drops the hand once its update returns false.
            if (!popup.update(dt)){
                popup = null;
            }
        }

        // A touch held without moving is delivered as a press once the tap delay runs out.
        if (touchStart != null && tapTimer > 0){
            tapTimer -= dt;
            if (tapTimer < 0){
                // The press is sent only if no drag was recorded or the finger stayed within 0.01
                // of the start. Either way tapTimer ends up negative, so setPosition later takes
                // its immediate-release branch.
                if (touchCurrent == null || touchStart.distanceTo(touchCurrent) < 0.01f){
                    for (TouchableElement touchableElement : widgets) {
                        touchableElement.onPress(touchStart);
                    }
                }
            }
        }

        // Delivers the release postponed by setPosition once 0.2 s have passed, then forgets the
        // point.
        if (releaseTimer > 0){
            releaseTimer -= dt;
            if (releaseTimer < 0){
                for (int i = widgets.size() - 1; i >= 0; --i) {
                    widgets.get(i).onRelease(pendingTap);
                }
                pendingTap = null;
            }
        }
    }

    /**
     * Compares positions 0..4 of history with the array. The caller guarantees at least five
     * entries, so get(i) stays in range.
     */
    private boolean matches(LinkedList<String> history, String[] requiredLoadout) {
        for (int i = 0; i < 5; i++){
            if (!requiredLoadout[i].equals(history.get(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    public void prepare() {
        // Entering this screen through prepare immediately switches to the play screen.
        game.setScreen(game.playScreen);
    }

    /**
     * A single instance is shared by every ArmorySlot, so all slots read the same scroll offset
     * that setBounds keeps within 0..1.
     */
    private class ScrollState implements WeaponArmory.ScrollOffset {
        public float value = 0;

        @Override
        public float getOffset() {
            return value;
        }
    }

    private class WeaponRow {
        private WeaponArmory.WeaponEntry weapon;
        private final float rowY;
        private Button buyButton;
        private Button tutorialButton;

        public WeaponRow(float y, final WeaponArmory.WeaponEntry entry) {
            // rowY is the centre of the weapon board: half the board's height below the given top
            // y. Every element in draw is placed relative to it.
            this.rowY = y - ArmoryScreen.WEAPON_BOARD_SIZE.normalizedY / 2f;
            this.weapon = entry;

            // A buy button exists only for weapons that are locked and can still be unlocked.
            if (entry.isUnlocked() || !entry.isUnlockable()) {
                this.buyButton = null;
            } else {
                buyButton = new Button(game, 0.65f, rowY - 0.37f, ArmoryScreen.BUY_BUTTON_SIZE.normalizedX, ArmoryScreen.BUY_BUTTON_SIZE.normalizedY, new Button.Callback() {
                    @Override
                    public void run() {
                        // Runs the rest only if unlockWeapon reports success. The button is then
                        // removed from widgets and nulled, so draw skips it and it takes no more
                        // touches.
                        if (game.world.unlockWeapon(entry)) {
                            widgets.remove(buyButton);
                            buyButton = null;
                            game.billing.purchase(entry);
                            game.world.equipWeapon(entry);
                        }
                    }
                }, assets.buyButton);
                buyButton.setOverlay(new Button.Painter(){

                    @Override
                    public void paint(SpriteBatch batch, float x, float y, float buttonWidth, float buttonHeight) {
                        // Paints the entry's gold cost on top of the button image.
                        assets.drawNumberSet(batch, assets.goldNumbers, entry.goldCost, x + 0.02f, y, 0.31f);
                    }
                });
                widgets.add(buyButton);
            }
            this.tutorialButton = new Button(game, 0.65f, rowY - 0.27f, 0.075f, 0.075f, new Button.Callback() {
                @Override
                public void run() {
                    game.billing.purchase(entry);
                }
            }, assets.tutorialButton);
            // The tutorial button is always created and registered, so the slot callback removes
            // it unconditionally.
            widgets.add(tutorialButton);
        }

        private void drawBar(SpriteBatch batch, float scaleX, float y, float scale) {
            // Keeps the bar left-aligned for any fill. With full width W and scale 0.5, the centre
            // moves to scaleX - W/4 and the width becomes W/2, so the left edge stays at scaleX -
            // W/2.
            float x = scaleX - WEAPON_BAR_SIZE.normalizedX / 2 + WEAPON_BAR_SIZE.normalizedX * scale / 2;
            batch.drawSprite(assets.boardWeaponBars[0], x, y, WEAPON_BAR_SIZE.normalizedX * scale, WEAPON_BAR_SIZE.normalizedY);
        }

        public void draw(SpriteBatch batch) {
            batch.drawSprite(assets.armoryWeaponBoard, 0.64f, rowY, WEAPON_BOARD_SIZE.normalizedX, WEAPON_BOARD_SIZE.normalizedY);
            batch.drawSprite(assets.weapons[0], 0.42f, rowY + 0.2f, 1.2f * WeaponArmory.SMALL_SIZE.normalizedX, 1.2f * WeaponArmory.SMALL_SIZE.normalizedY);
            batch.drawSprite(weapon.frame, 0.42f, rowY + 0.2f, 1.2f * WeaponArmory.SMALL_SIZE.normalizedX, 1.2f * WeaponArmory.SMALL_SIZE.normalizedY);
            // Short names draw at size 0.08. Longer ones shrink in inverse proportion to their
            // length: for example, 20 characters give 0.3 / 20 × 2.0833333 ≈ 0.03125.
            if (BitmapText.measureWidth(weapon.name.length(), 0.04f) < 0.15f){
                BitmapText.drawCentered(game.sprites, batch, weapon.nameLines, 0.67f, rowY + 0.36f, 0.08f);
            } else {
                float scale = 0.3f / weapon.name.length() * 2.0833333f;
                BitmapText.drawCentered(game.sprites, batch, weapon.nameLines, 0.67f, rowY + 0.36f, scale);
            }

            // Damage, accuracy and knockback fill their bars out of 100, while range fills out of
            // 4.
            drawBar(batch, 0.576f, rowY + 0.024f, weapon.damage / 100f);
            assets.drawNumberSet(batch, assets.numberStats, weapon.damage, 0.78f, rowY + 0.024f, 0.25f);

            drawBar(batch, 0.576f, rowY - 0.053f, weapon.range / 4f);
            // A range of 4 or more shows a rotated numberStats[8] glyph instead of digits.
            if (weapon.range < 4){
                assets.drawNumberSet(batch, assets.numberStats, weapon.range, 0.78f, rowY - 0.05f, 0.25f);
            } else {
                batch.drawSpriteRotated(assets.numberStats[8], 0.78f, rowY - 0.05f, 0.032812502f, 0.0421875f, 90f);
            }

            drawBar(batch, 0.576f, rowY - 0.130f, weapon.accuracy / 100f);
            assets.drawNumberSet(batch, assets.numberStats, weapon.accuracy, 0.78f, rowY - 0.125f, 0.25f);
            // The trailing numberStats[10] glyph shifts right as the number grows wider: 0.83 for
            // 100, 0.82 for two digits, and for knockback 0.805 for a single digit.
            if (weapon.accuracy == 100){
                batch.drawSprite(assets.numberStats[10], 0.83f, rowY - 0.125f, 0.02734375f, 0.03515625f);
            } else {
                batch.drawSprite(assets.numberStats[10], 0.82f, rowY - 0.125f, 0.02734375f, 0.03515625f);
            }

            drawBar(batch, 0.576f, rowY - 0.206f, weapon.knockback / 100f);
            assets.drawNumberSet(batch, assets.numberStats, weapon.knockback, 0.78f, rowY - 0.2f, 0.25f);
            if (weapon.knockback == 100){
                batch.drawSprite(assets.numberStats[10], 0.83f, rowY - 0.2f, 0.02734375f, 0.03515625f);
            } else if (weapon.knockback > 9){
                batch.drawSprite(assets.numberStats[10], 0.82f, rowY - 0.2f, 0.02734375f, 0.03515625f);
            } else {
                batch.drawSprite(assets.numberStats[10], 0.805f, rowY - 0.2f, 0.02734375f, 0.03515625f);
            }

            BitmapText.drawWrapped(game.sprites, batch, weapon.descriptionLines, 0.55f, rowY + 0.28f, 0.44f, 0.2f, 0.04f);

            // buyButton is null for unlocked or unbuyable weapons and after a successful purchase.
            if (buyButton != null) {
                buyButton.draw(batch);
            }

            tutorialButton.draw(batch);
        }
    }
}
