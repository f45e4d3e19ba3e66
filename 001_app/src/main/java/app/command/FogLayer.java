/*
 * Keeps a 512 by 320 grid of filled cells, loaded from a mask asset, alongside a list of
 * TerrainRegion tiles that are drawn with two shaders. draw and reveal cut a shape out of every
 * tile and then clear the same shape from the grid, so what is drawn and what collides stay in
 * step; each carving call also hands the listener a one-second Countdown. Grid edits made through
 * the public add and remove methods record each real cell flip in changes and the whole edit in
 * edits, and GridEdit.apply replays an edit without recording it. The hit queries test only filled
 * cells, sampled at their corner points.
 */
package app.command;

import android.content.res.AssetManager;

import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Texture;
import app.geometry.Vector2;
import game.weapons.Countdown;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class FogLayer implements Entity
{

	// Size of one grid cell in world units
	private static final float CELL_WIDTH = 0.008984375f;
	/**
	 * With the 512x320 grid built below, the cells cover 512 * 0.008984375 = 4.6 by 320 *
	 * 0.008984375 = 2.875 world units, which is exactly 8 by 5 tiles of 0.575.
	 */
	private static final float CELL_HEIGHT = 0.008984375f;

	/**
	 * One recorded cell flip: the cell indices and the value the cell was set to, true for filled
	 * and false for cleared; setCell creates these only when the value actually changes.
	 */
	public static class CellChange
	{
		public final int x, y;
		public final boolean filled;

		public CellChange(int x, int y, boolean filled)
		{
			this.x = x;
			this.y = y;
			this.filled = filled;
		}
	}

	/**
	 * A paint or erase kept as its shape parameters rather than as cells, so apply can repeat it
	 * on any FogGrid.
	 */
	public static class GridEdit
	{
		public enum EditMode
		{
			SUBTRACTION, ADDITION
		};

		public final EditMode mode;
		public final DataSink shape;

		public GridEdit(EditMode mode, DataSink shape)
		{
			super();
			this.mode = mode;
			this.shape = shape;
		}

		// Replays the edit on the grid without recording it again
		public void apply(FogGrid fogGrid)
		{
			// A shape that is neither a Rectangle nor a Circle leaves the grid as it was.
			if (shape instanceof Rectangle)
			{
				Rectangle rect = (Rectangle) shape;
				switch (mode)
				{
				case ADDITION:
					fogGrid.paintRect(rect.x, rect.y, rect.width, rect.height, rect.rotation, false);
					break;
				case SUBTRACTION:
					fogGrid.eraseRect(rect.x, rect.y, rect.width, rect.height, rect.rotation, false);
					break;
				}
			}
			else if (shape instanceof Circle)
			{
				Circle circl = (Circle) shape;
				switch (mode)
				{
				case ADDITION:
					fogGrid.paintCircle(circl.x, circl.y, circl.radius, false);
					break;
				case SUBTRACTION:
					fogGrid.eraseCircle(circl.x, circl.y, circl.radius, false);
					break;
				}
			}
		}
	}

	public static enum ShapeKind
	{
		RECTANGLE, CIRCLE
	}

	/**
	 * Cells are indexed cells[x][y], with x running to width and y to height; cell (0, 0) sits at
	 * the world origin, and a world point maps to a cell by dividing by the cell size.
	 */
	public static class FogGrid
	{
		public final int width, height;
		public final boolean[][] cells;
		private final SpriteRegion dot;
		/**
		 * Every remembered edit in call order; replaying them in the same order on a grid built
		 * from the same mask gives the same cells, because paint and erase run the same code
		 * whether or not they record.
		 */
		public final ArrayList<GridEdit> edits;

		/**
		 * Flips from remembered edits, appended in order; no method in this class removes entries.
		 */
		public final LinkedList<CellChange> changes;

		public FogGrid(AssetManager assets, String mask, int width, int height)
		{
			this.width = width;
			this.height = height;
			// The columns are allocated before loadMask, which writes straight into them.
			cells = new boolean[width][];
			for (int i = 0; i < width; i++)
				cells[i] = new boolean[height];
			try
			{
				loadMask(assets, mask);
			}
			catch (IOException e)
			{
				// A missing or unreadable mask asset surfaces as an unchecked exception from the
				// constructor.
				throw new RuntimeException(e);
			}
			dot = new SpriteRegion(assets, "dot.png");
			edits = new ArrayList<>();
			changes = new LinkedList<>();

		}

		private void loadMask(AssetManager assets, String assetName) throws IOException
		{
			InputStream input = assets.open(assetName);
			byte[] buffer = new byte[512];
			// Each row is one byte per cell, read into a 512-byte buffer, so width must not exceed
			// 512; a byte of 1 marks a filled cell. Only the first height - 64 rows are read (256
			// of 320), so the top 64 rows always start empty.
			for (int y = 0; y < height - 64; y++)
			{
				int off = 0;
				// read may return fewer bytes than asked for, so it loops until the whole row is
				// in; at the end of the stream the rest of the buffer keeps the previous row's
				// bytes.
				while (off < buffer.length)
				{
					int n = input.read(buffer, off, buffer.length - off);
					if (n < 0)
						break;
					off += n;
				}
				for (int x = 0; x < width; x++)
				{
					cells[x][y] = buffer[x] == 1;

				}
			}
			input.close();
		}

		/**
		 * Only real flips are queued in changes; setting a cell to the value it already holds
		 * records nothing.
		 */
		private void setCell(int x, int y, boolean val, boolean recordChange)
		{
			if (recordChange)
			{
				boolean former = cells[x][y];
				if (former != val)
				{
					CellChange change = new CellChange(x, y, val);
					changes.add(change);
				}
			}
			// The write happens even when nothing is recorded, which is how replays change cells
			// without queuing them.
			cells[x][y] = val;
		}

		/**
		 * The four public add and remove methods always pass true; the paint and erase methods
		 * called with false are the replay path.
		 */
		public void addCircle(float x, float y, float radius)
		{
			paintCircle(x, y, radius, true);
		}

		public void addRect(float x, float y, float width, float height, float rotation)
		{
			paintRect(x, y, width, height, rotation, true);
		}

		public void paintRect(float x, float y, float width, float height, float rotation, boolean remember)
		{
			// The half-diagonal bounds the rectangle at any rotation. For example, 0.06 by 0.08
			// gives r = 0.05, which is about 5.6 cells either side of the centre. The upper bounds
			// are not clamped, so each cell is checked against the grid size inside the loop.
			float r = (float) Math.hypot(width / 2.0f, height / 2.0f);

			// Only the lower bounds are clamped, so a shape near the left or bottom edge never
			// produces a negative index.
			int minX = Math.max((int) ((x - r) / CELL_WIDTH), 0);
			int maxX = (int) ((x + r) / CELL_WIDTH);
			int minY = Math.max((int) ((y - r) / CELL_HEIGHT), 0);
			int maxY = (int) ((y + r) / CELL_HEIGHT);
			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				for (int cellY = minY; cellY <= maxY; cellY++)
				{
					if (cellX < this.width && cellY < this.height)
					{
						// Cell 10 on x, for example, is sampled at 10 * 0.008984375 = 0.08984375.
						if (GeometryUtils.isPointInRotatedRect(x, y, width, height, rotation, cellX
								* CELL_WIDTH, cellY * CELL_HEIGHT))
						{
							setCell(cellX, cellY, true, remember);
						}
					}
				}
			}
			if (remember)
			{
				// The edit is recorded after the cells change, and it is recorded even if no cell
				// flipped.
				edits.add(new GridEdit(GridEdit.EditMode.ADDITION, new Rectangle(x, y, width, height, rotation)));
			}
		}

		public void paintCircle(float x, float y, float radius, boolean remember)
		{
			// The scan box spans twice the radius, but only cells within the radius are filled. A
			// cell is sampled at its own corner (index * cell size), and a cell exactly on the
			// edge counts.
			float r = radius * 2;
			int minX = Math.max((int) ((x - r) / CELL_WIDTH), 0);
			int maxX = (int) ((x + r) / CELL_WIDTH);
			int minY = Math.max((int) ((y - r) / CELL_HEIGHT), 0);
			int maxY = (int) ((y + r) / CELL_HEIGHT);
			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				for (int cellY = minY; cellY <= maxY; cellY++)
				{
					if (cellX < this.width && cellY < this.height)
					{
						if (GeometryUtils.distance(cellX * CELL_WIDTH, cellY * CELL_HEIGHT, x, y) <= radius)
						{
							setCell(cellX, cellY, true, remember);
						}
					}
				}
			}
			if (remember)
			{
				edits.add(new GridEdit(GridEdit.EditMode.ADDITION, new Circle(x, y, radius)));
			}
		}

		public void removeCircle(float x, float y, float radius)
		{
			eraseCircle(x, y, radius, true);
		}

		public void removeRect(float x, float y, float width, float height, float rotation)
		{
			eraseRect(x, y, width, height, rotation, true);
		}

		public void eraseRect(float x, float y, float width, float height, float rotation, boolean remember)
		{
			float r = (float) Math.hypot(width / 2.0f, height / 2.0f);
			int minX = Math.max((int) ((x - r) / CELL_WIDTH), 0);
			// These clamps assume the 512x320 grid this class builds.
			int maxX = Math.min((int) ((x + r) / CELL_WIDTH), 511);
			int minY = Math.max((int) ((y - r) / CELL_HEIGHT), 0);
			int maxY = Math.min((int) ((y + r) / CELL_HEIGHT), 319);

			// The clamps above keep every index in range, so this loop needs no bounds check.
			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				for (int cellY = minY; cellY <= maxY; cellY++)
				{
					if (GeometryUtils.isPointInRotatedRect(x, y, width, height, rotation, cellX * CELL_WIDTH,
							cellY * CELL_HEIGHT))
					{
						setCell(cellX, cellY, false, remember);
					}
				}
			}
			if (remember)
			{
				edits.add(new GridEdit(GridEdit.EditMode.SUBTRACTION, new Rectangle(x, y, width, height, rotation)));
			}
		}

		public void eraseCircle(float x, float y, float radius, boolean remember)
		{
			// The box is padded by one cell. Unlike painting, a cell exactly at the radius stays
			// filled.
			int minX = Math.max((int) ((x - radius - CELL_WIDTH) / CELL_WIDTH), 0);
			int maxX = Math.min((int) ((x + radius + CELL_WIDTH) / CELL_WIDTH), 511);
			int minY = Math.max((int) ((y - radius - CELL_HEIGHT) / CELL_HEIGHT), 0);
			int maxY = Math.min((int) ((y + radius + CELL_HEIGHT) / CELL_HEIGHT), 319);

			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				for (int cellY = minY; cellY <= maxY; cellY++)
				{
					float dist = GeometryUtils.distance(cellX * CELL_WIDTH, cellY * CELL_HEIGHT, x, y);
					if (dist < radius)
					{
						setCell(cellX, cellY, false, remember);
					}
				}
			}
			if (remember)
			{
				edits.add(new GridEdit(GridEdit.EditMode.SUBTRACTION, new Circle(x, y, radius)));
			}
		}

		/**
		 * Appends the corner point of every filled cell strictly inside the circle, without
		 * clearing appendTo first, and reports whether any were added.
		 */
		public boolean gatherCircleHits(ArrayList<Vector2> appendTo, float x, float y, float radius)
		{
			// The bounds are not clamped; each index is checked against the 512 by 320 grid inside
			// the loops.
			int minX = toGridX(x - radius - CELL_WIDTH);
			int maxX = toGridX(x + radius + CELL_WIDTH);
			int minY = toGridY(y - radius - CELL_HEIGHT);
			int maxY = toGridY(y + radius + CELL_HEIGHT);
			boolean hit = false;
			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				if (cellX >= 0 && cellX < 512)
				{
					for (int cellY = minY; cellY <= maxY; cellY++)
					{
						if (cellY >= 0 && cellY < 320)
						{
							// Only filled cells can count as hits.
							if (cells[cellX][cellY])
							{
								float xx = cellX * CELL_WIDTH;
								float yy = cellY * CELL_HEIGHT;
								float dist = GeometryUtils.distance(x, y, xx, yy);
								// The strict test matches eraseCircle, so after erasing a circle,
								// gathering hits with the same circle adds nothing.
								if (dist < radius)
								{
									hit = true;
									appendTo.add(new Vector2(xx, yy));
								}
							}
						}
					}
				}
			}
			return hit;
		}

		/**
		 * Scans the same padded box as gatherCircleHits, but returns at the first filled cell
		 * inside the radius.
		 */
		public boolean intersectsCircle(float x, float y, float radius)
		{
			int minX = toGridX(x - radius - CELL_WIDTH);
			int maxX = toGridX(x + radius + CELL_WIDTH);
			int minY = toGridY(y - radius - CELL_HEIGHT);
			int maxY = toGridY(y + radius + CELL_HEIGHT);

			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				if (cellX >= 0 && cellX < 512)
				{
					for (int cellY = minY; cellY <= maxY; cellY++)
					{
						if (cellY >= 0 && cellY < 320)
						{
							if (cells[cellX][cellY])
							{
								float dist = GeometryUtils.distance(x, y, cellX * CELL_WIDTH, cellY * CELL_HEIGHT);
								if (dist < radius)
									return true;
							}
						}
					}
				}
			}
			return false;
		}

		/**
		 * The scan box treats x and y as the centre, with width / 2 and height / 2 either side,
		 * and has no rotation.
		 */
		public boolean intersectsRect(float x, float y, float width, float height)
		{
			int minX = toGridX(x - width / 2 - CELL_WIDTH);
			int maxX = toGridX(x + width / 2 + CELL_WIDTH);
			int minY = toGridY(y - height / 2 - CELL_HEIGHT);
			int maxY = toGridY(y + height / 2 + CELL_HEIGHT);

			for (int cellX = minX; cellX <= maxX; cellX++)
			{
				if (cellX >= 0 && cellX < 512)
				{
					for (int cellY = minY; cellY <= maxY; cellY++)
					{
						if (cellY >= 0 && cellY < 320)
						{
							if (cells[cellX][cellY])
							{
								if (GeometryUtils.isPointInRect(x, y, width, height, cellX * CELL_WIDTH, cellY
										* CELL_HEIGHT))
								{
									return true;
								}
							}
						}
					}
				}
			}
			return false;
		}

	}

	public static int toGridY(float y)
	{
		// The cast truncates toward zero, so values just below 0 map to cell 0. Callers
		// bound-check the result.
		return (int) (y / CELL_HEIGHT);
	}

	/**
	 * Same mapping as toGridY; for example, x = 1.0 gives (int)(111.3) = 111.
	 */
	public static int toGridX(float x)
	{
		return (int) (x / CELL_WIDTH);
	}

	public final ArrayList layers;
	private final AssetManager assets;

	/**
	 * Both shaders are handed to every TerrainRegion made in addElement, and each is opened with
	 * begin and closed with end around its own draws below.
	 */
	private final SmokeShader stencil;
	public final ClearShader colorPass;

	/**
	 * A raw list that holds only TerrainRegion objects, added by addElement, so every loop casts
	 * each element back.
	 */
	private final ArrayList elements;

	/**
	 * Unset until setListener is called.
	 */
	private MatchScreen listener;

	public FogLayer(AssetManager assets, String mask, ArrayList layers)
	{
		this.assets = assets;
		this.layers = layers;
		stencil = new SmokeShader(assets);
		colorPass = new ClearShader(assets);

		elements = new ArrayList();
		// 512 by 320 is the size that the fixed 511, 319, 512 and 320 bounds in FogGrid rely on.
		grid = new FogGrid(assets, mask, 512, 320);
	}

	/**
	 * For example, i = 1 and j = 2 centre the tile at (1.4375, 2.0125).
	 */
	public void addElement(String texName, int i, int j)
	{
		// Tiles are placed by their centres: column j sits at j * 0.575 + 0.2875, and row i counts
		// downward from the top, so row 0 is centred at 2.5875 and its top edge meets the grid top
		// at 2.875.
		TerrainRegion tile = new TerrainRegion(assets, colorPass, stencil, texName, j * (0.575f) + 0.2875f, 2.3f
				- i * (0.575f) + 0.2875f, 0.575f, 0.575f);
		elements.add(tile);
	}

	public final FogGrid grid;

	@Override
	public boolean isDone2()
	{
		return false;
	}

	/**
	 * Cuts a rotated rectangle out of the terrain: the colour pass draws it into every tile, the
	 * stencil optionally stamps mask with dir applied to the height, and then the same rectangle
	 * is cleared from the grid and recorded.
	 */
	public void draw(float x, float y, float width, float height, float rotation, Texture mask, float dir)
	{
		colorPass.begin();
		for (Object element : elements)
		{
			((TerrainRegion) element).drawRect(x, y, width, height, rotation);
		}
		colorPass.end();
		if (mask != null)
		{
			stencil.begin();
			for (Object element : elements)
			{
				// The stencil draw takes height scaled by dir in place of the plain height.
				float dist = 1.0f * dir * height;
				((TerrainRegion) element).drawRotated(mask, x, y, width, dist, -rotation);
			}
			stencil.end();

		}
		// The grid is carved with the same negated rotation that is passed to the stencil, so
		// collision matches what was drawn.
		grid.removeRect(x, y, width, height, -rotation);
		// setListener must be called before draw, reveal or applyStroke, because the listener is
		// used without a null check.
		listener.addHandler(9, new Countdown(1.0f));
	}

	@Override
	public boolean update(FogLayer collisionMap, float deltaTime)
	{
		return true;
	}

	@Override
	public void draw(SpriteBatch spriteBatch, int pass)
	{
		for (Object element : elements)
		{
			((TerrainRegion) element).render(spriteBatch);
		}
	}

	/**
	 * The circular counterpart of draw, except that only tiles the scaled circle touches are drawn
	 * into.
	 */
	public void reveal(float x, float y, float radius, Texture mask, float dir)
	{
		colorPass.begin();

		for (Object element : elements)
		{
			TerrainRegion layer = (TerrainRegion) element;
			if (layer.intersectsCircle(x, y, radius * dir))
			{
				layer.drawCircle(x, y, radius);
			}
		}
		colorPass.end();
		if (mask != null)
		{
			stencil.begin();
			for (Object element : elements)
			{
				TerrainRegion layer = (TerrainRegion) element;
				if (layer.intersectsCircle(x, y, radius * dir))
				{

					layer.drawRandomRotated(x, y, radius * dir, mask);
				}
			}
			stencil.end();
		}

		// The grid is cleared with the plain radius, while the layer tests and stencil above use
		// radius * dir.
		grid.removeCircle(x, y, radius);
		listener.addHandler(9, new Countdown(1.0f));
	}

	/**
	 * Draws the stroke into every tile but leaves the grid untouched, so unlike draw and reveal it
	 * changes nothing for collision.
	 */
	public void applyStroke(SpriteRegion stroke, float x, float y, float width, float length, float rotation,
			boolean clip)
	{
		for (Object element : elements)
		{
			((TerrainRegion) element).drawRegion(stroke, x, y, width, length, rotation, clip);
		}
		listener.addHandler(9, new Countdown(1.0f));
	}

	public void setListener(MatchScreen matchScreen)
	{
		this.listener = matchScreen;

	}

	/**
	 * Runs only the stencil pass, with no grid edit and no listener call, so it does not depend on
	 * setListener.
	 */
	public void drawMasked(Texture mask, float x, float y, float width, float height, float rotation)
	{
		stencil.begin();
		for (Object element : elements)
		{
			((TerrainRegion) element).drawRotated(mask, x, y, width, height, rotation);
		}
		stencil.end();
	}
}
