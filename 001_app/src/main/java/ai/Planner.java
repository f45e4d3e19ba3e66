/*
 * Runs on its own thread to search once for moves the owner's side could make this turn, handing
 * each candidate Action to an EventSink. The constructor takes a snapshot of the owner's unit
 * lists and current swimmer. run then calls one planner per weapon the owner still holds, in a
 * fixed order, and always ends with planMove and onFinished. Each planner tests terrain and line
 * of sight through the terrain grid and TrajectoryUtils, then wraps a command in a CommandAction,
 * ChainAction or other Action and passes it to submit. Inventory counters drop only inside the
 * lambdas or update methods of submitted actions, never while planning.
 */
package ai;

import android.util.Log;

import action.Action;
import action.ChainAction;
import action.CommandAction;
import action.ColorTargetAction;
import action.DelayAction;
import action.ExplosiveAction;
import action.TargetSequenceAction;
import action.WaitForTargetAction;

import app.command.CommandTypes;
import app.command.FogLayer;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.Vector2;

import app.weapons.SniperShot;

import game.airstrike.AirStrike;

import game.helmet.Swimmer;

import obvinex.ObvinexBase;

import weapon.laser.LaserGunType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends Thread so planning runs off the caller's thread; setCallback must come before start,
 * since run and submit use the callback without a null check.
 */
public class Planner extends Thread {
    /**
     * Grid square for planBombRoute's search; col indexes x and row indexes y on a grid spaced
     * 0.0359375 world units apart.
     */
    private static class Cell {
        public final int col;
        public final int row;

        public Cell(int x, int y) {
            this.col = x;
            this.row = y;
        }

        /**
         * Scales the column by the grid spacing 0.0359375, so column 10 gives 0.359375.
         */
        public float worldX() {
            return 0.0359375F * (float) this.col;
        }

        /**
         * Same scaling as worldX, applied to the row.
         */
        public float worldY() {
            return 0.0359375F * (float) this.row;
        }

        /**
         * Compares by position, so visited.contains in planBombRoute treats separately created
         * Cells for one square as the same cell.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof Cell) {
                Cell o = (Cell) other;
                return this.row == o.row && this.col == o.col;
            }
            return false;
        }
    }

    private final FogLayer terrain;
    private final GameRound owner;
    /**
     * Copied in the constructor, so later changes to the owner's lists don't reach these lists,
     * though the Swimmer objects and their live positions are shared.
     */
    private final ArrayList enemies;
    /**
     * Own units other than self; planners test shots against it so they don't hit teammates.
     */
    private final ArrayList allies;
    /**
     * All own units including self; isNearEnemyWithin, planSplash and the placement and column
     * checks use this wider set.
     */
    private final ArrayList units;
    private final Swimmer self;
    /**
     * Zero turns jitter off; otherwise it sets the random spread for jitter and
     * ShotMath.sprayVector.
     */
    private final int aimError;
    private EventSink callback;

    public Planner(GameRound owner, int aimError) {
        this.owner = owner;
        this.aimError = aimError;
        this.terrain = owner.context.scene;
        this.enemies = new ArrayList(owner.opponent.units);
        this.units = new ArrayList(owner.units);
        this.allies = new ArrayList();
        this.self = owner.getCurrent();
        // Removes self by reference, so allies holds every other own unit.
        Iterator members = this.units.iterator();

        while (members.hasNext()) {
            Swimmer s = (Swimmer) members.next();
            if (s != this.self) {
                this.allies.add(s);
            }
        }

    }

    /**
     * Returns x unchanged when aimError is 0; otherwise adds a random value between -aimError and
     * aimError scaled by 0.1, so aimError 2 moves x by up to 0.2.
     */
    private float jitter(float x) {
        return this.aimError == 0 ? x : x + RandomUtil.defaultInstance.nextFloatInRange(-this.aimError, this.aimError) * 0.1F;
    }

    /**
     * Same conversion as Cell.worldX and worldY, returned as a Vector2 for building paths.
     */
    private Vector2 tileCenter(int col, int row) {
        return new Vector2(0.0359375F * (float) col, 0.0359375F * (float) row);
    }

    /**
     * Samples 12 points, one every 30 degrees, on a circle of radius 0.174375 around the enemy and
     * keeps those with no terrain within 0.05. Returns null when none or more than four are free,
     * so it only acts on a mostly enclosed enemy; otherwise it places at the average of the free
     * points.
     */
    private Action planObvinex(Swimmer enemy) {
        ArrayList<Vector2> spaces = new ArrayList();

        for (float angle = 0.0F; angle < 360.0F; angle += 30.0F) {
            float radians = GeometryUtils.toRadians(angle);
            float px = enemy.posX + GeometryUtils.cosine(radians) * 0.174375F;
            float py = enemy.posY + GeometryUtils.sine(radians) * 0.174375F;
            if (!this.terrain.grid.intersectsCircle(px, py, 0.05F)) {
                spaces.add(new Vector2(px, py));
            }
        }

        Log.d("AI", "Obvinex spaces:" + spaces.size());
        if (spaces.size() > 4 || spaces.isEmpty()) {
            return null;
        } else {
            float sumX = 0.0F;
            float sumY = 0.0F;

            for (Vector2 space : spaces) {
                sumX += space.x;
                sumY += space.y;
            }

            // the obvinex goes at the centre of the free spaces, across the direction to the enemy
            float centerX = sumX / (float) spaces.size();
            float centerY = sumY / (float) spaces.size();
            float rotation = GeometryUtils.angleDegrees(centerX - enemy.posX, centerY - enemy.posY) + 90.0F;
            // Both own units and enemies must accept the spot and rotation, and either refusal
            // returns null; the 30 is the action's damage value.
            if (ObvinexBase.isPlacementValid(this.units, centerX, centerY, rotation) && ObvinexBase.isPlacementValid(this.enemies, centerX, centerY, rotation)) {
                CommandAction action = new CommandAction(this.owner, 30.0F, (level) -> {
                    return new CommandTypes.Obvinex(level, centerX, centerY, rotation);
                });
                return action;
            } else {
                return null;
            }
        }
    }

    /**
     * Submits nothing unless two enemies yield a obvinex. Then both go in one chain, each followed
     * by a 1 second delay and a step whose update takes one from girdersCount and returns false.
     */
    private void planObvinexPair() {
        ArrayList<Action> candidates = new ArrayList();
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            Action a = this.planObvinex(enemy);
            if (a != null) {
                candidates.add(a);
            }

            // The check sits inside the loop, so planning stops at the second usable enemy and
            // later enemies are never tried.
            if (candidates.size() == 2) {
                ChainAction chain = new ChainAction();

                for (Action candidate : candidates) {
                    chain.add(candidate);
                    chain.add(new DelayAction(1.0F));
                    chain.add(new Action() {
                        @Override
                        public float getDamage() {
                            return 0.0F;
                        }

                        @Override
                        public boolean update(float dt) {
                            Planner.this.owner.weapons.girdersCount--;
                            return false;
                        }
                    });
                }

                this.submit(chain);
                break;
            }
        }

    }

    /**
     * Submits one delayed grenade strike per enemy that has no own unit within 0.4, a clear
     * vertical line from height 4 down to it, and terrain at every sampled point around it.
     */
    private void planGrenade() {
        enemyLoop:
        for (Swimmer enemy : (ArrayList<Swimmer>) this.enemies) {
            if (this.isNearEnemy(enemy.posX, enemy.posY)) {
                continue;
            }

            if (!TrajectoryUtils.isLineClear(this.terrain, enemy.posX, 4.0F, enemy.posX, enemy.posY)) {
                continue;
            }

            // only when the enemy is walled in on the sides and below
            for (float angle = 150.0F; angle < 390.0F; angle += 15.0F) {
                float radians = GeometryUtils.toRadians(angle);
                float px = enemy.posX + GeometryUtils.cosine(radians) * 0.174375F;
                float py = enemy.posY + 0.174375F * GeometryUtils.sine(radians);
                if (!this.terrain.grid.intersectsCircle(px, py, 0.05F)) {
                    continue enemyLoop;
                }
            }

            ChainAction chain = new ChainAction();
            chain.add(new DelayAction(1.0F));
            chain.add(new ExplosiveAction(this.owner, AirStrike.AirStrikeType.GRENADES, enemy.posX, 50.0F, 0.7F));
            this.submit(chain);
        }
    }

    /**
     * Picks one heal: when self has no allies and is below 50 health it is submitted with value
     * 100, otherwise only when self is below 40, with value 1. Example: health 45 and no allies
     * gives 100; health 45 with an ally gives nothing.
     */
    private void planCharge() {
        if (this.allies.size() == 0 && this.self.health.displayValue < 50.0F) {
            this.submit(new CommandAction(this.owner, 100.0F, (level) -> {
                this.owner.weapons.healCount--;
                return new CommandTypes.Heal(level);
            }));
        } else if (this.self.health.displayValue < 40.0F) {
            this.submit(new CommandAction(this.owner, 1.0F, (level) -> {
                this.owner.weapons.healCount--;
                return new CommandTypes.Heal(level);
            }));
        }

    }

    /**
     * Scans this side's own units, self included, for one within 0.4 of the point; callers skip a
     * target on a true result.
     */
    private boolean isNearEnemy(float posX, float posY) {
        return this.isNearEnemyWithin(posX, posY, 0.4F);
    }

    /**
     * Strict less-than, so a unit at exactly the distance does not count; returns on the first
     * match.
     */
    private boolean isNearEnemyWithin(float posX, float posY, float distance) {
        for (Swimmer ally : (ArrayList<Swimmer>) this.units) {
            if (GeometryUtils.distance(ally.posX, ally.posY, posX, posY) < distance) {
                return true;
            }
        }

        return false;
    }

    /**
     * Breadth-first search over a 144 by 80 grid of cells spaced 0.0359375, covering 5.175 by
     * 2.875 world units, for a javelin route from the player to a cell that sees an enemy. Submits
     * at most one tracked javelin, for the first such cell reached; if the queue empties nothing
     * is submitted.
     */
    private void planBombRoute(float playerX, float playerY) {
        int cellCount = 144;
        int[][] cellValues = new int[cellCount][];
        // trace[c][r] holds the cell each square was first reached from; seed cells keep null,
        // which ends buildPath's walk.
        Cell[][] trace = new Cell[cellCount][];

        for (int i = 0; i < cellCount; ++i) {
            cellValues[i] = new int[80];
            trace[i] = new Cell[80];
        }

        // 0 = solid, 1 = open, 2 = open with a clear line to an enemy
        for (int i = 0; i < cellCount; ++i) {
            for (int j = 0; j < 80; ++j) {
                // A cell counts as solid when terrain lies within 0.05 of its centre.
                boolean blocked = this.terrain.grid.intersectsCircle(0.0359375F * (float) i, 0.0359375F * (float) j, 0.05F);
                cellValues[i][j] = blocked ? 0 : 1;
            }
        }

        for (Swimmer enemy : (ArrayList<Swimmer>) this.enemies) {
            // Enemies with an own unit within 0.4 get no target cells.
            if (this.isNearEnemy(enemy.posX, enemy.posY)) {
                continue;
            }

            // Position to cell index by truncation: x 1.0 gives column 27, since 1.0 / 0.0359375
            // is about 27.8.
            int cx = (int) (enemy.posX / 0.0359375F);
            int cy = (int) (enemy.posY / 0.0359375F);

            // Marks open cells in the 5 by 5 block around the enemy that have a clear line to it;
            // the bounds checks keep enemies near an edge from indexing outside the arrays.
            for (int dx = -2; dx <= 2; ++dx) {
                for (int dy = -2; dy <= 2; ++dy) {
                    int nx = cx + dx;
                    int ny = cy + dy;
                    if (nx >= 0 && nx < cellCount && ny >= 0 && ny < 80 && cellValues[nx][ny] == 1 && TrajectoryUtils.isLineClear(this.terrain, 0.0359375F * (float) nx, 0.0359375F * (float) ny, enemy.posX, enemy.posY)) {
                        cellValues[nx][ny] = 2;
                    }
                }
            }
        }

        LinkedList<Cell> visited = new LinkedList();
        LinkedList<Cell> queue = new LinkedList();
        int cx = (int) (playerX / 0.0359375F);
        int cy = (int) (playerY / 0.0359375F);

        // Seeds the queue with open cells in the 5 by 5 block around the player that the player
        // can see; seeds are marked visited so they are never enqueued again.
        for (int dx = -2; dx <= 2; ++dx) {
            for (int dy = -2; dy <= 2; ++dy) {
                int nx = cx + dx;
                int ny = cy + dy;
                if (nx >= 0 && nx < cellCount && ny >= 0 && ny < 80 && cellValues[nx][ny] > 0 && TrajectoryUtils.isLineClear(this.terrain, 0.0359375F * (float) nx, 0.0359375F * (float) ny, playerX, playerY)) {
                    Cell c = new Cell(nx, ny);
                    queue.add(c);
                    visited.add(c);
                }
            }
        }

        // breadth-first search from the player to a cell that sees an enemy
        while (queue.size() > 0) {
            Cell cell = (Cell) queue.pollFirst();
            if (cell == null) {
                break;
            }

            for (int dx = -1; dx <= 1; ++dx) {
                for (int dy = -1; dy <= 1; ++dy) {
                    if (dx != 0 || dy != 0) {
                        int nx = cell.col + dx;
                        int ny = cell.row + dy;
                        if (nx >= 0 && nx < cellCount && ny >= 0 && ny < 80) {
                            int value = cellValues[nx][ny];
                            if (value != 0) {
                                // A value-2 neighbour ends the search at once, before the
                                // line-of-sight and ally tests that gate ordinary cells, and its
                                // route runs through the current cell.
                                if (value == 2) {
                                    LinkedList<Vector2> track = this.buildPath(trace, cell, nx, ny);
                                    this.submit(new CommandAction(this.owner, 35.0F, (level) -> {
                                        this.owner.weapons.javelinCount--;
                                        return new CommandTypes.FireJavelinTracked(level, track);
                                    }));
                                    return;
                                }

                                Cell next = new Cell(nx, ny);
                                // A cell is enqueued only on first discovery, with a clear line
                                // from the current cell and no ally on that segment, so trace
                                // always points back along a usable step.
                                if (!visited.contains(next) && TrajectoryUtils.isLineClear(this.terrain, cell.worldX(), cell.worldY(), next.worldX(), next.worldY()) && !TrajectoryUtils.intersectsTarget(this.allies, cell.worldX(), cell.worldY(), next.worldX(), next.worldY())) {
                                    visited.add(next);
                                    queue.add(next);
                                    trace[nx][ny] = cell;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Tries 6 powers (2.0 to 4.5 in steps of 0.5) by 31 angles (15 to 165 in steps of 5), 186
     * flights. Each is traced by hand, then by the Worm's own update, and every flight that ends
     * underwater goes to planBlast.
     */
    private void planProjectiles(float x, float y) {
        for (float pow = 2.0F; pow < 5.0F; pow += 0.5F) {
            for (float angle = 15.0F; angle <= 165.0F; angle += 5.0F) {
                float radians = GeometryUtils.toRadians(angle);
                float vx = GeometryUtils.cosine(radians) * pow;
                float vy = GeometryUtils.sine(radians) * pow;
                Worm ray = new Worm(this.owner, x, y);
                float ft = 0.0F;
                // The first 9 steps ignore touchingTerrain, so a flight that starts on the ground
                // is not stopped at once.
                int delay = 9;

                // follow the flight path until the ray stops, ignoring the first steps
                while (true) {
                    // Each step adds 1/180 of a time unit; x grows by vx*t and y by vy*t minus
                    // 1.2*t squared, measured from self's position. Example: at 90 degrees and
                    // power 4, y is 2.8 above the start at t = 1.
                    ft += 0.0055555557F;
                    ray.x = this.self.posX + vx * ft;
                    ray.y = this.self.posY + vy * ft - 1.0F * 1.2F * ft * ft;
                    if (!ray.update(1.0F / 60.0F)) {
                        break;
                    }

                    if (delay != 0) {
                        --delay;
                    }
                    else if (ray.touchingTerrain) {
                        break;
                    }
                }

                // Keeps updating the ray without setting its position; only a flight that ends
                // underwater reaches planBlast, and update returning false drops it.
                while (ray.update(1.0F / 60.0F)) {
                    if (ray.underwater) {
                        this.planBlast(ray.x, ray.y, vx, vy);
                        break;
                    }
                }
            }
        }

    }

    /**
     * For every enemy with a clear line from the landing point, chains a jetpack using the
     * flight's velocity, a 3 second delay, then a gun shot at the enemy rotated by
     * ShotMath.rotateByLevel with owner.index. Damage is health capped at 35, so health 20 gives
     * 20 and health 80 gives 35.
     */
    private void planBlast(float hx, float hy, float vx, float vy) {
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            if (TrajectoryUtils.isLineClear(this.terrain, hx, hy, enemy.posX, enemy.posY)) {
                float damage = GeometryUtils.min(enemy.health.displayValue, 35.0F);
                float dx = enemy.posX - hx;
                float dy = enemy.posY - hy;
                Vector2 aim = ShotMath.rotateByLevel(this.owner.index, dx, dy);
                CommandAction jetpack = new CommandAction(this.owner, damage, (level) -> {
                    this.owner.weapons.jetpackCount--;
                    return new CommandTypes.FireJetpack(level, vx, vy);
                });
                CommandAction shoot = new CommandAction(this.owner, 0.0F, (level) -> {
                    return new CommandTypes.FireGun(level, aim.x, aim.y);
                });
                ChainAction chain = new ChainAction();
                chain.add(jetpack);
                chain.add(new DelayAction(3.0F));
                chain.add(shoot);
                this.submit(chain);
            }
        }

    }

    /**
     * Laser shot at the first enemy whose 4-unit ray from the shooter, along the direction to it,
     * passes no ally; at most one shot is submitted, aimed at the raw offset sprayed by aimError.
     */
    private void planShot(float fromX, float fromY) {
        for (Swimmer enemy : (ArrayList<Swimmer>) this.enemies) {
            float dx = enemy.posX - fromX;
            float dy = enemy.posY - fromY;
            float length = GeometryUtils.length(dx, dy);
            // dx*4/length scales the offset to length 4; offset (3,4) with length 5 ends at 2.4,
            // 3.2 from the shooter.
            if (TrajectoryUtils.intersectsTarget(this.allies, fromX, fromY, fromX + dx * 4.0F / length, fromY + 4.0F * dy / length)) {
                continue;
            }

            float damage = GeometryUtils.min(enemy.health.displayValue, 35.0F);
            Vector2 aim = ShotMath.sprayVector(this.aimError, dx, dy);
            this.submit(new CommandAction(this.owner, damage, (level) -> {
                this.owner.weapons.laserGunCount--;
                return new CommandTypes.FireLaserGun(LaserGunType.Green, level, aim.x, aim.y);
            }));
            break;
        }
    }

    /**
     * Runs whatever the counts. For each enemy it fires a test parabola at speed 4 toward it,
     * starting 0.13 along the aim and 0.01 up. Ground hit within 0.3 of self may yield a drill and
     * moves on to the next enemy; otherwise the first parabola that touches no ally becomes a
     * bazooka shot and the loop ends.
     */
    private void planMove() {
        for (Swimmer enemy : (ArrayList<Swimmer>) this.enemies) {
            Vector2 direction = GeometryUtils.normalize(enemy.posX - this.self.posX, enemy.posY - this.self.posY);
            float startX = this.self.posX + 0.0F + direction.x * 0.13F;
            float startY = this.self.posY + 0.01F + 0.13F * direction.y;
            float speed = 4.0F;
            Vector2 obstacle = TrajectoryUtils.findParabolaImpact(this.terrain, startX, startY, direction.x * speed, direction.y * speed);
            float vx = direction.x * speed;
            float vy = direction.y * speed;
            // the shot would hit the ground right next to us: drill instead
            if (obstacle != null && !(obstacle.distanceTo(this.self.posX, this.self.posY) > 0.3F)) {
                if (this.owner.weapons.drillCount > 0) {
                    float adjusted = GeometryUtils.angleDegrees(vx, vy);
                    // Drills only when the aim angle lies strictly between -45 and 315 degrees;
                    // several enemies can each give a drill before a bazooka is found.
                    if (-45.0F < adjusted && adjusted < 315.0F) {
                        this.submit(new CommandAction(this.owner, 1.0F, (level) -> {
                            this.owner.weapons.drillCount--;
                            return new CommandTypes.FireDrill(level, direction.x, direction.y);
                        }));
                    }
                }
                continue;
            }

            if (TrajectoryUtils.findParabolaTarget(this.terrain, this.allies, startX, startY, vx, vy) == null) {
                this.submit(new CommandAction(this.owner, 1.0F, (level) -> {
                    return new CommandTypes.FireBazooka(level, vx, vy);
                }));
                break;
            }
        }

    }

    /**
     * Tries both directions, -1 and 1, from each enemy's column, so one enemy can give up to two
     * actions.
     */
    private void planSpikes() {
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            this.planPlatform(enemy.posX, -1.0F);
            this.planPlatform(enemy.posX, 1.0F);
        }

    }

    /**
     * Acts only when countEdgePassed finds no own unit for px and dir but at least one enemy; the
     * third argument is that count times 30, so 2 enemies give 60, and dir goes to setLastValue.
     */
    private void planPlatform(float px, float dir) {
        if (TrajectoryUtils.countEdgePassed(this.units, px, dir) <= 0) {
            int leaving = TrajectoryUtils.countEdgePassed(this.enemies, px, dir);
            if (leaving > 0) {
                px = this.jitter(px);
                ChainAction chain = new ChainAction();
                chain.add(new DelayAction(1.0F));
                ColorTargetAction spike = new ColorTargetAction(this.owner, px, leaving * 30, 0.1F);
                spike.setLastValue(dir);
                chain.add(spike);
                this.submit(chain);
            }
        }

    }

    /**
     * Submits a single-target TargetSequenceAction for each enemy with a clear line straight down
     * from height 4 and no own unit within 0.2; damage is health capped at 40.
     */
    private void planDrop() {
        Iterator iterator = this.enemies.iterator();

        while (true) {
            Swimmer enemy;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                enemy = (Swimmer) iterator.next();
            } while (!TrajectoryUtils.isLineClear(this.terrain, enemy.posX, 4.0F, enemy.posX, enemy.posY));

            if (!this.isNearEnemyWithin(enemy.posX, enemy.posY, 0.2F)) {
                float damage = GeometryUtils.min(enemy.health.displayValue, 40.0F);
                this.submit(new TargetSequenceAction(this.owner, enemy, null, null, damage));
            }
        }
    }

    /**
     * Three-target drop. Enemies with an own unit within 0.2 are left out, and the rest split at
     * health 24. At least two low and three in all are needed: 2 low plus 1 medium passes, 1 low
     * plus 5 medium fails.
     */
    private void planGroupedDrop() {
        List<Swimmer> lowHealth = new ArrayList();
        List<Swimmer> mediumHealth = new ArrayList();
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            if (enemy.health.displayValue < 24.0F) {
                if (!this.isNearEnemyWithin(enemy.posX, enemy.posY, 0.2F)) {
                    lowHealth.add(enemy);
                }
            } else if (!this.isNearEnemyWithin(enemy.posX, enemy.posY, 0.2F)) {
                mediumHealth.add(enemy);
            }
        }

        if (lowHealth.size() >= 2 && lowHealth.size() + mediumHealth.size() >= 3) {
            // Appending the medium list after the low one puts low-health enemies first, so they
            // take the first target slots.
            lowHealth.addAll(mediumHealth);
            List<Swimmer> targetable = new ArrayList();
            iterator = lowHealth.iterator();

            while (iterator.hasNext()) {
                Swimmer enemy = (Swimmer) iterator.next();
                if (TrajectoryUtils.isLineClear(this.terrain, enemy.posX, 4.0F, enemy.posX, enemy.posY)) {
                    targetable.add(enemy);
                }
            }

            // Only the first three targetable enemies are used; any more are ignored.
            if (targetable.size() >= 3) {
                this.submit(new TargetSequenceAction(this.owner, (Swimmer) targetable.get(0), (Swimmer) targetable.get(1), (Swimmer) targetable.get(2), 40.0F));
            }

        }
    }

    /**
     * Iterates ordered pairs, so when both enemies are at 23 health or below the pair is submitted
     * twice, once in each order; target1 must be at or below 23, while target2 may have any
     * health.
     */
    private void planPairDrop() {
        Iterator outer = this.enemies.iterator();

        while (outer.hasNext()) {
            Swimmer target1 = (Swimmer) outer.next();
            Iterator inner = this.enemies.iterator();

            while (inner.hasNext()) {
                Swimmer target2 = (Swimmer) inner.next();
                if (!(target1.health.displayValue > 23.0F) && target1 != target2 && TrajectoryUtils.isLineClear(this.terrain, target1.posX, 4.0F, target1.posX, target1.posY) && TrajectoryUtils.isLineClear(this.terrain, target2.posX, 4.0F, target2.posX, target2.posY) && !this.isNearEnemyWithin(target1.posX, target1.posY, 0.2F) && !this.isNearEnemyWithin(target2.posX, target2.posY, 0.2F)) {
                    this.submit(new TargetSequenceAction(this.owner, target1, target2, null, 40.0F));
                }
            }
        }

    }

    public void setCallback(EventSink callback) {
        this.callback = callback;
    }

    /**
     * Drone at the first ally, or at the owner's current swimmer when self is alone; always
     * submitted when shields remain.
     */
    private void planSupport() {
        final Swimmer drop = this.allies.size() > 0 ? (Swimmer) this.allies.get(0) : this.owner.getCurrent();
        this.submit(new CommandAction(this.owner, 2.0F, (level) -> {
            this.owner.weapons.shieldCount--;
            return new CommandTypes.FireDrone(level, drop.posX, drop.posY, 0.0F);
        }));
    }

    /**
     * Finds the first pair of own units, self included, closer than 0.5 and drops a drone at their
     * midpoint, then stops; units at (1,1) and (1.4,1) give (1.2,1).
     */
    private void planSplash() {
        Iterator outer = this.units.iterator();

        while (outer.hasNext()) {
            Swimmer s1 = (Swimmer) outer.next();
            Iterator inner = this.units.iterator();

            while (inner.hasNext()) {
                Swimmer s2 = (Swimmer) inner.next();
                if (s1 != s2 && GeometryUtils.distance(s1.posX, s1.posY, s2.posX, s2.posY) < 0.5F) {
                    final float posX = (s1.posX + s2.posX) / 2.0F;
                    final float posY = (s1.posY + s2.posY) / 2.0F;
                    this.submit(new CommandAction(this.owner, 5.0F, (level) -> {
                        this.owner.weapons.shieldCount--;
                        return new CommandTypes.FireDrone(level, posX, posY, 0.0F);
                    }));
                    return;
                }
            }
        }

    }

    /**
     * For each enemy at least 0.2 from self whose sniper ray of radius 0.02 meets no ally, submits
     * a shot valued by SniperShot.computeDamage; every qualifying enemy gets one.
     */
    private void planSnipe() {
        Iterator iterator = this.enemies.iterator();

        while (true) {
            Swimmer enemy;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                enemy = (Swimmer) iterator.next();
            } while (GeometryUtils.distance(this.self.posX, this.self.posY, enemy.posX, enemy.posY) < 0.2F);

            if (SniperShot.raycast(this.allies, this.self.posX, this.self.posY, enemy.posX, enemy.posY, 0.02F).first == null) {
                float damage = SniperShot.computeDamage(0, this.self.posX, this.self.posY, enemy.posX, enemy.posY);
                float finalDx = enemy.posX - this.self.posX;
                float finalDy = enemy.posY - this.self.posY;
                this.submit(new CommandAction(this.owner, damage, (level) -> {
                    this.owner.weapons.sniperRifleCount--;
                    return new CommandTypes.FireSniperRifle(level, 0, finalDx, finalDy);
                }));
            }
        }
    }

    /**
     * Scans a 0.05 grid from height 4 down toward 2, each row from x 0 to below 4.6, for the first
     * spot on ground with open space above that no enemy can see, and teleports 0.1 above it. run
     * passes self as the parameter; its health is the cost when isSurfacing() is true, otherwise
     * the cost is 2.
     */
    private void planBlockade(final Swimmer enemy) {
        for (float y = 4.0F; y > 2.0F; y -= 0.05F) {
            for (float x = 0.0F; x < 4.6F; x += 0.05F) {
                // solid ground here with open space just above it
                boolean free = this.terrain.grid.intersectsCircle(x, y, 0.058125F) && !this.terrain.grid.intersectsCircle(x, y + 0.1F, 0.058125F);
                if (free) {
                    Iterator iterator = this.enemies.iterator();

                    while (iterator.hasNext()) {
                        Swimmer s = (Swimmer) iterator.next();
                        // One enemy with a clear line to the spot is enough to reject it.
                        if (TrajectoryUtils.isLineClear(this.terrain, s.posX, s.posY, x, y)) {
                            free = false;
                            break;
                        }
                    }

                    if (free) {
                        final float fx = x;
                        final float fy = y;
                        float cost = enemy.isSurfacing() ? enemy.health.displayValue : 2.0F;
                        this.submit(new CommandAction(this.owner, cost, (level) -> {
                            this.owner.weapons.teleportCount--;
                            return new CommandTypes.Teleport(level, fx, fy + 0.1F);
                        }));
                        return;
                    }
                }
            }
        }

    }

    /**
     * For each enemy whose full column from height 4 to 0 crosses no own unit, chains a UFO start
     * with a WaitForTargetAction at the jittered enemy x; several enemies give several chains.
     */
    private void planBombDrop() {
        Iterator iterator = this.enemies.iterator();

        while (true) {
            Swimmer enemy;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                enemy = (Swimmer) iterator.next();
            } while (TrajectoryUtils.intersectsTarget(this.units, enemy.posX, 4.0F, enemy.posX, 0.0F));

            float damage = GeometryUtils.min(enemy.health.displayValue, 35.0F);
            float aimX = this.jitter(enemy.posX);
            ChainAction chain = new ChainAction();
            chain.add(new CommandAction(this.owner, 0.0F, (level) -> {
                this.owner.weapons.ufoCount--;
                return new CommandTypes.UfoStart(level);
            }));
            chain.add(new WaitForTargetAction(this.owner, aimX, damage));
            this.submit(chain);
        }
    }

    /**
     * Pairs enemies less than 0.11625 apart horizontally and aims at their midpoint column,
     * skipping it when an own unit lies on it. Ordered pairs mean each close pair is submitted
     * twice. Damage sums both capped healths, so 20 and 50 give 55.
     */
    private void planDoubleBombs() {
        Iterator outer = this.enemies.iterator();

        while (outer.hasNext()) {
            Swimmer enemy1 = (Swimmer) outer.next();
            Iterator inner = this.enemies.iterator();

            while (inner.hasNext()) {
                Swimmer enemy2 = (Swimmer) inner.next();
                if (enemy2 != enemy1 && Math.abs(enemy1.posX - enemy2.posX) < 0.11625F) {
                    float midX = (enemy1.posX + enemy2.posX) / 2.0F;
                    if (TrajectoryUtils.intersectsTarget(this.units, midX, 4.0F, midX, 0.0F)) {
                        continue;
                    }

                    float damage = GeometryUtils.min(enemy1.health.displayValue, 35.0F) + GeometryUtils.min(enemy2.health.displayValue, 35.0F);
                    float aimX = this.jitter(midX);
                    ChainAction chain = new ChainAction();
                    chain.add(new CommandAction(this.owner, 0.0F, (level) -> {
                        this.owner.weapons.ufoCount--;
                        return new CommandTypes.UfoStart(level);
                    }));
                    chain.add(new WaitForTargetAction(this.owner, aimX, damage));
                    this.submit(chain);
                }
            }
        }

    }

    /**
     * Logs every candidate, null included, but forwards only non-null ones.
     */
    private void submit(Action action) {
        Log.d("AI", "Found action:" + action);
        if (action != null) {
            this.callback.onEvent(action);
        }
    }

    /**
     * One bomb strike per enemy that is clear from above and has no own unit within 0.4. The y
     * argument is capped health plus the enemy's y, so health 50 at y 1.2 gives 36.2.
     */
    private void planBombs() {
        Iterator iterator = this.enemies.iterator();

        while (true) {
            Swimmer enemy;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    enemy = (Swimmer) iterator.next();
                } while (!TrajectoryUtils.isLineClear(this.terrain, enemy.posX, 4.0F, enemy.posX, enemy.posY));
            } while (this.isNearEnemy(enemy.posX, enemy.posY));

            float y = GeometryUtils.min(enemy.health.displayValue, 35.0F) + enemy.posY;
            float x = this.jitter(enemy.posX);
            this.submit(new ExplosiveAction(this.owner, AirStrike.AirStrikeType.BOMBS, x, y, 0.7F));
        }
    }

    /**
     * Ordered pairs within 0.5 horizontally, both clear from above and without own units within
     * 0.4; x is the smaller enemy x, jittered, and y is the sum of capped healths. Each pair
     * appears in both orders.
     */
    private void planBombPair() {
        for (Swimmer enemy1 : (ArrayList<Swimmer>) this.enemies) {
            for (Swimmer enemy2 : (ArrayList<Swimmer>) this.enemies) {
                if (enemy1 == enemy2 || Math.abs(enemy1.posX - enemy2.posX) > 0.5F) {
                    continue;
                }

                if (!TrajectoryUtils.isLineClear(this.terrain, enemy1.posX, 4.0F, enemy1.posX, enemy1.posY)) {
                    continue;
                }

                if (!TrajectoryUtils.isLineClear(this.terrain, enemy2.posX, 4.0F, enemy2.posX, enemy2.posY) || this.isNearEnemy(enemy1.posX, enemy1.posY) || this.isNearEnemy(enemy2.posX, enemy2.posY)) {
                    continue;
                }

                float y = GeometryUtils.min(enemy1.health.displayValue, 35.0F) + GeometryUtils.min(enemy2.health.displayValue, 35.0F);
                float x = this.jitter(GeometryUtils.min(enemy1.posX, enemy2.posX));
                this.submit(new ExplosiveAction(this.owner, AirStrike.AirStrikeType.BOMBS, x, y, 0.6F));
            }
        }
    }

    /**
     * Grid of start velocities, vx and vy each from 0 up to below 3 in steps of 0.1, all
     * non-negative, each checked by planArc.
     */
    private void planArcs(float x, float y) {
        for (float vx = 0.0F; (double) vx < 3.0D; vx += 0.1F) {
            for (float vy = 0.0F; (double) vy < 3.0D; vy += 0.1F) {
                this.planArc(x, y, vx, vy);
            }
        }

    }

    /**
     * Starts 0.1 to the side of vx (left when vx is 0) and 0.04 up, then samples 5 points at times
     * i/3. The first point where the enemies' summed AimSearchThread.damageFactor is positive and
     * no ally's factor is positive becomes a balloon shot with that index, and the loop ends.
     */
    private void planArc(float x, float y, float vx, float vy) {
        float z = vx > 0.0F ? 0.1F : -0.1F;
        x += z;
        y += 0.04F;

        for (int i = 1; i < 6; ++i) {
            float posX = x + vx * (float) i / 3.0F;
            // Example i = 3: posX = x + vx and posY = y + vy + 1.2.
            float posY = y + vy * (float) i / 3.0F + 1.0F * 1.2F * (float) i * (float) i / 9.0F;
            float damage = 0.0F;
            Iterator iterator = this.enemies.iterator();

            while (iterator.hasNext()) {
                Swimmer s = (Swimmer) iterator.next();
                damage += AimSearchThread.damageFactor(s, posX, posY);
            }

            if (damage > 0.0F) {
                iterator = this.allies.iterator();

                while (iterator.hasNext()) {
                    Swimmer s = (Swimmer) iterator.next();
                    if (AimSearchThread.damageFactor(s, posX, posY) > 0.0F) {
                        // A point that would also touch an ally is discarded, but later points are
                        // still tried.
                        damage = 0.0F;
                        break;
                    }
                }

                if (damage > 0.0F) {
                    Vector2 aim = ShotMath.sprayVector(this.aimError, vx, vy);
                    int index = i;
                    this.submit(new CommandAction(this.owner, damage, (level) -> {
                        this.owner.weapons.balloonCount--;
                        return new CommandTypes.FireBalloon(level, aim.x, aim.y, index);
                    }));
                    break;
                }
            }
        }

    }

    /**
     * Builds the javelin track: the chain of cell centres back through trace, then the goal cell,
     * then the first enemy the goal can see. Seed A, then B, goal G and enemy E give A, B, G, E;
     * with no visible enemy the track ends at G.
     */
    private LinkedList buildPath(Cell[][] path, Cell last, int gx, int gy) {
        LinkedList<Vector2> result = new LinkedList();
        Vector2 p = this.tileCenter(gx, gy);
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            if (TrajectoryUtils.isLineClear(this.terrain, p.x, p.y, enemy.posX, enemy.posY)) {
                result.add(new Vector2(enemy.posX, enemy.posY));
                break;
            }
        }

        // Prepending after the enemy was added keeps the enemy last while the walk below pushes
        // earlier cells in front.
        result.addFirst(p);

        while (last != null) {
            result.addFirst(this.tileCenter(last.col, last.row));
            last = path[last.col][last.row];
        }

        return result;
    }

    /**
     * Drill bombs go only at enemies with terrain between height 4 and them; findLandingStep
     * supplies the whole second to pass, and enemies with no such second are skipped.
     */
    private void planCalls() {
        Iterator iterator = this.enemies.iterator();

        while (iterator.hasNext()) {
            Swimmer enemy = (Swimmer) iterator.next();
            if (!TrajectoryUtils.isLineClear(this.terrain, enemy.posX, 4.0F, enemy.posX, enemy.posY)) {
                int t = this.findLandingStep(enemy);
                if (t > 0) {
                    float x = this.jitter(enemy.posX);
                    this.submit(new CommandAction(this.owner, 40.0F, (level) -> {
                        this.owner.weapons.drillBombCount--;
                        return new CommandTypes.DropDrillBomb(level, x, t);
                    }));
                }
            }
        }
    }

    /**
     * Simulates the bomb falling from height 2.575 in the target's column in 1/60 steps, digging
     * at a quarter of that speed in terrain. Time counts from first contact; at each whole second
     * t it returns t if the bomb is within 0.4 of the 0.21 radius, that is 0.084 or closer.
     * Returns -1 if no second up to 5 qualifies.
     */
    private int findLandingStep(Swimmer target) {
        float posX = target.posX;
        float posY = 2.575F;
        float time = 0.0F;
        final float radius = 0.21000001F;
        float step = 0.016666668F;
        boolean land = false;
        int t = 1;

        // simulate the drop; once it hits ground it digs slower and each whole second is checked
        while (time < 5.0F) {
            // Fires once per whole second, on the step whose interval crosses t.
            if (land && time < (float) t && (float) t <= time + step) {
                float distance = GeometryUtils.distance(posX, posY, target.posX, target.posY);
                if (distance < radius) {
                    // damage is distance over radius: 0.063 gives 0.3 and returns t, while 0.105
                    // gives 0.5 and moves on to the next second.
                    float damage = Math.max(distance, 0.0F) / radius;
                    final float LETHAL_DAMAGE = 0.4F;
                    if (damage <= LETHAL_DAMAGE) {
                        return t;
                    }
                }

                ++t;
            }

            boolean collision = this.terrain.grid.intersectsCircle(posX, posY - 0.03F, 0.05F);
            if (collision) {
                posY -= step / 4.0F;
                land = true;
            } else {
                posY -= step;
            }

            // land stays true once set, so time keeps running even if the bomb later falls through
            // open space at full speed.
            if (land) {
                time += step;
            }
        }

        return -1;
    }

    /**
     * Planners run in this fixed order, and each may submit several actions, which the callback
     * receives in submission order. Each count is read once here, before its planner runs.
     */
    @Override
    public void run() {
        if (this.owner.weapons.ufoCount > 0) {
            this.planDoubleBombs();
            this.planBombDrop();
        }

        if (this.owner.weapons.laserGunCount > 0) {
            this.planShot(this.self.posX, this.self.posY);
        }

        if (this.owner.weapons.airStrikeCount > 0) {
            this.planBombs();
            this.planBombPair();
        }

        if (this.owner.weapons.redStrikeCount > 0) {
            this.planGroupedDrop();
            this.planPairDrop();
            this.planDrop();
        }

        if (this.owner.weapons.drillBombCount > 0) {
            this.planCalls();
        }

        if (this.owner.weapons.javelinCount > 0) {
            this.planBombRoute(this.self.posX, this.self.posY);
        }

        if (this.owner.weapons.jetpackCount > 0) {
            this.planProjectiles(this.self.posX, this.self.posY);
        }

        if (this.owner.weapons.teleportCount > 0) {
            this.planBlockade(this.self);
        }

        if (this.owner.weapons.girdersCount > 0) {
            this.planObvinexPair();
        }

        if (this.owner.weapons.shieldCount > 0) {
            this.planSplash();
            this.planSupport();
        }

        if (this.owner.weapons.grenadeAirStrikeCount > 0) {
            this.planGrenade();
        }

        if (this.owner.weapons.balloonCount > 0) {
            this.planArcs(this.self.posX, this.self.posY);
        }

        if (this.owner.weapons.gasAirStrikeCount > 0) {
            this.planSpikes();
        }

        if (this.owner.weapons.healCount > 0) {
            this.planCharge();
        }

        if (this.owner.weapons.sniperRifleCount > 0) {
            this.planSnipe();
        }

        // planMove runs whatever the counts; onFinished comes last, after every submit.
        this.planMove();
        this.callback.onFinished();
    }
}
