/*
 * Runs a computer-controlled player's turn. advance starts four searches from the current unit's
 * position: an AimSearchThread, two AutoPlayers and a Planner. Each search reports candidate
 * Actions through an EventSink, which keeps the one with the highest damage and clears that
 * search's own field when it finishes. tickUnits waits until all four fields are null, then plays
 * the chosen Action tick by tick, and marks the turn complete once no Action and no queued
 * commands remain. WeaponInventory reads the player's weapon counts from the menu catalog.
 */
package ai;

import java.util.ArrayList;

import action.Action;
import app.armory.WeaponCatalog;
import app.armory.WeaponItem;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import game.helmet.Swimmer;

public class GameRound extends Player {
    /**
     * The four search fields also serve as running flags: advance sets each one, its own
     * onFinished sets it back to null, and tickUnits only goes on when all of them are null.
     */
    private AimSearchThread thread;
    private AutoPlayer leftThread;
    private AutoPlayer rightThread;
    private Planner projectileThread;
    public final WeaponInventory weapons;
    public final int index;
    /**
     * Highest-damage Action reported so far this turn; it is only written while the lock on this
     * GameRound is held.
     */
    private Action bestResult;

    /**
     * teamIndex is passed to AimSearchThread and Planner as this player's index.
     */
    public GameRound(MatchScreen match, SkinColor skin, ArrayList spawnPoints, int teamIndex) {
        super(match, skin, spawnPoints, Player.ControllerType.AI, false);
        this.weapons = new WeaponInventory(match.game.menuScene);
        this.index = teamIndex;
    }

    @Override
    public void advance() {
        super.advance();
        this.ready = true;
        // Cleared before the searches start, so an Action from the previous turn cannot be played
        // again.
        this.bestResult = null;
        Swimmer current = this.getCurrent();
        this.thread = new AimSearchThread(this, this.index, current.posX, current.posY);
        this.thread.setListener(new EventSink() {
            @Override
            public void onEvent(Action action) {
                // Reports can arrive from the running searches, so the compare and replace happen
                // under the lock. A new Action wins only with strictly more damage: with a best of
                // 30, a report of 45 replaces it, while another report of 30 keeps the first one.
                synchronized (GameRound.this) {
                    if (GameRound.this.bestResult == null || GameRound.this.bestResult.getDamage() < action.getDamage()) {
                        GameRound.this.bestResult = action;
                    }
                }
            }

            @Override
            public void onFinished() {
                synchronized (GameRound.this) {
                    GameRound.this.thread = null;
                }
            }
        });
        this.thread.start();
        // The two AutoPlayers differ only in their last argument, 1.0 here and -1.0 for
        // rightThread.
        this.leftThread = new AutoPlayer(this, current.posX, current.posY, 1.0F);
        this.leftThread.setLoop(new EventSink() {
            @Override
            public void onEvent(Action action) {
                synchronized (GameRound.this) {
                    if (GameRound.this.bestResult == null || GameRound.this.bestResult.getDamage() < action.getDamage()) {
                        GameRound.this.bestResult = action;
                    }
                }
            }

            @Override
            public void onFinished() {
                synchronized (GameRound.this) {
                    GameRound.this.leftThread = null;
                }
            }
        });
        // Each search starts only after its sink is attached, so no early report can be missed.
        this.leftThread.start();
        this.rightThread = new AutoPlayer(this, current.posX, current.posY, -1.0F);
        this.rightThread.setLoop(new EventSink() {
            @Override
            public void onEvent(Action action) {
                synchronized (GameRound.this) {
                    if (GameRound.this.bestResult == null || GameRound.this.bestResult.getDamage() < action.getDamage()) {
                        GameRound.this.bestResult = action;
                    }
                }
            }

            @Override
            public void onFinished() {
                synchronized (GameRound.this) {
                    GameRound.this.rightThread = null;
                }
            }
        });
        this.rightThread.start();
        this.projectileThread = new Planner(this, this.index);
        this.projectileThread.setCallback(new EventSink() {
            @Override
            public void onEvent(Action action) {
                synchronized (GameRound.this) {
                    if (GameRound.this.bestResult == null || GameRound.this.bestResult.getDamage() < action.getDamage()) {
                        GameRound.this.bestResult = action;
                    }
                }
            }

            @Override
            public void onFinished() {
                synchronized (GameRound.this) {
                    GameRound.this.projectileThread = null;
                }
            }
        });
        this.projectileThread.start();
    }

    @Override
    public boolean isFrameAvailable(long time) {
        // Returns true for every time value.
        return true;
    }

    @Override
    public void tickUnits(long time, float dt, boolean active) {
        super.tickUnits(time, dt, active);
        // The base update runs on every tick, but the AI part runs only when active is true.
        if (!active) {
            return;
        }
        // While any search is still running no Action has been chosen yet, so the turn waits.
        if (this.leftThread != null || this.rightThread != null || this.thread != null || this.projectileThread != null) {
            return;
        }
        if (this.bestResult != null) {
            // The chosen Action is advanced by dt each tick and dropped once update returns false.
            if (!this.bestResult.update(dt)) {
                this.bestResult = null;
            }
        } else if (this.commands.isEmpty()) {
            this.complete = true;
        }
    }

    /**
     * Weapon counts for the AI, each looked up in the catalog by name when the inventory is built.
     */
    public static class WeaponInventory {
        public int drillCount;
        public int fragGrenadeCount;
        public int tomatoBombCount;
        public int bowCount;
        public int minigunCount;
        public int uziCount;
        public int redStrikeCount;
        public int airStrikeCount;
        public int drillBombCount;
        public int swapCount;
        public int healCount;
        public int javelinCount;
        public int dynamiteCount;
        public int jetpackCount;
        public int flamethrowerCount;
        public int plasmaGrenadeCount;
        public int teleportCount;
        public int girdersCount;
        public int magnumCount;
        public int freezeCount;
        public int diskThrowerCount;
        public int laserGunCount;
        public int shieldCount;
        public int ufoCount;
        public int meteorStrikeCount;
        public int ratBombCount;
        public int grenadeAirStrikeCount;
        public int balloonCount;
        public int fireworkCount;
        public int gasAirStrikeCount;
        public int gasGrenadeCount;
        public int gasBombCount;
        public int sniperRifleCount;
        public int m4Count;
        private final WeaponCatalog catalog;

        public WeaponInventory(WeaponCatalog catalog) {
            this.meteorStrikeCount = 1;
            this.ratBombCount = 1;
            this.grenadeAirStrikeCount = 1;
            this.balloonCount = 1;
            this.fireworkCount = 1;
            this.gasAirStrikeCount = 1;
            this.gasGrenadeCount = 1;
            this.catalog = catalog;
            this.drillCount = this.lookupCount("Drill");
            this.fragGrenadeCount = this.lookupCount("Frag Grenade");
            this.tomatoBombCount = this.lookupCount("Tomato bomb");
            this.bowCount = this.lookupCount("Bow");
            this.minigunCount = this.lookupCount("Minigun");
            this.uziCount = this.lookupCount("Uzi");
            this.redStrikeCount = this.lookupCount("Red strike");
            this.airStrikeCount = this.lookupCount("Air strike");
            this.drillBombCount = this.lookupCount("Drill bomb");
            this.swapCount = this.lookupCount("Swap");
            this.healCount = this.lookupCount("Heal");
            this.javelinCount = this.lookupCount("Javelin");
            this.dynamiteCount = this.lookupCount("Dynamite");
            this.jetpackCount = this.lookupCount("Jetpack");
            this.flamethrowerCount = this.lookupCount("Flamethrower");
            this.plasmaGrenadeCount = this.lookupCount("Plasma grenade");
            this.teleportCount = this.lookupCount("Teleport");
            this.girdersCount = this.lookupCount("Girders");
            this.magnumCount = this.lookupCount("Magnum");
            this.freezeCount = this.lookupCount("Freeze");
            this.diskThrowerCount = this.lookupCount("Disk thrower");
            this.laserGunCount = this.lookupCount("Laser gun");
            this.shieldCount = this.lookupCount("Shield");
            this.ufoCount = this.lookupCount("Ufo");
            this.meteorStrikeCount = this.lookupCount("Meteor strike");
            this.ratBombCount = this.lookupCount("Rat bomb");
            this.grenadeAirStrikeCount = this.lookupCount("Grenade air strike");
            this.balloonCount = this.lookupCount("Balloon");
            this.fireworkCount = this.lookupCount("Firework");
            this.gasAirStrikeCount = this.lookupCount("Gas Air Strike");
            this.gasGrenadeCount = this.lookupCount("Gas Grenade");
            this.gasBombCount = this.lookupCount("Gas Bomb");
            this.sniperRifleCount = this.lookupCount("Sniper Rifle");
            this.m4Count = this.lookupCount("M4");
        }

        /**
         * Returns the found item's radius field as the count when the item is unlocked, and 0 when
         * it is locked.
         */
        private int lookupCount(String weaponName) {
            WeaponItem weapon = this.catalog.findWeapon(weaponName);
            if (weapon.isUnlocked()) {
                return weapon.radius;
            }
            return 0;
        }
    }
}
