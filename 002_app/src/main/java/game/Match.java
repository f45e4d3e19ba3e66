/*
 * Runs one turn-based match. Every scene sits in one or more of 14 numbered draw layers (0 to 13)
 * and once in a flat update list. Per frame, render updates the camera and advances the turn only
 * when the current track has a frame ready for turnTime, then draws the layers in ascending order.
 * The turn passes to the next team once no entity reports isFinished() and every team is done.
 * Touches go first to the exit dialog, then the active track's recorder, then the camera. setTeams
 * and setListener must be called before frames or a match end, since both fields start null.
 */
package game;

import android.util.Log;

import app.creature.Creature;
import app.geom.Camera;
import app.geom.RenderContext;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.menu.BitmapText;
import app.session.GameSession;
import game.scene.Button;
import game.scene.Game;
import game.weapon.AimTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Match implements RenderContext {
	/**
	 * A Yes/No board centered at (x, y). Yes calls Match.leave and No clears exitDialog. Raw touch
	 * coordinates are normalized with Camera.toNormalized before the buttons test them.
	 */
	private class ExitDialog {
		private final float x;
		private final float y;
		private final Button yesButton;
		private final Button noButton;

		public ExitDialog(float x, float y) {
			this.x = x;
			this.y = y;
			yesButton = new Button(game, x - 0.1f, y - 0.12f, 0.1625f, 0.1150f, Match.this::leave, game.sprites.buttonYes);
			noButton = new Button(game, x + 0.1f, y - 0.12f, 0.1625f, 0.1150f, this::closeDialog, game.sprites.buttonNo);
		}

		public void draw(SpriteBatch batch) {
			batch.drawSprite(game.sprites.boardLeave, x, y, 0.5575f, 0.275f);
			yesButton.draw(batch);
			noButton.draw(batch);
		}

		/**
		 * Returning true means a button took the press, so the caller stops routing it to the
		 * recorder or the camera.
		 */
		public boolean onTouchDown(float x, float y) {
			Vec2 point = Camera.toNormalized(x, y);
			if (yesButton.onPress(point)) return true;
			if (noButton.onPress(point)) return true;
			return false;
		}

		public boolean onTouchUp(float x, float y) {
			Vec2 point = Camera.toNormalized(x, y);
			if (yesButton.onRelease(point)) return true;
			if (noButton.onRelease(point)) return true;
			return false;
		}

		private void closeDialog() {
			Match.this.exitDialog = null;
		}
	}

	private static final List<char[]> CONNECTING_TEXT = BitmapText.splitWords("Connecting..");
	private static final List<char[]> WAITING_TEXT = BitmapText.splitWords("Waiting for other player..");

	/**
	 * Layers run from 0 to 13 inclusive. addEntity with any other layer gets null from the map and
	 * throws.
	 */
	private final int minLayer = 0;
	private final int maxLayer = 13;

	public final Game game;
	public final Landscape world;

	public final Camera pointer;
	public Track[] teams;

	public int currentTeam;
	/**
	 * Counts ticks, incremented once per updateTurn except when the match has just ended.
	 */
	public long turnTime;
	/**
	 * Ticks are compared against this by canAdvance. Each new turn sets it to turnTime + 1807.
	 */
	public long turnDeadline;

	/**
	 * Sums timeStep only over frames that advanced the turn, and is reported to onMatchEnd.
	 */
	public float elapsed;
	/**
	 * Seconds since the last advanced frame, counted only while the track is not strict. After 6 s
	 * the waiting overlay appears, and at 30 s the session is left.
	 */
	private float idleTime;

	private PingTimer pingTimer;
	private ExitDialog exitDialog;

	/**
	 * A scene may sit in several layers and is drawn once per layer. The entities list holds each
	 * scene once, in insertion order, so it is updated once per tick.
	 */
	private final HashMap<Integer, ArrayList<Scene>> layers;
	private final ArrayList<Scene> entities;

	public MatchListener listener;
	//constructor of Match,start the match
	public Match(Game game,Level level, Landscape world, Level.LevelAssets assets) {
		this.game = game;
		this.world = world;
		//reference to the current match
		world.setMatch(this);

		currentTeam = 0;
		turnTime = 0;
		turnDeadline = 1807;

		pointer = new Camera(2.0f, 1.75f, 2.0f);
		elapsed = 0.0f;
		idleTime = 0.0f;

		layers = new HashMap<Integer, ArrayList<Scene>>();
		for (int i = minLayer; i <= maxLayer; i++) {
			layers.put(i, new ArrayList<Scene>());
		}
		entities = new ArrayList<Scene>();

		addEntity(3, world);
		addEntity(6, new Scene() {
			@Override
			public boolean update(Landscape world, float timeStep) {
				return true;
			}
			
			@Override
			public void render(SpriteBatch batch, int layer) {
				AimTool aimTool = teams[currentTeam].recorder.getAimTool();
				if (aimTool != null) {
					aimTool.drawUnderlay(batch);
				}
			}

			@Override
			public boolean isFinished() {
				return false;
			}
		});
		addEntity(10, new Scene() {
			@Override
			public boolean update(Landscape world, float timeStep) {
				AimTool aimTool = teams[currentTeam].recorder.getAimTool();
				if (aimTool != null){
					aimTool.onTick(timeStep);
				} 
				return true;
			}
			
			@Override
			public void render(SpriteBatch batch, int layer) {
				AimTool aimTool = teams[currentTeam].recorder.getAimTool();
				if (aimTool != null) aimTool.draw(batch);
			}

			@Override
			public boolean isFinished() {
				return false;
			}
		});
		addEntity(7, new Scene() {
			@Override
			public boolean update(Landscape world, float timeStep) {
				return true;
			}
			//draw items on the screen
			@Override
			public void render(SpriteBatch batch, int layer) {
				for (int i = 0; i < teams.length; i++) {
					if (i == currentTeam) continue;
					teams[i].renderAll(batch);
				}
				teams[currentTeam].render(batch);
			}

			@Override
			public boolean isFinished() {
				return false;
			}
		});
		level.setup(this, pointer, assets);
		game.screens.onMatchStart();
	}

	/**
	 * The countdown is 30 minus whole idle seconds, clamped at 0. For example, idleTime 12.7 shows
	 * 18. The "Connecting.." text appears when the session has heard nothing for more than 5
	 * seconds.
	 */
	private void drawTurnOverlay(SpriteBatch batch, Track track) {
		pointer.drawDefault(batch);
		batch.begin();
		batch.setAlpha(0.9f);
		batch.drawSprite(game.sprites.turnStartOverlay, 0, 0, 2.0f, Game.screenHeight * 2.0f);
		batch.setAlpha(1.0f);

		GameSession session = track.parent.listener;
		if (session != null) {
			if (session.connection.getTimeSinceLastMessage() > 5) {
				BitmapText.drawCentered(game.sprites, batch, CONNECTING_TEXT, 0, 0.2f, 0.1f);
			} else {
				BitmapText.drawCentered(game.sprites, batch, WAITING_TEXT, 0, 0.2f, 0.1f);
			}
		}

		int secondsLeft = 30 - (int)idleTime;
		if (secondsLeft < 0) secondsLeft = 0;
		game.sprites.drawNumber(batch, secondsLeft, 0, 0, 0.75f);
		batch.flush();

		if (secondsLeft == 0 && session != null) {
			session.leave();
		}
	}
	
	/**
	 * Returns true only when no entity in the update list reports isFinished() as true. An empty
	 * list gives true.
	 */
	private boolean allEntitiesIdle() {
		for (Scene e : entities) {
			if (e.isFinished()) return false;
		}
		return true;
	}
	
	/**
	 * Removes one occurrence from each layer, covering scenes registered on several layers.
	 */
	private void removeFromLayers(Scene entity) {
		for (int i = minLayer; i <= maxLayer; i++) {
			ArrayList<Scene> list = layers.get(i);
			if (!list.contains(entity)) continue;
			list.remove(entity);
		}
	}

	/**
	 * Every track updates first, flagged with whether it is the active one. Entities then update
	 * from the back of the list so removals keep the remaining indices valid. The match-over check
	 * returns before turnTime++, so the final tick is not counted.
	 */
	private void updateTurn(Track track, float timeStep) {
		for (int i = 0; i < teams.length; i++) {
			teams[i].update(timeStep, teams[i] == track);
		}

		for (int i = entities.size() - 1; i >= 0; i--) {
			Scene e = entities.get(i);
			if (!e.update(world, timeStep)) {		//if entity turn itself to be finished, they will be removed from the entity list
				entities.remove(e);
				removeFromLayers(e);
			}
		}

		track.cancelFrame(turnTime);
		if (isMatchOver()) return;

		if (track.canAdvance(turnTime, turnDeadline)) {
			boolean allIdle = allEntitiesIdle();
			boolean allActionsDone = true;
			for (Track team : teams) {
				allActionsDone &= team.allDone();
			}

			if (allIdle && allActionsDone) {
				Log.i(GameCommands.TAG, "End of turn, swapping teams.");
				for (Track team : teams) {
					team.release(track);
				}			
				//switch to the next team
				currentTeam++;
				// With two teams, 1 wraps to 0.
				currentTeam = currentTeam % teams.length;		
				teams[currentTeam].advance();
				//the next turn lasts 1807 ticks
				turnDeadline = turnTime + 1807;		 

				// The sync command goes through the outgoing track's session, the one whose turn
				// just ended.
				if (track.listener != null) {
					GameCommands.SendSyncDataCommand command = new GameCommands.SendSyncDataCommand(turnTime, this);
					track.listener.sendCommand(command);
				}
			}
		}

		turnTime++;
	}

	@Override
	public void prepare() {		//toggles the exit dialog
		if (exitDialog == null) {
			exitDialog = new ExitDialog(0.0f, 0.0f);
		} else {
			exitDialog = null;
		}
	}

	@Override
	public void render(SpriteBatch batch, float timeStep) {
		Track track = teams[currentTeam];
		pointer.update(this, timeStep);

		if ((track.updated && track.isFrameReady(turnTime))) {
			elapsed += timeStep;
			idleTime = 0.0f;
			updateTurn(track, timeStep);
		} else if (!track.strict) {		//idleTime only adds up when the track is not strict
			idleTime += timeStep;
		}

		batch.begin();
		pointer.draw(batch);
		for (int i = minLayer; i <= maxLayer; i++) {
			ArrayList<Scene> list = layers.get(i);
			for (int j = 0; j < list.size(); j++) {
				list.get(j).render(batch, i);
			}
		}
		batch.flush();
		track.recorder.drawControls(pointer, batch, timeStep);

		if (idleTime > 6.0f) drawTurnOverlay(batch, track);
		if (exitDialog != null) {
			batch.begin();
			exitDialog.draw(batch);
			batch.flush();
		}
		if (pingTimer != null) pingTimer.update(timeStep);
	}

	@Override
	public void setBounds(float x0, float y0, float x1, float y1) {
		Track track = teams[currentTeam];
		if (!track.recorder.onDrag(x1, y1)) {
			pointer.dragBy(x0, y0, x1, y1);
		}
	}
	
	//when touch detected, refresh pointer
	@Override
	public void setPosition(float x, float y) {
		if (exitDialog != null) {
			if (exitDialog.onTouchUp(x, y)) return;
		}

		Track track = teams[currentTeam];
		if (!track.recorder.onTouchUp(x, y)) {
			pointer.onTouchUp(x, y);
		}
	}
	
	//when zoom detected,zoom in the screen
	@Override
	public void setSize(float width, float height) {
		Track track = teams[currentTeam];
		if (track.recorder.canZoom()) {
			pointer.zoomBy(width, height);
		}
	}

	@Override
	public void setOrigin(float x, float y) {
		if (exitDialog != null) {
			if (exitDialog.onTouchDown(x, y)) return;
		}

		Track track = teams[currentTeam];
		if (!track.recorder.onTouchDown(x, y)) {
			pointer.stop(x, y);
		}
	}

	/**
	 * Returns the first hit, searching teams in array order, or null when none is within radius.
	 */
	public Creature findUnitAt(float x, float y, float radius) {
		for (Track track : teams) {
			Creature item = track.findItemAt(x, y, radius);
			if (item != null) return item;
		}

		return null;
	}

	/**
	 * Checks only teams 0 and 1. If both are empty, team 1 is declared the winner because team 0
	 * is tested first. Networked tracks receive a final TICK event and a timeout before the
	 * listener is told.
	 */
	public boolean isMatchOver() {
		if (teams[0].items.size() == 0 || teams[1].items.size() == 0) {
			for (Track track : teams) {
				if (track.listener == null) continue;
				TurnEvent event = new TurnEvent(TurnEvent.EventType.TICK, turnTime, false);
				track.listener.sendCommand(event);
				track.listener.setTimeout();
			}
		}

		if (teams[0].items.size() == 0) {
			listener.onMatchEnd(teams[1], elapsed);
			game.fonts.release();
			return true;
		} else if (teams[1].items.size() == 0) {
			listener.onMatchEnd(teams[0], elapsed);
			game.fonts.release();
			return true;
		}
		return false;
	}

	/**
	 * Each networked track sends a LEAVE event stamped with the current turnTime before fonts are
	 * released and the listener is called.
	 */
	public void leave() {
		for (Track track : teams) {
			if (track.listener == null) continue;

			TurnEvent le = new TurnEvent(TurnEvent.EventType.LEAVE, turnTime, false);
			track.listener.sendCommand(le);
			track.listener.setTimeout();
		}

		game.fonts.release();
		listener.onLeave(game);
	}

	/**
	 * Matches the exact class only, so subclasses are skipped. index counts among the matches in
	 * insertion order, so index 1 returns the second one. The cast to T is unchecked, so a wrong T
	 * fails at the caller.
	 */
	public <T> T findEntity(Class<?> type, int index) {
		int counter = 0;
		for (Scene e : entities) {
			if (e.getClass() != type) continue;
			if (counter++ == index) {
				return (T)e;
			}
		}
		return null;
	}

	public <T> ArrayList<T> findEntities(Class<?> type) {
		ArrayList<T> result = new ArrayList<T>();
		for (Scene e : entities) {
			if (e.getClass() != type) continue;
			result.add((T)e);
		}
		return result;
	}

	/**
	 * Both passes walk backwards, so removing by index never skips the next element.
	 */
	public void removeEntities(Class<?> type) {
		for (int i = minLayer; i <= maxLayer; i++) {
			ArrayList<Scene> list = layers.get(i);
			for (int j = list.size() - 1; j >= 0; j--) {
				Scene e = list.get(j);
				if (e.getClass() != type) continue;
				list.remove(j);
			}
		}
		for (int i = entities.size() - 1; i >= 0; i--) {
			Scene e = entities.get(i);
			if (e.getClass() != type) continue;
			entities.remove(i);
		}
	}

	/**
	 * pingTimer is replaced for each team that has a connection, so the last such team's
	 * connection is kept. teams[0].advance() starts the first turn.
	 */
	public void setTeams(Track[] teams) {
		this.teams = teams;
		for (Track team : teams) {
			for (Creature item : team.items) {
				item.physics.setOwner(team);
			}
			GameSession session = team.listener;
			if (session != null && session.connection != null) {
				pingTimer = new PingTimer(session.connection);
			}
		}
		this.teams[0].advance();
	}
	
	public boolean hasEntity(Scene entity) {
		return entities.contains(entity);
	}

	public void setListener(MatchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Adding the same scene to another layer only adds a draw slot, since entities keeps a single
	 * copy.
	 */
	public void addEntity(int layer, Scene entity) {
		layers.get(layer).add(entity);
		if (!entities.contains(entity)) entities.add(entity);
	}

	public interface MatchListener {
		void onMatchEnd(Track winner, float elapsed);
		void onLeave(Game game);
	}
}
