/*
 * Runs a turn-based two-player match and draws it each frame. Every render call may advance the
 * simulation by one tick, but only when the current player is ready and has a frame for that tick.
 * Entities live in per-layer lists (layers 0 to 13), which are drawn in ascending order, and also
 * in one flat list that is updated once per tick. A turn ends when its tick deadline has passed
 * and every handler and unit has settled; the turn index then rotates and sync data is sent. Touch
 * input goes first to the result overlay, then the confirm dialog, then the current player's
 * timeline, and finally the camera. setPlayers must run before the first render, because players
 * stays null until then.
 */
package app.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.action.ActionQueue;
import app.gameover.GameOverScreen;
import app.geometry.Camera;
import app.geometry.Painter;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.integration.Calendar;
import app.session.GameCommandHandler;
import app.game.TextRenderer;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.helmet.Swimmer;
import game.modifier.GameSettings;
import game.modifier.Modifier2;
import game.weapons.Behaviour;

public class MatchScreen
implements Painter {

    /**
     * Both messages are split into words once, when the class loads, and reused by every waiting
     * overlay.
     */
    private static final List CONNECTING_TEXT = TextRenderer.splitWords("Connecting..");
    private static final List WAITING_TEXT = TextRenderer.splitWords("Waiting for other player..");

    public final GameEngine game;
    public final GameSettings cameraController;
    public final FogLayer scene;
    public Player[] players;
    public MatchHost host;
    public int turnIndex;
    public long tick;
    /**
     * Tick at which the current turn may end; each turn lasts 1807 ticks from the tick it starts
     * on.
     */
    public long turnDeadline;
    public final Camera viewport;
    public float elapsed;
    /**
     * Seconds spent waiting for a remote current player to deliver a frame; it is reset to zero
     * whenever a frame is processed.
     */
    private float idleTime;
    public final ActionQueue turnTimer;
    /**
     * Cleared at each turn change so that player highlighting is applied once at the start of the
     * next turn.
     */
    private boolean turnInitialized;
    /**
     * Maps each layer from 0 to 13 to its draw list; a handler may sit in several layers but
     * appears only once in the flat handlers list.
     */
    private final HashMap handlersByLayer;
    private final ArrayList handlers;
    public final ArrayList listeners;
    /**
     * Lets the registered listeners be applied exactly once, on the first simulated frame.
     */
    private boolean listenersNotified;
    private ConfirmDialog confirmDialog;
    private PeriodicTimer progressOverlay;
    private GameOverScreen resultOverlay;
    private final int minLayer;
    private final int maxLayer;

    
    /**
     * Constructs a match screen and populates the level.
     */

    public MatchScreen(GameEngine game, LevelMap level, FogLayer scene, LevelMap.PlanetAssets assets) {
        this.minLayer = 0;
        this.maxLayer = 13;
        this.game = game;
        this.cameraController = new GameSettings();
        this.scene = scene;
        this.scene.setListener(this);
        this.turnIndex = 0;
        this.tick = 0L;
        this.turnDeadline = 1807L;
        this.viewport = new Camera(2.0f, 1.75f, 2.0f);
        this.elapsed = 0.0f;
        this.idleTime = 0.0f;
        this.turnTimer = new ActionQueue();
        this.turnInitialized = false;
        this.handlersByLayer = new HashMap();
        // Every layer in the range gets a list up front, so later lookups of a valid layer never
        // return null.
        for (int i = minLayer; i <= maxLayer; ++i) {
            handlersByLayer.put(i, new ArrayList());
        }
        this.handlers = new ArrayList();
        this.addHandler(3, this.scene);
        
        // The returned isDone2 of false means this entity never blocks a turn change, and update
        // returning true keeps it alive for the whole match.
        this.addHandler(6, new Entity() {

            @Override
            public boolean isDone2() {
                return false;
            }

            @Override
            public boolean update(FogLayer context, float deltaTime) {
                return true;
            }

            @Override
            public void draw(SpriteBatch batch, int layer) {
                // Draws the underlay of the current player's popup, if any, on layer 6, beneath
                // the units on layer 7.
                Behaviour timeline = players[turnIndex].timeline.getPopup();
                if (timeline != null) {
                    timeline.drawUnderlay(batch);
                }
            }
        });
        
        // Layer 10 is drawn after the units, so the popup renders over them; the popup also
        // advances its own animation here.
        this.addHandler(10, new Entity() {

                @Override
                public boolean isDone2() {
                    return false;
                }

                @Override
                public boolean update(FogLayer context, float deltaTime) {
                    Behaviour timeline = players[turnIndex].timeline.getPopup();
                    if (timeline != null) {
                        timeline.update(deltaTime);
                    }
                    return true;
                }

                @Override
                public void draw(SpriteBatch batch, int layer) {
                    Behaviour timeline = players[turnIndex].timeline.getPopup();
                    if (timeline != null) {
                        timeline.render(batch);
                    }
                }
        });
        
        this.addHandler(7, new Entity() {

                @Override
                public boolean isDone2() {
                    return false;
                }

                @Override
                public boolean update(FogLayer context, float deltaTime) {
                    return true;
                }

                @Override
                public void draw(SpriteBatch batch, int layer) {
                    // Non-current players are drawn first and the current player last, so the
                    // active side's units appear on top.
                    for (int i = 0; i < players.length; ++i) {
                        if (i != turnIndex) {
                            players[i].drawAll(batch);
                        }
                    }
                    players[turnIndex].updateAll(batch);
                }
        });
        level.populate(this, this.viewport, assets);
        this.game.audio.requestInterstitial();
        this.game.audio.requestLoadRewardedAdIfNone();
        this.listeners = new ArrayList();
        this.listenersNotified = false;
        this.game.inputManager.logEvent(Calendar.Event.GamesStarted);
    }

    
    /**
     * Draws the "waiting for opponent" overlay during network delays.
     */

    private void drawWaitingOverlay(SpriteBatch batch, Player current) {
        // The overlay is drawn in screen space, not world space, so the view is reset before
        // drawing.
        this.viewport.resetView(batch);
        batch.begin();
        batch.setTintAlpha(0.9f);
        batch.draw(this.game.atlas.turnStartOverlay, 0.0f, 0.0f, 2.0f, GameEngine.overlayX * 2.0f);
        batch.setTintAlpha(1.0f);
        GameCommandHandler opponent = current.opponent.listener;
        if (opponent != null) {
            // After more than 5 seconds of connection silence the text switches from waiting to
            // connecting.
            if (opponent.connection.getElapsed() > 5.0f) {
                TextRenderer.drawCentered(this.game.atlas, batch, MatchScreen.CONNECTING_TEXT, 0.0f, 0.2f, 0.1f);
            } else {
                TextRenderer.drawCentered(this.game.atlas, batch, MatchScreen.WAITING_TEXT, 0.0f, 0.2f, 0.1f);
            }
        }
        // Countdown from 30 seconds of idle time, floored at zero; for example, idleTime 12.4
        // gives 30 - 12 = 18.
        int timeoutSeconds = Math.max(30 - (int)this.idleTime, 0);
        this.game.atlas.drawNumber(batch, timeoutSeconds, 0.0f, 0.0f, 0.75f);
        batch.flush();
        // Once the countdown reaches zero the opponent link is dropped; this repeats on each frame
        // in which the overlay is still shown.
        if (timeoutSeconds == 0 && opponent != null) {
            opponent.disconnect();
        }
    }

    
    /**
     * Returns true when no handler reports {@code isDone2()}.
     */

    private boolean handlersIdle() {
        for (Entity handler : (ArrayList<Entity>) this.handlers) {
            // Any handler reporting isDone2 as true makes the whole set count as busy.
            if (!handler.isDone2()) continue;
            return false;
        }
        return true;
    }

    
    /**
     * Removes a handler from all layers.
     */

    private void removeHandler(Entity entity) {
        for (int i = this.minLayer; i <= this.maxLayer; ++i) {
            ArrayList layer = (ArrayList)this.handlersByLayer.get(i);
            // remove drops only the first occurrence in each layer, so a handler added twice to
            // the same layer keeps one entry.
            if (!layer.contains(entity)) continue;
            layer.remove(entity);
        }
    }

    
    /**
     * Core turn loop: advances units and handlers and handles turn transitions.
     */

    private void updateMatch(Player current, float dt) {
        // With a result overlay showing, the simulation is frozen and only the overlay animates.
        if (this.resultOverlay != null) {
            this.resultOverlay.update(dt);
            return;
        }
        if (!this.listenersNotified) {
            this.listenersNotified = true;
            for (Modifier2 listener : (ArrayList<Modifier2>) this.listeners) {
                listener.apply(this);
            }
            // The turn timer restarts after the listeners have been applied, so their setup time
            // does not count against the turn.
            this.turnTimer.reset();
        }
        if (!this.turnInitialized) {
            this.turnInitialized = true;
            for (Player player : this.players) {
                player.setHighlighted(player == current);
            }
        }
        for (int i = 0; i < this.players.length; ++i) {
            Player player = this.players[i];
            player.tickUnits(this.tick, dt, player == current);
        }
        // The loop runs backwards so that removing an entry does not skip the next one; an update
        // that returns false retires the handler from every layer.
        for (int i = this.handlers.size() - 1; i >= 0; --i) {
            Entity handler = (Entity)this.handlers.get(i);
            if (handler.update(this.scene, dt)) continue;
            this.handlers.remove(handler);
            this.removeHandler(handler);
        }
        current.processFrame(this.tick);
        // When the game ends, this returns before turn handling and before the tick increment, so
        // the tick stays where the match ended.
        if (this.checkEndOfGame()) return;
        
        // Once the deadline allows advancing and nothing is busy, the active unit is told to stop
        // swimming.
        if (current.canAdvance(this.tick, this.turnDeadline) && current.getCurrent() != null && this.handlersIdle()) {
            current.getCurrent().stopSwimming();
        }
        if (current.isFinishedAt(this.tick, this.turnDeadline)) {
            boolean allIdle = this.handlersIdle();
            boolean allDone = true;
            for (Player player : this.players) {
                allDone &= player.allUnitsDone();
            }
            // The turn changes only when no handler is busy and every player's units report done;
            // otherwise this check repeats on each later tick.
            if (allIdle && allDone) {
                for (Player player : this.players) {
                    player.handOver(current);
                }
                ++this.turnIndex;
                // Wraps the turn around; with two players, index 1 becomes 2 % 2 = 0.
                this.turnIndex %= this.players.length;
                this.players[this.turnIndex].advance();
                // The new deadline is measured from the tick on which the turn changed, not from
                // the old deadline.
                this.turnDeadline = this.tick + 1807L;
                this.turnTimer.reset();
                this.turnInitialized = false;
                // Sync data goes only to the listener of the player whose turn just ended, if that
                // player has one.
                if (current.listener != null) {
                    CommandTypes.SendSyncData syncCmd = new CommandTypes.SendSyncData(this.tick, this);
                    current.listener.send(syncCmd);
                }
            }
        }
        // The tick advances once per simulated frame, never on frames spent waiting.
        ++this.tick;
    }

    @Override
    public void reset() {
        // Each call toggles the leave confirmation, opening it if closed and closing it if open.
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog(0.0f, 0.0f);
        } else {
            this.confirmDialog = null;
        }
    }

    @Override
    public void render(SpriteBatch batch, float deltaTime) {
        Player current = this.players[this.turnIndex];
        this.viewport.update(this, deltaTime);
        // Simulation runs only when input for the current tick exists; a non-local current player
        // who lacks it accumulates idle time, while a local player never does.
        if (current.ready && current.isFrameAvailable(this.tick)) {
            this.elapsed += deltaTime;
            this.idleTime = 0.0f;
            this.updateMatch(current, deltaTime);
        } else if (!current.local) {
            this.idleTime += deltaTime;
        }
        batch.begin();
        this.viewport.applyView(batch);
        // Layers are drawn from 0 upward, so higher layers cover lower ones.
        for (int i = this.minLayer; i <= this.maxLayer; ++i) {
            ArrayList layerHandlers = (ArrayList)this.handlersByLayer.get(i);
            for (int j = 0; j < layerHandlers.size(); ++j) {
                ((Entity)layerHandlers.get(j)).draw(batch, i);
            }
        }
        batch.flush();
        current.timeline.draw(this.viewport, batch, deltaTime);
        // The waiting overlay appears only after more than 6 seconds without a processed frame.
        if (this.idleTime > 6.0f) {
            this.drawWaitingOverlay(batch, current);
        }
        if (this.confirmDialog != null) {
            batch.begin();
            this.confirmDialog.draw(batch);
            batch.flush();
        }
        if (this.resultOverlay != null) {
            batch.begin();
            this.resultOverlay.draw(batch);
            batch.flush();
        }
        if (this.progressOverlay != null) {
            this.progressOverlay.update(deltaTime);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        Player current = this.players[this.turnIndex];
        // Zoom is applied only while the current player's timeline is idle, so it does not
        // interfere with an interaction in progress.
        if (current.timeline.isIdle()) {
            this.viewport.zoomBy(x, y);
        }
    }

    @Override
    public void setVelocity(float dx, float dy) {
        // While the result overlay is showing it takes every press, and the board gets none.
        if (this.resultOverlay != null) {
            this.resultOverlay.onPress(dx, dy);
            return;
        }
        // A press on a dialog button is consumed; otherwise the timeline gets the first chance and
        // the camera drags only if the timeline declines.
        if (this.confirmDialog == null || !this.confirmDialog.isPressed(dx, dy)) {
            Player current = this.players[this.turnIndex];
            if (!current.timeline.onTouchDown(dx, dy)) {
                this.viewport.onDragStart(dx, dy);
            }
        }
    }

    @Override
    public void setBounds(float x0, float y0, float x1, float y1) {
        Player current = this.players[this.turnIndex];
        // Only the end point is passed to the timeline, while the camera pans with both points.
        if (!current.timeline.onTouchMove(x1, y1)) {
            this.viewport.pan(x0, y0, x1, y1);
        }
    }

    @Override
    public void setScale(float factor, float z) {
        // On release the dialog is checked first, then the result overlay, then the timeline, with
        // the camera last.
        if (this.confirmDialog != null && this.confirmDialog.handleClick(factor, z)) {
            return;
        }
        if (this.resultOverlay != null && this.resultOverlay.onRelease(factor, z)) {
            return;
        }
        Player current = this.players[this.turnIndex];
        if (!current.timeline.onTouchUp(factor, z)) {
            this.viewport.pinchZoom(factor, z);
        }
    }

    /**
     * A layer outside 0 to 13 has no list, so the lookup yields null and the add throws
     * NullPointerException.
     */
    public void addHandler(int layer, Entity handler) {
        ((ArrayList)this.handlersByLayer.get(layer)).add(handler);
        // The contains check keeps a handler added to several layers from being updated more than
        // once per tick.
        if (!this.handlers.contains(handler)) {
            this.handlers.add(handler);
        }
    }

    public void addListener(Modifier2 listener) {
        this.listeners.add(listener);
    }

    public Swimmer findUnitAt(float x, float y, float radius) {
        Swimmer result;
        // Players are searched in array order, so the first player with a unit within the radius
        // wins.
        for (Player player : this.players) {
            result = player.findUnitAt(x, y, radius);
            if (result == null) continue;
            return result;
        }
        return null;
    }

    public boolean checkEndOfGame() {
        // Indexes 0 and 1 are read directly, so the match needs at least two players.
        if (this.players[0].units.isEmpty() || this.players[1].units.isEmpty()) {
            for (Player player : this.players) {
                if (player.listener == null) continue;
                ActionCommand tickCmd = new ActionCommand(ActionCommand.ActionType.TICK, this.tick, false);
                player.listener.send(tickCmd);
                player.listener.shakeScreen();
            }
        }
        if (this.players[0].units.isEmpty()) {
            if (this.resultOverlay == null) {
                // The flag is true when the surviving player is the local one, which makes the
                // overlay show a win.
                boolean player1Wins = this.players[1].type == Player.ControllerType.Local;
                // The overlay is created only once, and its callback reports the surviving player
                // and the elapsed match time to the host, which must already be set.
                this.resultOverlay = new GameOverScreen(this.game, player1Wins, new Button.ClickCallback(){

                    @Override
                    public void run() {
                        MatchScreen.this.host.onTurnUpdate(MatchScreen.this.players[1], MatchScreen.this.elapsed);
                    }
                });
            }
            this.game.sounds.stopAll();
            return true;
        }
        if (this.players[1].units.isEmpty()) {
            if (this.resultOverlay == null) {
                boolean player0Wins = this.players[0].type == Player.ControllerType.Local;
                this.resultOverlay = new GameOverScreen(this.game, player0Wins, new Button.ClickCallback(){

                    @Override
                    public void run() {
                        MatchScreen.this.host.onTurnUpdate(MatchScreen.this.players[0], MatchScreen.this.elapsed);
                    }
                });
            }
            this.game.sounds.stopAll();
            return true;
        }
        return false;
    }

    public void showTurnOverlay() {
        Player first = this.players[0];
        // The overlay targets the local player: players[0] if it is local, otherwise players[1];
        // any existing overlay is replaced.
        Player target = !first.local ? this.players[1] : first;
        this.resultOverlay = new GameOverScreen(this.game, true, new Button.ClickCallback(){

            @Override
            public void run() {
                MatchScreen.this.host.onTurnUpdate(target, MatchScreen.this.elapsed);
            }
        });
    }

    public void forfeit() {
        for (Player player : this.players) {
            if (player.listener == null) continue;
            // Each networked player is told the match is being left on the current tick, and then
            // its listener is suspended.
            ActionCommand leaveCmd = new ActionCommand(ActionCommand.ActionType.LEAVE, this.tick, false);
            player.listener.send(leaveCmd);
            player.listener.suspend();
            player.listener.shakeScreen();
        }
        this.game.sounds.stopAll();
        // The host is handed control of the engine after all sounds have been stopped.
        this.host.onAttach(this.game);
    }

    public Player getCurrentPlayer() {
        return this.players[this.turnIndex];
    }

    public Object findHandler(Class type, int index) {
        int count = 0;
        for (Object handler : this.handlers) {
            // Only an exact class match counts, not a subclass; index 1 returns the second
            // matching handler in insertion order.
            if (handler.getClass() != type) continue;
            if (count == index) {
                return handler;
            }
            ++count;
        }
        return null;
    }

    public ArrayList findHandlers(Class type) {
        ArrayList result = new ArrayList();
        for (Entity handler : (ArrayList<Entity>) this.handlers) {
            // Unlike findHandler, this also matches subclasses of the given type.
            if (!type.isAssignableFrom(handler.getClass())) continue;
            result.add(handler);
        }
        return result;
    }

    public boolean hasHandler(Entity handler) {
        return this.handlers.contains(handler);
    }

    public boolean isTurnExpired() {
        Player current = this.players[this.turnIndex];
        // The same deadline test that lets updateMatch stop the active unit.
        return current.canAdvance(this.tick, this.turnDeadline);
    }

    public void removeHandlers(Class type) {
        int i;
        ArrayList layer;
        int j;
        for (i = this.minLayer; i <= this.maxLayer; ++i) {
            layer = (ArrayList)this.handlersByLayer.get(i);
            // Both loops walk backwards so that removal by index does not skip neighbours; only
            // exact class matches are removed.
            for (j = layer.size() - 1; j >= 0; --j) {
                if (((Entity)layer.get(j)).getClass() != type) continue;
                layer.remove(j);
            }
        }
        for (i = this.handlers.size() - 1; i >= 0; --i) {
            if (this.handlers.get(i).getClass() != type) continue;
            this.handlers.remove(i);
        }
    }

    public void setHost(MatchHost host) {
        this.host = host;
    }

    public void setPlayers(Player[] players) {
        this.players = players;
        // Each unit's body is told which player owns it before play starts.
        for (Player player : players) {
            for (Swimmer unit : (ArrayList<Swimmer>) player.units) {
                unit.body.onTurn(player);
            }
            if (player.listener == null || player.listener.connection == null) continue;
            // When several players have connections, the overlay for the last one in the array is
            // kept.
            this.progressOverlay = new PeriodicTimer(player.listener.connection);
        }
        // turnIndex starts at 0, so the first player in the array takes the first turn.
        players[0].advance();
    }


    /**
     * Modal Leave prompt: Yes forfeits the match and No closes the prompt.
     */
    private class ConfirmDialog {

        private final float centerX;
        private final float centerY;
        private final Button yesButton;
        private final Button noButton;


        public ConfirmDialog(float x, float y) {
            this.centerX = x;
            this.centerY = y;
            // Both buttons sit 0.12 below the board's centre, offset 0.1 to either side of it.
            float buttonY = this.centerY - 0.12f;
            this.yesButton = new Button(game, this.centerX - 0.1f, buttonY, 0.1625f, 0.115f, MatchScreen.this::forfeit,
                    new SpriteRegion[]{game.atlas.buttonYes});
            this.noButton = new Button(game, this.centerX + 0.1f, buttonY, 0.1625f, 0.115f, () -> {
                confirmDialog = null;
            }, new SpriteRegion[]{game.atlas.buttonNo});
        }

        public void draw(SpriteBatch batch) {
            batch.draw(game.atlas.boardLeave, this.centerX, this.centerY, 0.5575f, 0.275f);
            this.yesButton.draw(batch);
            this.noButton.draw(batch);
        }

        /**
         * Hit test used on touch-down, with the screen point converted to normalized device
         * coordinates.
         */
        public boolean isPressed(float screenX, float screenY) {
            Vector2 tapPoint = Camera.screenToNdc(screenX, screenY);
            return this.yesButton.isPressed(tapPoint) || this.noButton.isPressed(tapPoint);
        }

        /**
         * Hit test used on release; it checks hover over either button rather than a press.
         */
        public boolean handleClick(float screenX, float screenY) {
            Vector2 tapPoint = Camera.screenToNdc(screenX, screenY);
            return this.yesButton.isHovered(tapPoint) || this.noButton.isHovered(tapPoint);
        }

    }


    /**
     * Receives the match outcome from the result overlay's callbacks, and receives the engine back
     * after a forfeit.
     */
    public interface MatchHost {
        void onTurnUpdate(Player player, float elapsed);

        void onAttach(GameEngine game);
    }

}
