/*
 * Searches, on a thread of its own, for attack plans for the AI player's creature and reports each
 * plan it finds to a SimulationListener. run() first plans attacks from the start point with an
 * empty ActionSequence, then steps a Shooter walking simulation at 1/60 until step returns false.
 * On each event the simulator's listener hands over a position, the actions that led there and
 * sometimes an enemy, and routes them to planAttacks, planLeap, planKnockback or planJumpAttack.
 * Most planners copy that sequence, append DelayedAction steps whose number is a capped health, a
 * hit count times a weight or a fixed value, and pass the result to submitAction. Weapon counters
 * in game.weapons decide which planners run; most effect factories decrement a counter only when
 * create is called, not while planning.
 */
package app.ai;

import app.creature.Creature;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Vec2;

import app.grenade.GrenadeType;

import app.trajectory.Action;
import app.trajectory.ActionSequence;
import app.trajectory.DelayedAction;
import app.trajectory.MoveAction;
import app.trajectory.Shooter;
import app.trajectory.TurnAction;
import app.trajectory.WaitAction;

import android.util.Log;

import game.Landscape;
import game.NetEvent;

import game.GameCommands.ChangeFaceDirectionCommand;
import game.GameCommands.DropDynamiteCommand;
import game.GameCommands.FireBazookaCommand;
import game.GameCommands.FireDiscCommand;
import game.GameCommands.FireDrillCommand;
import game.GameCommands.FireFireworkCommand;
import game.GameCommands.FireFlamethrowerCommand;
import game.GameCommands.FireLaserGunCommand;
import game.GameCommands.FireMinigunCommand;
import game.GameCommands.FireRatbombCommand;
import game.GameCommands.FireRevolverFlagCommand;
import game.GameCommands.FireRevolverShotCommand;
import game.GameCommands.FireShotgunCommand;
import game.GameCommands.FireUziCommand;
import game.GameCommands.JumpCommand;
import game.GameCommands.PunchCommand;
import game.GameCommands.ThrowGrenadeCommand;

import java.util.ArrayList;
import java.util.HashSet;

public class WalkerAi extends Thread {
	/**
	 * Source of the world, level, creature list, weapon counters and playerIndex that every
	 * planner reads.
	 */
	private final AiPlayer game;
	/**
	 * Walks the creature from the start point and reports events to the listener set in the
	 * constructor; run() drives it.
	 */
	private final Shooter simulator;
	/**
	 * Every creature in aiPlayer.creatures except the object returned by getOwnCreature; a plan is
	 * rejected when its shot, blast or throw reaches one of them.
	 */
	private final ArrayList<Creature> allies;
	/**
	 * Holds the same list object as aiPlayer.level.enemies, so it sees any changes made to that
	 * list.
	 */
	private final ArrayList<Creature> enemies;
	private final HashSet<Vec2> visitedPoints;
	private final float startY;
	private final float startX;
	private final float launchSpeed;
	private final Landscape levelMap;
	/**
	 * Null until setSolutionListener is called; submitAction and run call it without a null check.
	 */
	private SimulationListener callback;

	/**
	 * The trailing 5.0f goes to the Shooter unexplained and is used as it stands.
	 */
	public WalkerAi(AiPlayer aiPlayer, float startX, float startY,
			float launchSpeed) {
		this.game = aiPlayer;
		this.launchSpeed = launchSpeed;
		this.startX = startX;
		this.startY = startY;
		this.simulator = new Shooter(aiPlayer, startX, startY, launchSpeed,
				5.0f);
		visitedPoints = new HashSet<Vec2>();
		// The listener reads levelMap, enemies and allies, which are assigned only below, so it
		// must not fire before the constructor returns.
		simulator.setListener(new Shooter.Listener() {

			@Override
			public void onShot(float x, float y, ActionSequence actions) {
				Log.d("AI", "Walking simulator - report on time:" + actions);
				planAttacks(x, y, actions);
			}

			@Override
			public void onApproach(float gx, float gy, ActionSequence actions,
					Creature nearEnemy) {

				Log.d("AI", "onNearEnemyLing position:"
						+ GeometryUtils.formatPoint(gx, gy) + ", ling:"
						+ GeometryUtils.formatPoint(nearEnemy.x, nearEnemy.y));
				planLeap(gx, gy, actions, launchSpeed, nearEnemy);
			}

			@Override
			public void onGraze(float x, float y, ActionSequence actions,
					Creature nearEnemy) {
				// A graze leads to a dynamite plan only while dynamite is left.
				if (game.weapons.dynamiteId > 0) {
					planKnockback(x, y, actions, launchSpeed, nearEnemy);
				}
			}

			@Override
			public void onHit(float gx, float gy, ActionSequence actions,
					Creature enemy) {
				// A hit leads to a drill jump only while a drill is left.
				if (game.weapons.drillId > 0) {
					planJumpAttack(gx, gy, actions);
				}
			}
		});
		levelMap = aiPlayer.world.landscape;

		enemies = aiPlayer.level.enemies;

		Creature ownCreature = aiPlayer.getOwnCreature();
		allies = new ArrayList<Creature>();
		// Exclusion is by reference; when getOwnCreature returns null, every creature is treated
		// as an ally.
		for (Creature ally : aiPlayer.creatures) {
			if (ally != ownCreature)
				allies.add(ally);
		}
	}

	/**
	 * Central exit for all planners; null actions are logged and dropped, and anything else
	 * reaches the listener at once, so plans arrive in the order they are found.
	 */
	private void submitAction(Action action) {
		Log.d("AI", "Found action:" + action);
		if (action != null) {
			callback.onSolutionFound(action);
		}
	}

	/**
	 * Steps a projectile path in 1/60 time slices with gravity -2.4 and stops when it leaves the x
	 * range, drops below y -0.5, or when a point 0.12 ahead along the velocity touches terrain. At
	 * the first sample that some enemy can reach within 0.34, it submits a firework plan and
	 * stops, so each path yields at most one plan.
	 */
	private void scanTrajectory(float startX, float startY, float vx,
			float vy, ActionSequence actions) {

		float t = 0;
		float gravity = -2.4f;
		while (true) {
			float gx = startX + t * vx;
			// Closed form rather than stepped: position = start + v·t + ½·g·t², so t = 0.5 with vy
			// 1 gives gy = startY + 0.5 − 0.3.
			float gy = startY + t * vy + 0.5f * gravity * t * t;
			if (gx < -0.8000001f || gx > 6.0f)
				break;
			if (gy < -0.5f)
				break;
			// The current vertical velocity tilts the probe tip along the path, so on the way down
			// it points down.
			float vyc = vy + gravity * t;
			Vec2 travelDirection = GeometryUtils.normalize(vx, vyc);

			float tipDistance = 0.12f;
			float tipX = gx + travelDirection.x * tipDistance;
			float tipY = gy + travelDirection.y * tipDistance;
			if (levelMap.mask.hitsTerrain(tipX, tipY, 0.05f))
				break;
			float score = 0;
			Creature closest = null;
			for (Creature enemy : enemies) {
				if (enemy.canReachPoint(gx, gy, 0.17f * 2)) {
					if (closest == null)
						closest = enemy;
					// Each enemy that can reach the point adds 40, so two enemies give 80; the
					// MoveAction uses only the first one found.
					score += 40;
				}
			}
			if (closest != null && score > 0) {
				float gt = t;
				for (int i = 0; i < 5; i++) {
					gt += 1.0f / 60;
					Vec2 direction2 = GeometryUtils.normalize(vx, vyc);
					float disc2X = startX + gt * vx
							+ 0.12f * direction2.x;
					float disc2Y = startY + gt * vy + 0.5f * gravity * gt * gt
							+ 0.12f * direction2.y;

					levelMap.mask.hitsTerrain(disc2X, disc2Y, 0.05f);
				}
				// The aim comes from the launch velocity, not from the point found, passed through
				// scatterPoint for this playerIndex.
				Vec2 target = PointTransforms.scatterPoint(game.playerIndex, vx,
						vy);

				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, score,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								// Spends a firework only when the command is built, so planning
								// many candidates leaves the counter unchanged.
								game.weapons.fireworkId--;
								return new FireFireworkCommand(gameTime,
										startX, startY, target.x, target.y,
										0.0f);
							}
						}));
				// After the shot, the creature moves toward the enemy that was found, with the
				// path time t at which it was met.
				afterShot.add(new MoveAction(game, closest,
						t));
				submitAction(afterShot);
				break;
			}
			t += 1.0f / 60;
		}
	}

	/**
	 * Tries 14 powers (0.5 to 3.75 in 0.25 steps) times 72 directions (every 5°), 1008 straight
	 * shots, and submits one plan for each shot that first hits an enemy.
	 */
	private void tryBazooka(float x, float y, ActionSequence actions) {
		for (float power = 0.5f; power < 4.0f; power += 0.25f) {
			for (float degrees = 0.0f; degrees < 360.0f; degrees += 5.0f) {
				float radians = GeometryUtils.toRadians(degrees);
				float vx = GeometryUtils.cos(radians) * power;
				float vy = GeometryUtils.sin(radians) * power;
				Vec2 direction = GeometryUtils.normalize(vx, vy);
				float muzzleX = x + 0.0f + direction.x * 0.13f;
				// The muzzle sits 0.13 along the aim and 0.01 higher than the creature, so the hit
				// test starts outside its body.
				float muzzleY = 0.01f + y + direction.y * 0.13f;
				Creature target = TargetFinder.findFirstHit(levelMap, enemies,
						muzzleX, muzzleY, vx, vy);
				// Taking the min means both distances must exceed 0.3: the target must be at least
				// that far from the shooter and from its nearest ally, and no ally may lie on the
				// path.
				if (target != null
						&& GeometryUtils.min(TargetFinder.nearestDistance(allies, target.x, target.y),
								GeometryUtils.distance(x, y, target.x, target.y)) > 0.3f
						&& TargetFinder.findFirstHit(levelMap, allies, muzzleX, muzzleY, vx, vy) == null) {
					Vec2 aim = PointTransforms.scatterPoint(game.playerIndex, vx, vy);
					// Value is the damage, capped at 40: an enemy with 25 health gives 25.
					float damage = GeometryUtils.min(target.stats.health, 40.0f);
					ActionSequence afterShot = actions.copy();
					afterShot.add(new DelayedAction(game, damage,
							new DelayedAction.EffectFactory() {
								@Override
								public NetEvent create(long gameTime) {
									return new FireBazookaCommand(gameTime, aim.x, aim.y);
								}
							}));
					submitAction(afterShot);
				}
			}
		}
	}

	/**
	 * Same 1008-shot grid as tryBazooka, but with a hit width of 0.055 and a clearance of 1.0 from
	 * the shooter and from allies.
	 */
	private void tryDisc(float x, float y, ActionSequence actions) {
		for (float power = 0.5f; power < 4.0f; power += 0.25f) {
			for (float degrees = 0.0f; degrees < 360.0f; degrees += 5.0f) {
				float radians = GeometryUtils.toRadians(degrees);
				float vx = GeometryUtils.cos(radians) * power;
				float vy = GeometryUtils.sin(radians) * power;
				Vec2 direction = GeometryUtils.normalize(vx, vy);
				float dirX = direction.x;
				float dirY = direction.y;
				// The muzzle is 0.14 along the aim plus 0.005 to the right of it: for aim (1,0)
				// the offset is (0.14, −0.005).
				float muzzleX = dirX * 0.14f + x - dirY * -0.005f;
				float muzzleY = dirY * 0.14f + y + dirX * -0.005f;
				Creature target = TargetFinder.findFirstWideHit(levelMap, enemies,
						muzzleX, muzzleY, vx, vy, 0.055f);
				if (target != null
						&& GeometryUtils.min(TargetFinder.nearestDistance(allies, target.x, target.y),
								GeometryUtils.distance(x, y, target.x, target.y)) > 1.0f
						&& TargetFinder.findFirstWideHit(levelMap, allies, muzzleX, muzzleY, vx, vy, 0.055f) == null) {
					Vec2 aim = PointTransforms.scatterPoint(game.playerIndex, vx, vy);
					float damage = GeometryUtils.min(target.stats.health, 40.0f);
					ActionSequence afterShot = actions.copy();
					afterShot.add(new DelayedAction(game, damage,
							new DelayedAction.EffectFactory() {
								@Override
								public NetEvent create(long gameTime) {
									game.weapons.discId--;
									return new FireDiscCommand(gameTime, aim.x, aim.y);
								}
							}));
					submitAction(afterShot);
				}
			}
		}
	}

	/**
	 * Plans a downward drill followed by a turn; playerIndex 2 and positions with y above 0.5 get
	 * none.
	 */
	private void planJumpAttack(float x, float y, ActionSequence actions) {
		if (game.playerIndex == 2)
			return;
		if (y > 0.5f)
			return;
		float walkDirection;
		// Tries a right jump (vx 0.24, vy 0.6) first and falls back to the left one; with neither
		// landing more than 0.05 away there is no plan.
		if (jumpMovesAway(x, y, 0.24000001f, 0.6f)) {
			walkDirection = 1.0f;
		} else {
			if (!jumpMovesAway(x, y, -0.24000001f, 0.6f))
				return;
			walkDirection = -1.0f;
		}
		ActionSequence afterDrill = actions.copy();
		afterDrill.add(new DelayedAction(game, 100.0f,
				new DelayedAction.EffectFactory() {
					@Override
					public NetEvent create(long gameTime) {
						game.weapons.drillId--;
						// Drills straight down, direction (0, −1), then waits 2.0 and turns toward
						// the side whose jump worked.
						return new FireDrillCommand(gameTime, 0.0f, -1.0f);
					}
				}));
		afterDrill.add(new WaitAction(2.0f));
		afterDrill.add(new TurnAction(game, walkDirection));
		submitAction(afterDrill);
	}

	/**
	 * Feeds the same 14×72 grid of launch velocities to scanTrajectory; each velocity can add at
	 * most one plan.
	 */
	private void tryFireworks(float x, float y, ActionSequence actions) {
		for (float power = 0.5f; power < 4.0f; power += 0.25f) {
			for (float degrees = 0.0f; degrees < 360.0f; degrees += 5.0f) {
				float radians = GeometryUtils.toRadians(degrees);
				scanTrajectory(x, y, power * GeometryUtils.cos(radians),
						power * GeometryUtils.sin(radians), actions);
			}
		}
	}

	/**
	 * Aims the flame straight at each enemy between 0.2 and 0.9 away with no ally on that segment;
	 * the value is the damage capped at 45.
	 */
	private void tryFlamethrowerAtEnemies(float x, float y, ActionSequence actions) {
		for (Creature enemy : enemies) {
			float distance = GeometryUtils.distance(x, y, enemy.x, enemy.y);
			if (0.2f < distance && distance < 0.9f
					&& !TargetFinder.anyOnSegment(allies, x, y, enemy.x, enemy.y)) {
				float dx = enemy.x - x;
				float dy = enemy.y - y;
				Vec2 aim = PointTransforms.orientDirection(game.playerIndex, dx, dy);
				float damage = GeometryUtils.min(enemy.stats.health, 45.0f);
				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, damage,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.flamethrowerId--;
								return new FireFlamethrowerCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	// Sweeps all directions for a flame path that reaches more than one enemy.
	private void tryFlamethrowerSweep(float x, float y, ActionSequence actions) {
		// 720 directions at 0.5° steps, each checked on the band 0.2 to 0.9 from the creature;
		// nearby directions often hit the same group, so several similar plans of value 100 can be
		// submitted.
		for (float degrees = 0.0f; degrees < 360.0f; degrees += 0.5f) {
			float radians = GeometryUtils.toRadians(degrees);
			float cos = GeometryUtils.cos(radians);
			float sin = GeometryUtils.sin(radians);
			float nearX = cos * 0.2f + x;
			float nearY = 0.2f * sin + y;
			float farX = cos * 0.9f + x;
			float farY = 0.9f * sin + y;
			if (TargetFinder.countOnSegment(enemies, nearX, nearY, farX, farY) > 1
					&& !TargetFinder.anyOnSegment(allies, nearX, nearY, farX, farY)) {
				Vec2 aim = PointTransforms.orientDirection(game.playerIndex, cos, sin);
				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, 100.0f,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.flamethrowerId--;
								return new FireFlamethrowerCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	/**
	 * Throws over the upper half circle only (0° to 178° in 2° steps, 90 angles per power) and
	 * rates each landing point by how many enemies its area reaches.
	 */
	private void tryGasBomb(float x, float y, ActionSequence actions) {
		for (float power = 0.5f; power < 4.0f; power += 0.25f) {
			gasThrows:
			for (float degrees = 0.0f; degrees < 180.0f; degrees += 2.0f) {
				float radians = GeometryUtils.toRadians(degrees);
				float vx = GeometryUtils.cos(radians) * power;
				float vy = GeometryUtils.sin(radians) * power;
				Vec2 direction = GeometryUtils.normalize(vx, vy);
				// The release point moves back against the throw by 0.03 per unit of power; with
				// powers up to 3.75 the offset is at most 0.1125, so the 0.15 cap is not reached
				// in this loop.
				float offset = Math.min(0.15f, 0.03f * power);
				float releaseX = x - direction.x * offset;
				float releaseY = y - offset * direction.y;
				Vec2 landing = TargetFinder.findLandingPoint(levelMap, releaseX, releaseY, vx, vy);
				// The test point is 0.1 below the landing, and it must be at least 0.3 from the
				// thrower.
				if (landing != null && !(GeometryUtils.distance(landing.x, landing.y - 0.1f, x, y) < 0.3f)) {
					for (Creature ally : allies) {
						// One ally in the area drops this angle entirely through the labelled
						// continue; enemies are counted only after all allies pass.
						if (ally.overlapsArea(landing.x, landing.y - 0.1f, 0.3f, 0.6f, 0.0f)) {
							continue gasThrows;
						}
					}
					int hitCount = 0;
					for (Creature enemy : enemies) {
						if (enemy.overlapsArea(landing.x, landing.y - 0.1f, 0.3f, 0.6f, 0.0f)) {
							hitCount++;
						}
					}
					if (hitCount > 0) {
						Vec2 aim = PointTransforms.scatterPoint(game.playerIndex, vx, vy);
						ActionSequence afterThrow = actions.copy();
						// Each enemy in the area adds 30: three enemies give 90.
						afterThrow.add(new DelayedAction(game, hitCount * 30,
								new DelayedAction.EffectFactory() {
									@Override
									public NetEvent create(long gameTime) {
										game.weapons.gasBombId--;
										return new ThrowGrenadeCommand(gameTime, GrenadeType.GAS_BOMB,
												aim.x, aim.y, 5.0f);
									}
								}));
						submitAction(afterThrow);
					}
				}
			}
		}
	}

	// Simulates a jump and returns the point where it first touches terrain.
	private Vec2 findJumpLanding(float x, float y, float direction) {
		// Euler steps of 1/60 with 0.02 gravity per step and fall speed capped at 1.5; vy reaches
		// zero after 30 steps. Returns null when y drops below 0 before any contact.
		float vx = direction * 0.24000001f;
		float vy = 0.6f;
		do {
			vy += -0.020000001f;
			if (vy < -1.5f)
				vy = -1.5f;
			x += vx * (1.0f / 60);
			y += (1.0f / 60) * vy;
			if (levelMap.mask.hitsTerrain(x, y, 0.0406875f)) {
				return new Vec2(x, y);
			}
		} while (!(y < 0.0f));
		return null;
	}

	/**
	 * Full 40 damage within 0.06 (0.4 of the 0.15 radius), then a linear fall to 0 at 0.15:
	 * distance 0.105 gives falloff 0.7 and (1 − 0.7) / 0.6 × 40 = 20. Beyond 0.15 it is 0.
	 */
	private float grenadeDamage(float x, float y, Creature creature) {
		float distance = creature.distanceTo(x, y);
		if (distance < 0.15f) {
			float falloff = Math.max(distance, 0.0f) / 0.15f;
			if (falloff <= 0.4f) {
				return 40.0f;
			}
			return (1.0f - falloff) * 1.0f / 0.6f * 40.0f;
		}
		return 0.0f;
	}

	/**
	 * Checks every creature in game.creatures, not only enemies or allies, against a radius of
	 * 0.4.
	 */
	private boolean isCreatureNear(float x, float y) {
		for (Creature creature : game.creatures) {
			if (GeometryUtils.distance(creature.x, creature.y, x, y) < 0.4f) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the jump in 1/60 steps until it lands; a step that returns false makes the jump count
	 * as failed, and a landing within 0.05 of the start counts as not moving.
	 */
	private boolean jumpMovesAway(float x, float y, float vx, float vy) {
		JumpSimulation jump = new JumpSimulation(game, x, y);
		jump.velocityX = vx;
		jump.velocityY = vy;
		do {
			if (!jump.step(1.0f / 60)) {
				return false;
			}
		} while (!jump.landed);
		return GeometryUtils.distance(jump.x, jump.y, x, y) > 0.05f;
	}

	private void tryLaserGun(float x, float y, ActionSequence actions) {
		// 180 directions at 2° steps; enemies are counted from 0.1 out to 3.0, and a plan needs
		// more than one of them.
		for (float degrees = 0.0f; degrees < 360.0f; degrees += 2.0f) {
			float radians = GeometryUtils.toRadians(degrees);
			float cos = GeometryUtils.cos(radians);
			float sin = GeometryUtils.sin(radians);
			float endX = cos * 3.0f + x;
			float endY = 3.0f * sin + y;
			int hitCount = TargetFinder.countOnSegment(enemies, cos * 0.1f + x, 0.1f * sin + y, endX, endY);
			// The ally check starts at the creature itself, unlike the enemy count, which starts
			// 0.1 out.
			if (hitCount > 1 && !TargetFinder.anyOnSegment(allies, x, y, endX, endY)) {
				Vec2 aim = PointTransforms.orientDirection(game.playerIndex, cos, sin);
				ActionSequence afterShot = actions.copy();
				// Value is 35 per enemy on the beam: three enemies give 105.
				afterShot.add(new DelayedAction(game, hitCount * 35,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.laserGunId--;
								return new FireLaserGunCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	/**
	 * Fires at each enemy between 0.1 and 1.0 away that is not more than 0.1 above the shooter, is
	 * in line of sight and has no ally in between; the value is the damage capped at 70.
	 */
	private void tryMinigun(float x, float y, ActionSequence actions) {
		for (Creature enemy : enemies) {
			float distance = GeometryUtils.distance(x, y, enemy.x, enemy.y);
			boolean inRange = 0.1f < distance && distance < 1.0f;
			boolean above = enemy.y - y > 0.1f;
			if (!above && inRange && TargetFinder.hasLineOfSight(levelMap, x, y, enemy.x, enemy.y)
					&& !TargetFinder.anyOnSegment(allies, x, y, enemy.x, enemy.y)) {
				float damage = GeometryUtils.min(enemy.stats.health, 70.0f);
				float dx = enemy.x - x;
				float dy = enemy.y - y;
				Vec2 aim = PointTransforms.scatterPoint(game.playerIndex, dx, dy);
				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, damage,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.minigunId--;
								return new FireMinigunCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	/**
	 * Skips enemies closer than 0.4, traces the path toward each of the rest starting 0.2 out, and
	 * rates the impact point with DamageEstimator.
	 */
	private void tryRatbomb(float x, float y, ActionSequence actions) {
		for (Creature enemy : enemies) {
			if (GeometryUtils.distance(x, y, enemy.x, enemy.y) < 0.4f) {
				continue;
			}
			Vec2 direction = GeometryUtils.normalize(enemy.x - x, enemy.y - y);
			float fromX = direction.x * 0.2f + x;
			float fromY = direction.y * 0.2f + y;
			Vec2 impact = TargetFinder.findPathImpact(levelMap, fromX, fromY, enemy.x, enemy.y);
			if (impact != null) {
				float damage = DamageEstimator.explosionDamage(enemy, impact.x, impact.y);
				// Any creature within 0.4 of the start also blocks the plan; the test does not
				// depend on the enemy, so it blocks every enemy in this call.
				if (damage > 0.0f && !isCreatureNear(x, y)) {
					ActionSequence afterShot = actions.copy();
					afterShot.add(new DelayedAction(game, damage,
							new DelayedAction.EffectFactory() {
								@Override
								public NetEvent create(long gameTime) {
									game.weapons.ratbombId--;
									// The command carries the unit direction toward the enemy, not
									// a target point.
									return new FireRatbombCommand(gameTime, direction.x, direction.y);
								}
							}));
					submitAction(afterShot);
				}
			}
		}
	}

	/**
	 * Only enemies with health strictly between 70 and 90 are picked, and their health is the
	 * plan's value.
	 */
	private void tryRevolver(float x, float y, ActionSequence actions) {
		for (Creature enemy : enemies) {
			float health = enemy.stats.health;
			if (70.0f < health && health < 90.0f
					&& GeometryUtils.distance(x, y, enemy.x, enemy.y) > 0.1f
					&& TargetFinder.hasLineOfSight(levelMap, x, y, enemy.x, enemy.y)
					&& !TargetFinder.anyOnSegment(allies, x, y, enemy.x, enemy.y)) {
				float dx = enemy.x - x;
				float dy = enemy.y - y;
				Vec2 aim = PointTransforms.orientDirection(game.playerIndex, dx, dy);
				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, enemy.stats.health,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.revolverId--;
								// Chooses between the two revolver commands by a coin flip when
								// the command is built, not when the plan is made.
								if (RandomUtil.generator.range(0.0f, 1.0f) < 0.5f) {
									return new FireRevolverFlagCommand(gameTime, aim.x, aim.y);
								}
								return new FireRevolverShotCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	/**
	 * Plans two shotgun blasts 2.0 apart at each visible enemy between 0.1 and 0.75 away that has
	 * more than 40 health and no ally in between.
	 */
	private void tryShotgun(float x, float y, ActionSequence actions) {
		for (Creature enemy : enemies) {
			float distance = GeometryUtils.distance(x, y, enemy.x, enemy.y);
			boolean visible = TargetFinder.hasLineOfSight(levelMap, x, y, enemy.x, enemy.y);
			boolean inRange = 0.1f < distance && distance < 0.75f;
			boolean alliesInWay = TargetFinder.anyOnSegment(allies, x, y, enemy.x, enemy.y);
			float health = enemy.stats.health;
			if (health > 40.0f && visible && inRange && !alliesInWay) {
				float dx = enemy.x - x;
				float dy = enemy.y - y;
				// Since health is above 40 here, the cap always gives 40, so both blasts are
				// valued at 20.
				float damage = GeometryUtils.min(health, 40.0f);
				ActionSequence afterShots = actions.copy();
				afterShots.add(new DelayedAction(game, 20.0f,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								// The raw offset to the enemy is used as the aim, with no
								// transform for playerIndex.
								return new FireShotgunCommand(gameTime, dx, dy, 0);
							}
						}));
				afterShots.add(new WaitAction(2.0f));
				afterShots.add(new DelayedAction(game, damage - 20.0f,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								return new FireShotgunCommand(gameTime, dx, dy, 0);
							}
						}));
				submitAction(afterShots);
			}
		}
	}

	/**
	 * Uses the same throw grid and release offset as tryGasBomb, but rates the landing by the
	 * grenadeDamage summed over all enemies.
	 */
	private void tryGrenade(float x, float y, ActionSequence actions) {
		for (float power = 0.5f; power < 4.0f; power += 0.25f) {
			grenadeThrows:
			for (float degrees = 0.0f; degrees < 180.0f; degrees += 2.0f) {
				float radians = GeometryUtils.toRadians(degrees);
				float vx = GeometryUtils.cos(radians) * power;
				float vy = GeometryUtils.sin(radians) * power;
				Vec2 direction = GeometryUtils.normalize(vx, vy);
				float offset = Math.min(0.15f, 0.03f * power);
				float releaseX = x - direction.x * offset;
				float releaseY = y - offset * direction.y;
				Vec2 landing = TargetFinder.findLandingPoint(levelMap, releaseX, releaseY, vx, vy);
				if (landing != null && !(GeometryUtils.distance(landing.x, landing.y, x, y) < 0.3f)) {
					float totalDamage = 0.0f;
					for (Creature enemy : enemies) {
						totalDamage += grenadeDamage(landing.x, landing.y, enemy);
					}
					// Needs a total of at least 10, for example one enemy at distance 0.105 (20
					// damage); any ally that would take damage drops this angle.
					if (!(totalDamage < 10.0f)) {
						for (Creature ally : allies) {
							if (grenadeDamage(landing.x, landing.y, ally) > 0.0f) {
								continue grenadeThrows;
							}
						}
						Vec2 aim = PointTransforms.scatterPoint(game.playerIndex, vx, vy);
						ActionSequence afterThrow = actions.copy();
						// The counters are read while planning: ice is chosen whenever any is
						// left, and the counter is decremented only when the command is built.
						if (game.weapons.iceGrenadeId > 0) {
							afterThrow.add(new DelayedAction(game, totalDamage,
									new DelayedAction.EffectFactory() {
										@Override
										public NetEvent create(long gameTime) {
											game.weapons.iceGrenadeId--;
											return new ThrowGrenadeCommand(gameTime, GrenadeType.ICE,
													aim.x, aim.y, 5.0f);
										}
									}));
						} else {
							afterThrow.add(new DelayedAction(game, totalDamage,
									new DelayedAction.EffectFactory() {
										@Override
										public NetEvent create(long gameTime) {
											game.weapons.tomatoId--;
											return new ThrowGrenadeCommand(gameTime, GrenadeType.TOMATO,
													aim.x, aim.y, 5.0f);
										}
									}));
						}
						submitAction(afterThrow);
					}
				}
			}
		}
	}

	// Looks for a line with enemies on both sides of the current position.
	private void tryUzi(float x, float y, ActionSequence actions) {
		// 36 half-circle directions, each tested forward and backward, cover the full circle;
		// enemies on both sides must be more than 0.1 away and both rays free of allies.
		for (float degrees = 0.0f; degrees < 180.0f; degrees += 5.0f) {
			float radians = GeometryUtils.toRadians(degrees);
			float dx = GeometryUtils.cos(radians) * 3.0f;
			float dy = GeometryUtils.sin(radians) * 3.0f;
			Creature forward = TargetFinder.findCreatureOnLine(levelMap, enemies, x, y, x + dx, y + dy);
			Creature backward = TargetFinder.findCreatureOnLine(levelMap, enemies, x, y, x - dx, y - dy);
			if (forward != null && backward != null
					&& GeometryUtils.distance(x, y, forward.x, forward.y) > 0.1f
					&& GeometryUtils.distance(x, y, backward.x, backward.y) > 0.1f
					&& TargetFinder.findFirstHit(levelMap, allies, x, y, dx, dy) == null
					&& TargetFinder.findFirstHit(levelMap, allies, x, y, -dx, -dy) == null) {
				Vec2 aim = PointTransforms.orientDirection(game.playerIndex, dx, dy);
				ActionSequence afterShot = actions.copy();
				afterShot.add(new DelayedAction(game, 80.0f,
						new DelayedAction.EffectFactory() {
							@Override
							public NetEvent create(long gameTime) {
								game.weapons.uziId--;
								return new FireUziCommand(gameTime, aim.x, aim.y);
							}
						}));
				submitAction(afterShot);
			}
		}
	}

	/**
	 * Shotgun and bazooka plans are tried at every position whatever the counters say; every other
	 * weapon runs only while its counter is positive. The call order fixes the order in which
	 * plans reach the listener.
	 */
	public void planAttacks(float x, float y, ActionSequence actions) {
		tryShotgun(x, y, actions);
		tryBazooka(x, y, actions);
		if (game.weapons.minigunId > 0) {
			tryMinigun(x, y, actions);
		}
		if (game.weapons.laserGunId > 0) {
			tryLaserGun(x, y, actions);
		}
		if (game.weapons.uziId > 0) {
			tryUzi(x, y, actions);
		}
		AiPlayer.Weapons weapons = game.weapons;
		if (weapons.tomatoId > 0 || weapons.iceGrenadeId > 0) {
			tryGrenade(x, y, actions);
		}
		if (game.weapons.gasBombId > 0) {
			tryGasBomb(x, y, actions);
		}
		if (game.weapons.flamethrowerId > 0) {
			tryFlamethrowerAtEnemies(x, y, actions);
			tryFlamethrowerSweep(x, y, actions);
		}
		if (game.weapons.revolverId > 0) {
			tryRevolver(x, y, actions);
		}
		if (game.weapons.discId > 0) {
			tryDisc(x, y, actions);
		}
		if (game.weapons.ratbombId > 0) {
			tryRatbomb(x, y, actions);
		}
		if (game.weapons.fireworkId > 0) {
			tryFireworks(x, y, actions);
		}
	}

	// Drops dynamite next to the enemy and jumps away twice.
	public void planKnockback(float x, float y, ActionSequence actions,
			float launchSpeed, Creature nearEnemy) {
		// The jump goes opposite to the sign of launchSpeed and must touch terrain before falling
		// below y 0, and not within 0.1 of the enemy; the landing is simulated twice with the same
		// inputs.
		float jumpDirection = -launchSpeed;
		if (findJumpLanding(x, y, jumpDirection) == null) {
			return;
		}
		Vec2 landing = findJumpLanding(x, y, jumpDirection);
		if (GeometryUtils.distance(landing.x, landing.y, nearEnemy.x, nearEnemy.y) < 0.1f) {
			return;
		}
		ActionSequence escape = actions.copy();
		float damage = GeometryUtils.min(nearEnemy.stats.health, 70.0f);
		// Places the dynamite on the enemy's side; signum gives 0 when both share the same x.
		float side = Math.signum(nearEnemy.x - x);
		DelayedAction drop = new DelayedAction(game, damage,
				new DelayedAction.EffectFactory() {
					@Override
					public NetEvent create(long gameTime) {
						game.weapons.dynamiteId--;
						return new DropDynamiteCommand(gameTime, side);
					}
				});
		DelayedAction jump = new DelayedAction(game, 0.0f,
				new DelayedAction.EffectFactory() {
					@Override
					public NetEvent create(long gameTime) {
						return new JumpCommand(gameTime, -launchSpeed);
					}
				});
		// Drop, wait 0.5, jump, wait 1.25, jump again; the same jump action object is added twice.
		escape.add(drop);
		escape.add(new WaitAction(0.5f));
		escape.add(jump);
		escape.add(new WaitAction(1.25f));
		escape.add(jump);
		submitAction(escape);
	}

	@Override
	public void run() {
		// Plans from the start point before any walking, with an empty sequence as the base.
		planAttacks(startX, startY, new ActionSequence());
		// advance the walking simulation until it has nothing left to report
		while (simulator.step(1.0f / 60)) {
		}
		// Called once the simulation stops, after all of this thread's plans have been submitted.
		callback.onSearchFinished();
	}

	/**
	 * Faces toward the enemy (right when both share the same x) and punches, valued at 100, if a
	 * jump from the enemy's position in that direction falls clear of terrain. Unlike the other
	 * planners it appends to the given sequence itself, not to a copy.
	 */
	public void planLeap(float x, float y, ActionSequence actions,
			float launchSpeed, Creature nearEnemy) {
		float enemyX = nearEnemy.x;
		float facing;
		if (x > enemyX) {
			facing = -1.0f;
		} else {
			facing = 1.0f;
		}
		if (isJumpPathClear(enemyX, nearEnemy.y, facing)) {
			float direction = facing;
			actions.add(new DelayedAction(game, 0.0f,
					new DelayedAction.EffectFactory() {
						@Override
						public NetEvent create(long gameTime) {
							return new ChangeFaceDirectionCommand(gameTime, direction);
						}
					}));
			actions.add(new DelayedAction(game, 100.0f,
					new DelayedAction.EffectFactory() {
						@Override
						public NetEvent create(long gameTime) {
							return new PunchCommand(gameTime);
						}
					}));
			submitAction(actions);
		}
	}

	// Simulates a jump and reports whether it falls below ground level without touching terrain.
	private boolean isJumpPathClear(float x, float y, float direction) {
		// The same integration as findJumpLanding but with a wider probe, 0.058125 instead of
		// 0.0406875, so it is stricter about touching terrain.
		float vx = direction * 0.24000001f;
		float vy = 0.6f;
		do {
			vy += -0.020000001f;
			if (vy < -1.5f)
				vy = -1.5f;
			x += vx * (1.0f / 60);
			y += (1.0f / 60) * vy;
			if (levelMap.mask.hitsTerrain(x, y, 0.058125f)) {
				return false;
			}
		} while (!(y < 0.0f));
		return true;
	}

	/**
	 * Must be called before the thread starts; run and submitAction use the listener without
	 * checking it.
	 */
	public void setSolutionListener(SimulationListener listener) {
		callback = listener;
	}
}
