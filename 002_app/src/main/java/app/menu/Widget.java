package app.menu;

import app.geom.SpriteBatch;

public class Widget implements Updatable
{
	protected float x;
	protected float y;
	protected float width;
	protected float height;
	protected boolean visible;
	protected final AnimatedIcon timeline;
	protected boolean flipX;
	protected boolean flipY;

	public Widget(AnimatedIcon timeline, float x, float y, float width, float height)
	{
		this.timeline = timeline;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		visible = true;
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		if (visible)
		{
			batch.drawSpriteFlipped(timeline.getIcon(), x, y, width, height, flipX, flipY);
		}
	}

	public void setFlip(boolean x, boolean y)
	{
		flipX = x;
		flipY = y;
	}

	@Override
	public boolean update(float deltaTime)
	{
		timeline.update(deltaTime);
		return true;
	}

	public void hide()
	{
		visible = false;
	}

	public void show()
	{
		visible = true;
	}
}
