/*
 * Aiming behaviour for the shield drone: while a unit is current, it draws the controller and a
 * bobbing generator beside that unit, and releasing a touch sends the drone to the touched world
 * point. On release it queues a FireDrone command, notifies the callback if one is set, and then
 * queues EndTurn, with each command stamped with the owner's next frame.
 */
package app.shield;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

public class ShieldControl extends Behaviour
{
	private final Player owner;
	private final GameTextures game;
	private final FrameAnimation animation;
	private float time;

	public ShieldControl(Player owner)
	{
		this.owner = owner;
		this.game = owner.context.game.atlas;
		animation = new FrameAnimation(20, true, game.shieldGenerator, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3, 2, 3, 2, 3, 2, 3,
			2, 3);
		time = 0;
	}

	@Override
	public void render(SpriteBatch batch)
	{
		Swimmer unit = owner.getCurrent();
		if(unit == null)
		{
			// Without a current unit, the popup is cleared and nothing is drawn.
			owner.timeline.setPopup(null);
			return;
		}

		float speed = unit.getSpeed();

		// Offsets scale with the unit's speed: the controller leads by speed×0.05 and is drawn
		// flipped when speed is zero or negative, while the generator trails by speed×0.1 and bobs
		// 0.03 above and below a height of 0.10.
		float x = unit.posX + speed * 0.05f;
		float y = unit.posY;
		if(speed > 0)
			batch.draw(game.shieldController, x, y, 0.165f, 0.1875f);
		else
			batch.drawFlipped(game.shieldController, x, y, 0.165f, 0.1875f, false, true);
		
		x = unit.posX - speed * 0.1f;
		y = unit.posY + 0.10f + (float)Math.sin(time*2)*.03f;
		batch.draw(animation.getTexture(), x, y, 0.1875f, 0.2f);
		
	}

	@Override
	public boolean onTouchDown(Vector2 position)
	{
		return true;
	}

	@Override
	public boolean onTouchDragged(Vector2 position)
	{
		return false;
	}

	@Override
	public boolean onTouchUp(Vector2 p)
	{
		// Handles a missing unit the same way render does; the touch is consumed either way.
		if(owner.getCurrent() == null)
		{
			owner.timeline.setPopup(null);
		}
		else
		{
			Vector2 finalPosition = owner.context.viewport.screenToWorld(p.x, p.y);
			long turn = owner.getNextFrame();
			CommandTypes.FireDrone cmd = new CommandTypes.FireDrone(turn, finalPosition.x, finalPosition.y, time);
			owner.addCommand(cmd);
			if(callback != null)
				callback.onComplete();
			owner.addCommand(new CommandTypes.EndTurn(owner.getNextFrame()));
			return true;
		}
		return true;
	}

	@Override
	public void update(float delta)
	{
		animation.update(delta);

		time += delta;
		// Wraps time at 100 to keep it bounded; the same value is also sent with FireDrone.
		if(time > 100)
			time -= 100;
	}
}
