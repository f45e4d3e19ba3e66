/*
 * Every match action that is recorded, sent and replayed is a nested ActionCommand subclass. Each
 * one carries its turn frame and its own fields. write appends those fields after the base header,
 * and a static read rebuilds them from a ByteBuffer in the same order. apply changes the match by
 * adding handlers to the screen, steering handlers already there, or editing units and the grid.
 * Enum fields travel as ordinals, so both ends need the same enum order. SendSyncData builds a
 * unit and terrain-history payload, and SyncCommand parses it and overwrites local state where the
 * two differ.
 */
package app.command;

import android.util.Log;

import app.command.FogLayer.CellChange;
import app.command.FogLayer.GridEdit;
import app.command.FogLayer.ShapeKind;
import app.firework.FireworkRocket;
import app.game.dualplasma.DualPlasmaCharge;
import app.game.dualplasma.DualPlasmaShot;
import app.game.flamethrower.FlamethrowerShot;
import revolver.MagnumWeapon;
import revolver.PistolWeapon;
import app.game.weapons.PistolShot;
import app.game.weapons2.BomberPlane;
import app.game.weapons2.GasAirstrikeType;
import app.game.parachute.ParachuteEffect;
import app.effects.GrenadeType;
import app.effects.PrimedGrenade;
import app.effects.ThrownGrenade;
import app.geometry.Camera;
import app.geometry.GeometryUtils;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.javelin.JavelinTrailEffect;
import app.javelin.RocketProjectile;
import app.punch.PunchAimController;
import app.entity.Launcher;
import app.shield.Drone;
import app.weapons.SniperShot;
import app.balloon.BalloonProjectile;
import app.ratbomb.RatbombProjectile;
import app.disc.DiscProjectile;
import app.dynamite.DynamiteProjectile;
import app.mine.MineProjectile;
import app.poison.PoisonProjectile;
import app.drillbomb.DrillBomb;
import app.drill.DrillShot;
import app.bow.BowShot;
import app.bazooka.BazookaShot;
import app.minigun.MinigunShot;
import app.uzi.UziShot;
import app.ufo.UfoShip;
import app.gun.GunShot;
import app.gun.JetpackThrust;
import app.swap.SwapEffect;
import app.teleport.TeleportEffect;
import action.JavelinProjectile;
import effects2.MuzzleEmitter;
import effects.DripEffect;
import game.airstrike.AirStrike;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import game.weapon.ShotgunShot;
import weapon.laser.LaserBeam;
import weapon.laser.LaserGunType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Has no abstract members; it only groups TAG with the public static command classes.
 */
public abstract class CommandTypes
{
  /**
   * Log tag for every command below. It is public and not final, so reassigning it changes the tag
   * for all of them.
   */
  public static String TAG = "Commands";

  /**
   * Replaces the dual plasma shot being aimed with a charge at the same position and the same
   * power. It carries no fields.
   */
  public static class StartDualPlasmaShooting extends ActionCommand
  {
    public StartDualPlasmaShooting(long turnFrameIndex)
    {
      super(ActionType.DUAL_PLASMA_START_SHOOTING, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player player, Swimmer current)
    {
      Log.d(TAG, "DualPlasmaStartShooting");
      DualPlasmaShot shot = (DualPlasmaShot)screen.findHandler(DualPlasmaShot.class, 0);
      // With no DualPlasmaShot on screen the command changes nothing.
      if(shot == null)
        return;

      float x = shot.getX();
      float y = shot.getY();
      float power = shot.power;
      // The charge is added before every DualPlasmaShot is removed, using the position and power
      // read from the one that was found.
      screen.addHandler(9, new DualPlasmaCharge(player, x, y, power));
      screen.removeHandlers(DualPlasmaShot.class);
    }
  }


  /**
   * Spawns a dual plasma shot from the acting unit; apply normalizes the aim, so only its
   * direction matters.
   */
  public static class FireDualPlasma extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireDualPlasma(long turnFrameIndex, float x, float y)
    {
      super(ActionType.FIRE_DUAL_PLASMA, turnFrameIndex, true);
      this.x = x;
      this.y = y;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireDualPlasma(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.d(TAG, "FireDualPlasma");
      // The offset is negative and is subtracted, so the shot starts 0.15 ahead: aim (0, 2)
      // normalizes to (0, 1) and the start is posY + 0.15.
      float offset = -0.15f;
      Vector2 v = GeometryUtils.normalize(x, y);
      screen.addHandler(9, new DualPlasmaShot(local, ling.posX - v.x * offset, ling.posY - v.y * offset, v.x, v.y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      // Fields are written in the order read consumes them: x, then y.
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Ends the gas airstrike. It removes every BomberPlane, sets the zoom timer to 0 and stops the
   * jet sound; it carries no fields.
   */
  public static class EndGasAirstrike extends ActionCommand
  {
    public EndGasAirstrike(long turnFrameIndex)
    {
      super(ActionType.END_GAS_AIRSTRIKE, turnFrameIndex, false);
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.d(TAG, "EndGasAirstrike");
      screen.removeHandlers(BomberPlane.class);
      local.context.viewport.setZoomTimer(0);
      local.context.game.sounds.jet.stop();
    }

    @Override
    public boolean requiresWait()
    {
      // True here, as for the other strike-ending commands and SyncCommand.
      return true;
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Sets the zoom timer to 5 and makes every BomberPlane on screen start its drop. With no planes
   * on screen, only the zoom changes.
   */
  public static class DropGasAirstrike extends ActionCommand
  {
    public DropGasAirstrike(long turnFrameIndex)
    {
      super(ActionType.DROP_GAS_AIRSTRIKE, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "AirStrikeDrop, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.setZoomTimer(5);
      ArrayList<BomberPlane> planes = screen.findHandlers(BomberPlane.class);
      for(BomberPlane plane : planes)
      {
        plane.startDrop();
      }
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Opens the gas airstrike with one BomberPlane of the chosen type in slot 11. DropGasAirstrike
   * and EndGasAirstrike later find it by class.
   */
  public static class StartGasAirstrike extends ActionCommand
  {
    private final GasAirstrikeType type;

    public StartGasAirstrike(long turnFrameIndex, GasAirstrikeType type1)
    {
      super(ActionType.START_GAS_AIRSTRIKE, turnFrameIndex, false);
      type = type1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      int typeIndex = buffer.getInt();
      // The ordinal that write sent is used directly as an index into values(). An index outside
      // the enum throws ArrayIndexOutOfBoundsException, unlike the range-checked reads in
      // SyncCommand.
      return new StartGasAirstrike(turnFrameIndex, GasAirstrikeType.values()[typeIndex]);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "StartAirStrike, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      // saveZoom runs before setClampedView, so the stored zoom is the view from before the
      // strike.
      camera.saveZoom();
      camera.setClampedView(3, 1.3875f, 3);

      screen.addHandler(11, new BomberPlane(local, type, -0.5f, 2.6f, 1));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, type.ordinal());
    }
  }

  /**
   * Passes the sent facing value to the unit's setSpeed.
   */
  public static class ChangeFaceDirection extends ActionCommand
  {
    private final float direction;

    public ChangeFaceDirection(long turnFrameIndex, float direction1)
    {
      super(ActionType.CHANGE_FACE_DIRECTION, turnFrameIndex, false);
      direction = direction1;
    }

    /**
     * Takes the buffer first and the frame second, the reverse of the other read methods.
     */
    public static ActionCommand read(ByteBuffer buffer, long turnFrameIndex)
    {
      float direction = buffer.getFloat();
      return new ChangeFaceDirection(turnFrameIndex, direction);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "ChangeFaceDirection ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY) + ", direction:" + direction);
      ling.setSpeed(direction);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, direction);
    }
  }

  /**
   * Receiving side of a sync. The constructor parses two team snapshots and a terrain edit history
   * from the payload that SendSyncData builds. apply overwrites local units and terrain where they
   * differ, then clears the local history.
   */
  public static class SyncCommand extends ActionCommand
  {
    /**
     * Snapshots are matched to players by skin color in synchronize, not by their position in the
     * payload.
     */
    private final TerrainSnapshot teamA;
    private final TerrainSnapshot teamB;
    private final ArrayList history;

    /**
     * The parse order is fixed: first team block, second team block, then history. A bad count or
     * ordinal throws from the constructor, so no command object is made.
     */
    public SyncCommand(long turnIndex, ByteBuffer data)
    {
      super(ActionType.SYNC, turnIndex, true);
      teamA = readTerrain(data);
      teamB = readTerrain(data);
      history = readHistory(data);
    }

    private void applyRemote(TerrainSnapshot remoteData, Player local)
    {
      // Every remote unit must exist locally. One that is missing throws RuntimeException; it is
      // not created.
      for(LingSnapshot remoteLing : (ArrayList<LingSnapshot>)remoteData.lings)
      {
        Swimmer localLing = findLing(local, remoteLing.id);
        if(localLing == null)
          throw new RuntimeException("Ling that should be alive is dead.");

        // Values are compared with exact float equality. Any difference copies all three remote
        // values and sets grounded.
        if(localLing.health.displayValue != remoteLing.health || localLing.posX != remoteLing.x || localLing.posY != remoteLing.y)
        {
          Log.i(TAG, "Different values for ling id=" + localLing.id);
          Log.i(TAG, "Local values health=" + localLing.health.displayValue + " x=" + localLing.posX + " y=" + localLing.posY);
          Log.i(TAG, "Remote values health=" + remoteLing.health + " x=" + remoteLing.x + " y=" + remoteLing.y);
          localLing.health.displayValue = remoteLing.health;
          localLing.posX = remoteLing.x;
          localLing.posY = remoteLing.y;
          localLing.grounded = true;
        }
      }

      // Local units missing from the snapshot are removed only when the remote team is smaller. A
      // team of the same size with a different id has already thrown in the loop above.
      if(remoteData.lings.size() < local.units.size())
      {
        Log.i(TAG, "Different remote team size: " + remoteData.lings.size() + " local size:" + local.units.size());
        // Iterates backwards so that removing index i does not shift entries not yet visited.
        for(int i = local.units.size() - 1; i >= 0; --i)
        {
          Swimmer localLing = (Swimmer)local.units.get(i);
          LingSnapshot remoteLing = findRemoteLing(remoteData, localLing.id);
          if(remoteLing == null)
          {
            Log.i(TAG, "Found Ling that should be dead, but it is not:");
            Log.i(TAG, "Ling id=" + localLing.id + " health=" + localLing.health.displayValue + " x=" + localLing.posX + " y=" + localLing.posY);

            local.units.remove(i);
          }
        }
      }
    }

    /**
     * Linear search by id; returns null when the remote team has no unit with that id.
     */
    private LingSnapshot findRemoteLing(TerrainSnapshot remoteData, int id)
    {
      for(LingSnapshot remoteLing : (ArrayList<LingSnapshot>)remoteData.lings)
      {
        if(remoteLing.id == id)
          return remoteLing;
      }

      return null;
    }

    /**
     * Returns null when no local unit has the id; applyRemote turns that into an exception.
     */
    private Swimmer findLing(Player local, int id)
    {
      for(Swimmer localLing : (ArrayList<Swimmer>)local.units)
      {
        if(localLing.id == id)
          return localLing;
      }

      return null;
    }

    /**
     * Team block layout: skin color ordinal, unit count, then for each unit an int id and three
     * floats for health, x and y.
     */
    private TerrainSnapshot readTerrain(ByteBuffer data)
    {
      int colorIndex = data.getInt();
      int lingCount = data.getInt();
      // Each unit needs 16 bytes, so the count is checked against remaining/16 before the loop.
      // With 40 bytes left, at most 2 units are accepted; negative counts are also rejected.
      if(lingCount < 0 || lingCount > data.remaining() / 16)
        throw new BufferUnderflowException();
      SkinColor[] colors = SkinColor.values();
      if(colorIndex < 0 || colorIndex >= colors.length)
        throw new IndexOutOfBoundsException("Skin color index " + colorIndex);
      SkinColor skinColor = colors[colorIndex];
      TerrainSnapshot snapshot = new TerrainSnapshot(skinColor);
      for(int i = 0; i < lingCount; ++i)
      {
        int id = data.getInt();
        float health = data.getFloat();
        float x = data.getFloat();
        float y = data.getFloat();
        LingSnapshot ling = new LingSnapshot(id, health, x, y);
        snapshot.lings.add(ling);
      }
      return snapshot;
    }

    /**
     * History layout: edit count, then for each edit the edit mode ordinal, the shape kind ordinal
     * and the shape's own data.
     */
    private ArrayList readHistory(ByteBuffer data)
    {
      ArrayList result = new ArrayList();
      int changeCount = data.getInt();
      // Every edit holds at least two int ordinals, 8 bytes, so a larger count cannot fit; with 20
      // bytes left, at most 2 edits are accepted.
      if(changeCount < 0 || changeCount > data.remaining() / 8)
        throw new BufferUnderflowException();
      GridEdit.EditMode[] editModes = GridEdit.EditMode.values();
      ShapeKind[] shapeKinds = ShapeKind.values();
      for(int i = 0; i < changeCount; ++i)
      {
        int editModeIndex = data.getInt();
        int shapeKindIndex = data.getInt();
        if(editModeIndex < 0 || editModeIndex >= editModes.length)
          throw new IndexOutOfBoundsException("Edit mode index " + editModeIndex);
        if(shapeKindIndex < 0 || shapeKindIndex >= shapeKinds.length)
          throw new IndexOutOfBoundsException("Shape kind index " + shapeKindIndex);
        GridEdit.EditMode editMode = editModes[editModeIndex];
        ShapeKind shapeKind = shapeKinds[shapeKindIndex];

        DataSink shape = null;
        // Only RECTANGLE and CIRCLE produce a shape; any other kind leaves shape null in the
        // GridEdit.
        switch(shapeKind)
        {
          case RECTANGLE:
            shape = Rectangle.read(data);
          break;
          case CIRCLE:
            shape = Circle.read(data);
          break;
        }
        GridEdit now = new GridEdit(editMode, shape);
        result.add(now);
      }

      return result;
    }

    /**
     * First the grid is rolled back: each recorded cell is set to the opposite of its filled flag.
     * Then every remote edit is applied in the order received.
     */
    private void reverseHistory(MatchScreen screen, ArrayList remote)
    {
      Log.i(TAG, "History difference. Reversing local changes based on point changes.");
      LinkedList<CellChange> changes = screen.scene.grid.changes;
      // Runs newest to oldest, so when a cell appears several times the oldest record is written
      // last and sets its final value.
      for(int i = changes.size() - 1; i >= 0; --i)
      {
        CellChange change = changes.get(i);
        screen.scene.grid.cells[change.x][change.y] = !change.filled;
      }
      Log.i(TAG, "History difference. Applying remote history.");

      for(Object r : remote)
      {
        GridEdit e = (GridEdit)r;
        e.apply(screen.scene.grid);
      }

    }

    /**
     * Units are reconciled first, then terrain. The edit and change lists are cleared at the end
     * in every case, so the next sync compares only edits made after this one.
     */
    private void synchronize(MatchScreen screen)
    {
      Log.i(TAG, "Synchronize execute.");
      for(Player player : screen.players)
      {
        // A player whose skin matches neither snapshot is left untouched.
        if(player.settings.equals(teamA.skin))
        {
          applyRemote(teamA, player);
        }
        else if(player.settings.equals(teamB.skin))
        {
          applyRemote(teamB, player);
        }
      }

      ArrayList local = screen.scene.grid.edits;
      // Different lengths count as divergence, so the grid is rebuilt from the remote list without
      // comparing entries.
      if(history.size() != local.size())
      {
        Log.i(TAG, "Different history sizes, this device: " + local.size() + " remote:" + history.size());
        reverseHistory(screen, history);
      }
      else
      {
        for(int i = 0; i < history.size(); ++i)
        {
          GridEdit fromSync = (GridEdit)history.get(i);
          GridEdit localChange = (GridEdit)local.get(i);
          // Only shapes are compared, so two edits with the same shape but different modes count
          // as equal. The first mismatch rebuilds the grid once and ends the loop.
          if(!fromSync.shape.equals(localChange.shape))
          {
            Log.i(TAG, "History difference at position " + i + " of " + history.size());
            Log.i(TAG, "This device entry:");
            fromSync.shape.write(TAG);
            Log.i(TAG, "Remote device entry:");
            localChange.shape.write(TAG);
            reverseHistory(screen, history);
            break;
          }
        }
      }

      Log.i(TAG, "Clean history");
      screen.scene.grid.edits.clear();
      screen.scene.grid.changes.clear();
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      synchronize(screen);
      local.pending = true;
    }

    @Override
    public boolean requiresWait()
    {
      return true;
    }

    /**
     * One team's skin color plus its units; lings is a raw ArrayList that holds LingSnapshot
     * objects.
     */
    private static class TerrainSnapshot
    {
      public final SkinColor skin;
      public final ArrayList lings;

      public TerrainSnapshot(SkinColor skin1)
      {
        skin = skin1;
        lings = new ArrayList();
      }
    }

    /**
     * One unit's id, health and position as parsed from the payload.
     */
    private static class LingSnapshot
    {
      public final int id;
      public final float health;
      public final float x;
      public final float y;

      public LingSnapshot(int id1, float health1, float x1, float y1)
      {
        id = id1;
        health = health1;
        x = x1;
        y = y1;
      }
    }

  }


  /**
   * Sending side of a sync. The payload is built in the constructor from the state at that moment,
   * so changes made after construction are not included.
   */
  public static class SendSyncData extends ActionCommand
  {
    private final MatchScreen source;
    private ByteArrayOutputStream buffer;

    public SendSyncData(long turnFrame, MatchScreen source1)
    {
      // Uses the same SYNC action type as SyncCommand, whose constructor parses the bytes built
      // here.
      super(ActionType.SYNC, turnFrame, true);
      source = source1;
      buffer = new ByteArrayOutputStream();
      Log.i(TAG, "SendSyncData.");
      // Writes one block per player in screen.players order; SyncCommand reads exactly two blocks.
      for(Player player : source.players)
      {
        int skinColorIndex = player.settings.ordinal();
        GeometryUtils.writeInt(buffer, skinColorIndex);
        int unitsCount = player.units.size();

        GeometryUtils.writeInt(buffer, unitsCount);
        for(Swimmer ling : (ArrayList<Swimmer>)player.units)
        {
          GeometryUtils.writeInt(buffer, ling.id);
          GeometryUtils.writeFloat(buffer, ling.health.displayValue);
          GeometryUtils.writeFloat(buffer, ling.posX);
          GeometryUtils.writeFloat(buffer, ling.posY);
        }
      }

      int totalHistory = source.scene.grid.edits.size();
      GeometryUtils.writeInt(buffer, totalHistory);
      // Each edit writes its mode ordinal and then lets the shape write itself. readHistory
      // expects the shape kind ordinal next, so writeStream has to start with it.
      for(GridEdit edit : (ArrayList<GridEdit>)source.scene.grid.edits)
      {
        GeometryUtils.writeInt(buffer, edit.mode.ordinal());
        edit.shape.writeStream(buffer);
      }

      // Constructing this command clears the local edit and change history, so create it only when
      // a sync is actually sent.
      Log.i(TAG, "SendSyncData - Clean terrain history.");
      source.scene.grid.edits.clear();
      source.scene.grid.changes.clear();
    }

    /**
     * Does nothing on the sending device; the payload already describes its state.
     */
    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      try
      {
        Log.d(TAG, "SendSyncData data size:" + buffer.size());
        // The prepared bytes follow the base header as they are. An IOException is logged and not
        // rethrown.
        buffer.writeTo(o);
      }
      catch(IOException e)
      {
        Log.e(TAG, "SendSyncData.serialize", e);
      }
    }

  }



  /**
   * Detonates the rocket returned by findHandler; with no FireworkRocket on screen, nothing
   * happens. It carries no fields.
   */
  public static class ExplodeFirework extends ActionCommand
  {
    public ExplodeFirework(long turnFrameIndex)
    {
      super(ActionType.EXPLODE_FIREWORK, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "ExplodeFirework");
      FireworkRocket rocket = (FireworkRocket)screen.findHandler(FireworkRocket.class, 0);
      if(rocket != null)
        rocket.explode();
    }

  }

  /**
   * Launches a firework from an explicit start point rather than from the unit's position.
   */
  public static class FireFirework extends ActionCommand
  {
    private final float startX;
    private final float startY;
    private final float vectorX;
    private final float vectorY;
    private final float delay;

    public FireFirework(long turnFrameIndex, float startX1, float startY1, float vectorX1, float vectorY1, float delay1)
    {
      super(ActionType.FIRE_FIREWORK, turnFrameIndex, true);
      vectorX = vectorX1;
      vectorY = vectorY1;
      startX = startX1;
      startY = startY1;
      delay = delay1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float startX = buffer.getFloat();
      float startY = buffer.getFloat();
      float vectorX = buffer.getFloat();
      float vectorY = buffer.getFloat();
      float delay = buffer.getFloat();
      return new FireFirework(turnFrameIndex, startX, startY, vectorX, vectorY, delay);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireFirework, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY)
        + ", start:" + GeometryUtils.formatPoint(startX, startY));
      // The rocket is also added as a camera motion target.
      FireworkRocket rocket = new FireworkRocket(screen, startX, startY, vectorX, vectorY);
      screen.addHandler(9, rocket);
      screen.viewport.motion.addTargets(rocket);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, startX);
      GeometryUtils.writeFloat(o, startY);
      GeometryUtils.writeFloat(o, vectorX);
      GeometryUtils.writeFloat(o, vectorY);
      GeometryUtils.writeFloat(o, delay);
    }
  }


  /**
   * Launches a balloon beside the unit and always clears the aim popup.
   */
  public static class FireBalloon extends ActionCommand
  {
    private final float vectorX;
    private final float vectorY;
    private final int kind;

    public FireBalloon(long turnFrameIndex, float vectorX1, float vectorY1, int kind1)
    {
      super(ActionType.FIRE_BALLOON, turnFrameIndex, true);
      vectorX = vectorX1;
      vectorY = vectorY1;
      kind = kind1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float vectorX = buffer.getFloat();
      float vectorY = buffer.getFloat();
      int kind = buffer.getInt();
      return new FireBalloon(turnFrameIndex, vectorX, vectorY, kind);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      // The start is 0.1 toward the side the aim points and 0.04 up. Vector (0.5, 1) starts at
      // posX + 0.1; a vectorX of 0 or less starts at posX - 0.1.
      float startX = ling.posX + (vectorX > 0 ? 0.1f : -0.1f);
      float startY = ling.posY + 0.04f;

      Log.i(TAG, "FireBalloon, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(vectorX, vectorY)
        + ", start:" + GeometryUtils.formatPoint(startX, startY));
      BalloonProjectile r = new BalloonProjectile(screen, startX, startY, vectorX, vectorY, kind);
      screen.addHandler(9, r);
      screen.viewport.motion.addTargets(r);
      local.timeline.setPopup(null);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, vectorX);
      GeometryUtils.writeFloat(o, vectorY);
      GeometryUtils.writeInt(o, kind);
    }
  }

  /**
   * Spawns a ratbomb from the player's current unit rather than from the ling argument.
   */
  public static class FireRatbomb extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireRatbomb(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_RATBOMB, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireRatbomb(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireRatbomb, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));

      Swimmer current = local.getCurrent();
      Vector2 n = GeometryUtils.normalize(x, y);
      float offset = 0.12f;
      // The start is 0.12 along the normalized aim: aim (0, 3) normalizes to (0, 1), so the
      // ratbomb starts 0.12 above. The projectile receives the unnormalized x and y.
      float startX = current.posX + n.x * offset;
      float startY = current.posY + n.y * offset;
      screen.addHandler(9, new RatbombProjectile(local, startX, startY, x, y));
      // The popup is cleared only if one is up; FireBalloon clears it without checking.
      if(local.timeline.getPopup() != null)
        local.timeline.setPopup(null);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Spawns a disc with the aim vector; DiscProjectile also receives the acting unit.
   */
  public static class FireDisc extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireDisc(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_DISC, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireDisc(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireDisc, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));

      screen.addHandler(9, new DiscProjectile(local, x, y, ling));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Spawns a drone behind and above the unit. The phase travels in the command, so every device
   * computes the same start height.
   */
  public static class FireDrone extends ActionCommand
  {
    private final float x;
    private final float y;
    private final float phase;

    public FireDrone(long turnFrameIndex, float x1, float y1, float phase1)
    {
      super(ActionType.FIRE_DRONE, turnFrameIndex, true);
      x = x1;
      y = y1;
      phase = phase1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      float phase = buffer.getFloat();
      return new FireDrone(turnFrameIndex, x, y, phase);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "ExplodeTapGrenade, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      // x moves against getSpeed, so a value of 1 gives posX - 0.1. y adds 0.1 plus a sine term of
      // amplitude 0.03, which keeps it between 0.07 and 0.13 above; phase 0 gives exactly 0.1.
      float startX = ling.posX - ling.getSpeed() * 0.1f;
      float startY = ling.posY + 0.1f + (float)Math.sin(phase * 2) * 0.03f;
      Drone drone = new Drone(local, startX, startY, x, y);
      screen.addHandler(9, drone);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeFloat(o, phase);
    }
  }

  /**
   * Detonates only the first ThrownGrenade in findHandlers' list and leaves any others alone. It
   * carries no fields.
   */
  public static class ExplodeTapGrenade extends ActionCommand
  {
    public ExplodeTapGrenade(long turnFrameIndex)
    {
      super(ActionType.EXPLODE_TAP_GRENADE, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "ExplodeTapGrenade, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      ArrayList<ThrownGrenade> grenades = screen.findHandlers(ThrownGrenade.class);
      Log.d("Grenade", "Grenades:" + grenades);
      if(grenades.size() > 0)
        grenades.get(0).explode();
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Fires a SniperShot of the sent type in slot 10.
   */
  public static class FireSniperRifle extends ActionCommand
  {
    private final float x;
    private final float y;
    private final int sniperType;

    public FireSniperRifle(long turnFrameIndex, int type, float x1, float y1)
    {
      super(ActionType.FIRE_SNIPER_RIFLE, turnFrameIndex, true);
      x = x1;
      y = y1;
      sniperType = type;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      // The type int comes first in both read and write, although the constructor takes (frame,
      // type, x, y).
      int type = buffer.getInt();
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireSniperRifle(turnFrameIndex, type, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireLaserGun, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(10, new SniperShot(local, sniperType, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, sniperType);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Fires a PistolShot along x, y in slot 10.
   */
  public static class FireBlaster extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireBlaster(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_BLASTER, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireBlaster(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Fire Blaster, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(10, new PistolShot(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Fires a LaserBeam of the sent type in slot 10; the constructor takes the type before the frame
   * index.
   */
  public static class FireLaserGun extends ActionCommand
  {
    private final float x;
    private final float y;
    private final LaserGunType gunType;

    public FireLaserGun(LaserGunType type, long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_LASER_GUN, turnFrameIndex, true);
      gunType = type;
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      int typeIndex = buffer.getInt();
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      // The type ordinal indexes values() without a range check.
      return new FireLaserGun(LaserGunType.values()[typeIndex], turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireLaserGun, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(10, new LaserBeam(local, gunType, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, gunType.ordinal());
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }


  /**
   * Adds a MagnumWeapon handler in slot 9 with the aim vector.
   */
  public static class FireRevolverShot extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireRevolverShot(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_REVOLVER_SHOT, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireRevolverShot(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireRevolverShot, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new MagnumWeapon(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Adds a PistolWeapon handler in slot 9 with the aim vector.
   */
  public static class FireRevolverFlag extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireRevolverFlag(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_REVOLVER_FLAG, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireRevolverFlag(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireRevolverFlag, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new PistolWeapon(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Places a terrain piece at x, y rotated by angle. It stamps the sprite into the scene and adds
   * a rectangle to the scene's grid.
   */
  public static class Obvinex extends ActionCommand
  {
    private final float x;
    private final float y;
    private final float angle;

    public Obvinex(long turnFrameIndex, float x1, float y1, float angle1)
    {
      super(ActionType.OBVINEX, turnFrameIndex, false);
      x = x1;
      y = y1;
      angle = angle1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      float angle = buffer.getFloat();
      return new Obvinex(turnFrameIndex, x, y, angle);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", target:" + GeometryUtils.formatPoint(x, y));
      screen.game.sounds.build.play();
      SpriteRegion sprite = screen.game.atlas.obvinex;
      // The two calls take the angle with opposite signs. The grid rectangle, 0.4359375 by 0.125,
      // is smaller than the drawn 0.46875 by 0.15625.
      screen.scene.applyStroke(sprite, x, y, 0.46875f, 0.15625f, - angle, false);
      screen.scene.grid.addRect(x, y, 0.4359375f, 0.125f, angle);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeFloat(o, angle);
    }
  }

  /**
   * Starts a ParachuteEffect for the player; only the horizontal start position is sent.
   */
  public static class Parachute extends ActionCommand
  {
    private final float startX;

    public Parachute(long turnFrameIndex, float x1)
    {
      super(ActionType.PARACHUTE, turnFrameIndex, false);
      startX = x1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float startX = buffer.getFloat();
      return new Parachute(turnFrameIndex, startX);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      ParachuteEffect p = new ParachuteEffect(local, startX);
      screen.addHandler(9, p);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, startX);
    }
  }

  /**
   * Starts a TeleportEffect for the player toward x, y.
   */
  public static class Teleport extends ActionCommand
  {
    private final float x;
    private final float y;

    public Teleport(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.TELEPORT, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new Teleport(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", target:" + GeometryUtils.formatPoint(x, y));
        TeleportEffect p = new TeleportEffect(local, x, y);
      screen.addHandler(9, p);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Adds a FlamethrowerShot along x, y in slot 10.
   */
  public static class FireFlamethrower extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireFlamethrower(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_FLAMETHROWER, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireFlamethrower(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireFlamethrower, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      FlamethrowerShot gunShot = new FlamethrowerShot(local, x, y);
      screen.addHandler(10, gunShot);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Fires a GunShot along x, y.
   */
  public static class FireGun extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireGun(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_GUN, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireGun(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireGun, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      // One GunShot instance is registered in both slot 6 and slot 10, so the same object is held
      // in two places.
      GunShot gunShot = new GunShot(local, x, y);
      screen.addHandler(6, gunShot);
      screen.addHandler(10, gunShot);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Starts a JetpackThrust along x, y.
   */
  public static class FireJetpack extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireJetpack(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_JETPACK, turnFrameIndex, false);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireJetpack(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireJetpack, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      // Like FireGun, one instance is registered in slots 6 and 10.
      JetpackThrust gunShot = new JetpackThrust(local, x, y);
      screen.addHandler(6, gunShot);
      screen.addHandler(10, gunShot);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Has no fields and no apply or write override; the command is only its action type and frame,
   * and ActionCommand supplies the behavior.
   */
  public static class EndTurn extends ActionCommand
  {
    public EndTurn(long turnFrameIndex)
    {
      super(ActionType.END_TURN, turnFrameIndex, true);
    }
  }

  /**
   * Redirects the first RocketProjectile on screen to a new point; if the rocket is already gone,
   * nothing happens.
   */
  public static class JavelinNewTarget extends ActionCommand
  {
    private final float x;
    private final float y;

    public JavelinNewTarget(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.JAVELIN_NEW_TARGET, turnFrameIndex, false);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new JavelinNewTarget(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "JavelinNewTarget, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      RocketProjectile rocket = (RocketProjectile)screen.findHandler(RocketProjectile.class, 0);
      if(rocket != null)
        rocket.aimAt(x, y);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Javelin with a waypoint list that is shared by reference with the projectile it spawns. There
   * is no read and write always throws, so this command can only be applied locally, never
   * serialized.
   */
  public static class FireJavelinTracked extends ActionCommand
  {
    private final LinkedList<Vector2> waypoints;

    public FireJavelinTracked(long turnFrameIndex, LinkedList<Vector2> waypoints1)
    {
      super(ActionType.FIRE_JAVELIN, turnFrameIndex, true);
      waypoints = waypoints1;
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      // The list must hold a waypoint, because get(0) on an empty list throws
      // IndexOutOfBoundsException. The launch direction is the offset from the unit to it: unit
      // (1, 1) and waypoint (2, 3) give (1, 2).
      Vector2 nearest = waypoints.get(0);
      float vx = nearest.x - ling.posX;
      float vy = nearest.y - ling.posY;


      // The trail effect decides when and where the spawn happens. The callback then adds the
      // projectile through player.context in slot 9 and plays the launch sound.
      screen.addHandler(9, new JavelinTrailEffect(local, ling, vx, vy, new JavelinTrailEffect.SpawnCallback()
      {
        @Override
        public void onSpawn(Player player, float x, float y)
        {
          JavelinProjectile javelin = new JavelinProjectile(player, x, y, waypoints);
          player.context.addHandler(9, javelin);
          player.context.game.sounds.bazooka.play();
        }
      }));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      throw new RuntimeException("Not implemented!");
    }
  }

  /**
   * Javelin with a fixed aim: x, y go both to the trail effect and to the RocketProjectile it
   * spawns.
   */
  public static class FireJavelin extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireJavelin(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_JAVELIN, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireJavelin(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireJavelin, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));

      screen.addHandler(9, new JavelinTrailEffect(local, ling, x, y, new JavelinTrailEffect.SpawnCallback()
      {
        @Override
        public void onSpawn(Player player, float x, float y)
        {
          // onSpawn's parameters x and y shadow the fields, so FireJavelin.this passes the
          // command's aim rather than the spawn point.
          RocketProjectile rocket = new RocketProjectile(player, x, y, FireJavelin.this.x, FireJavelin.this.y);
          player.context.addHandler(9, rocket);
          player.context.game.sounds.bazooka.play();
        }
      }));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  /**
   * Adds a DripEffect for the player; the command carries no data.
   */
  public static class Heal extends ActionCommand
  {
    public Heal(long turnFrameIndex)
    {
      super(ActionType.HEAL, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Heal, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      screen.addHandler(9, new DripEffect(local));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  public static class FireShotgun extends ActionCommand
  {
    private final float x;
    private final float y;
    private final int aimDir;

    public FireShotgun(long turnFrameIndex, float x1, float y1, int aimDir1)
    {
      // The base flag is true only for aimDir 0.
      super(ActionType.FIRE_SHOTGUN, turnFrameIndex, aimDir1 == 0);
      x = x1;
      y = y1;
      aimDir = aimDir1;
    }


    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      int aimDir = buffer.getInt();
      return new FireShotgun(turnFrameIndex, x, y, aimDir);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireShotgun, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new ShotgunShot(local, x, y, aimDir));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeInt(o, aimDir);
    }
  }

  /**
   * Makes units[index] the player's current unit and plays a SwapEffect on it.
   */
  public static class Swap extends ActionCommand
  {
    private final int index;

    public Swap(long turnFrameIndex, int index1)
    {
      super(ActionType.SWAP, turnFrameIndex, false);
      index = index1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      int index = buffer.getInt();
      return new Swap(turnFrameIndex, index);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Swap, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      // An index outside the unit list makes the command change nothing, for example index 3 with
      // three units.
      if(index < 0 || index >= local.units.size())
        return;
      Swimmer newCurrent = (Swimmer)local.units.get(index);
      local.setCurrent(newCurrent);
      screen.addHandler(9, new SwapEffect(local, newCurrent));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, index);
    }
  }

  /**
   * Drops dynamite beside the unit, 0.08 times direction sideways and 0.02 up; direction -1 places
   * it 0.08 to the left. The projectile receives the screen, not the player.
   */
  public static class DropDynamite extends ActionCommand
  {
    private final float direction;

    public DropDynamite(long turnFrameIndex, float direction1)
    {
      super(ActionType.DROP_DYNAMITE, turnFrameIndex, true);
      direction = direction1;
    }


    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float direction = buffer.getFloat();
      return new DropDynamite(turnFrameIndex, direction);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "DropDynamite, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", direction:" + direction);
      float offset = 0.08f;
      float x = ling.posX + offset * direction;
      float y = ling.posY + 0.02f;
      DynamiteProjectile projectile = new DynamiteProjectile(screen, x, y, direction);
      screen.addHandler(9, projectile);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, direction);
    }
  }

  /**
   * Drops a mine 0.015 below the unit in slot 8 rather than the slot 9 most projectiles use. It
   * carries no fields.
   */
  public static class DropMine extends ActionCommand
  {
    public DropMine(long turnFrameIndex)
    {
      super(ActionType.DROP_MINE, turnFrameIndex, false);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "DropMine, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      float offset = -0.015f;
      float x = ling.posX;
      float y = ling.posY + offset;
      MineProjectile projectile = new MineProjectile(local, x, y);
      screen.addHandler(8, projectile);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Starts a punch by adding a PunchAimController for the player.
   */
  public static class Punch extends ActionCommand
  {
    public Punch(long turnFrameIndex)
    {
      super(ActionType.PUNCH, turnFrameIndex, true);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "DoPunch, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      PunchAimController launchController = new PunchAimController(local);
      screen.addHandler(9, launchController);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Adds a DrillBomb at x, y in slot 11, the slot the strike commands also use.
   */
  public static class DropDrillBomb extends ActionCommand
  {
    private final float x;
    private final float y;

    public DropDrillBomb(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.DROP_DRILL_BOMB, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new DropDrillBomb(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "DrillBombDrop, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      screen.addHandler(11, new DrillBomb(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }


  /**
   * Sets the zoom timer to 5 and calls fire on every UfoShip on screen.
   */
  public static class UfoFire extends ActionCommand
  {
    public UfoFire(long turnFrameIndex)
    {
      super(ActionType.UFO_FIRE, turnFrameIndex, true);
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "UfoFire, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.setZoomTimer(5);
      ArrayList<UfoShip> planes = screen.findHandlers(UfoShip.class);
      for(UfoShip ufo : planes)
      {
        ufo.fire();
      }
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Removes every UfoShip, sets the zoom timer to 0 and stops the ufo sound.
   */
  public static class UfoEnd extends ActionCommand
  {
    public UfoEnd(long turnFrameIndex)
    {
      super(ActionType.UFO_END, turnFrameIndex, false);
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      screen.removeHandlers(UfoShip.class);
      local.context.viewport.setZoomTimer(0);
      local.context.game.sounds.ufo.stop();
    }

    @Override
    public boolean requiresWait()
    {
      return true;
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Saves the zoom, clamps the view like the strike starts do, and adds one UfoShip in slot 11.
   */
  public static class UfoStart extends ActionCommand
  {
    public UfoStart(long turnFrameIndex)
    {
      super(ActionType.UFO_START, turnFrameIndex, false);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Start ufo, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.saveZoom();
      camera.setClampedView(3, 1.3875f, 3);
      screen.addHandler(11, new UfoShip(local, -0.5f, 1));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Removes every Launcher, sets the zoom timer to 0 and stops the jet sound.
   */
  public static class EndRedStrike extends ActionCommand
  {
    public EndRedStrike(long turnFrameIndex)
    {
      super(ActionType.END_RED_STRIKE, turnFrameIndex, false);
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      screen.removeHandlers(Launcher.class);
      local.context.viewport.setZoomTimer(0);
      local.context.game.sounds.jet.stop();
    }

    @Override
    public boolean requiresWait()
    {
      return true;
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  public static class RedStrikeDrop extends ActionCommand
  {
    private final int count;

    public RedStrikeDrop(long turnFrameIndex, int count)
    {
      // The base flag is true only for count 0, so of several drops only the one with count 0
      // carries it.
      super(ActionType.RED_STRIKE_DROP, turnFrameIndex, count == 0);
      this.count = count;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      int count = buffer.getInt();
      return new RedStrikeDrop(turnFrameIndex, count);
    }

    /**
     * Calls launch with the sent count on every Launcher on screen.
     */
    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "AirStrikeDrop, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      ArrayList<Launcher> planes = screen.findHandlers(Launcher.class);
      for(Launcher launcher : planes)
      {
        launcher.launch(count);
      }
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, count);
    }
  }

  public static class StartRedStrike extends ActionCommand
  {
    public StartRedStrike(long turnFrameIndex)
    {
      super(ActionType.START_RED_STRIKE, turnFrameIndex, false);
    }

    /**
     * Has no payload, so the buffer is not read.
     */
    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      return new StartRedStrike(turnFrameIndex);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "StartAirStrike, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.saveZoom();
      camera.setClampedView(3, 1.3875f, 3);
      // Opens the red strike with one Launcher in slot 11, after the same zoom save and clamp as
      // the other strikes.
      screen.addHandler(11, new Launcher(local));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * Sets the zoom timer to 5 and drops from every AirStrike on screen with the sent offset.
   */
  public static class AirStrikeDrop extends ActionCommand
  {
    private final float offset;

    public AirStrikeDrop(long turnFrameIndex, float offset)
    {
      super(ActionType.AIR_STRIKE_DROP, turnFrameIndex, true);
      this.offset = offset;
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "AirStrikeDrop, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.setZoomTimer(5);
      ArrayList<AirStrike> planes = screen.findHandlers(AirStrike.class);
      for(AirStrike plane : planes)
      {
        plane.drop(offset);
      }
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, offset);
    }
  }

  /**
   * Adds a PoisonProjectile carrying the sent damage value; the unit's position is not used.
   */
  public static class FirePoison extends ActionCommand
  {
    private final float damage;

    public FirePoison(long turnFrameIndex, float damage)
    {
      super(ActionType.FIRE_POISON, turnFrameIndex, false);
      this.damage = damage;
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FirePoison, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      screen.addHandler(9, new PoisonProjectile(local, damage));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, damage);
    }
  }

  /**
   * Removes every AirStrike, sets the zoom timer to 0 and stops the jet sound.
   */
  public static class AirStrikeEnd extends ActionCommand
  {
    public AirStrikeEnd(long turnFrameIndex)
    {
      super(ActionType.AIR_STRIKE_END, turnFrameIndex, false);
    }


    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      screen.removeHandlers(AirStrike.class);
      local.context.viewport.setZoomTimer(0);
      local.context.game.sounds.jet.stop();
    }

    @Override
    public boolean requiresWait()
    {
      return true;
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
    }
  }

  /**
   * The type travels as its ordinal and is read back through AirStrikeType.VALUES, so that array
   * must follow ordinal order.
   */
  public static class AirStrikeStart extends ActionCommand
  {
    private final AirStrike.AirStrikeType type;

    public AirStrikeStart(long turnFrameIndex, AirStrike.AirStrikeType type1)
    {
      super(ActionType.AIR_STRIKE_START, turnFrameIndex, false);
      type = type1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      int typeIndex = buffer.getInt();
      return new AirStrikeStart(turnFrameIndex, AirStrike.AirStrikeType.VALUES[typeIndex]);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "StartAirStrike, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      Camera camera = local.context.viewport;
      camera.saveZoom();
      camera.setClampedView(3, 1.3875f, 3);

      screen.addHandler(11, new AirStrike(local, type, -0.5f, 2.6f, 1));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, type.ordinal());
    }
  }

  /**
   * Adds an UziShot along x, y in slot 10.
   */
  public static class FireUzi extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireUzi(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_UZI, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireUzi(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireUzi, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(10, new UziShot(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  public static class FireM4 extends ActionCommand
  {
    private final float x;
    private final float y;
    private final int level;

    public FireM4(long turnFrameIndex, float x1, float y1, int level1)
    {
      // The base flag is true only for level 0. Unlike most fire commands, apply logs nothing.
      super(ActionType.FIRE_M4, turnFrameIndex, level1 == 0);
      level = level1;
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      int level = buffer.getInt();
      return new FireM4(turnFrameIndex, x, y, level);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      screen.addHandler(10, new MuzzleEmitter(local, x, y, level));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeInt(o, level);
    }
  }

  /**
   * Adds a MinigunShot along x, y in slot 10.
   */
  public static class FireMinigun extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireMinigun(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_MINIGUN, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireMinigun(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireMinigun, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(10, new MinigunShot(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  public static class FireDrill extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireDrill(long turnFrameIndex, float x1, float y1)
    {
      // The base flag is false here, while most other fire commands pass true.
      super(ActionType.FIRE_DRILL, turnFrameIndex, false);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireDrill(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling1)
    {
      Log.i(TAG, "FireDrill, ling:" + GeometryUtils.formatPoint(ling1.posX, ling1.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new DrillShot(local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }

  public static class ThrowGrenade extends ActionCommand
  {
    private final float x;
    private final float y;
    private final float power;
    private final GrenadeType type;

    public ThrowGrenade(long turnFrameIndex, GrenadeType type1, float x1, float y1, float power1)
    {
      // The action type comes from the grenade type, so the type itself is never written. read
      // receives it from its caller, which has to derive it from the decoded action type.
      super(type1.getItemType(), turnFrameIndex, true);
      type = type1;
      x = x1;
      y = y1;
      power = power1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer, GrenadeType type)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      float power = buffer.getFloat();
      return new ThrowGrenade(turnFrameIndex, type, x, y, power);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "ThrowGrenade, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      // The throw is logged twice, once under TAG and once under the AI tag.
      Log.i("AI", "ThrowGrenade, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new PrimedGrenade(local, x, y, type, power));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeFloat(o, power);
    }
  }

  public static class FireBow extends ActionCommand
  {
    private final float x;
    private final float y;
    private final int kind;

    public FireBow(long turnFrameIndex, float x1, float y1, int kind1)
    {
      // The base flag is kind < 2. A three-shot bow sends kinds 3, 2 and 1, and only the third
      // carries the flag.
      super(ActionType.FIRE_BOW, turnFrameIndex, kind1 < 2);
      x = x1;
      y = y1;
      kind = kind1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      int kind = buffer.getInt();
      return new FireBow(turnFrameIndex, x, y, kind);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireBow, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      screen.addHandler(9, new BowShot(local, x, y, kind));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
      GeometryUtils.writeInt(o, kind);
    }
  }

  public static class FireBazooka extends ActionCommand
  {
    private final float x;
    private final float y;

    public FireBazooka(long turnFrameIndex, float x1, float y1)
    {
      super(ActionType.FIRE_BAZOOKA, turnFrameIndex, true);
      x = x1;
      y = y1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float x = buffer.getFloat();
      float y = buffer.getFloat();
      return new FireBazooka(turnFrameIndex, x, y);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "FireBazooka, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
        + ", vector:" + GeometryUtils.formatPoint(x, y));
      // BazookaShot also receives the screen.
      screen.addHandler(9, new BazookaShot(screen, local, x, y));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, x);
      GeometryUtils.writeFloat(o, y);
    }
  }


  /**
   * Changes the acting unit's health once per turn. A negative amount damages the unit but never
   * takes health below 1; a positive amount heals up to targetValue.
   */
  public static class DamagePerTurn extends ActionCommand
  {
    private final float amount;

    public DamagePerTurn(long turnFrameIndex, float amount1)
    {
      super(ActionType.DAMAGE_PER_TURN, turnFrameIndex, false);
      amount = amount1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float feePercent = buffer.getFloat();
      return new DamagePerTurn(turnFrameIndex, feePercent);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      if(amount < 0)
      {
        float amountPositive = Math.abs(amount);
        float currentHealth = ling.health.displayValue;
        // With health 25 and amount -10, 25 > 10, so the unit takes 10. With health 10 and amount
        // -10, health is not greater, so the unit takes 9. With health 1 or less, nothing happens.
        if(currentHealth > amountPositive)
          ling.damage(DamageType.EXPLOSION, amountPositive);
        else if(currentHealth > 1)
          ling.damage(DamageType.EXPLOSION, currentHealth - 1);
      }
      else
      {
        // A zero amount also takes this branch and only clamps to targetValue. With health 40,
        // amount 20 and target 50, health becomes 50.
        ling.health.displayValue = GeometryUtils.min(ling.health.displayValue + amount, ling.health.targetValue);
      }
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, amount);
    }
  }

  /**
   * Stops the unit's swimming; the command carries no fields.
   */
  public static class EndMoving extends ActionCommand
  {
    public EndMoving(long turnFrameIndex)
    {
      super(ActionType.END_MOVING, turnFrameIndex, false);
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      return new EndMoving(turnFrameIndex);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "EndMoving, ling:" + GeometryUtils.formatPoint(ling.posX, ling.posY)
      );
      ling.stopSwimming();
    }
  }

  /**
   * Starts the unit moving at the sent speed.
   */
  public static class StartMoving extends ActionCommand
  {
    private final float speed;

    public StartMoving(long turnFrameIndex, float speed1)
    {
      super(ActionType.START_MOVING, turnFrameIndex, false);
      speed = speed1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float speed = buffer.getFloat();
      return new StartMoving(turnFrameIndex, speed);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Start moving, ling" + GeometryUtils.formatPoint(ling.posX, ling.posY)
      );
      ling.startMoving(speed);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, speed);
    }
  }

  /**
   * Makes the unit jump with the sent height.
   */
  public static class Jump extends ActionCommand
  {
    private final float height;

    public Jump(long turnFrameIndex, float height1)
    {
      super(ActionType.JUMP, turnFrameIndex, false);
      height = height1;
    }

    public static ActionCommand read(long turnFrameIndex, ByteBuffer buffer)
    {
      float height = buffer.getFloat();
      return new Jump(turnFrameIndex, height);
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      Log.i(TAG, "Jump, ling" + GeometryUtils.formatPoint(ling.posX, ling.posY));
      ling.jump(height);
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeFloat(o, height);
    }
  }

  /**
   * Shows an emote. The base apply runs first, and the emote is skipped when the game state
   * disables emotes.
   */
  public static class Emote extends ActionCommand
  {
    private final int index;

    public Emote(long turnFrameIndex, int index)
    {
      super(ActionType.EMOTE, turnFrameIndex, false);
      this.index = index;
    }

    @Override
    public void apply(MatchScreen screen, Player local, Swimmer ling)
    {
      super.apply(screen, local, ling);
      if(!screen.game.gameState.isEmotesEnabled())
        return;

      // The name is fully qualified because this nested class's name hides app.emote.Emote. The
      // index is used on VALUES without a range check.
      screen.addHandler(10, app.emote.Emote.VALUES[index].createEntity(local));
    }

    @Override
    public void write(ByteArrayOutputStream o)
    {
      super.write(o);
      GeometryUtils.writeInt(o, index);
    }
  }

}
