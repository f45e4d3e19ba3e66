/*
 * Runs on its own thread and, for each weapon whose count in the shared AiPlayer is above zero,
 * searches the current positions of the creatures and the terrain for ways to use it. Each planner
 * wraps what it finds in an Action (a DelayedAction, ThrowAction, HazardAction or ActionSequence)
 * and passes it through submitAction to the listener, then run() ends with onCompleted. Most
 * DelayedAction lambdas lower the matching weapon count only when they build their NetEvent, not
 * while planning, so the gating in run() sees the counts as they were when the thread started.
 * setListener has to be called before the thread runs, because run() and submitAction use the
 * listener with no null check.
 */
package app.ai;

import app.trajectory.Action;
import app.trajectory.ActionSequence;
import app.trajectory.DelayedAction;
import app.trajectory.HazardAction;
import app.trajectory.ThrowAction;
import app.trajectory.WaitAction;

import android.util.Log;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Vec2;

import app.creature.Creature;

import app.obvinex.ObvinexPlacement;

import game.Landscape;
import game.GameCommands;
import game.NetEvent;
import game.aircraft.Airplane;

import sniper.SniperShot;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Background planner that looks for actions with the weapons still available
 * and reports every action found to the listener.
 */
public class ActionPlanner extends Thread
{
    /**
     * World size of one path-search grid cell; with the 144 by 80 grid in planPathTo the grid
     * spans x 0 to 5.175 and y 0 to 2.875.
     */
    private final static float UNIT_SIZE = 0.0359375f;

    /**
     * Set only through setListener, never in the constructor, so it is null until that call.
     */
    private SimulationListener listener;

    /**
     * Shared with the game: planners read weapons, team and opponent from it, and the event
     * factories decrement its weapon counts later.
     */
    private final AiPlayer match;
    /**
     * Zero turns off the x jitter in applyAimNoise; it is also passed to
     * PointTransforms.scatterPoint for aim points.
     */
    private final int aimSkill;

    private final Landscape terrain;

    /**
     * Assigned the opponent's team list itself, not a copy, so it reflects that list as it stands
     * while planning.
     */
    private final ArrayList<Creature> enemies;
    /**
     * Own team without self, filled once in the constructor; isBlocked and planMedkitPair use
     * match.team instead, which includes self.
     */
    private final ArrayList<Creature> allies;
    private final Creature self;

    /**
     * Integer cell of the planPathTo grid; used as BFS node and as predecessor entry in pathGrid.
     */
    private static class GridCell
    {
        public final int cellX, cellY;

        public GridCell(int cellX, int cellY)
        {
            this.cellX = cellX;
            this.cellY = cellY;
        }

        /**
         * Cells with equal coordinates count as the same, which is what lets examined.contains in
         * planPathTo detect revisits.
         */
        @Override
        public boolean equals(Object o)
        {
            return o instanceof GridCell && cellY == ((GridCell) o).cellY && cellX == ((GridCell) o).cellX;
        }

        /**
         * Cell index times UNIT_SIZE, e.g. cellX 10 gives 0.359375.
         */
        public float toWorldX()
        {
            return cellX * UNIT_SIZE;
        }

        public float toWorldY()
        {
            return cellY * UNIT_SIZE;
        }
    }

    public ActionPlanner(AiPlayer match, int skill)
    {
        this.match = match;
        this.aimSkill = skill;

        this.terrain = match.game.terrain;

        this.enemies = match.opponent.team;

        this.allies = new ArrayList<>();
        this.self = match.findSelf();
        // Self is excluded by reference identity, so allies holds every other member of
        // match.team.
        for (Creature pilot : match.team)
        {
            if (pilot != self)
            {
                allies.add(pilot);
            }
        }
    }

    /**
     * Planners run in a fixed order, so the listener receives actions in that order. planWalk runs
     * no matter what weapons remain, and onCompleted fires only after every planner has returned.
     */
    @Override
    public void run()
    {
        // Both planners share the ufos count; each can submit several combos, all built against
        // the same starting count.
        if (match.weapons.ufos > 0)
        {
            planSpaceBombs();
            planSafeDrops();
        }

        if (match.weapons.airdrops > 0)
        {
            planAirdrop(self.x, self.y);
        }

        if (match.weapons.bombs > 0)
        {
            planBombs();
            planBombPairs();
        }

        if (match.weapons.homingShots > 0)
        {
            planHoming();
        }

        if (match.weapons.guidedJavelins > 0)
        {
            planPathTo(self.x, self.y);
        }

        if (match.weapons.jetpacks > 0)
        {
            planBombardment(self.x, self.y);
        }

        if (match.weapons.bridges > 0)
        {
            planPlatformBuild();
        }

        if (match.weapons.combos > 0)
        {
            planComboStrike();
        }

        // Both teleport planners can submit, and each of their events decrements teleports.
        if (match.weapons.teleports > 0)
        {
            planMedkitPair();
            planHealthPack();
        }

        if (match.weapons.crates > 0)
        {
            planCrateApproach();
        }

        if (match.weapons.grenades > 0)
        {
            planGrenades();
        }

        if (match.weapons.airStrike > 0)
        {
            scanArea(self.x, self.y);
        }

        if (match.weapons.gas > 0)
        {
            planGasClouds();
        }

        if (match.weapons.healPacks > 0)
        {
            planHealing();
        }

        if (match.weapons.snipers > 0)
        {
            planTeleportEscape();
        }

        // Needs no weapon count of its own; it checks platforms only for its drill branch.
        planWalk();

        listener.onCompleted();
    }

    /**
     * Sweeps spreadX and spreadY from 0 up to 3.0 in steps of 0.1, roughly 30 by 30 pairs, and
     * each pair can submit up to five actions through scanAngle.
     */
    private void scanArea(float x, float y)
    {
        for (float spreadX = 0.0f; spreadX < 3.0f; spreadX += 0.1f)
        {
            for (float spreadY = 0.0f; spreadY < 3.0f; spreadY += 0.1f)
            {
                scanAngle(x, y, spreadX, spreadY);
            }
        }
    }

    /**
     * Samples five points, i = 1..5, along a curve from just beside the pivot and submits an
     * action for each point that reaches at least one enemy and no ally.
     */
    private void scanAngle(float pivotX, float pivotY, float spreadX, float spreadY)
    {
        // Only spreadX of exactly 0 starts on the left; the sweep's other spreadX values start 0.1
        // to the right.
        float startX = pivotX + (spreadX > 0 ? +0.1f : -0.1f);
        float startY = pivotY + 0.04f;
        for (int i = 1; i < 6; ++i)
        {
            float posX = startX + spreadX * i / 3.0f;
            // The double minus adds 1.2·i²/9. Example with pivot (1, 1), spreadX 1, spreadY 0.5, i
            // 3: posX = 1.1 + 1 = 2.1 and posY = 1.04 + 0.5 + 1.2 = 2.74.
            float posY = startY + spreadY * i / 3.0f - -1.2f * i * i / 9.0f;
            float damage = 0;
            for (Creature creature : enemies)
            {
                // Summed over all enemies, so one point near two enemies scores higher than one
                // near a single enemy.
                damage += GrenadeSimulator.falloffDamage(creature, posX, posY);
            }
            if (damage > 0)
            {
                // Any ally with non-zero falloff damage at this point cancels the action.
                boolean hasFriendlies = false;
                for (Creature creature : allies)
                {
                    if (GrenadeSimulator.falloffDamage(creature, posX, posY) > 0)
                    {
                        hasFriendlies = true;
                        break;
                    }
                }
                if (!hasFriendlies)
                {
                    Vec2 aimPoint = PointTransforms.scatterPoint(aimSkill, spreadX, spreadY);
                    // Copied because the lambda needs an effectively final value; the index is
                    // passed on as shotDelay.
                    int finalI = i;
                    submitAction(new DelayedAction(match, damage, detonateAt -> createAirStrike(aimPoint, finalI, detonateAt)));
                }
            }
        }
    }

    /**
     * Runs when the DelayedAction builds its event, so airStrike drops only for actions that are
     * carried out.
     */
    private NetEvent createAirStrike(Vec2 aimPoint, int shotDelay, long detonateAt)
    {
        match.weapons.airStrike--;
        return new GameCommands.FireBalloonCommand(detonateAt, aimPoint.x, aimPoint.y, shotDelay);
    }

    /**
     * Aims at a point 4 units from (x, y) toward an enemy, e.g. from (0, 0) toward (3, 4): length
     * 5, target (2.4, 3.2). The first enemy whose line to that point has no ally gets the action,
     * so at most one is submitted.
     */
    private void planAirdrop(float x, float y)
    {
        for (Creature creature : enemies)
        {
            float vx = (creature.x - x);
            float vy = (creature.y - y);
            // An enemy exactly at (x, y) gives length 0, so the target coordinates become NaN.
            float length = GeometryUtils.length(vx, vy);
            float withinDrop = 4 * vx / length;
            float targetX = x + withinDrop;
            float withinDropY = 4 * vy / length;
            float targetY = y + withinDropY;
            if (TrajectoryTracer.hasUnitOnLine(allies, x, y, targetX, targetY))
            {
                continue;
            }
            // At least 35, e.g. oxygen 20 gives 35 and oxygen 80 gives 80.
            float delay = GeometryUtils.max(creature.oxygen.value, 35);

            Vec2 aimPoint = PointTransforms.scatterPoint(aimSkill, vx, vy);
            submitAction(new DelayedAction(match, delay, detonateAt -> createAirdrop(aimPoint, detonateAt)));
            break;
        }
    }

    private NetEvent createAirdrop(Vec2 aimPoint, long detonateAt)
    {
        match.weapons.airdrops--;
        return new GameCommands.FireLaserGunCommand(detonateAt, aimPoint.x, aimPoint.y);
    }

    /**
     * Takes enemies with an open line from height 4.0 straight down to them and no own-team member
     * within 0.4, and submits one bomb throw per such enemy.
     */
    private void planBombs()
    {
        for (Creature creature : enemies)
        {
            if (!TrajectoryTracer.isLineClear(terrain, creature.x, 4.0f, creature.x, creature.y))
            {
                continue;
            }
            if (isBlocked(creature.x, creature.y))
            {
                continue;
            }
            // The oxygen term is at least 35, so dropY is always at least 35 above the creature.
            float dropY = creature.y + GeometryUtils.max(creature.oxygen.value, 35);
            float dropX = applyAimNoise(creature.x);
            submitAction(new ThrowAction(match, Airplane.Payload.BOMBS, dropX, dropY, 0.7f));
        }
    }

    /**
     * Visits ordered pairs, so each pair with x within 0.5 of each other gives two throws, (a, b)
     * and (b, a), with the same dropY and base x but separate noise.
     */
    private void planBombPairs()
    {
        for (Creature a : enemies)
        {
            for (Creature b : enemies)
            {
                if (a == b || Math.abs(a.x - b.x) > 0.5f)
                {
                    continue;
                }
                if (!TrajectoryTracer.isLineClear(terrain, a.x, 4.0f, a.x, a.y))
                {
                    continue;
                }
                if (!TrajectoryTracer.isLineClear(terrain, b.x, 4.0f, b.x, b.y))
                {
                    continue;
                }
                if (isBlocked(a.x, a.y) || isBlocked(b.x, b.y))
                {
                    continue;
                }
                // Sum of two values, each at least 35, so never below 70.
                float dropY = GeometryUtils.max(a.oxygen.value, 35) + GeometryUtils.max(b.oxygen.value, 35);
                float dropX = applyAimNoise(GeometryUtils.max(a.x, b.x));
                submitAction(new ThrowAction(match, Airplane.Payload.BOMBS, dropX, dropY, 0.6f));
            }
        }
    }

    /**
     * Covers the opposite case to planBombs: only enemies whose column above is not clear. Those
     * enemies get an action only when findLandingIndex finds a tick.
     */
    private void planHoming()
    {
        for (Creature creature : enemies)
        {
            if (TrajectoryTracer.isLineClear(terrain, creature.x, 4.0f, creature.x, creature.y))
            {
                continue;
            }
            // findLandingIndex returns -1 or a tick of 1 or more, so this test rejects only the
            // failure case.
            int shotIndex = findLandingIndex(creature);
            if (shotIndex > 0)
            {
                float aimX = applyAimNoise(creature.x);
                submitAction(new DelayedAction(match, 40, detTime -> createHomingShot(aimX, shotIndex, detTime)));
            }
        }
    }

    /**
     * Both values are forwarded unchanged into the command.
     */
    private NetEvent createHomingShot(float ignoredX, int ignoredIndex, long landingAt)
    {
        match.weapons.homingShots--;
        return new GameCommands.DrillBombDropCommand(landingAt, ignoredX, ignoredIndex);
    }

    // Lets a probe fall from the top onto the creature's column; once it touches ground it slows down
    // and its time starts to run. Returns the first whole second at which it is close enough, or -1.
    private int findLandingIndex(Creature creature)
    {
        float physX = creature.x;
        // The probe starts at height 2.575 and stays on the enemy's column.
        float physY = 2.575f;
        boolean hit = false;
        float time = 0.0f;
        int tick = 1;
        while (time < 5.0f)
        {
            if (hit)
            {
                // True once per whole second, on the step where time passes that integer, so ticks
                // 1, 2, 3 and onward are each checked once.
                if (time < tick && tick <= time + 0.016666668f)
                {
                    float dst = GeometryUtils.distance(physX, physY, creature.x, creature.y);
                    // dst is never negative, so the two tests together mean dst ≤ 0.084 (0.4 of
                    // 0.21).
                    if (dst < 0.21000001f && Math.max(dst, 0) / 0.21000001f <= 0.4f)
                    {
                        return tick;
                    }
                    tick += 1;
                }
            }

            // Once contact is made hit stays true, so later steps fall at a quarter of the
            // free-fall speed (1/240 instead of 1/60 per step).
            if (terrain.mask.touchesCircle(physX, physY - 0.03f, 0.05f))
            {
                hit = true;
                physY -= 0.004166667f;
            }
            else
            {
                physY -= 0.016666668f;
            }
            if (hit)
            {
                time += 0.016666668f;
            }
        }
        return -1;
    }

    /**
     * At most one action. With no allies, oxygen below 50 submits with value 100; otherwise oxygen
     * below 40 submits with value 1. A lone creature at 50 or above, or one with allies at 40 or
     * above, gets nothing.
     */
    private void planHealing()
    {
        if (allies.size() == 0 && self.oxygen.value < 50)
        {
            submitAction(new DelayedAction(match, 100, this::createHealPackO));
        }
        else if (self.oxygen.value < 40)
        {
            submitAction(new DelayedAction(match, 1, this::createHealPackP));
        }
    }

    private NetEvent createHealPackO(long healAt)
    {
        match.weapons.healPacks--;
        return new GameCommands.HealCommand(healAt);
    }

    private NetEvent createHealPackP(long healAt)
    {
        match.weapons.healPacks--;
        return new GameCommands.HealCommand(healAt);
    }

    /**
     * Takes enemies that are not near the own team, have open sky above and are enclosed by
     * terrain along an arc around them, and submits a wait followed by a grenade throw at their x.
     */
    private void planGrenades()
    {
        // Label lets a single free sample in the inner loop skip the whole enemy.
        enemyLoop:
        for (Creature creature : enemies)
        {
            if (isBlocked(creature.x, creature.y))
            {
                continue;
            }
            if (!TrajectoryTracer.isLineClear(terrain, creature.x, 4.0f, creature.x, creature.y))
            {
                continue;
            }
            // 16 samples from 150° to 375° (15° past full turn) at radius 0.174375. Every sample
            // must touch terrain, so the arc covers the sides and underside of the enemy.
            for (float angle = 150; angle < 390; angle += 15)
            {
                float ox = GeometryUtils.cos(GeometryUtils.toRadians(angle)) * 0.174375f;
                float oy = GeometryUtils.sin(GeometryUtils.toRadians(angle)) * 0.174375f;
                if (!terrain.mask.touchesCircle(creature.x + ox, creature.y + oy, 0.05f))
                {
                    continue enemyLoop;
                }
            }

            ActionSequence sequence = new ActionSequence();
            sequence.add(new WaitAction(1.0f));
            // No aim noise here, unlike the bomb and gas throws.
            sequence.add(new ThrowAction(match, Airplane.Payload.GRENADES, creature.x, 50.0f, 0.7f));
            submitAction(sequence);
        }
    }

    /**
     * Strictly closer than 0.4 to any member of match.team, self included.
     */
    private boolean isBlocked(float x, float y)
    {
        for (Creature pilot : match.team)
        {
            if (GeometryUtils.distance(pilot.x, pilot.y, x, y) < 0.4f)
            {
                return true;
            }
        }
        return false;
    }

    private void planGasClouds()
    {
        for (Creature enemy : enemies)
        {
            planGasAt(enemy.x, -1.0f);
            planGasAt(enemy.x, +1.0f);
        }
    }

    /**
     * countBeyond is given this x and direction. Any own-team result cancels. Otherwise the enemy
     * count scales the throw value, e.g. 2 enemies give 60, and zero enemies submit nothing.
     */
    private void planGasAt(float startX, float direction)
    {
        int frBody = TrajectoryTracer.countBeyond(match.team, startX, direction);
        if (frBody > 0)
        {
            return;
        }
        int enemyBody = TrajectoryTracer.countBeyond(enemies, startX, direction);
        if (enemyBody > 0)
        {
            float finalX = applyAimNoise(startX);
            ActionSequence sequence = new ActionSequence();
            sequence.add(new WaitAction(1.0f));
            // setDirection carries the -1 or +1 sign from planGasClouds.
            ThrowAction action = new ThrowAction(match, Airplane.Payload.GAS, finalX, 30 * enemyBody, 0.1f);
            action.setDirection(direction);
            sequence.add(action);
            submitAction(sequence);
        }
    }

    /**
     * Always submits one action, aimed at the first ally or, with none, at the planner's own
     * creature.
     */
    private void planHealthPack()
    {
        final Creature target = allies.size() > 0 ? allies.get(0) : match.findSelf();
        // The lambda reads target.x and target.y when the event is built, not when planned.
        submitAction(new DelayedAction(match, 2.0f, detTime -> createTeleportEvent(target, detTime)));
    }

    private NetEvent createTeleportEvent(Creature target, long detTime)
    {
        match.weapons.teleports--;
        return new GameCommands.FireDroneCommand(detTime, target.x, target.y, 0.0f);
    }

    /**
     * Finds the first two team members closer than 0.5 and targets their midpoint, e.g. (1, 1) and
     * (1.4, 1) give (1.2, 1). It returns after one action, so at most one is submitted.
     */
    private void planMedkitPair()
    {
        for (Creature frBody : match.team)
        {
            for (Creature other : match.team)
            {
                if (frBody == other)
                {
                    continue;
                }
                if (GeometryUtils.distance(frBody.x, frBody.y, other.x, other.y) < 0.5f)
                {
                    float finalX = (frBody.x + other.x) / 2;
                    float finalY = (frBody.y + other.y) / 2;
                    submitAction(new DelayedAction(match, 5.0f, detTime -> createDropEvent(finalX, finalY, detTime)));
                    return;
                }
            }
        }
    }

    private NetEvent createDropEvent(float x, float y, long detTime)
    {
        match.weapons.teleports--;
        return new GameCommands.FireDroneCommand(detTime, x, y, 0.0f);
    }

    /**
     * The first enemy with open sky over five columns around it (x-0.2 to x+0.2 in 0.1 steps) and
     * no own-team member nearby gets the action. The loop breaks after that, so at most one.
     */
    private void planCrateApproach()
    {
        enemyLoop:
        for (final Creature enemy : enemies)
        {
            for (float dx = -0.2f; dx <= 0.2f; dx += 0.1f)
            {
                if (!TrajectoryTracer.isLineClear(terrain, enemy.x + dx, 4.0f, enemy.x + dx, enemy.y))
                {
                    // One blocked column is enough to move on to the next enemy.
                    continue enemyLoop;
                }
            }
            if (isBlocked(enemy.x, enemy.y))
            {
                continue;
            }
            submitAction(new DelayedAction(match, 35, detTime -> createCrateEvent(enemy, detTime)));
            break;
        }
    }

    private NetEvent createCrateEvent(Creature enemy, long detTime)
    {
        match.weapons.crates--;
        // Reads enemy.x when the event is built, so the creature's position at that time is used,
        // not at planning time.
        return new GameCommands.FireMeteoritesCommand(detTime, enemy.x);
    }

    /**
     * Scans rows from y 4.0 down toward 2.0 and, within each, x from 0 to 4.6 in 0.05 steps. It
     * looks for a point touching terrain with free space 0.1 above that no enemy has a clear line
     * to. The highest, then leftmost, such point wins and the method returns.
     */
    private void planPlatformBuild()
    {
        for (float y = 4.0f; y > 2.0f; y -= 0.05f)
        {
            for (float x = 0; x < 4.6f; x += 0.05f)
            {
                if (!terrain.mask.touchesCircle(x, y, 0.058125f))
                {
                    continue;
                }
                float bridgeY = y + 0.1f;
                if (terrain.mask.touchesCircle(x, bridgeY, 0.058125f))
                {
                    continue;
                }

                boolean usedByEnemies = false;
                for (Creature enemy : enemies)
                {
                    // A clear line from any single enemy rules the point out.
                    if (TrajectoryTracer.isLineClear(terrain, enemy.x, enemy.y, x, y))
                    {
                        usedByEnemies = true;
                        break;
                    }
                }

                if (usedByEnemies)
                {
                    continue;
                }

                // Copies made because the loop variables are not effectively final and cannot be
                // captured by the lambda.
                float bridgeX = x;
                float bridgeYf = bridgeY;
                submitAction(new DelayedAction(match, 2.0f, detTime -> createBridgeEvent(bridgeX, bridgeYf, detTime)));
                return;
            }
        }
    }

    private NetEvent createBridgeEvent(float x, float y, long detTime)
    {
        match.weapons.bridges--;
        return new GameCommands.TeleportCommand(detTime, x, y);
    }

    /**
     * For each ordered pair of enemies with x closer than 0.11625, so each pair is handled twice,
     * submits a two-step combo at their midpoint. The midpoint's vertical line from 4.0 to 0.0
     * must hold no own-team member.
     */
    private void planSpaceBombs()
    {
        for (Creature left : enemies)
        {
            for (Creature right : enemies)
            {
                if (right == left)
                {
                    continue;
                }
                if (Math.abs(left.x - right.x) < 0.11625f)
                {
                    float midX = (left.x + right.x) / 2;
                    if (TrajectoryTracer.hasUnitOnLine(match.team, midX, 4.0f, midX, 0.0f))
                    {
                        continue;
                    }
                    float delay = GeometryUtils.max(left.oxygen.value, 35) + GeometryUtils.max(right.oxygen.value, 35);
                    float finalX = applyAimNoise(midX);
                    ActionSequence combo = new ActionSequence();
                    // The first step's event decrements ufos when built; the HazardAction then
                    // uses the noisy x and the summed value.
                    combo.add(new DelayedAction(match, 0f, this::createRepairEvent));
                    combo.add(new HazardAction(match, finalX, delay));
                    submitAction(combo);
                }
            }
        }
    }

    private NetEvent createRepairEvent(long fireTime)
    {
        match.weapons.ufos--;
        return new GameCommands.UfoStartCommand(fireTime);
    }

    /**
     * Single-enemy form of planSpaceBombs: each enemy whose vertical line holds no own-team member
     * gets its own combo.
     */
    private void planSafeDrops()
    {
        for (Creature left : enemies)
        {
            if (TrajectoryTracer.hasUnitOnLine(match.team, left.x, 4.0f, left.x, 0.0f))
            {
                continue;
            }
            float delay = GeometryUtils.max(left.oxygen.value, 35);
            float finalX = applyAimNoise(left.x);
            ActionSequence combo = new ActionSequence();
            combo.add(new DelayedAction(match, 0f, this::createShieldEvent));
            combo.add(new HazardAction(match, finalX, delay));
            submitAction(combo);
        }
    }

    private NetEvent createShieldEvent(long fireTime)
    {
        match.weapons.ufos--;
        return new GameCommands.UfoStartCommand(fireTime);
    }

    /**
     * For each enemy at least 0.2 away whose raycast from self against allies hits nothing,
     * submits a rifle shot. The shot carries the enemy's offset from self, captured at planning
     * time.
     */
    private void planTeleportEscape()
    {
        for (Creature creature : enemies)
        {
            float distance = GeometryUtils.distance(self.x, self.y, creature.x, creature.y);
            final float targetX = creature.x - self.x;
            final float targetY = creature.y - self.y;
            if (distance < 0.2f)
            {
                continue;
            }
            if (SniperShot.raycast(allies, self.x, self.y, creature.x, creature.y).hit != null)
            {
                continue;
            }
            // The value passed to DelayedAction is SniperShot.trailLength for this segment.
            submitAction(new DelayedAction(match, SniperShot.trailLength(self.x, self.y, creature.x, creature.y), fireTime -> createSniperEvent(targetX, targetY, fireTime)));
        }
    }

    private NetEvent createSniperEvent(float targetX, float targetY, long ignoredFireTime)
    {
        match.weapons.snipers--;
        return new GameCommands.FireSniperRifleCommand(ignoredFireTime, targetX, targetY);
    }

    private void planComboStrike()
    {
        final ArrayList<Action> actions = new ArrayList<>();
        for (Creature enemy : enemies)
        {
            Action obvinex = planObvinex(enemy);
            if (obvinex != null)
            {
                actions.add(obvinex);
            }
            // Waits until two obvinex actions are collected. With fewer than two suitable enemies
            // nothing is submitted.
            if (actions.size() != 2)
            {
                continue;
            }
            ActionSequence sequence = new ActionSequence();
            for (Action requirement : actions)
            {
                sequence.add(requirement);
                sequence.add(new WaitAction(1.0f));
                // A zero-score step whose update decrements combos and returns false.
                sequence.add(new Action()
                {
                    @Override
                    public float getScore()
                    {
                        return 0.0f;
                    }

                    @Override
                    public boolean update(float time)
                    {
                        // Runs once per obvinex, so combos drops by two over the whole sequence.
                        match.weapons.combos--;
                        return false;
                    }
                });
            }
            submitAction(sequence);
            break;
        }
    }

    /**
     * Tries 6 speeds (2.0 to 4.5) and 31 angles (15° to 165°), 186 launches in all. Each launch is
     * simulated with a WalkerBody, and every landing is handed to planJetpackAttack.
     */
    private void planBombardment(float startX, float startY)
    {
        final int LANDING_SIMULATION_STEPS = 9;

        for (float speed = 2.0f; speed < 5.0f; speed += 0.5f)
        {
            for (float angle = 15.0f; angle <= 165.0f; angle += 5.0f)
            {
                final float angleRad = GeometryUtils.toRadians(angle);
                final float vx = GeometryUtils.cos(angleRad) * speed;
                final float vy = GeometryUtils.sin(angleRad) * speed;
                float time = 0.0f;

                // Built at startX, startY, but the loop below places it from self.x and self.y.
                WalkerBody body = new WalkerBody(match, startX, startY);
                int steps = LANDING_SIMULATION_STEPS;
                boolean hasLanded = false;

                while (true)
                {
                    // Time advances by 1/180 per step while the body is updated with 1/60. The
                    // body is forced along the parabola with gravity 1.2.
                    time += 0.0055555557f;
                    body.posX = self.x + vx * time;
                    body.posY = self.y + vy * time + -1.2f * time * time;
                    if (!body.update(0.016666668f))
                    {
                        break;
                    }
                    // For the first nine steps the body keeps following the parabola even when on
                    // ground. After that, touching ground ends the forced part.
                    if (steps != 0)
                    {
                        --steps;
                    }
                    else if (body.onGround)
                    {
                        break;
                    }
                }

                // Then the body moves on its own until blocked. If update returns false first, the
                // launch counts as not landed.
                while (body.update(0.016666668f))
                {
                    if (body.blocked)
                    {
                        hasLanded = true;
                        break;
                    }
                }

                if (hasLanded)
                {
                    planJetpackAttack(body.posX, body.posY, vx, vy);
                }
            }

        }
    }

    /**
     * For each enemy in clear line from the landing point, submits a sequence: the jetpack launch
     * with the tested velocity, a 3-second wait, then a gun shot. The shot's target is the enemy
     * offset from the landing point, passed through rotateByIndex with the player index.
     */
    private void planJetpackAttack(float x, float y, float vx, float vy)
    {
        for (Creature enemy : enemies)
        {
            if (TrajectoryTracer.isLineClear(terrain, x, y, enemy.x, enemy.y))
            {
                float n = GeometryUtils.max(enemy.oxygen.value, 35);
                final float localX = enemy.x - x;
                final float localY = enemy.y - y;
                final Vec2 attackPoint = PointTransforms.rotateByIndex(this.match.playerIndex, localX, localY);
                DelayedAction action1 = new DelayedAction(match, n, time -> createJetpackEvent(vx, vy, time));
                DelayedAction action2 = new DelayedAction(this.match, 0.0f, time -> createWaterEvent(attackPoint, time));
                ActionSequence sequence = new ActionSequence();
                sequence.add(action1);
                sequence.add(new WaitAction(3.0f));
                sequence.add(action2);
                submitAction(sequence);
            }
        }
    }

    private NetEvent createJetpackEvent(float lx, float ly, long fireTime)
    {
        match.weapons.jetpacks--;
        return new GameCommands.FireJetpackCommand(fireTime, lx, ly);
    }

    /**
     * Only x is jittered, in steps of 0.1: a random value of 1 with aimSkill 2 moves 1.0 to 1.1.
     */
    private float applyAimNoise(float aimX)
    {
        if (aimSkill == 0)
        {
            return aimX;
        }
        else
        {
            return aimX + RandomUtil.shared.randomInt(-aimSkill, +aimSkill) * 0.1f;
        }
    }

    /**
     * For each enemy, tests a launch from just beside self toward it. Example: self (1, 1) and
     * enemy (4, 5) give direction (0.6, 0.8), start (1.078, 1.114) and velocity (2.4, 3.2).
     */
    private void planWalk()
    {
        for (Creature enemy : enemies)
        {
            final Vec2 direction = GeometryUtils.normalize(enemy.x - self.x, enemy.y - self.y);

            final float gx = self.x + 0.0f + direction.x * 0.13f;
            final float gy = self.y + 0.01f + 0.13f * direction.y;

            float dx = direction.x * 4.0f;
            float dy = direction.y * 4.0f;

            Vec2 overhang = TrajectoryTracer.traceParabola(terrain, gx, gy, direction.x * 4.0f, direction.y * 4.0f);
            // Only a traced hit within 0.3 of self takes this branch; a null result or a farther
            // hit falls through to the projectile test.
            if (overhang != null && !(overhang.distanceTo(self.x, self.y) > 0.3f))
            {
                if (match.weapons.platforms > 0)
                {
                    float ca = GeometryUtils.angleDegrees(dx, dy);

                    // Only angles strictly between -45 and 315 reach the drill action.
                    if (!(-45 < ca && ca < 315))
                    {
                        continue;
                    }

                    submitAction(new DelayedAction(match, 1.0f, time -> createPlatformEvent(direction, time)));
                }
                // This enemy is finished either way, so a close obstruction never leads to a
                // bazooka shot toward it.
                continue;
            }

            Vec2 doubleOverhang = TrajectoryTracer.traceProjectile(terrain, allies, gx, gy, dx, dy);
            if (doubleOverhang == null)
            {
                // Submits only when traceProjectile returns null, then stops, so at most one
                // bazooka action.
                submitAction(new DelayedAction(match, 1.0f, time -> createPieceEvent(dx, dy, time)));
                break;
            }
        }
    }

    private NetEvent createPlatformEvent(Vec2 direction, long fireTime)
    {
        match.weapons.platforms--;
        return new GameCommands.FireDrillCommand(fireTime, direction.x, direction.y);
    }

    /**
     * Static factories like this one and the two below change no weapon count.
     */
    private static NetEvent createPieceEvent(float lx, float ly, long fireTime)
    {
        return new GameCommands.FireBazookaCommand(fireTime, lx, ly);
    }

    private static NetEvent createObvinexEvent(float bx, float by, float angle, long fireTime)
    {
        return new GameCommands.BuildObvinexCommand(fireTime, bx, by, angle);
    }

    private static NetEvent createWaterEvent(Vec2 attackPoint, long detTime)
    {
        return new GameCommands.FireGunCommand(detTime, attackPoint.x, attackPoint.y);
    }

    /**
     * Samples 12 points at 30° steps at radius 0.174375 around the enemy and keeps those free of
     * terrain. Only 1 to 4 free points qualify, which returns null for an open or fully enclosed
     * enemy.
     */
    private Action planObvinex(Creature enemy)
    {
        ArrayList<Vec2> points = new ArrayList<>();
        float sumX = 0;
        float sumY = 0;
        for (float angle = 0; angle < 360; angle += 30)
        {
            float angleRad = GeometryUtils.toRadians(angle);
            final float px = enemy.x + GeometryUtils.cos(angleRad) * 0.174375f;
            final float py = enemy.y + GeometryUtils.sin(angleRad) * 0.174375f;
            if (!terrain.mask.touchesCircle(px, py, 0.05f))
            {
                points.add(new Vec2(px, py));
            }
        }
        Log.d("AI", "Obvinex spaces:" + points.size());
        if (points.size() > 4 || points.isEmpty())
        {
            return null;
        }
        for (Vec2 p : points)
        {
            sumX += p.x;
            sumY += p.y;
        }
        // Centre of the free points, e.g. a single free point straight above the enemy gives that
        // point itself.
        float bx = sumX / points.size();
        float by = sumY / points.size();
        // The obvinex goes at the centre of the free points, turned 90° from the enemy-to-centre
        // direction so it lies across them.
        float angle = GeometryUtils.angleDegrees(bx - enemy.x, by - enemy.y) + 90;
        // Neither team may overlap the obvinex.
        if (ObvinexPlacement.isClear(match.team, bx, by, angle) && ObvinexPlacement.isClear(match.opponent.team, bx, by, angle))
        {
            // The lambda captures bx, by and angle, so the obvinex is built where it was planned.
            return new DelayedAction(match, 30, time -> createObvinexEvent(bx, by, angle, time));
        }
        else
        {
            return null;
        }
    }

    /**
     * Calls the listener on whatever thread runs run(), once per non-null action; a null is only
     * logged.
     */
    private void submitAction(Action action)
    {
        Log.d("AI", "Found action:" + action);
        if (action != null)
        {
            listener.onSolutionFound(action);
        }
    }

    /**
     * Example: cell (10, 20) gives (0.359375, 0.71875).
     */
    private Vec2 toWorld(int x, int y)
    {
        return new Vec2(x * UNIT_SIZE, y * UNIT_SIZE);
    }

    /**
     * Builds the route as seed cell, then each cell through pos, then the goal cell, and last the
     * first enemy with a clear line from the goal, if any. It follows predecessors from pathGrid,
     * and seed cells have none, which ends the walk.
     */
    private LinkedList<Vec2> buildPath(GridCell[][] prevGrid, GridCell pos, int tx, int ty)
    {
        final LinkedList<Vec2> path = new LinkedList<>();
        Vec2 target = toWorld(tx, ty);
        for (Creature enemy : enemies)
        {
            if (TrajectoryTracer.isLineClear(terrain, target.x, target.y, enemy.x, enemy.y))
            {
                path.add(new Vec2(enemy.x, enemy.y));
                break;
            }
        }
        // The enemy point is already in the list, so prepending the goal keeps it last.
        path.addFirst(target);
        while (pos != null)
        {
            path.addFirst(toWorld(pos.cellX, pos.cellY));
            pos = prevGrid[pos.cellX][pos.cellY];
        }
        return path;

    }

    /**
     * Rasterizes the terrain into a 144 by 80 grid and marks free cells within two cells of
     * reachable enemies that can see them as goals. It then searches breadth-first from free cells
     * near the source and submits one javelin action along the first route to a goal.
     */
    private void planPathTo(float sourceX, float sourceY)
    {
        final int width = 144;
        final int height = 80;

        // 0 = solid, 1 = free, 2 = free and in sight of an enemy
        int[][] grid = new int[width][];
        // Predecessor of each reached cell, filled during the search.
        GridCell[][] pathGrid = new GridCell[width][];
        for (int x = 0; x < width; ++x)
        {
            grid[x] = new int[height];
            pathGrid[x] = new GridCell[height];
        }

        for (int x = 0; x < width; ++x)
        {
            for (int y = 0; y < height; ++y)
            {
                grid[x][y] = terrain.mask.touchesCircle(x * UNIT_SIZE, y * UNIT_SIZE, 0.05f) ? 0 : 1;
            }
        }

        for (Creature enemy : enemies)
        {
            if (isBlocked(enemy.x, enemy.y))
            {
                continue;
            }
            // Truncated to a cell index, e.g. x 1.0 / 0.0359375 ≈ 27.8 gives cell 27.
            int landX = (int) (enemy.x / UNIT_SIZE);
            int landY = (int) (enemy.y / UNIT_SIZE);
            for (int dx = -2; dx <= 2; ++dx)
            {
                for (int dy = -2; dy <= 2; ++dy)
                {
                    int x = landX + dx;
                    int y = landY + dy;
                    if (x < 0 || x >= width || y < 0 || y >= height)
                    {
                        continue;
                    }
                    if (grid[x][y] == 1 && TrajectoryTracer.isLineClear(terrain, x * UNIT_SIZE, y * UNIT_SIZE, enemy.x, enemy.y))
                    {
                        grid[x][y] = 2;
                    }
                }
            }
        }

        // LinkedList membership checks scan linearly, and GridCell.equals makes the scan compare
        // by coordinates.
        LinkedList<GridCell> examined = new LinkedList<>();
        LinkedList<GridCell> toExamine = new LinkedList<>();

        int tx = (int) (sourceX / UNIT_SIZE);
        int ty = (int) (sourceY / UNIT_SIZE);
        for (int x = -2; x <= 2; ++x)
        {
            for (int y = -2; y <= 2; ++y)
            {
                int gx = tx + x;
                int gy = ty + y;
                if (gx < 0 || gx >= width || gy < 0 || gy >= height)
                {
                    continue;
                }
                if (grid[gx][gy] <= 0)
                {
                    continue;
                }
                // Seeds are the free cells within two of the source that the source can see; they
                // go into both lists so they are never queued again.
                if (TrajectoryTracer.isLineClear(terrain, gx * UNIT_SIZE, gy * UNIT_SIZE, sourceX, sourceY))
                {
                    GridCell cell = new GridCell(gx, gy);
                    toExamine.add(cell);
                    examined.add(cell);
                }
            }
        }

        // breadth-first search until a cell in sight of an enemy is reached
        GridCell position = null;
        // The search ends with no action when the queue empties before a goal is found.
        while (toExamine.size() > 0)
        {
            position = toExamine.pollFirst();
            if (position == null)
            {
                return;
            }
            for (int x = -1; x <= 1; ++x)
            {
                for (int y = -1; y <= 1; ++y)
                {
                    if (x == 0 && y == 0)
                    {
                        continue;
                    }
                    int nx = position.cellX + x;
                    int ny = position.cellY + y;
                    if (nx < 0 || nx >= width || ny < 0 || ny >= height)
                    {
                        continue;
                    }
                    if (grid[nx][ny] == 0)
                    {
                        continue;
                    }
                    // The goal test comes before the examined and line checks, so a goal neighbour
                    // is taken without testing the segment to it.
                    if (grid[nx][ny] == 2)
                    {
                        LinkedList<Vec2> path = buildPath(pathGrid, position, nx, ny);
                        submitAction(new DelayedAction(match, 35, time -> createRopeAction(path, time)));
                        return;
                    }
                    GridCell neighbor = new GridCell(nx, ny);
                    if (examined.contains(neighbor))
                    {
                        continue;
                    }
                    // A step is allowed only with a clear terrain line and no ally on the segment
                    // between the two cell centres.
                    if
                    (
                        !TrajectoryTracer.isLineClear(terrain, position.toWorldX(), position.toWorldY(), neighbor.toWorldX(), neighbor.toWorldY())
                        ||
                        TrajectoryTracer.hasUnitOnLine(allies, position.toWorldX(), position.toWorldY(), neighbor.toWorldX(), neighbor.toWorldY())
                    )
                    {
                        continue;
                    }
                    // Marked examined on enqueue, not on dequeue, so each cell enters the queue at
                    // most once.
                    examined.add(neighbor);
                    toExamine.add(neighbor);
                    pathGrid[nx][ny] = position;
                }
            }
        }
    }

    /**
     * The path list passes into the command as built by buildPath.
     */
    private NetEvent createRopeAction(LinkedList<Vec2> path, long time)
    {
        match.weapons.guidedJavelins--;
        return new GameCommands.GuidedJavelinCommand(time, path);
    }

    /**
     * Must be called before the thread runs; see the listener field.
     */
    public void setListener(SimulationListener listener)
    {
        this.listener = listener;
    }
}
