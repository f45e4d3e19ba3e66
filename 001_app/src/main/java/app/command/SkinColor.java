/*
 * Maps each player skin color to its own textures in a GameTextures atlas, choosing by ordinal so
 * GREEN takes the first variant and BLUE the second.
 */
package app.command;

import app.geometry.FrameAnimation;
import app.geometry.SpriteRegion;

public enum SkinColor
{
	GREEN,
	BLUE;
	
	public SpriteRegion getArrow(GameTextures gm)
	{
		switch(ordinal())
		{
			case 0: return gm.arrowGreen;
			case 1: return gm.arrowBlue;
			// Cannot be reached with two constants; a constant added without a matching case lands
			// here and throws.
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
	
	public SpriteRegion getDripbag(GameTextures gm)
	{
		switch(ordinal())
		{
			case 0: return gm.dripbagGreen;
			case 1: return gm.dripbagBlue;
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
	
	public SpriteRegion getMine(GameTextures gm)
	{
		switch(ordinal())
		{
			// Both colors' mine sprites share one array: GREEN uses index 0 and BLUE index 2,
			// which is the first frame of each color's animation below.
			case 0: return gm.mines[0];
			case 1: return gm.mines[2];
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
	
	public FrameAnimation getMineAnimation(GameTextures gm)
	{
		switch(ordinal())
		{
			// Each looping animation alternates between its color's two mine frames, 0 and 1 for
			// GREEN and 2 and 3 for BLUE.
			case 0: return new FrameAnimation(2, true, gm.mines, 0, 1);
			case 1: return new FrameAnimation(2, true, gm.mines, 2, 3);
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
	
	public SpriteRegion[] getNumbers(GameTextures gm)
	{
		switch(ordinal())
		{
			case 0: return gm.greenNumbers;
			case 1: return gm.blueNumbers;
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
	public SpriteRegion getGrave(GameTextures gm)
	{
		switch(ordinal())
		{
			case 0: return gm.graves[0];
			case 1: return gm.graves[1];
			default: throw new RuntimeException("Wrong SkinColor ordinal:" + ordinal());
		}
	}
}
