/*
 * Floating damage label: the constructor picks red or orange digit sprites by testing the value
 * against a maxHit threshold, update drifts it upward and counts down a two-second life, and draw
 * renders up to three digits faded by an animated alpha. DamageTracker spawns it with a batched
 * damage sum and the largest maxHit seen for that batch.
 */
package game.damage;

import app.command.Entity;
import app.command.FogLayer;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import tween.ColorStop;
import tween.ColorTween;
import tween.Tween;
import game.helmet.Swimmer;

public class DamageNumber implements Entity
	{
	private final SpriteRegion[] digitSprites;
	private final float charWidth, charHeight;
	private final int value;
	private final Vector2 velocity;
	private float x, y;
	private final Tween scaleAnim, wobble;
	private float life;

	public DamageNumber(Swimmer context, float value, float maxHit)
		{
		// Red, larger digits appear only when a positive threshold is given and reached; a maxHit
		// of 0 gives orange.
		if (maxHit > 0 && value >= maxHit)
			{
			this.digitSprites = context.level.game.atlas.damageRedNumber;
			this.charWidth = 0.074999996f;
			this.charHeight = 0.097500004f;
			}
		else
			{
			this.digitSprites = context.level.game.atlas.damageOrangeNumbers;
			this.charWidth = 0.06f;
			this.charHeight = 0.078f;
			}
		// Fractional damage is truncated, so 4.9 shows as 4, and any value below 1 draws no
		// digits.
		this.value = (int) value;
		velocity = new Vector2(0, 1);
		this.x = context.posX + velocity.x * 0.2f;
		this.y = context.posY + velocity.y * 0.2f;
		this.scaleAnim = new ColorTween(1, 0, 2);
		wobble = new ColorStop(0.2f, 0.08f, 2);
		life = 2;
		}

	@Override public boolean isDone2()
		{
		return false;
		}

	@Override public boolean update(FogLayer environment, float _num)
		{
		x += wobble.value() * velocity.x * _num;
		y += wobble.value() * velocity.y * _num;
		scaleAnim.update(_num);
		wobble.update(_num);

		// Stays true until deltas adding up to two seconds have been subtracted.
		return (life -= _num) > 0;
		}

	@Override public void draw(SpriteBatch batch, int drawParam)
		{
		// The current value of scaleAnim is used as the alpha for every digit drawn below.
		batch.setTintAlpha(scaleAnim.value());
		if (value >= 100)
			{
			batch.draw(digitSprites[value / 100], x - charWidth, y, charWidth, charHeight);
			batch.draw(digitSprites[(value / 10) % 10], x + 0, y, charWidth, charHeight);
			batch.draw(digitSprites[(value) % 10], x + charWidth, y, charWidth, charHeight);
			}
		else if (value >= 10)
			{
			// Example: 47 draws 4 at x - charWidth/2 and 7 at x + 0.03.
			batch.draw(digitSprites[(value / 10) % 10], x - charWidth / 2, y, charWidth, charHeight);
			batch.draw(digitSprites[(value) % 10], x + 0.03f, y, charWidth, charHeight);
			}
		else if (value >= 1)
			batch.draw(digitSprites[(value) % 10], x, y, charWidth, charHeight);
		// Restores full alpha so later draws in the same batch are not faded.
		batch.setTintAlpha(1);
		}
	}
