/*
 * Maps each skin colour to its sprites in the shared Assets. Every getter switches over both
 * constants and throws only for a constant without a case, so a new colour needs a case in each
 * method.
 */
package game;

import app.geom.FrameSequence;
import app.geom.Sprite;

public enum SkinColor {
	GREEN, BLUE;

	public Sprite getArrow(Assets p) {
		switch (this) {
		case GREEN:
			return p.arrowGreen;
		case BLUE:
			return p.arrowBlue;
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}

	public Sprite getDripbag(Assets p) {
		switch (this) {
		case GREEN:
			return p.dripbagGreen;
		case BLUE:
			return p.dripbagBlue;
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}

	public Sprite getGrave(Assets p) {
		switch (this) {
		case GREEN:
			return p.graves[0];
		case BLUE:
			return p.graves[1];
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}

	public Sprite getMine(Assets p) {
		switch (this) {
		case GREEN:
			// The mines array holds two frames per colour: green uses 0 and 1, blue uses 2 and 3.
			// getMine returns the first of each pair, and getMineAnimation loops over the pair.
			return p.mines[0];
		case BLUE:
			return p.mines[2];
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}

	public Sprite[] getNumbers(Assets p) {
		switch (this) {
		case GREEN:
			return p.greenNumbers;
		case BLUE:
			return p.blueNumbers;
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}

	public FrameSequence getMineAnimation(Assets p) {
		switch (this) {
		case GREEN:
			// A new FrameSequence is created on each call, never shared between callers.
			return new FrameSequence(2.0f, true, p.mines, 0, 1);
		case BLUE:
			return new FrameSequence(2.0f, true, p.mines, 2, 3);
		}
		throw new RuntimeException("Wrong SkinColor ordinal:" + this.ordinal());
	}
}
