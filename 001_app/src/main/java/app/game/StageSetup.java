/*
 * Holds one player's match setup: an InfantryClass plus up to two optional badge definitions. It
 * turns that setup into drawable layers or into a fixed wire format. write and read must stay in
 * step: three ints, mode ordinal, then primary id, then secondary id, with -1 for an absent badge.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.badge.BadgeDefinition;
import app.badge.BadgeLayer;
import app.badge.BadgeType;
import app.badge.HatType;
import app.command.GameTextures;
import app.command.SkinColor;
import app.geometry.GeometryUtils;

import game.helmet.InfantryClass;

public class StageSetup
{
	public final InfantryClass mode;
	public final BadgeDefinition primary;
	public final BadgeDefinition secondary;

	public StageSetup(InfantryClass mode)
	{
		this(mode, null, null);
	}

	public StageSetup(InfantryClass mode, BadgeDefinition primary, BadgeDefinition secondary)
	{
		this.mode = mode;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Ids outside the array bounds, including -1, come back as null; ints 2, -1, 1 give
	 * fromOrdinal(2), no primary, and HatType.values()[1] as secondary.
	 */
	public static StageSetup read(ByteBuffer buffer)
	{
		int modeId = buffer.getInt();
		int primaryId = buffer.getInt();
		int secondaryId = buffer.getInt();

		InfantryClass mode = InfantryClass.fromOrdinal(modeId);

		BadgeType[] badgeTypes = BadgeType.values();
		HatType[] hatTypes = HatType.values();

		// The primary id is looked up by index in BadgeType, the secondary id in HatType.
		BadgeType primary = primaryId >= 0 && primaryId < badgeTypes.length ? badgeTypes[primaryId] : null;
		HatType secondary = secondaryId >= 0 && secondaryId < hatTypes.length ? hatTypes[secondaryId] : null;

		return new StageSetup(mode, primary, secondary);
	}

	/**
	 * Returns zero to two layers, primary first, skipping any badge that is null.
	 */
	public BadgeLayer[] createActors(GameTextures atlas, SkinColor skin)
	{
		ArrayList<BadgeLayer> result = new ArrayList<>();
		if (primary != null) result.add(primary.createLayer(atlas, mode, skin));
		if (secondary != null) result.add(secondary.createLayer(atlas, mode, skin));

		return result.toArray(new BadgeLayer[0]);
	}

	public void write(ByteArrayOutputStream out)
	{
		GeometryUtils.writeInt(out, mode.ordinal());
		if (primary != null) GeometryUtils.writeInt(out, primary.getId());
		else GeometryUtils.writeInt(out, -1);
		if (secondary != null) GeometryUtils.writeInt(out, secondary.getId());
		else GeometryUtils.writeInt(out, -1);
	}
}
