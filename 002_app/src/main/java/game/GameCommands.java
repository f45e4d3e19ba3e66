/*
 * Defines the network events of a turn-based game as nested NetEvent subclasses, each carrying the
 * inputs of one player action. Each command writes its fields after the NetEvent header in
 * writeTo, and the matching static deserialize, where one exists, reads the same fields in the
 * same order. On the receiving side, execute replays the action against the Game: mostly by adding
 * a new entity through addEntity, by moving or turning the acting Ling, or by steering the camera.
 * The sync pair works differently. SendSyncDataCommand snapshots every team's Lings and the
 * terrain mask history when it is constructed, then clears that history. SyncCommand parses such a
 * snapshot, overwrites local Ling values that differ, removes Lings absent remotely, and rebuilds
 * the terrain when the two histories disagree.
 */
package game;

import android.util.Log;

import app.combat.PunchAbility;
import app.creature.Ling;
import app.drip.DripBagEffect;
import app.dynamite.DynamiteFuse;
import app.emote.Emote;
import app.firework.FireworkRocket;
import app.geom.Camera;
import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.Vec2;
import app.grenade.Grenade;
import app.grenade.Grenade2;
import app.grenade.GrenadeType;
import app.trajectory.GuidedRocket;
import app.uzi.UziBurst;
import app.weapon.RocketProjectile;
import app.weapon.ThrownJavelin;
import bazooka.BazookaShell;
import bow.ArrowShot;
import disc.DiscThrow;
import drill.DrillAbility;
import dynamite.BalloonDynamite;
import flamethrower.Flamethrower;
import game.TerrainMask.MaskChange;
import game.TerrainMask.MaskOp;
import game.TerrainMask.ShapeKind;
import game.aircraft.Airplane;
import game.drillbomb.DrillBombShot;
import game.gadget.Drone;
import game.minigun.Minigun;
import game.ufo.UfoBoss;
import game.weapon2.ShotgunWeapon;
import laser.LaserBeam;
import meteor.MeteoriteShower;
import mine.Mine;
import poison.PoisonCloud;
import ratbomb.RatBomb;
import revolver.RevolverFlag;
import revolver.RevolverShot;
import sniper.SniperShot;
import swap.SwapEffect;
import teleport.Teleporter;
import tools.GunShot;
import tools.JetpackFlame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

public class GameCommands {
    /**
     * Tag for every android.util.Log call in this class. The one exception is the second log line
     * in ThrowGrenadeCommand, which uses the literal "AI" tag instead.
     */
    public static String TAG = "Commands";

    /**
     * Builds the whole sync payload once, in the constructor. The bytes therefore reflect the game
     * at the moment the event is created, not when it is later written out; writeTo only appends
     * those stored bytes after the header.
     */
    public static class SendSyncDataCommand extends NetEvent {
        /**
         * Pre-serialized snapshot. The constructor fills it completely, and writeTo copies it into
         * the outgoing stream without changing it.
         */
        private ByteArrayOutputStream buffer;
        private final Game state;

        public SendSyncDataCommand(long timestamp, Game state) {
            super(EventType.SYNC, timestamp, true);
            this.state = state;
            buffer = new ByteArrayOutputStream();

            Log.i(TAG, "SendSyncData.");

            // Per team the layout is: skin ordinal, Ling count, then index, oxygen value, x and y
            // for each Ling. SyncCommand.readTeam reads back exactly this layout. Example: a team
            // with two Lings produces 2 + 2 * 4 = 10 values.
            for (Track track : state.teams) {
                GeometryUtils.writeInt(buffer, track.skin.ordinal());
                GeometryUtils.writeInt(buffer, track.items.size());
                for (Ling ling : track.items) {
                    GeometryUtils.writeInt(buffer, ling.index);
                    GeometryUtils.writeFloat(buffer, ling.oxygen.value);
                    GeometryUtils.writeFloat(buffer, ling.x);
                    GeometryUtils.writeFloat(buffer, ling.y);
                }
            }

            // History section: the entry count, then for each MaskOp its type ordinal followed by
            // whatever shape.write emits. On the reading side, readHistory expects a shape-kind
            // int at that point, followed by the shape's own fields.
            GeometryUtils.writeInt(buffer, state.world.mask.history.size());
            for (MaskOp maskOp : state.world.mask.history) {
                GeometryUtils.writeInt(buffer, maskOp.type.ordinal());
                maskOp.shape.write(buffer);
            }

            Log.i(TAG, "SendSyncData - Clean terrain history.");
            // Both terrain logs are cleared right after serializing. As a result, the next sync
            // carries only terrain edits made after this point, and the per-cell change list used
            // for rollback also starts empty again.
            state.world.mask.history.clear();
            state.world.mask.changes.clear();
        }

        /**
         * Writes the NetEvent header through super.writeTo, then appends the stored payload, so a
         * reader sees the header fields before the team data. The IOException declared by
         * ByteArrayOutputStream.writeTo is only logged, leaving the target stream with whatever
         * had been written.
         */
        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);

            try {
                Log.d(TAG, "SendSyncData data size:" + this.buffer.size());
                this.buffer.writeTo(buffer);
            } catch (IOException e) {
                Log.e(TAG, "SendSyncData.serialize", e);
            }
        }

        /**
         * Executing this event changes nothing locally; the shown reader of its payload format is
         * SyncCommand.
         */
        @Override
        public void execute(Game state, Track track, Ling ling) {
        }
    }

    /**
     * Parses a sync payload eagerly in the constructor and applies it in synchronize. The payload
     * must hold exactly two team sections, read as local then remote, followed by one history
     * section.
     */
    public static class SyncCommand extends NetEvent {
        /**
         * Snapshot matched to the Track whose skin equals its team; if team is null, no Track
         * matches.
         */
        private final TeamSnapshot localTeam;
        private final TeamSnapshot remoteTeam;
        /**
         * Terrain history received from the other side. It is replayed only when it differs from
         * this device's history in size or in some shape.
         */
        private final ArrayList<MaskOp> history;

        /**
         * The three reads follow stream order, so they cannot be reordered. If the buffer is too
         * short, ByteBuffer.getInt or getFloat throws BufferUnderflowException inside this
         * constructor.
         */
        public SyncCommand(long timestamp, ByteBuffer buffer) {
            super(EventType.SYNC, timestamp, true);
            this.localTeam = readTeam(buffer);
            this.remoteTeam = readTeam(buffer);
            this.history = readHistory(buffer);
        }

        /**
         * Makes the given Track match the snapshot in two passes. First, every snapshot Ling must
         * exist locally, and its oxygen value, x and y are overwritten when any one of them
         * differs. Second, local Lings that the snapshot does not list are removed from the Track.
         */
        private void applyRemoteTeam(TeamSnapshot teamSnapshot, Track team) {
            for (LingSnapshot ling : teamSnapshot.lings) {
                Ling localLing = findLocalLing(team, ling.lingId);
                // A snapshot Ling with no local counterpart cannot be reconciled. The whole sync
                // therefore aborts with an exception instead of creating a new Ling.
                if (localLing == null) {
                    throw new RuntimeException("Ling that should be alive is dead.");
                }
                // Floats are compared exactly. Even a drift such as 0.5 against 0.50001 counts as
                // a difference, and then all three remote values replace the local ones together.
                if ((localLing.oxygen.value != ling.health) ||
                        (localLing.x != ling.posX) ||
                        (localLing.y != ling.posY)) {

                    Log.i(TAG, "Different values for ling id="+localLing.index);
                    Log.i(TAG, "Local values health="+localLing.oxygen.value+" x="+localLing.x+" y="+localLing.y);
                    Log.i(TAG, "Remote values health="+ling.health+" x="+ling.posX+" y="+ling.posY);
                    localLing.oxygen.value = ling.health;
                    localLing.x = ling.posX;
                    localLing.y = ling.posY;
                }
            }

            // The removal pass runs only when the snapshot lists fewer Lings than the Track. With
            // equal or greater counts, no local Ling is checked for absence. Example: local ids 1,
            // 2, 3 against remote ids 1, 3 removes id 2.
            if (teamSnapshot.lings.size() < team.items.size()) {
                Log.i(TAG, "Different remote team size: "+teamSnapshot.lings.size()+" local size:"+team.items.size());
                // Walks from the end, so each remove(i) shifts only entries that have already been
                // visited, and no Ling is skipped.
                for (int i = team.items.size() - 1; i >= 0; i--) {
                    Ling ling = team.items.get(i);
                    LingSnapshot remote = findRemoteLing(teamSnapshot, ling.index);
                    if (remote == null) {
                        Log.i(TAG, "Found Ling that should be dead, but it is not:");
                        Log.i(TAG, "Ling id="+ling.index+" health="+ling.oxygen.value+" x="+ling.x+" y="+ling.y);
                        // The Ling is only taken out of team.items; nothing else in this method
                        // reacts to the removal.
                        team.items.remove(i);
                    }
                }
            }
        }

        /**
         * Linear search that returns the first snapshot with this id, or null. If ids repeat,
         * later duplicates are never returned.
         */
        private LingSnapshot findRemoteLing(TeamSnapshot team, int ling) {
            for (LingSnapshot snapshot : team.lings) {
                if (snapshot.lingId == ling) {
                    return snapshot;
                }
            }
            return null;
        }

        /**
         * Linear search over team.items by Ling.index. A null result tells applyRemoteTeam that
         * the Ling no longer exists locally.
         */
        private Ling findLocalLing(Track team, int ling) {
            for (Ling snapshot : team.items) {
                if (snapshot.index == ling) {
                    return snapshot;
                }
            }
            return null;
        }


        /**
         * Reads one team section as written by SendSyncDataCommand. A skin ordinal outside
         * SkinColor.values(), such as -1, yields a snapshot with a null team, which synchronize
         * then matches to no Track. Its Lings are still read, so the next section starts at the
         * right position.
         */
        private TeamSnapshot readTeam(ByteBuffer buffer) {
            int team = buffer.getInt();
            int numOfLings = buffer.getInt();

            SkinColor[] skinColors = SkinColor.values();
            SkinColor skinColor = (team >= 0 && team < skinColors.length) ? skinColors[team] : null;
            TeamSnapshot snapshot = new TeamSnapshot(skinColor);

            // numOfLings is used exactly as read. A negative count reads no Lings at all, and a
            // count larger than the remaining data ends in a buffer underflow.
            for (int i = 0; i < numOfLings; i++) {
                int index = buffer.getInt();
                float health = buffer.getFloat();
                float x = buffer.getFloat();
                float y = buffer.getFloat();

                LingSnapshot lingSnapshot = new LingSnapshot(index, health, x, y);
                snapshot.lings.add(lingSnapshot);
            }

            return snapshot;
        }

        /**
         * Each entry starts with an op-type ordinal and a shape-kind ordinal. The shape's own
         * fields follow, consumed by RectangleShape.read or Circle.fromBuffer according to the
         * kind.
         */
        private ArrayList<MaskOp> readHistory(ByteBuffer buffer) {
            ArrayList<MaskOp> result = new ArrayList<MaskOp>();
            int nItems = buffer.getInt();
            for (int i = 0; i < nItems; i++) {
                int opType = buffer.getInt();
                int shapeType = buffer.getInt();

                MaskOp.MaskOpType[] maskTypes = MaskOp.MaskOpType.values();
                ShapeKind[] shapeKinds = ShapeKind.values();
                // An out-of-range ordinal stops parsing. Entries read so far are kept and later
                // ones are dropped; the shape bytes of the bad entry are not consumed, so the
                // buffer is left partway into that entry.
                if (opType < 0 || opType >= maskTypes.length || shapeType < 0 || shapeType >= shapeKinds.length) {
                    Log.e(TAG, "Unknown history entry type:" + opType + " shape:" + shapeType);
                    break;
                }
                MaskOp.MaskOpType maskType = maskTypes[opType];
                ShapeKind shapeKind = shapeKinds[shapeType];

                Exportable shape = null;
                // Only RECTANGLE and CIRCLE have readers here. Any other ShapeKind leaves shape
                // null in the MaskOp that is added.
                switch (shapeKind) {
                    case RECTANGLE:
                        shape = RectangleShape.read(buffer);
                        break;
                    case CIRCLE:
                        shape = Circle.fromBuffer(buffer);
                        break;
                }
                result.add(new MaskOp(maskType, shape));

            }
            return result;
        }

        // Undoes the local pixel changes in reverse order, then replays the remote history.
        private void applyHistoryDifference(Game state, ArrayList<MaskOp> remoteHistory) {
            Log.i(TAG, "History difference. Reversing local changes based on point changes.");
            LinkedList<MaskChange> localChanges = state.world.mask.changes;
            // Each MaskChange stores the value that was written to a cell, so writing its negation
            // restores the earlier value when that change flipped the cell. Going from newest to
            // oldest makes repeated edits unwind correctly: a cell set true and then false is
            // first set back to true, then to false, which is its starting value.
            for (int i = localChanges.size() - 1; i >= 0; i--) {
                MaskChange maskChange = localChanges.get(i);
                state.world.mask.grid[maskChange.x][maskChange.y] = !maskChange.value;
            }

            Log.i(TAG, "History difference. Applying remote history.");
            // Remote ops are applied in list order onto the restored grid, reproducing the remote
            // sequence of edits. The local history list is not rebuilt here; synchronize clears it
            // afterwards.
            for (MaskOp maskOp : remoteHistory) {
                maskOp.apply(state.world.mask);
            }
        }

        /**
         * Reconciles Lings first, then terrain, then clears both terrain logs. Teams are matched
         * by skin, so a Track whose skin equals neither snapshot is left untouched.
         */
        public void synchronize(Game state) {
            Log.i(TAG, "Synchronize execute.");

            Track[] teams = state.teams;
            for (Track team : teams) {
                // If both snapshots carry the same skin, only this first branch runs for that
                // Track, and the remote snapshot is never applied.
                if (team.skin.equals(localTeam.team)) {
                    applyRemoteTeam(localTeam, team);
                } else if (team.skin.equals(remoteTeam.team)) {
                    applyRemoteTeam(remoteTeam, team);
                }
            }

            ArrayList<MaskOp> localHistory = state.world.mask.history;
            // With equal sizes, entries are compared pairwise by shape.equals only; op types are
            // not compared. The first mismatch triggers a single full rollback and replay, and the
            // loop then stops. If every shape matches, the terrain stays as it is.
            if (history.size() == localHistory.size()) {
                for (int i = 0; i < history.size(); i++) {
                    MaskOp localOp = history.get(i);
                    MaskOp remoteOp = localHistory.get(i);
                    if (!localOp.shape.equals(remoteOp.shape)) {
                        Log.i(TAG, "History difference at position "+i+" of "+history.size());
                        Log.i(TAG, "This device entry:");
                        localOp.shape.log(TAG);
                        Log.i(TAG, "Remote device entry:");
                        remoteOp.shape.log(TAG);
                        applyHistoryDifference(state, history);
                        break;
                    }
                }
            }
            else {
                // Any size difference goes straight to rollback and replay without comparing
                // entries. Example: three local entries against an empty remote list undoes every
                // recorded local change and replays nothing.
                Log.i(TAG, "Different history sizes, this device: "+localHistory.size()+" remote:"+history.size());
                applyHistoryDifference(state, history);
            }

            Log.i(TAG, "Clean history");
            // Runs on every path. After a sync both logs are therefore empty whether or not
            // anything was rolled back, the same state SendSyncDataCommand leaves behind on its
            // side.
            state.world.mask.history.clear();
            state.world.mask.changes.clear();
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            synchronize(state);
        }

        @Override
        public boolean isBlocking() {
            return true;
        }

        /**
         * Immutable copy of one Ling as read from the payload. health holds the value that the
         * sender took from ling.oxygen.value.
         */
        private static class LingSnapshot {
            public final int lingId;
            public final float health;
            public final float posX;
            public final float posY;

            public LingSnapshot(int lingId, float health, float posX, float posY) {
                this.lingId = lingId;
                this.health = health;
                this.posX = posX;
                this.posY = posY;
            }
        }

        /**
         * A skin plus its Lings in payload order. team can be null when the skin ordinal was out
         * of range.
         */
        private static class TeamSnapshot {
            public final SkinColor team;
            public final ArrayList<LingSnapshot> lings;

            public TeamSnapshot(SkinColor skin) {
                this.team = skin;
                lings = new ArrayList<LingSnapshot>();
            }
        }
    }

    /**
     * Carries an index into Emote.VALUES. The index is checked only in execute, so an unknown
     * value is still constructed and can still be written out.
     */
    public static class EmoteCommand extends NetEvent {
        private final int emote;

        public EmoteCommand(long timestamp, int emote) {
            super(EventType.EMOTE, timestamp, false);
            this.emote = emote;
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            // This is the only command here that runs the NetEvent base execute before its own
            // work.
            super.execute(state, track, ling);
            // Indexes outside Emote.VALUES, such as -1 or VALUES.length, are logged and skipped
            // instead of throwing.
            if (this.emote < 0 || this.emote >= Emote.VALUES.length) {
                Log.e(TAG, "Unknown emote:" + this.emote);
                return;
            }
            // The effect is created for the acting Track and added under the value 10.
            state.addEntity(10, Emote.VALUES[this.emote].createEffect(track));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeInt(buffer, emote);
        }
    }

    /**
     * Has no payload. deserialize reads nothing from the buffer, and writeTo is inherited, so only
     * the header is sent.
     */
    public static class EndMovingCommand extends NetEvent {
        public EndMovingCommand(long timestamp) {
            super(EventType.END_MOVING, timestamp, false);
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            return new EndMovingCommand(timestamp);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "EndMoving, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            // Ends the walk that StartMovingCommand begins with startWalk on the same Ling.
            ling.stopWalk();
        }
    }

    /**
     * Carries one float. writeTo puts it after the header, deserialize reads it back, and execute
     * hands it unchanged to Ling.startWalk.
     */
    public static class StartMovingCommand extends NetEvent {
        private final float direction;

        public StartMovingCommand(long timestamp, float direction) {
            super(EventType.START_MOVING, timestamp, false);
            this.direction = direction;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float direction = buffer.getFloat();
            return new StartMovingCommand(timestamp, direction);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "Start moving, ling" + GeometryUtils.formatPoint(ling.x, ling.y));
            ling.startWalk(direction);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Same single-float layout as StartMovingCommand; execute passes the direction as-is to
     * Ling.jump.
     */
    public static class JumpCommand extends NetEvent {
        private final float direction;

        public JumpCommand(long timestamp, float direction) {
            super(EventType.JUMP, timestamp, false);
            this.direction = direction;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float direction = buffer.getFloat();
            return new JumpCommand(timestamp, direction);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "Jump, ling" + GeometryUtils.formatPoint(ling.x, ling.y));
            ling.jump(direction);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Carries one float, handed to Ling.setFacing on execute.
     */
    public static class ChangeFaceDirectionCommand extends NetEvent {
        private final float direction;

        public ChangeFaceDirectionCommand(long timestamp, float direction) {
            super(EventType.CHANGE_FACE_DIRECTION, timestamp, false);
            this.direction = direction;
        }

        /**
         * Takes the buffer before the timestamp, the reverse of the other deserialize methods
         * here, so callers must pass the arguments in this order.
         */
        public static NetEvent deserialize(ByteBuffer buffer, long timestamp) {
            float direction = buffer.getFloat();
            return new ChangeFaceDirectionCommand(timestamp, direction);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "ChangeFaceDirection ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", direction:" + direction);
            ling.setFacing(direction);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Spawns a BalloonDynamite just beside the acting Ling, makes the camera tracker follow it,
     * and clears the Track's selected item. variant travels as an int after the two vector floats.
     */
    public static class FireBalloonCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;
        private final int variant;

        public FireBalloonCommand(long timestamp, float vectorX, float vectorY, int variant) {
            super(EventType.FIRE_BALLOON, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
            this.variant = variant;

        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            int variant = buffer.getInt();
            return new FireBalloonCommand(timestamp, vectorX, vectorY, variant);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            // The start point is offset sideways by 0.1 toward the shot. vectorX 0.5 gives x +
            // 0.1, while a vectorX of 0 or below gives x - 0.1. y is raised by 0.04 either way.
            float x = ling.x + (vectorX > 0 ? 0.1f : -0.1f);
            float y = ling.y + 0.04f;
            Log.i(TAG, "FireBalloon, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY) + ", start:" + GeometryUtils.formatPoint(x, y));
            BalloonDynamite balloon = new BalloonDynamite(state, x, y, vectorX, vectorY, variant);
            state.addEntity(9, balloon);
            // state.camera.tracker follows the new balloon, as FireFireworkCommand does with its
            // rocket.
            state.camera.tracker.follow(balloon);
            // Clears the selection unconditionally, whereas FireRatbombCommand checks for a
            // selection first.
            track.recorder.setSelected(null);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
            GeometryUtils.writeInt(buffer, variant);
        }
    }

    /**
     * Aim vector only. execute adds a SniperShot for the Track under the value 10, and the Ling's
     * position is used only for logging.
     */
    public static class FireSniperRifleCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireSniperRifleCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_SNIPER_RIFLE, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireSniperRifleCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireLaserGun, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(10, new SniperShot(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Carries an aim vector. The spawn point comes from track.getCurrent(), not from the ling
     * argument, which is only logged.
     */
    public static class FireRatbombCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireRatbombCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_RATBOMB, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireRatbombCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireRatbomb, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            Ling current = track.getCurrent();
            // Normalizing places the bomb 0.12 from the Ling along the aim. Example: vector (3, 4)
            // normalizes to (0.6, 0.8), giving offsets (0.072, 0.096). The RatBomb still receives
            // the raw vector, so its magnitude is kept.
            Vec2 direction = GeometryUtils.normalize(vectorX, vectorY);
            float x = current.x + direction.x * 0.12f;
            float y = current.y + direction.y * 0.12f;
            state.addEntity(9, new RatBomb(track, x, y, vectorX, vectorY));
            // The selection is cleared only when one is set.
            if (track.recorder.getSelected() != null) {
                track.recorder.setSelected(null);
            }
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only. The Minigun is built from the Track and added under the value 10.
     */
    public static class FireMinigunCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireMinigunCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_MINIGUN, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireMinigunCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireMinigun, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(10, new Minigun(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * A single float is passed to MeteoriteShower together with the Game. Neither the Track nor
     * the Ling position reaches the entity.
     */
    public static class FireMeteoritesCommand extends NetEvent {
        private final float direction;

        public FireMeteoritesCommand(long timestamp, float direction) {
            super(EventType.FIRE_METEORITES, timestamp, true);
            this.direction = direction;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float direction = buffer.getFloat();
            return new FireMeteoritesCommand(timestamp, direction);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireMeteorites, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + direction);
            state.addEntity(9, new MeteoriteShower(state, direction));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Unlike most shots here, DiscThrow receives the acting Ling as well as the Track and the aim
     * vector.
     */
    public static class FireDiscCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireDiscCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_DISC, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireDiscCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireDisc, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new DiscThrow(track, vectorX, vectorY, ling));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Carries an absolute target point rather than an aim vector. The Teleporter gets that point
     * together with the Track.
     */
    public static class TeleportCommand extends NetEvent {
        private final float targetX;
        private final float targetY;

        public TeleportCommand(long timestamp, float targetX, float targetY) {
            super(EventType.TELEPORT, timestamp, true);
            this.targetX = targetX;
            this.targetY = targetY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float targetX = buffer.getFloat();
            float targetY = buffer.getFloat();
            return new TeleportCommand(timestamp, targetX, targetY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", target:" + GeometryUtils.formatPoint(targetX, targetY));
            state.addEntity(9, new Teleporter(track, targetX, targetY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, targetX);
            GeometryUtils.writeFloat(buffer, targetY);
        }
    }

    /**
     * Applies its effect inside execute instead of through a new entity. It plays the build sound,
     * paints the sprite into the world, and adds a rectangle to the terrain mask, all at the sent
     * position and angle.
     */
    public static class BuildObvinexCommand extends NetEvent {
        private final float x;
        private final float y;
        private final float angle;

        public BuildObvinexCommand(long timestamp, float x, float y, float angle) {
            super(EventType.OBVINEX, timestamp, false);
            this.x = x;
            this.y = y;
            this.angle = angle;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float x = buffer.getFloat();
            float y = buffer.getFloat();
            float angle = buffer.getFloat();
            return new BuildObvinexCommand(timestamp, x, y, angle);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", target:" + GeometryUtils.formatPoint(x, y));
            state.resources.sounds.build.play();
            Sprite obvinex = state.resources.sprites.obvinex;
            // The sprite is drawn at 0.375 by 0.125 with the angle negated. The mask rectangle
            // below uses 0.34875 by 0.1 with the angle as sent, so the two are sized
            // independently.
            state.world.drawSprite(obvinex, x,
                    y, 0.375f, 0.125f, -angle, false);
            // Edits state.world.mask directly. This is the same mask whose history and changes the
            // sync commands serialize, roll back and clear.
            state.world.mask.addRectangle(x, y,
                    0.34875f, 0.1f, angle);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, x);
            GeometryUtils.writeFloat(buffer, y);
            GeometryUtils.writeFloat(buffer, angle);
        }
    }

    /**
     * Aim vector only. The Flamethrower is added under the value 10.
     */
    public static class FireFlamethrowerCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireFlamethrowerCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_FLAMETHROWER, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireFlamethrowerCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(10, new Flamethrower(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    public static class FireGunCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireGunCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_GUN, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireGunCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireGun, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            // The same GunShot instance is added twice, under 6 and under 10. JetpackFlame follows
            // the same pattern.
            GunShot gunShot = new GunShot(track, vectorX, vectorY);
            state.addEntity(6, gunShot);
            state.addEntity(10, gunShot);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only, with the same double registration under 6 and 10 as FireGunCommand.
     */
    public static class FireJetpackCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireJetpackCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_JETPACK, timestamp, false);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireJetpackCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireJetpack, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            JetpackFlame jetpackFlame = new JetpackFlame(track, vectorX, vectorY);
            state.addEntity(6, jetpackFlame);
            state.addEntity(10, jetpackFlame);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Carries the aim vector plus an int strength, written and read after the two floats.
     */
    public static class FireBowCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;
        private final int strength;

        public FireBowCommand(long timestamp, float vectorX, float vectorY, int strength) {
            // The NetEvent flag is strength < 2: strengths 0 and 1 pass true, while 2 or more pass
            // false.
            super(EventType.FIRE_BOW, timestamp, strength < 2);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
            this.strength = strength;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            int strength = buffer.getInt();
            return new FireBowCommand(timestamp, vectorX, vectorY, strength);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireBow, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new ArrowShot(track, vectorX, vectorY, strength));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
            GeometryUtils.writeInt(buffer, strength);
        }
    }

    /**
     * The event type comes from type.toItemType(), so each GrenadeType maps to its own event type.
     * writeTo sends only velocity and power, so the reader must already know the type and hand it
     * to deserialize.
     */
    public static class ThrowGrenadeCommand extends NetEvent {
        private final GrenadeType type;
        private final float velocityX;
        private final float velocityY;
        private final float power;

        public ThrowGrenadeCommand(long timestamp, GrenadeType type, float velocityX, float velocityY, float power) {
            super(type.toItemType(), timestamp, true);
            this.type = type;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.power = power;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer, GrenadeType type) {
            float velocityX = buffer.getFloat();
            float velocityY = buffer.getFloat();
            float power = buffer.getFloat();
            return new ThrowGrenadeCommand(timestamp, type, velocityX, velocityY, power);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "ThrowGrenade, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(velocityX, velocityY));
            // The same message is logged a second time under the "AI" tag.
            Log.i("AI", "ThrowGrenade, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(velocityX, velocityY));
            // Grenade2 receives the type and power along with the Track and velocity.
            state.addEntity(9, new Grenade2(track, velocityX, velocityY, type, power));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, velocityX);
            GeometryUtils.writeFloat(buffer, velocityY);
            GeometryUtils.writeFloat(buffer, power);
        }
    }

    /**
     * Aim vector only. BazookaShell gets the Game as well as the Track.
     */
    public static class FireBazookaCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireBazookaCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_BAZOOKA, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireBazookaCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireBazooka, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new BazookaShell(state, track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Retargets a projectile already in flight instead of creating one. It looks up a
     * RocketProjectile, the kind of entity FireJavelinCommand's launch callback adds, and does
     * nothing when findEntity returns null.
     */
    public static class JavelinNewTargetCommand extends NetEvent {
        private final float targetX;
        private final float targetY;

        public JavelinNewTargetCommand(long timestamp, float targetX, float targetY) {
            super(EventType.JAVELIN_NEW_TARGET, timestamp, false);
            this.targetX = targetX;
            this.targetY = targetY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float targetX = buffer.getFloat();
            float targetY = buffer.getFloat();
            return new JavelinNewTargetCommand(timestamp, targetX, targetY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "JavelinNewTarget, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            RocketProjectile rocketProjectile = (RocketProjectile) state.findEntity(RocketProjectile.class, 0);
            if (rocketProjectile != null) {
                rocketProjectile.setAimTarget(targetX, targetY);
            }
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, targetX);
            GeometryUtils.writeFloat(buffer, targetY);
        }
    }

    /**
     * No payload. saveZoom runs before setCameraState, so the saved state is the camera as it was
     * before this command. The second camera value works out to 3 * 0.4625 = 1.3875. The UfoBoss
     * starts at (-0.5, 1) under the value 11.
     */
    public static class UfoStartCommand extends NetEvent {
        public UfoStartCommand(long timestamp) {
            super(EventType.UFO_START, timestamp, false);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "Start ufo, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            Camera camera = track.owner.camera;
            camera.saveZoom();
            camera.setCameraState(3f, 3f * 0.4625f, 3f);
            state.addEntity(11, new UfoBoss(track, -0.5f, 1.f));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * Removes every UfoBoss, schedules zoom 0 on the owner's camera and stops the ufo sound. It is
     * reported as blocking.
     */
    public static class UfoEndCommand extends NetEvent {
        public UfoEndCommand(long timestamp) {
            super(EventType.UFO_END, timestamp, false);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            state.removeEntities(UfoBoss.class);

            track.owner.camera.setZoomDelayed(0.f);
            track.owner.resources.sounds.ufo.stop();
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }

        @Override
        public boolean isBlocking() {
            return true;
        }
    }

    /**
     * Fires every UfoBoss present. With none present, only the delayed zoom to 5 has an effect.
     */
    public static class UfoFireCommand extends NetEvent {
        public UfoFireCommand(long timestamp) {
            super(EventType.UFO_FIRE, timestamp, true);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "UfoFire, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            track.owner.camera.setZoomDelayed(5.f);
            ArrayList entities = state.findEntities(UfoBoss.class);
            for (Object entity : entities) {
                ((UfoBoss) entity).fire();
            }
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * No payload. PunchAbility gets only the Track; the Ling is used just for logging.
     */
    public static class PunchCommand extends NetEvent {
        public PunchCommand(long timestamp) {
            super(EventType.PUNCH, timestamp, true);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "DoPunch, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            state.addEntity(9, new PunchAbility(track));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * No payload. The Mine is placed at the Ling's position lowered by 0.015, so y 1.0 becomes
     * 0.985. It is added under the value 8, the only use of that value in this class.
     */
    public static class DropMineCommand extends NetEvent {
        public DropMineCommand(long timestamp) {
            super(EventType.DROP_MINE, timestamp, false);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "DropMine, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            state.addEntity(8, new Mine(track, ling.x, ling.y - 0.015f));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * direction scales the 0.08 horizontal offset: 1 puts the fuse at x + 0.08, -1 at x - 0.08,
     * and 0 right at the Ling. y is raised by 0.02.
     */
    public static class DropDynamiteCommand extends NetEvent {
        private final float direction;

        public DropDynamiteCommand(long timestamp, float direction) {
            super(EventType.DROP_DYNAMITE, timestamp, true);
            this.direction = direction;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float direction = buffer.getFloat();
            return new DropDynamiteCommand(timestamp, direction);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "DropDynamite, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", direction:" + direction);
            state.addEntity(9, new DynamiteFuse(state, ling.x + 0.08f * direction, ling.y + 0.02f, direction));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * The payload travels as its ordinal and is read back by indexing Airplane.Payload.ALL. The
     * round trip therefore holds only while ALL lists the constants in ordinal order.
     */
    public static class AirStrikeStartCommand extends NetEvent {
        private final Airplane.Payload payload;

        public AirStrikeStartCommand(long timestamp, Airplane.Payload payload) {
            super(EventType.AIR_STRIKE_START, timestamp, false);
            this.payload = payload;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            int payloadIndex = buffer.getInt();
            // An index outside ALL gives a null payload. execute rejects that with a log before
            // touching the camera.
            Airplane.Payload payload1 = (payloadIndex >= 0 && payloadIndex < Airplane.Payload.ALL.length)
                    ? Airplane.Payload.ALL[payloadIndex] : null;
            return new AirStrikeStartCommand(timestamp, payload1);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "StartAirStrike, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            if (payload == null) {
                Log.e(TAG, "StartAirStrike with unknown payload.");
                return;
            }
            // Same camera setup as UfoStartCommand. The Airplane is created with the payload and
            // the values -0.5, 2.6 and 1, and added under the value 11.
            Camera camera = track.owner.camera;
            camera.saveZoom();
            camera.setCameraState(3f, 3f * 0.4625f, 3f);
            state.addEntity(11, new Airplane(track, payload, -0.5f, 2.6f, 1f));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeInt(buffer, payload.ordinal());
        }
    }

    /**
     * Removes every Airplane, schedules zoom 0 and stops the jet sound. It is reported as
     * blocking, like UfoEndCommand.
     */
    public static class AirStrikeEndCommand extends NetEvent {
        public AirStrikeEndCommand(long timestamp) {
            super(EventType.AIR_STRIKE_END, timestamp, false);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            state.removeEntities(Airplane.class);

            track.owner.camera.setZoomDelayed(0.f);
            track.owner.resources.sounds.jet.stop();
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }

        @Override
        public boolean isBlocking() {
            return true;
        }
    }

    /**
     * Passes the direction to configure on every Airplane present and schedules zoom 5, the same
     * zoom UfoFireCommand uses. With no Airplane present, only the zoom changes.
     */
    public static class AirStrikeDropCommand extends NetEvent {
        private final float direction;

        public AirStrikeDropCommand(long timestamp, float direction) {
            super(EventType.AIR_STRIKE_DROP, timestamp, true);
            this.direction = direction;
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "AirStrikeDrop, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            track.owner.camera.setZoomDelayed(5.f);
            ArrayList airplanes = state.findEntities(Airplane.class);
            for (Object airplane : airplanes) {
                ((Airplane) airplane).configure(direction);
            }
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Aim vector only. DrillBombShot goes under the value 11, which Airplane and UfoBoss also use.
     */
    public static class DrillBombDropCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public DrillBombDropCommand(long time, float vectorX, float vectorY) {
            super(EventType.DROP_DRILL_BOMB, time, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long time, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new DrillBombDropCommand(time, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "DrillBombDrop, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            state.addEntity(11, new DrillBombShot(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Carries an index into track.items naming the Ling to make current.
     */
    public static class SwapCommand extends NetEvent {
        private final int index;

        public SwapCommand(long timestamp, int index) {
            super(EventType.SWAP, timestamp, false);
            this.index = index;
        }

        public static NetEvent deserialize(long time, ByteBuffer buffer) {
            int index = buffer.getInt();
            return new SwapCommand(time, index);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "Swap, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            // The index is checked against the list size at execute time. With three Lings, 0 to 2
            // are accepted, and -1 or 3 are logged and ignored.
            if (index < 0 || index >= track.items.size()) {
                Log.e(TAG, "Swap with unknown ling index:" + index);
                return;
            }
            Ling swapTargetLing = track.items.get(index);
            // setCurrent runs before the SwapEffect is added, and both use the same target Ling.
            track.setCurrent(swapTargetLing);
            state.addEntity(9, new SwapEffect(track, swapTargetLing));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeInt(buffer, index);
        }
    }

    /**
     * Aim vector only. The UziBurst is added under the value 10.
     */
    public static class FireUziCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireUziCommand(long time, float vectorX, float vectorY) {
            super(EventType.FIRE_UZI, time, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long time, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireUziCommand(time, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireUzi, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(10, new UziBurst(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * No payload. execute adds a DripBagEffect for the Track.
     */
    public static class HealCommand extends NetEvent {
        public HealCommand(long time) {
            super(EventType.HEAL, time, true);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "Heal, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            state.addEntity(9, new DripBagEffect(track));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * No payload. It detonates the first entry of the Grenade list returned by findEntities, and
     * does nothing when the list is empty.
     */
    public static class ExplodeTapGrenadeCommand extends NetEvent {
        public ExplodeTapGrenadeCommand(long time) {
            super(EventType.EXPLODE_TAP_GRENADE, time, true);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "ExplodeTapGrenade, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            ArrayList blockingFireEntities = state.findEntities(Grenade.class);
            if (blockingFireEntities.size() > 0) {
                Grenade grenade = (Grenade) blockingFireEntities.get(0);
                grenade.explode();
            }
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
        }
    }

    /**
     * No payload and no writeTo override, so only the header is sent. It explodes the
     * FireworkRocket found by findEntity, if there is one.
     */
    public static class ExplodeFireworkCommand extends NetEvent {
        public ExplodeFireworkCommand(long time) {
            super(EventType.EXPLODE_FIREWORK, time, true);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "ExplodeFirework");
            FireworkRocket firework = (FireworkRocket) state.findEntity(FireworkRocket.class, 0);
            if (firework != null) {
                firework.explode();
            }
        }
    }

    /**
     * Carries a target point plus a phase. All three floats are written and read in the order
     * targetX, targetY, phase.
     */
    public static class FireDroneCommand extends NetEvent {
        private final float targetX;
        private final float targetY;
        private final float phase;

        public FireDroneCommand(long timestamp, float targetX, float targetY, float phase) {
            super(EventType.FIRE_DRONE, timestamp, true);
            this.targetX = targetX;
            this.targetY = targetY;
            this.phase = phase;
        }

        public static NetEvent deserialize(long time, ByteBuffer buffer) {
            float targetX = buffer.getFloat();
            float targetY = buffer.getFloat();
            float phase = buffer.getFloat();
            return new FireDroneCommand(time, targetX, targetY, phase);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "ExplodeTapGrenade, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            // The horizontal offset is the opposite of getFacing scaled by 0.1, so a facing of 1
            // starts the drone at x - 0.1.
            float dx = -ling.getFacing() * 0.1f;
            float x = ling.x + dx;
            // phase only shifts the start height: y = ling.y + 0.1 + 0.03 * sin(2 * phase). Phase
            // 0 gives +0.1, and phase π/4 gives +0.13.
            float y = ling.y + 0.1f + (float) Math.sin(phase * 2f) * 0.03f;
            state.addEntity(9, new Drone(track, x, y, targetX, targetY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, targetX);
            GeometryUtils.writeFloat(buffer, targetY);
            GeometryUtils.writeFloat(buffer, phase);
        }
    }

    /**
     * Carries its own start point, so the rocket's origin does not depend on the receiver's Ling
     * position. The five floats travel in the order start, velocity, extra.
     */
    public static class FireFireworkCommand extends NetEvent {
        private final float startX;
        private final float startY;
        private final float velocityX;
        private final float velocityY;
        private final float extra;

        public FireFireworkCommand(long time, float startX, float startY, float velocityX, float velocityY, float extra) {
            super(EventType.FIRE_FIREWORK, time, true);
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.startX = startX;
            this.startY = startY;
            this.extra = extra;
        }

        public static NetEvent deserialize(long time, ByteBuffer buffer) {
            float startX = buffer.getFloat();
            float startY = buffer.getFloat();
            float velocityX = buffer.getFloat();
            float velocityY = buffer.getFloat();
            float extra = buffer.getFloat();
            return new FireFireworkCommand(time, startX, startY, velocityX, velocityY, extra);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireFirework, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(velocityX, velocityY) + ", start:" + GeometryUtils.formatPoint(startX, startY));
            FireworkRocket firework = new FireworkRocket(state, startX, startY, velocityX, velocityY);
            state.addEntity(9, firework);
            // The camera tracker follows the new rocket, as it does for the balloon in
            // FireBalloonCommand.
            state.camera.tracker.follow(firework);
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, startX);
            GeometryUtils.writeFloat(buffer, startY);
            GeometryUtils.writeFloat(buffer, velocityX);
            GeometryUtils.writeFloat(buffer, velocityY);
            GeometryUtils.writeFloat(buffer, extra);
        }
    }

    /**
     * Header-only event with no execute override, so executing it runs NetEvent.execute.
     */
    public static class EndTurnCommand extends NetEvent {
        public EndTurnCommand(long timestamp) {
            super(EventType.END_TURN, timestamp, true);

        }
    }

    /**
     * Throws a javelin toward the first point of a path. When the javelin launches, its callback
     * spawns a GuidedRocket that receives the whole path. It uses the same event type as
     * FireJavelinCommand.
     */
    public static class GuidedJavelinCommand extends NetEvent {
        private final LinkedList<Vec2> path;

        public GuidedJavelinCommand(long timestamp, LinkedList<Vec2> path) {
            super(EventType.FIRE_JAVELIN, timestamp, true);
            this.path = path;
        }

        @Override
        public void execute(final Game state, final Track track, final Ling ling) {
            // path must hold at least one point, because LinkedList.get(0) on an empty list throws
            // IndexOutOfBoundsException. The initial velocity is the raw offset from the Ling to
            // that point: Ling (1, 1) and point (1.5, 2) give (0.5, 1).
            final Vec2 first = path.get(0);
            float velocityX = first.x - ling.x;
            float velocityY = first.y - ling.y;

            state.addEntity(9, new ThrownJavelin(track, ling, velocityX, velocityY, new ThrownJavelin.SpawnCallback() {
                @Override
                public void onLaunch(Track team, float x, float y) {
                    // Runs when ThrownJavelin invokes the callback, using the team and launch
                    // point it passes in. The rocket and its sound go through team.owner, and the
                    // path list is the same object this command holds.
                    GuidedRocket projectile = new GuidedRocket(team, x, y, path);
                    team.owner.addEntity(9, projectile);
                    team.owner.resources.sounds.bazooka.play();

                }
            }));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            throw new RuntimeException("Not implemented!");
        }
    }

    /**
     * Same two-stage launch as GuidedJavelinCommand, but the callback spawns a RocketProjectile
     * that flies along the stored aim vector. JavelinNewTargetCommand can later retarget that
     * projectile.
     */
    public static class FireJavelinCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireJavelinCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_JAVELIN, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireJavelinCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, final Track track, Ling ling) {
            Log.i(TAG, "FireJavelin, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));

            state.addEntity(9, new ThrownJavelin(track, ling, vectorX, vectorY, new ThrownJavelin.SpawnCallback() {
                @Override
                public void onLaunch(Track team, float x, float y) {
                    // vectorX and vectorY are read from this command's final fields at the moment
                    // the callback runs.
                    RocketProjectile rocketProjectile = new RocketProjectile(team, x, y, vectorX, vectorY);
                    team.owner.addEntity(9, rocketProjectile);
                    team.owner.resources.sounds.bazooka.play();
                }
            }));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only. The LaserBeam is added under the value 10.
     */
    public static class FireLaserGunCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireLaserGunCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_LASER_GUN, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireLaserGunCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireLaserGun, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(10, new LaserBeam(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only. The RevolverShot is added under the value 9.
     */
    public static class FireRevolverShotCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireRevolverShotCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_REVOLVER_SHOT, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireRevolverShotCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireRevolverShot, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new RevolverShot(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only. The RevolverFlag is added under the value 9.
     */
    public static class FireRevolverFlagCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireRevolverFlagCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_REVOLVER_FLAG, timestamp, true);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireRevolverFlagCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireRevolverFlag, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new RevolverFlag(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Aim vector only. DrillAbility is built from the Track and vector and added under the value
     * 9.
     */
    public static class FireDrillCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;

        public FireDrillCommand(long timestamp, float vectorX, float vectorY) {
            super(EventType.FIRE_DRILL, timestamp, false);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            return new FireDrillCommand(timestamp, vectorX, vectorY);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireDrill, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new DrillAbility(track, vectorX, vectorY));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
        }
    }

    /**
     * Carries one float, which writeTo sends after the header. PoisonCloud receives it together
     * with the Track.
     */
    public static class FirePoisonCommand extends NetEvent {
        private final float direction;

        public FirePoisonCommand(long timestamp, float direction) {
            super(EventType.FIRE_POISON, timestamp, false);
            this.direction = direction;
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FirePoison, ling:" + GeometryUtils.formatPoint(ling.x, ling.y));
            state.addEntity(9, new PoisonCloud(track, direction));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, direction);
        }
    }

    /**
     * Carries the aim vector plus a shot index. The index is sent as an int after the floats and
     * is also given to ShotgunWeapon.
     */
    public static class FireShotgunCommand extends NetEvent {
        private final float vectorX;
        private final float vectorY;
        private final int shotIndex;

        public FireShotgunCommand(long timestamp, float vectorX, float vectorY, int shotIndex) {
            // The NetEvent flag is true only for shotIndex 0, so in a run of shots 0, 1, 2 only
            // the first passes true.
            super(EventType.FIRE_SHOTGUN, timestamp, shotIndex == 0);
            this.vectorX = vectorX;
            this.vectorY = vectorY;
            this.shotIndex = shotIndex;
        }

        public static NetEvent deserialize(long timestamp, ByteBuffer buffer) {
            float vectorX = buffer.getFloat();
            float vectorY = buffer.getFloat();
            int shotIndex = buffer.getInt();
            return new FireShotgunCommand(timestamp, vectorX, vectorY, shotIndex);
        }

        @Override
        public void execute(Game state, Track track, Ling ling) {
            Log.i(TAG, "FireShotgun, ling:" + GeometryUtils.formatPoint(ling.x, ling.y) + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY));
            state.addEntity(9, new ShotgunWeapon(track, vectorX, vectorY, shotIndex));
        }

        @Override
        public void writeTo(ByteArrayOutputStream buffer) {
            super.writeTo(buffer);
            GeometryUtils.writeFloat(buffer, vectorX);
            GeometryUtils.writeFloat(buffer, vectorY);
            GeometryUtils.writeInt(buffer, shotIndex);
        }
    }
}
