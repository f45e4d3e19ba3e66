/*
 * Defines the set of hat badges and turns each hat into drawable pieces: a layer placed for a
 * given infantry class, and a flat preview drawn into a sprite batch. createLayer is the entry
 * point for layers. It sends each hat to one of twenty private layout methods, passing it a single
 * region from textures.hats, a pair of regions, or a FrameAnimation over that array; the layout
 * method then picks per-class numbers for a SpriteLayer or a CompositeBadgeLayer. draw gets the
 * preview region from getHat and applies a few per-hat size and offset changes. Ids come from
 * declaration order, names from the constant names, and per-hat counts and angles from fixed
 * tables.
 */
package app.badge;

import app.command.GameTextures;
import app.command.SkinColor;
import app.game.Updatable;
import app.geometry.FrameAnimation;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.InfantryClass;

/**
 * Each constant is one hat. getId returns the ordinal, so declaration order is part of each hat's
 * identity: inserting, removing or reordering constants gives existing hats new ids, while
 * appending keeps them. getHat, createLayer and getMaxCount each list all 35 constants, so a new
 * hat needs a case in all three or those methods throw.
 */
public  enum HatType implements BadgeDefinition {
	CONE,
	HORNS,
	FLOWER_CROWN,
	BLACK_HORNS,
	COLANDER,
	CROWN,
	NEST,
	PAPER_HAT,
	TOP_HAT,
	CLEAVER,
	MOUSE,
	ROMAN,
	PINK_BOW,
	SOMBRERO,
	SPIKES,
	LASER,
	COWBOY_HAT,
	SKULL,
	BLUE_SIGNAL,
	RED_SIGNAL,
	TUMOR,
	HORSE_HEAD,
	HALO_SILVER,
	HALO_GOLD,
	HORN_GOLD,
	HORN_SILVER,
	HAND_PINK,
	HAND_WHITE,
	BERET,
	PONY_TAIL_BLACK,
	PONY_TAIL_RED,
	WINGS_GOLD,
	WINGS_WHITE,
	BUNNY_EARS,
	BANANA;

	/**
	 * Works out to 109.5 by 87.0 (9.125 × 12 and 7.25 × 12). Every layer built here passes these
	 * two values as its size arguments. draw scales them by 0.7 (76.65 by 60.9) or by 0.9 (98.55
	 * by 78.3).
	 */
	static public final ScreenScale DEFAULT_SIZE = new ScreenScale(9.125F * 12.0F, 7.25F * 12.0F);

	/**
	 * Picks the single textures.hats region that draw uses as this hat's preview. The indices do
	 * not follow declaration order; for example FLOWER_CROWN maps to 26 and BLACK_HORNS to 4. For
	 * the animated hats it returns one frame of the animation: 11 for BLUE_SIGNAL, 15 for
	 * RED_SIGNAL and 33 for TUMOR. Each index must lie inside the hats array.
	 */
	private SpriteRegion getHat(GameTextures textures) {
		switch (this) {
			case CONE:
				return textures.hats[0];

			case HORNS:
				return textures.hats[1];

			case FLOWER_CROWN:
				return textures.hats[26];

			case BLACK_HORNS:
				return textures.hats[4];

			case COLANDER:
				return textures.hats[6];

			case CROWN:
				return textures.hats[13];

			case NEST:
				return textures.hats[19];

			case PAPER_HAT:
				return textures.hats[20];

			case TOP_HAT:
				return textures.hats[24];

			case CLEAVER:
				return textures.hats[25];

			case MOUSE:
				return textures.hats[2];

			case ROMAN:
				return textures.hats[3];

			case PINK_BOW:
				return textures.hats[12];

			case SOMBRERO:
				return textures.hats[35];

			case SPIKES:
				return textures.hats[34];

			case LASER:
				return textures.hats[27];

			case COWBOY_HAT:
				return textures.hats[37];

			case SKULL:
				return textures.hats[36];

			case BLUE_SIGNAL:
				return textures.hats[11];

			case RED_SIGNAL:
				return textures.hats[15];

			case TUMOR:
				return textures.hats[33];

			case HORSE_HEAD:
				return textures.hats[41];

			case HALO_SILVER:
				return textures.hats[42];

			case HALO_GOLD:
				return textures.hats[43];

			case HORN_GOLD:
				return textures.hats[44];

			case HORN_SILVER:
				return textures.hats[45];

			case HAND_PINK:
				return textures.hats[46];

			case HAND_WHITE:
				return textures.hats[47];

			case BERET:
				return textures.hats[48];

			case PONY_TAIL_BLACK:
				return textures.hats[49];

			case PONY_TAIL_RED:
				return textures.hats[50];

			case WINGS_GOLD:
				return textures.hats[51];

			case WINGS_WHITE:
				return textures.hats[52];

			case BUNNY_EARS:
				return textures.hats[53];

			case BANANA:
				return textures.hats[54];
		}

		// Java does not treat a switch statement over an enum as exhaustive, so the method needs a
		// statement here. It runs only for a constant that has no case above.
		throw new RuntimeException("Wrong flag!");
	}

	/**
	 * Only CONE uses this. The region is fixed to hats[0], and only the numbers change per class.
	 * GENERAL moves furthest, to -0.01 and 0.11 with a last value of -35 instead of 0. CHIEF gets
	 * 0.02 and 0.11, and the seven classes in the first group share 0.02 and 0.09.
	 */
	private BadgeLayer createCrownLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case PILOT:
			case HEAVY:
				return new SpriteLayer(this, textures.hats[0], 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, textures.hats[0], -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, textures.hats[0], 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, textures.hats[0], 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, textures.hats[0], 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHIEF:
				return new SpriteLayer(this, textures.hats[0], 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		// Runs only for an InfantryClass constant that none of the cases above names. Every layout
		// method below ends the same way, so a new class needs a case in each of them. A null
		// infantryClass fails earlier, with a NullPointerException at the switch.
		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only HORNS uses this, with the region fixed to hats[1]. Unlike the CONE layout, CHIEF shares
	 * the default 0.02 and 0.09 here. GENERAL keeps a last value of 0 but moves to 0.035 and 0.12.
	 */
	private BadgeLayer createForwardLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case PILOT:
			case HEAVY:
			case CHIEF:
				return new SpriteLayer(this, textures.hats[1], 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, textures.hats[1], 0.035F, 0.12F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHEMO:
				return new SpriteLayer(this, textures.hats[1], 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, textures.hats[1], 0.025F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, textures.hats[1], 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by nine hats: FLOWER_CROWN, COLANDER, CROWN, NEST, PAPER_HAT, TOP_HAT, SOMBRERO,
	 * LASER and TUMOR. The updatable is passed through unchanged and may be a plain region or
	 * TUMOR's animation. Because the numbers here are the same for all nine, editing one case
	 * moves every one of those hats for that class. HEAVY is the only case here with a first value
	 * of 0 and a last value of -15.
	 */
	private BadgeLayer createStandardLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Used by BLUE_SIGNAL and RED_SIGNAL, and each one passes in its own FrameAnimation. The
	 * method matches createStandardLayer except in three places. PROTECTOR uses 0.1 instead of
	 * 0.09, GENERAL uses -0.03 instead of -0.01, and ENGINEER uses 0.02 and 0.11 instead of 0.01
	 * and 0.09.
	 */
	private BadgeLayer createSmallLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PROTECTOR:
				return new SpriteLayer(this, updatable, 0.02f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.03F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only SKULL uses this. It has more nonzero last values than most layouts: -45 for GENERAL and
	 * -15 for CHEMO, ENGINEER, PILOT and HEAVY. The six default classes, CHIEF among them, sit at
	 * 0.02 and 0.08 rather than the more common 0.09.
	 */
	private BadgeLayer createNarrowLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02F, 0.08f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -45.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.02f, 0.08f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.08f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only CLEAVER uses this, with the region fixed to hats[25]; that is the same index getHat
	 * returns for CLEAVER's preview. HEAVY gets -0.01, 0.095 and -45, and ENGINEER is raised to
	 * 0.025 and 0.105.
	 */
	private BadgeLayer createHeadLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case CHIEF:
				return new SpriteLayer(this, textures.hats[25], 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, textures.hats[25], -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, textures.hats[25], 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, textures.hats[25], 0.025F, 0.105F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, textures.hats[25], 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, textures.hats[25], 0.03F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, textures.hats[25], -0.01F, 0.095F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -45.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by HALO_SILVER and HALO_GOLD, so both halos always sit in the same place for a given
	 * class. The default group's first value is 0 rather than the 0.02 used by most layouts.
	 * GENERAL's last value is only -10 here.
	 */
	private BadgeLayer createMiddleLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.0F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.0f, 0.07f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.01f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only PINK_BOW uses this. It differs from the common pattern mainly for GENERAL, which moves
	 * to -0.04 and 0.08 with -35. CHIEF joins the default 0.02 and 0.09 group.
	 */
	private BadgeLayer createWideLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.04F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only COWBOY_HAT uses this. Many classes get a small negative last value here: -10 for BASIC,
	 * PROTECTOR, AIRBORNE and PILOT, -5 for MEDIC, -15 for HEAVY and -35 for GENERAL. UNIT_51
	 * moves to 0.03.
	 */
	private BadgeLayer createSideLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.0F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case MEDIC:
				return new SpriteLayer(this, updatable, 0.0F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -5F);

			case UNIT_51:
				return new SpriteLayer(this, updatable, 0.03F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.01F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.01f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by WINGS_GOLD and WINGS_WHITE. Each case builds a CompositeBadgeLayer around two
	 * SpriteLayers that hold the same updatable object. The first uses the short constructor; the
	 * second uses the form with null before the updatable. In every case the second copy has the
	 * larger first value; for BASIC it is -0.03 against 0.04, a gap of 0.07. The second value is
	 * 0.005 higher on the second copy, except for DIVER, where it is 0.005 lower (0.1 against
	 * 0.095). A new array and new layers are built on each call.
	 */
	private BadgeLayer createDoubleLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case PROTECTOR:
			case AIRBORNE:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.04f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case UNIT_51:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.03f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.04f, 0.105f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case GENERAL:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.04F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.03F, 0.105F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)

				});

			case CHEMO:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.05F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.03F, 0.075F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case ENGINEER:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.04f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.04f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case DIVER:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.05f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.03F, 0.095F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case PILOT:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.04f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case HEAVY:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.04f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});

			case CHIEF:
				return new CompositeBadgeLayer(this, new BadgeLayer[]{
						new SpriteLayer(this, updatable, -0.04f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F),
						new SpriteLayer(this, null, updatable, 0.05f, 0.105f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F)
				});
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by HORN_GOLD and HORN_SILVER. Every case has a last value of 0. DIVER and CHIEF share
	 * 0.01 and 0.08, and GENERAL uses the unusually exact 0.022 and 0.11.
	 */
	private BadgeLayer createBasicLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, 0.022f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01f, 0.07f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.025f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
			case CHIEF:
				return new SpriteLayer(this, updatable, 0.01f, 0.08f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.025f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0.02f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by ROMAN and SPIKES. GENERAL is the only case here that uses the form with null
	 * before the updatable, with a last value of -20. CHIEF's 10 is the only positive last value
	 * in this method.
	 */
	private BadgeLayer createLargeLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case AIRBORNE:
			case HEAVY:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, updatable, 0.03F, 0.0875F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PROTECTOR:
				return new SpriteLayer(this, updatable, 0.025F, 0.095F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, null, updatable, -0.01F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -20.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.02F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.025F, 0.0975F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.015F, 0.075F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 10F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only MOUSE uses this, with the region fixed to hats[2]; getHat also returns hats[2] for
	 * MOUSE. Eight classes share 0.02 and 0.09. GENERAL moves to -0.03 and 0.1 with -50.
	 */
	private BadgeLayer createSideHatLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case PILOT:
			case HEAVY:
			case CHIEF:
				return new SpriteLayer(this, textures.hats[2], 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, textures.hats[2], -0.03F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -50F);

			case CHEMO:
				return new SpriteLayer(this, textures.hats[2], 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, textures.hats[2], 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, textures.hats[2], 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only BANANA uses this. Placement varies more per class than in most layouts: UNIT_51,
	 * PROTECTOR and ENGINEER get -10, HEAVY gets -15, and GENERAL moves to -0.05 and 0.11 with
	 * -50.
	 */
	private BadgeLayer createTopLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, updatable, 0.0F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case PROTECTOR:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.05F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -50.0F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.0F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.03f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0.03f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only BUNNY_EARS uses this, and it mixes three kinds of layer. For UNIT_51, PROTECTOR,
	 * AIRBORNE and DIVER the updatable is ignored and hats[60] is passed instead. So for those
	 * classes the layer holds region 60, not the hats[53] that createLayer supplied. The remaining
	 * eight classes use the form with null before the updatable.
	 */
	private BadgeLayer createBackLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case GENERAL:
			case ENGINEER:
			case PILOT:
			case HEAVY:
			case CHIEF:
				return new SpriteLayer(this, null, updatable, -0.02F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, textures.hats[60], 0.012F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, textures.hats[60], -0.02F, 0.095F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHEMO:
				return new SpriteLayer(this, null, updatable, -0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, textures.hats[60], -0.02F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by PONY_TAIL_BLACK and PONY_TAIL_RED. BASIC, MEDIC, PROTECTOR, AIRBORNE, UNIT_51 and
	 * PILOT pair hats[55] with the updatable. GENERAL, CHEMO, ENGINEER, HEAVY and CHIEF pass null
	 * in that slot, and DIVER uses the short constructor. Every first value is negative (-0.03 to
	 * -0.05), and the last value is -10 everywhere except DIVER's -5.
	 */
	private BadgeLayer createMultiLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, textures.hats[55], updatable, -0.05F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case UNIT_51:
				return new SpriteLayer(this, textures.hats[55], updatable, -0.03f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case GENERAL:
				return new SpriteLayer(this, null, updatable, -0.04F, 0.11F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case CHEMO:
				return new SpriteLayer(this, null, updatable, -0.05F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case ENGINEER:
				return new SpriteLayer(this, null, updatable, -0.05f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, -0.05f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -5.0F);

			case PILOT:
				return new SpriteLayer(this, textures.hats[55], updatable, -0.05f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case HEAVY:
				return new SpriteLayer(this, null, updatable, -0.05f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);

			case CHIEF:
				return new SpriteLayer(this, null, updatable, -0.05f, 0.12f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -10.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Shared by HAND_PINK and HAND_WHITE, so both hands use one set of numbers per class. GENERAL
	 * moves to 0 and 0.12 with -30. PILOT gets 0.01 and 0.1 with -5.
	 */
	private BadgeLayer createRearLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, 0.0F, 0.12F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -30F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.0F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.01f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -5F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0.02f, 0.09f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only BERET uses this. GENERAL's 0.13 is the largest second value anywhere in this enum,
	 * paired with -35. PILOT uses 0.02 and 0.1 with -5.
	 */
	private BadgeLayer createFrontLayer(GameTextures textures, InfantryClass infantryClass, Updatable updatable) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
				return new SpriteLayer(this, updatable, 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, updatable, -0.01F, 0.13F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -35F);

			case CHEMO:
				return new SpriteLayer(this, updatable, 0.01F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, updatable, 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case DIVER:
				return new SpriteLayer(this, updatable, 0.01F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case PILOT:
				return new SpriteLayer(this, updatable, 0.02f, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -5F);

			case HEAVY:
				return new SpriteLayer(this, updatable, 0.0f, 0.095f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, -15.0F);

			case CHIEF:
				return new SpriteLayer(this, updatable, 0.02f, 0.11f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only BLACK_HORNS uses this. Each SpriteLayer receives both hats[4] and hats[5], the same two
	 * regions draw stacks for the BLACK_HORNS preview. CHEMO and DIVER share 0.02 and 0.07, and
	 * UNIT_51 moves to 0.03 and 0.08.
	 */
	private BadgeLayer createHatPairLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case PROTECTOR:
			case AIRBORNE:
			case PILOT:
			case HEAVY:
			case CHIEF:
				return new SpriteLayer(this, textures.hats[4], textures.hats[5], 0.02F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case UNIT_51:
				return new SpriteLayer(this, textures.hats[4], textures.hats[5], 0.03F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case GENERAL:
				return new SpriteLayer(this, textures.hats[4], textures.hats[5], 0.02F, 0.1f, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case CHEMO:
			case DIVER:
				return new SpriteLayer(this, textures.hats[4], textures.hats[5], 0.02F, 0.07F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);

			case ENGINEER:
				return new SpriteLayer(this, textures.hats[4], textures.hats[5], 0.01F, 0.09F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0.0F);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Only HORSE_HEAD uses this, with the region fixed to hats[41]. There are just two placements:
	 * 0.05 and 0.1 for ten classes, and 0.04 and 0.08 for CHEMO and DIVER. The int 0 passed last
	 * is widened to float.
	 */
	private BadgeLayer createLowLayer(GameTextures textures, InfantryClass infantryClass) {
		switch (infantryClass) {
			case BASIC:
			case MEDIC:
			case UNIT_51:
			case PROTECTOR:
			case AIRBORNE:
			case GENERAL:
			case ENGINEER:
			case PILOT:
			case HEAVY:
			case CHIEF:
				return new SpriteLayer(this, textures.hats[41], 0.05F, 0.1F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0);

			case CHEMO:
			case DIVER:
				return new SpriteLayer(this, textures.hats[41], 0.04F, 0.08F, DEFAULT_SIZE.scaleX, DEFAULT_SIZE.scaleY, 0);
		}

		throw new RuntimeException("Wrong infantryClassType!");
	}

	/**
	 * Builds a new layer each time it is called. Six hats (CONE, HORNS, BLACK_HORNS, CLEAVER,
	 * MOUSE, HORSE_HEAD) use a layout method that fixes its own region. The others hand a
	 * textures.hats entry or an animation to a layout method that several hats may share. The
	 * index passed here matches the one getHat returns for the same hat; for example, CROWN uses
	 * 13 in both places.
	 */
	@Override
	public BadgeLayer createLayer(GameTextures textures, InfantryClass infantryClass, SkinColor skinColor) {
		switch (this) {
			case CONE:
				return this.createCrownLayer(textures, infantryClass);

			case HORNS:
				return this.createForwardLayer(textures, infantryClass);

			case FLOWER_CROWN:
				return this.createStandardLayer(textures, infantryClass, textures.hats[26]);

			case BLACK_HORNS:
				return this.createHatPairLayer(textures, infantryClass);

			case COLANDER:
				return this.createStandardLayer(textures, infantryClass, textures.hats[6]);

			case CROWN:
				return this.createStandardLayer(textures, infantryClass, textures.hats[13]);

			case NEST:
				return this.createStandardLayer(textures, infantryClass, textures.hats[19]);

			case PAPER_HAT:
				return this.createStandardLayer(textures, infantryClass, textures.hats[20]);

			case TOP_HAT:
				return this.createStandardLayer(textures, infantryClass, textures.hats[24]);

			case CLEAVER:
				return this.createHeadLayer(textures, infantryClass);

			case MOUSE:
				return this.createSideHatLayer(textures, infantryClass);

			case ROMAN:
				return this.createLargeLayer(textures, infantryClass, textures.hats[3]);

			case PINK_BOW:
				return this.createWideLayer(textures, infantryClass, textures.hats[12]);

			case SOMBRERO:
				return this.createStandardLayer(textures, infantryClass, textures.hats[35]);

			case SPIKES:
				return this.createLargeLayer(textures, infantryClass, textures.hats[34]);

			case LASER:
				return this.createStandardLayer(textures, infantryClass, textures.hats[27]);

			case COWBOY_HAT:
				return this.createSideLayer(textures, infantryClass, textures.hats[37]);

			case SKULL:
				return this.createNarrowLayer(textures, infantryClass, textures.hats[36]);

			case BLUE_SIGNAL:
				// Each call builds a new FrameAnimation, so no two layers share one animation's
				// state. The eight steps use indices 8 to 11: first 8, 9, 10, 11, then 8, 11, 10,
				// 9. Every listed index must exist in textures.hats. getHat shows frame 11 as this
				// hat's preview.
				return this.createSmallLayer(textures, infantryClass, new FrameAnimation(13.0F, true, textures.hats, new int[]{
						8, 9, 10, 11, 8, 11, 10, 9
				}));

			// Uses the same eight-step pattern as BLUE_SIGNAL, applied to indices 15 to 18. The
			// preview frame from getHat is 15, the first index here.
			case RED_SIGNAL:
				return this.createSmallLayer(textures, infantryClass, new FrameAnimation(13.0F, true, textures.hats, new int[]{
						15, 16, 17, 18, 15, 18, 17, 16
				}));

			case TUMOR:
				// There are six steps, and 30 is listed twice, so that frame takes up two of the
				// six. The preview from getHat is 33, the last step.
				return this.createStandardLayer(textures, infantryClass, new FrameAnimation(13.0F, true, textures.hats, new int[]{
						29, 30, 30, 31, 32, 33
				}));

			case HORSE_HEAD:
				return this.createLowLayer(textures, infantryClass);

			case HALO_SILVER:
				return this.createMiddleLayer(textures, infantryClass, textures.hats[42]);

			case HALO_GOLD:
				return this.createMiddleLayer(textures, infantryClass, textures.hats[43]);

			case HORN_GOLD:
				return this.createBasicLayer(textures, infantryClass, textures.hats[44]);

			case HORN_SILVER:
				return this.createBasicLayer(textures, infantryClass, textures.hats[45]);

			case HAND_PINK:
				return this.createRearLayer(textures, infantryClass, textures.hats[46]);

			case HAND_WHITE:
				return this.createRearLayer(textures, infantryClass, textures.hats[47]);

			case BERET:
				return this.createFrontLayer(textures, infantryClass, textures.hats[48]);

			case PONY_TAIL_BLACK:
				return this.createMultiLayer(textures, infantryClass, textures.hats[49]);

			case PONY_TAIL_RED:
				return this.createMultiLayer(textures, infantryClass, textures.hats[50]);

			case WINGS_GOLD:
				return this.createDoubleLayer(textures, infantryClass, textures.hats[51]);

			case WINGS_WHITE:
				return this.createDoubleLayer(textures, infantryClass, textures.hats[52]);

			case BUNNY_EARS:
				return this.createBackLayer(textures, infantryClass, textures.hats[53]);

			case BANANA:
				return this.createTopLayer(textures, infantryClass, textures.hats[54]);
		}

		// Reached only by a constant with no case above; Java needs this statement because an enum
		// switch statement is not treated as exhaustive.
		throw new RuntimeException("Wrong hat!");
	}

	/**
	 * Returns the declaration position: CONE is 0 and BANANA, the 35th constant, is 34. Reordering
	 * the constants changes these values.
	 */
	@Override
	public int getId() {
		return this.ordinal();
	}

	/**
	 * Lower-cases the constant name and keeps the underscores, so FLOWER_CROWN becomes
	 * "flower_crown".
	 */
	@Override
	public String getName() {
		return this.name().toLowerCase();
	}

	/**
	 * Returns one of five fixed tiers: 75, 125, 250, 350 or 500. The groups are listed in
	 * declaration order, not value order, so 250 and 125 each appear twice. For example, SKULL
	 * returns 500, HORSE_HEAD 350 and HORN_SILVER 125.
	 */
	@Override
	public int getMaxCount() {
		switch (this) {
			case CONE:
			case HORNS:
			case FLOWER_CROWN:
				return 75;

			case BLACK_HORNS:
			case COLANDER:
			case CROWN:
			case NEST:
			case PAPER_HAT:
			case TOP_HAT:
			case CLEAVER:
				return 125;

			case MOUSE:
			case ROMAN:
			case PINK_BOW:
			case SOMBRERO:
			case SPIKES:
			case LASER:
			case COWBOY_HAT:
				return 250;

			case SKULL:
			case BLUE_SIGNAL:
			case RED_SIGNAL:
			case TUMOR:
				return 500;

			case HORSE_HEAD:
			case HALO_GOLD:
			case WINGS_GOLD:
				return 350;

			case HALO_SILVER:
			case HORN_GOLD:
			case HAND_PINK:
			case HAND_WHITE:
			case WINGS_WHITE:
			case BUNNY_EARS:
				return 250;

			case HORN_SILVER:
			case BERET:
			case PONY_TAIL_BLACK:
			case PONY_TAIL_RED:
			case BANANA:
				return 125;
		}

		throw new RuntimeException("Wrong hat!");
	}

	/**
	 * The default branch covers every constant except ROMAN (0.05) and BUNNY_EARS (0.06), which
	 * all get 0.03. Unlike the other switches here, this one can never reach a throw.
	 */
	@Override
	public float getAngle() {
		switch (this) {
			case ROMAN:
				return 0.05F;

			case BUNNY_EARS:
				return 0.06f;

			default:
				return 0.03F;
		}
	}

	/**
	 * Draws the preview at (x, y) and does not depend on infantry class. The region and size
	 * depend on the hat; most hats are drawn once at 0.7 of DEFAULT_SIZE.
	 */
	@Override
	public void draw(GameTextures textures, SpriteBatch batch, float x, float y) {
		// Looked up before the switch for every hat. The BLACK_HORNS branch names its two regions
		// directly instead of using it.
		SpriteRegion hat = this.getHat(textures);

		switch (this) {
			case BLACK_HORNS:
				// Both regions are drawn at the same point and size, hats[4] first and then
				// hats[5]. This is the same pair that createHatPairLayer gives BLACK_HORNS.
				batch.draw(textures.hats[4], x, y, DEFAULT_SIZE.scaleX * 0.7F, DEFAULT_SIZE.scaleY * 0.7F);
				batch.draw(textures.hats[5], x, y, DEFAULT_SIZE.scaleX * 0.7F, DEFAULT_SIZE.scaleY * 0.7F);
				break;

			case WINGS_WHITE:
			case WINGS_GOLD:
				// The same region is drawn twice, first shifted by 0.03 and 0.02, then at (x, y).
				// This is a two-copy preview like the two SpriteLayers that createDoubleLayer
				// builds for the wings.
				batch.draw(hat, x + 0.03F, y + 0.02F, DEFAULT_SIZE.scaleX * 0.7F, DEFAULT_SIZE.scaleY * 0.7F);
				batch.draw(hat, x, y, DEFAULT_SIZE.scaleX * 0.7F, DEFAULT_SIZE.scaleY * 0.7F);
				break;

			case HORN_GOLD:
			case HORN_SILVER:
				// The horns preview is drawn at 0.9 scale, 98.55 by 78.3, and moved by -0.03 and
				// +0.01. It is larger than the 0.7 used for the other hats.
				batch.draw(hat, x - 0.03F, y + 0.01F, DEFAULT_SIZE.scaleX * 0.9F, DEFAULT_SIZE.scaleY * 0.9F);
				break;

			default:
				// Every other hat is drawn once at 76.65 by 60.9, using the region from getHat.
				batch.draw(hat, x, y, DEFAULT_SIZE.scaleX * 0.7F, DEFAULT_SIZE.scaleY * 0.7F);
				break;
		}
	}
}
