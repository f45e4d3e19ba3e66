/*
 * Builds the armory screen: a background, a scrollable five-column grid of enabled weapon slots
 * sorted by sortOrder, a close button back to the game scene, and a WeaponBoard that shows the
 * selected weapon. setVelocity records where a touch starts, setBounds scrolls by the vertical
 * distance between two points, and setScale ends the touch. Taps become press and release events
 * that are either sent at once or fired later by timers that renderChildren counts down each
 * frame. Each slot click replaces the board and appends the weapon name to codeHistory, which
 * checkCodes compares with four fixed five-name sequences that change the saved game state.
 */
package app.armory;

import app.command.GameMenu;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.Selectable;
import app.game.VideoTutorial;
import app.geometry.Camera;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.integration.CloudSaveManager;
import app.integration.DialogHelper;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class ArmoryScene extends BaseScreen {
    private static final ScreenScale scrollBackgroundSize;
    private static final ScreenScale scrollBottomSize;
    private static final ScreenScale scrollTopSize;
    private static final ScreenScale bannerSize;
    private static final ScreenScale closeButtonSize;
    public static final ScreenScale smallSize;
    /**
     * Shared by every WeaponSlotView built in the constructor, so changing offset in setBounds
     * scrolls all slots at once.
     */
    private final ScrollOffset scrollState;
    /**
     * Names of clicked weapons in click order; checkCodes trims it to the last five.
     */
    private final LinkedList codeHistory;
    private static final String[] shieldCode;
    private static final String[] meteorCode;
    private static final String[] gasCode;
    private static final String[] balloonCode;
    private VideoTutorial.TutorialHand tutorial;
    private Vector2 touchStart;
    private Vector2 touchCurrent;
    /**
     * Seconds left before a held touch counts as a press; it is set to 0.1 on touch start and
     * stays at or below zero once it expires.
     */
    private float touchTimer;
    /**
     * Seconds left before a deferred release is sent to releasePoint, armed by a quick tap in
     * setScale.
     */
    private float releaseTimer;
    private Vector2 releasePoint;
    /**
     * Board for the currently shown weapon; it is rebuilt on every slot click and receives every
     * press, release and render call.
     */
    private WeaponBoard minigun;

    public ArmoryScene(GameEngine show) {
        super(show);
        // Centre Y of the close button, whose side is overlayY * 0.1509375 (see its constructor
        // below); for example overlayX 0.6 and overlayY 1 give 0.6 - 0.0755 - 0.02 ≈ 0.5045.
        float backY = GameEngine.overlayX - GameEngine.overlayY * 0.1509375F / 2.0F - 0.02F;
        float bannerY = GameEngine.overlayX - GameEngine.overlayY * 0.75F * bannerSize.scaleY / 2.0F;
        float backX, boardTop, bannerX;
        // Below 0.45 the close button sits at the left edge and the board top sits just under
        // overlayX; otherwise the button sits at the right edge and the board starts 0.005 below
        // the button's bottom edge.
        if (GameEngine.overlayX < 0.45F) {
            backX = -1.0F + GameEngine.overlayY * 0.1509375F / 2.0F + 0.02F;
            boardTop = GameEngine.overlayX - 0.02F - 0.01F;
            bannerX = 0.04F;
        } else {
            backX = 1.0F - GameEngine.overlayY * 0.1509375F / 2.0F - 0.02F;
            boardTop = backY - GameEngine.overlayY * 0.1509375F / 2.0F - 0.005F;
            bannerX = -0.13F;
        }

        Button closeButton = new Button(show, backX, backY, GameEngine.overlayY * 0.1509375F, GameEngine.overlayY * 0.1509375F, new Button.ClickCallback() {
            @Override
            public void run() {
                show.setScene(show.gameScene);
            }
        }, new SpriteRegion[]{this.map.menuBack});
        this.scrollState = new ScrollOffset();

        // Full-screen backdrop, 2 wide and overlayX * 2 tall, centred on the origin.
        ImageWidget background = new ImageWidget(this.map.armoryBackground, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F);
        this.renderables.add(background);
        background = new ImageWidget(this.map.armoryScrollBackground, -0.349F, -0.07F, scrollBackgroundSize.scaleX, scrollBackgroundSize.scaleY * 2.0F);
        this.renderables.add(background);
        // The sort works on a copy, so the order of menuScene.weapons is left as it is; that
        // matters below, where get(0) reads the unsorted list.
        ArrayList<WeaponItem> weaponsCopy = (ArrayList<WeaponItem>) show.menuScene.weapons.clone();
        // Orders weapons by ascending sortOrder; this comparator never returns 0.
        Collections.sort(weaponsCopy, new Comparator() {
            public int compareWeapons(WeaponItem a, WeaponItem b) {
                return a.sortOrder < b.sortOrder ? -1 : 1;
            }

            @Override
            public int compare(Object a, Object b) {
                return compareWeapons((WeaponItem) a, (WeaponItem) b);
            }
        });
        // Y of the scroll-top strip, which is also the reference the slot rows hang below.
        float scrollTop = GameEngine.overlayX - GameEngine.overlayY * scrollTopSize.scaleY / 2.0F;
        float startX = -0.82F;
        int i = 0;
        Iterator listIterator = weaponsCopy.iterator();

        while (listIterator.hasNext()) {
            final WeaponItem weapon = (WeaponItem) listIterator.next();
            // Disabled weapons get no slot and do not advance i, so the grid has no gaps.
            if (weapon.enabled) {
                // Set the initial board view when reaching the Minigun.
                if (weapon.name.equals("Minigun")) {
                    // If the Minigun is unlocked, the board opens on the first entry of the
                    // unsorted weapon list; otherwise it opens on the Minigun itself.
                    if (weapon.isUnlocked()) {
                        this.minigun = new WeaponBoard(show, boardTop, (WeaponItem) show.menuScene.weapons.get(0));
                    } else {
                        this.minigun = new WeaponBoard(show, boardTop, weapon);
                    }
                }
                // Five columns 0.235 apart from -0.82 and rows 0.3 apart; for example i = 7 gives
                // column 2 (x = -0.82 + 0.47 = -0.35) and row 1, one row step below row 0.
                float width = startX + (float) (i % 5) * 0.235F;
                float height = scrollTop - WeaponCatalog.largeSize.scaleY * 0.8F - (float) (i / 5) * 0.3F;
                // Each slot gets the shared scrollState and a click callback that captures the
                // weapon; codeHistory is only assigned at the end of the constructor, which is
                // before any click can run.
                WeaponSlotView slot = new WeaponSlotView(show, weapon, width, height, this.scrollState, new Button.ClickCallback() {

                    @Override
                    public void run() {
                        ArmoryScene.this.minigun = new WeaponBoard(show, boardTop, weapon);
                        ArmoryScene.this.codeHistory.add(weapon.name);
                        // Runs after the name is appended, so the click that completes a sequence
                        // triggers it.
                        ArmoryScene.this.checkCodes();
                        // The first click on this weapon, while hasTomato is false, opens a web
                        // page through a VIEW intent and then calls markTomato. isUnlocked reads
                        // hasTomato for this weapon, so the click unlocks it, and markTomato runs
                        // even when no activity can open the page.
                        if (weapon.name.equals("Tomato bomb") && !show.gameState.hasTomato()) {
                            Uri data = Uri.parse("https://social.example/armory-game");
                            Intent i = new Intent("android.intent.action.VIEW", data);
                            try {
                                show.activity.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Log.e("MainActivity", "ActivityNotFoundException when trying to show facebook.", e);
                            }
                            show.gameState.markTomato();
                        }
                    }

                });
                this.renderables.add(slot);
                this.children.add(slot);
                ++i;
            }
        }

        background = new ImageWidget(this.map.armoryScrollTop, -0.35F, scrollTop, scrollTopSize.scaleX, GameEngine.overlayY * scrollTopSize.scaleY);
        this.renderables.add(background);
        background = new ImageWidget(this.map.armoryScrollBottom, -0.35F, -GameEngine.overlayX + scrollBottomSize.scaleY / 2.0F, scrollBottomSize.scaleX, scrollBottomSize.scaleY);
        this.renderables.add(background);
        background = new ImageWidget(this.map.armoryBanner, bannerX, bannerY, GameEngine.overlayY * bannerSize.scaleX, GameEngine.overlayY * bannerSize.scaleY);
        this.renderables.add(background);
        this.addChild(closeButton);
        this.codeHistory = new LinkedList();
    }

    /**
     * Checks the selected weapons against the cheat codes.
     */
    private void checkCodes() {
        // Nothing happens until five names are collected; older names are then dropped from the
        // front so that exactly the last five are compared.
        if (this.codeHistory.size() >= 5) {
            while (this.codeHistory.size() > 5) {
                this.codeHistory.pollFirst();
            }

            // The shield and meteor sequences differ only in their first name and share one
            // reward. It sets gold, diamonds and LP, activates every weapon, adds 200 victories
            // and three invite games, and adds two Sniper Rifle skins. The rank value is 19 after
            // the shield sequence and 15 after the meteor sequence.
            if (this.matchesCode(this.codeHistory, shieldCode) || this.matchesCode(this.codeHistory, meteorCode)) {
                this.display.gameState.setGold(10000);
                this.display.gameState.setDiamonds(9000);
                this.display.gameState.setLp(10);
                if (this.matchesCode(this.codeHistory, shieldCode)) {
                    this.display.gameState.setRankSeason3(19);
                } else {
                    this.display.gameState.setRankSeason3(15);
                }
                Iterator i = this.display.menuScene.weapons.iterator();

                while (i.hasNext()) {
                    WeaponItem weapon = (WeaponItem) i.next();
                    weapon.activate();
                }

                int i1;
                for (i1 = 0; i1 < 200; ++i1) {
                    this.display.gameState.addVictory();
                }

                this.display.gameState.addInviteGames(3);
                this.display.gameState.sniperRifle.addSkin(CloudSaveManager.normalizeName("Sniper Rifle"), 2);
                this.display.gameState.sniperRifle.addSkin(CloudSaveManager.normalizeName("Sniper Rifle"), 1);
                // Clearing the history makes the next sequence start from five fresh clicks.
                this.codeHistory.clear();
            } else if (this.matchesCode(this.codeHistory, gasCode)) {
                this.display.gameState.setGold(10000);
                this.display.gameState.setDiamonds(10000);
                this.codeHistory.clear();
            } else if (this.matchesCode(this.codeHistory, balloonCode)) {
                GameMenu.drawEnabled = false;
                DialogHelper.showSimpleDialog(this.display.activity, "Code successful", "Buttons are hidden now.");
            }
        }
    }

    /**
     * Compares position by position and needs at least five history entries; checkCodes only calls
     * it when the history holds exactly five.
     */
    private boolean matchesCode(LinkedList history, String[] code) {
        for (int i = 0; i < 5; ++i) {
            if (!code[i].equals(history.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void reset() {
        // Goes back to the game scene, the same target as the close button.
        this.display.setScene(this.display.gameScene);
    }

    @Override
    public void setVelocity(float screenX, float screenY) {
        // Stores the start point in the converted coordinates and gives the touch 0.1 s to stay
        // still before it counts as a press.
        this.touchStart = Camera.screenToNdc(screenX, screenY);
        this.touchTimer = 0.1F;
    }

    @Override
    public void setBounds(float screenX1, float screenY1, float screenX2, float screenY2) {
        Vector2 start = Camera.screenToNdc(screenX1, screenY1);
        Vector2 end = Camera.screenToNdc(screenX2, screenY2);
        float dY = end.y - start.y;
        // Dragging changes the offset by the vertical distance and keeps it between 0 and 2.2; for
        // example, an offset of 2.1 and a drag of 0.3 give 2.4, which is clamped to 2.2.
        this.scrollState.offset += dY;
        if (this.scrollState.offset < 0.0F) {
            this.scrollState.offset = 0.0F;
        } else if (this.scrollState.offset > 2.2F) {
            this.scrollState.offset = 2.2F;
        }

        this.touchCurrent = end;
    }

    @Override
    public void setScale(float screenX, float screenY) {
        Vector2 pos = Camera.screenToNdc(screenX, screenY);
        // A positive timer means the touch ended within 0.1 s: the press is sent now, from the
        // start point, and the release is deferred by 0.2 s so that both events are seen.
        if (this.touchTimer > 0.0F) { // Tap selects children.
            if (this.touchStart != null) {
                Iterator releaseTime = this.children.iterator();

                while (releaseTime.hasNext()) {
                    Selectable touch = (Selectable) releaseTime.next();
                    touch.isPressed(this.touchStart);
                }

                // The board gets the end point, while the children are pressed at the start point.
                this.minigun.onPress(pos);
            }

            this.touchTimer = 0.0F;
            this.releaseTimer = 0.2F;
            this.releasePoint = pos;
        } else {  // Press already delivered: release children right away.
            // The press was already sent by renderChildren, or was never sent because the touch
            // moved, so the release goes out at once; children are visited from last to first.
            for (int releaseTime = this.children.size() - 1; releaseTime >= 0; --releaseTime) {
                Selectable touch1 = (Selectable) this.children.get(releaseTime);
                touch1.isHovered(pos);
            }

            this.minigun.onRelease(pos);
        }

        // Clearing both points ends the touch, so renderChildren cannot press again.
        this.touchStart = null;
        this.touchCurrent = null;
    }

    /**
     * Draws the status bar, weapon board and tutorial hint, and fires delayed press and release events.
     * @param batch batch to draw with
     * @param elapsedSeconds time since the last frame
     */
    @Override
    public void renderChildren(SpriteBatch batch, float elapsedSeconds) {
        super.renderChildren(batch, elapsedSeconds);
        float btnY;
        // The HUD is drawn with drawHudAt at a height of one button side plus 0.02 in the
        // left-button layout, and with drawHud in the other.
        if (GameEngine.overlayX < 0.45F) {
            btnY = GameEngine.overlayY * 0.1509375F + 0.02F;
            this.display.gameState.drawHudAt(this.display.atlas, batch, btnY);
        } else {
            this.display.gameState.drawHud(this.display.atlas, batch);
        }

        this.minigun.render(batch);
        // The tutorial hand is created once no first purchase is pending and the player has 10 or
        // more victories. Its Y is boardTop - 0.8 in either layout. Because the test runs every
        // frame, the hand is built again after it ends for as long as these conditions hold.
        if (!this.display.gameState.isFirstPurchase() && this.tutorial == null && this.display.gameState.getVictories() >= 10) {
            if (GameEngine.overlayX < 0.45F) {
                this.tutorial = new VideoTutorial.TutorialHand(this.display, 0.8F, GameEngine.overlayX - 0.02F - 0.01F - 0.8F, new VideoTutorial.PlayerReadyCheck());
            } else {
                this.tutorial = new VideoTutorial.TutorialHand(this.display, 0.8F, GameEngine.overlayX - GameEngine.overlayY * 0.1509375F / 2.0F - 0.02F - GameEngine.overlayY * 0.1509375F / 2.0F - 0.005F - 0.8F, new VideoTutorial.PlayerReadyCheck());
            }
        }

        if (this.tutorial != null) {
            this.tutorial.draw(batch);
            if (!this.tutorial.update(elapsedSeconds)) {
                this.tutorial = null;
            }
        }

        Iterator releaseTime;
        Selectable touch;
        // A touch held past 0.1 s is sent as a press if it never moved, or moved less than 0.01.
        // Afterwards touchTimer stays negative, so setScale takes the immediate-release branch.
        if (this.touchStart != null && this.touchTimer > 0.0F) {
            this.touchTimer -= elapsedSeconds;
            if (this.touchTimer < 0.0F) {
                if (this.touchCurrent == null || this.touchStart.distanceTo(this.touchCurrent) < 0.01F) {
                    releaseTime = this.children.iterator();

                    while (releaseTime.hasNext()) {
                        touch = (Selectable) releaseTime.next();
                        touch.isPressed(this.touchStart);
                    }
                    this.minigun.onPress(this.touchStart);
                }
            }
        }

        // Fires the release deferred by a quick tap once its 0.2 s has passed, then clears the
        // stored point.
        if (this.releaseTimer > 0.0F) {
            this.releaseTimer -= elapsedSeconds;
            if (this.releaseTimer < 0.0F) {
                for (int index = this.children.size() - 1; index >= 0; --index) {
                    touch = (Selectable) this.children.get(index);
                    touch.isHovered(this.releasePoint);
                }
                this.minigun.onRelease(this.releasePoint);
                this.releasePoint = null;
            }
        }
    }

    static {
        // Sizes are built from width and height pairs and later read as scaleX and scaleY.
        scrollBackgroundSize = new ScreenScale(785.0F, 578.0F);
        scrollBottomSize = new ScreenScale(802.0F, 120.0F);
        scrollTopSize = new ScreenScale(802.0F, 200.0F);
        bannerSize = new ScreenScale(330.0F, 116.0F);
        closeButtonSize = new ScreenScale(44.0F, 44.0F);
        smallSize = new ScreenScale(143.0F, 70.0F);
        // Each sequence lists five weapon names that must be clicked in this exact order; the
        // names must match the name of each WeaponItem exactly.
        shieldCode = new String[]{"Shield", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"};
        meteorCode = new String[]{"Meteor strike", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"};
        gasCode = new String[]{"Gas Air Strike", "Laser gun", "Disk thrower", "Javelin", "Plasma grenade"};
        balloonCode = new String[]{"Balloon", "Uzi", "Jetpack", "Teleport", "Shotgun"};
    }

    /**
     * Exposes the scroll offset through WeaponCatalog.ValueSupplier so that slots read the current
     * value each time instead of a copy.
     */
    private class ScrollOffset implements WeaponCatalog.ValueSupplier {
        public float offset = 0.0F;

        @Override
        public float getValue() {
            return offset;
        }
    }

}
