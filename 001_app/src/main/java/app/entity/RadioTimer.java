/*
 * Red-strike input for one player. Taps become drop commands only while the first Launcher handler
 * has its doors closed, counting down from three, and the first accepted tap also fires the
 * callback. When the player has no current swimmer, the strike ends together with the turn.
 */
package app.entity;

import java.util.ArrayList;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

/**
 * Shows a radio next to the current swimmer and issues the red-strike commands: start on creation,
 * one drop per closed-door update, end on close().
 */
public class RadioTimer extends Behaviour {

    private final Player host;
    private final GameTextures assets;

    private int countdown;

    public RadioTimer(Player player)
    {
        host = player;
        assets = host.context.game.atlas;
        countdown = 3;

        // Start and drop commands are scheduled one frame after getNextFrame().
        long turn = player.getNextFrame() + 1;
        player.addCommand(new CommandTypes.StartRedStrike(turn));
    }

    @Override
    public void render(SpriteBatch batch)
    {
        Swimmer commander = host.getCurrent();
        if (commander == null) return;
        float x = commander.posX;
        float y = commander.posY;
        // The radio is flipped when the swimmer's speed is zero or negative.
        if (commander.getSpeed() > 0) {
            batch.draw(assets.radio, x, y, 0.18135001f, 0.123225f);
        } else {
            batch.drawFlipped(assets.radio, x, y, 0.18135001f, 0.123225f, false, true);
        }
    }

    @Override
    public void close()
    {
        long turn = host.getNextFrame();
        host.addCommand(new CommandTypes.EndRedStrike(turn));
    }

    @Override
    public boolean onTouchDown(Vector2 origin) {
        return false;
    }

    @Override
    public boolean onTouchDragged(Vector2 origin)
    {
        return false;
    }

    @Override
    public boolean onTouchUp(Vector2 origin)
    {
        @SuppressWarnings("unchecked")
        ArrayList<Launcher> launchers = host.context.findHandlers(Launcher.class);
        // Taps are ignored until a Launcher exists with shut doors, so a drop never starts while
        // doors are moving. Each drop carries the decremented count: taps send 2, 1, then 0. Later
        // taps are ignored but still return true.
        if (countdown > 0 && launchers.size() > 0 && launchers.get(0).isDoorClosed()) {
            if (countdown == 3 && callback!=null) {
                callback.onComplete();
            }
            countdown--;
            long turn = host.getNextFrame() + 1;
            CommandTypes.RedStrikeDrop drop = new CommandTypes.RedStrikeDrop(turn, countdown);
            host.addCommand(drop);
        }
        return true;
    }
	
	@Override
	public void update(float time)
	{
		// With no current swimmer, the strike is closed and the turn is ended at the next frame.
		if (host.getCurrent()==null) {
			close();
			host.addCommand(new CommandTypes.EndTurn(host.getNextFrame()));
		}
	}
}
