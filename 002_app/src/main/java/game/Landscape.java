/*
 * Keeps a level's terrain in two forms: a grid of textured TerrainRegion tiles that get drawn, and
 * a 512 by 320 boolean TerrainMask used for collision queries. Editing calls such as drawWorms and
 * eraseWorms first paint onto every tile through the ClearShader and, when given a texture, the
 * SmokeShader, each inside its own begin/end pair. They then cut the same shape from the mask with
 * logging on and hand a FadeEffect to the Globals passed to setListener. Logged edits are kept as
 * MaskOp and MaskChange records, so MaskOp.apply can replay a shape on another mask without
 * logging it again.
 */
package game;

import android.content.res.AssetManager;

import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Texture;
import app.geom.Vec2;

import game.weapon.FadeEffect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class Landscape implements Scene {
    /**
     * Tile size in world units; each tile covers 64 mask cells per side, see PIXEL_W.
     */
    private static final float SHIP_WIDTH = 0.575f;
    private static final float SHIP_HEIGHT = 0.575f;
    private final AssetManager assets;
    public final ClearShader textures;
    private final SmokeShader renderState;
    private final ArrayList<TerrainRegion> worms;
    public final TerrainMask mask;
    public final ArrayList<Vec2> anchors;
    /**
     * Set by setListener and null until then, so drawWorms, eraseWorms and drawTexture throw a
     * NullPointerException if called first; drawShadows does not use it.
     */
    private Globals worldListener;
    
    public Landscape(AssetManager assets, String level, ArrayList<Vec2> anchors) {
        this.assets = assets;
        this.anchors = anchors;
        renderState = new SmokeShader(assets);
        textures = new ClearShader(assets);
        worms = new ArrayList<TerrainRegion>();
        // 8 * 64 by 8 * 40 gives 512 by 320 cells, which the fixed limits 511, 319, 512 and 320
        // inside TerrainMask assume.
        mask = new TerrainMask(assets, level, 8 * 64, 8 * 40);
    }
    
    public void addWorm(String textureName, int y, int x) {
        // 0.2875 is half of SHIP_WIDTH, so X is the tile's centre: column 2 gives 0.2875 + 1.15 =
        // 1.4375.
        float X = 0.2875f + x*SHIP_WIDTH;
        // Rows count downward: row 0 gives 2.3 + 0.2875 = 2.5875 and row 4 gives 0.2875, so grid
        // row 4 sits lowest in world space.
        float Y = 4 * SHIP_HEIGHT - y * SHIP_HEIGHT + 0.2875f;
        TerrainRegion w = new TerrainRegion(
                assets,
                textures,
                renderState,
                textureName,
                X, Y,
                SHIP_WIDTH, SHIP_HEIGHT);
        worms.add(w);
    }
    
    /**
     * Paints a rotated rectangle onto every tile, optionally overlays the till texture with its
     * width scaled by z, then cuts the same rectangle from the mask as a logged op. The overlay
     * and the mask cut both use -rot, while the first pass uses rot.
     */
    public void drawWorms(float x, float y, float r, float w, float rot, Texture till, float z) {
        textures.begin();
        for (TerrainRegion worm : worms) {
            worm.drawRect(x, y, r, w, rot);
        }
        textures.end();
        if (till != null) {
            renderState.begin();
            for (TerrainRegion worm : worms) {
                worm.drawRotatedQuad(till, x, y, r, z*w, -rot);
            }
            renderState.end();
        }
        
        mask.cutRectOp(x, y, r, w, -rot);
        // Passes 9 and a new FadeEffect(1.0f) to the listener after the mask has changed;
        // eraseWorms and drawTexture do the same.
        worldListener.addEntity(9, new FadeEffect(1.0f));
    }
    
    @Override
    public void render(SpriteBatch b, int batchCount) {
        // Draws the tiles in the order addWorm added them; batchCount is not used here.
        for (int i = 0; i < worms.size(); i++) {
            TerrainRegion worm = worms.get(i);
            worm.render(b);
        }
    }

    /**
     * One mask cell's side in world units: 0.575 / 64 = 0.00898..., so a tile covers 64 cells and
     * the 512-cell mask spans 8 tiles.
     */
    private static final float PIXEL_W = SHIP_WIDTH / 64;

    /**
     * Casting truncates toward zero, so any x between -PIXEL_W and PIXEL_W maps to cell 0 and
     * larger negatives give negative cells; the query methods bounds-check each result.
     */
    public static int toCellX(float x) {
        return (int) (x / PIXEL_W);
    }

    public static int toCellY(float y) {
        return (int) (y / PIXEL_W);
    }
    
    /**
     * Only tiles whose square of size r*z overlaps (x, y) are painted; the circle uses radius r
     * and the till quad r*z, while the mask cut uses r alone.
     */
    public void eraseWorms(float x, float y, float r, Texture till, float z) {
        textures.begin();
        for (TerrainRegion worm : worms) {
            if(worm.overlapsSquare(x, y, r*z)) {
                worm.drawCircle(x, y, r);
            }
        }
        textures.end();
        if (till != null) {
            renderState.begin();
            for (TerrainRegion worm : worms) {
                if(worm.overlapsSquare(x, y, r*z)) {
                    worm.drawSpinningQuad(x, y, r*z, till);
                }
            }
            renderState.end();
        }
        
        mask.cutCircleOp(x, y, r);
        worldListener.addEntity(9, new FadeEffect(1.0f));
    }
    
    /**
     * Stamps a sprite on every tile without changing the mask, yet still posts a fade entity to
     * the listener.
     */
    public void drawTexture(Sprite texture, float x, float y, float z, float r, float rot, boolean mirror) {
        for (TerrainRegion worm : worms) {
            worm.drawRegion(texture, x, y, z, r, rot, mirror);
        }
        worldListener.addEntity(9, new FadeEffect(1.0f));
    }

    /**
     * Draws only through the SmokeShader: no mask cut, no fade entity, and rot is passed on
     * unchanged.
     */
    public void drawShadows(Texture till, float x, float y, float r, float w, float rot) {
        renderState.begin();
        for (TerrainRegion worm : worms) {
            worm.drawRotatedQuad(till, x, y, r, w, rot);
        }
        renderState.end();
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        return true;
    }

    @Override
    public boolean isFinished() {
        return false;
    }
    
    /**
     * One cell's new solid value, recorded by setCell only when logging is on and the value
     * actually flips.
     */
    public static class MaskChange {

        public final int x, y;
        public final boolean value;

        public MaskChange(int x, int y, boolean value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }
    }
    
    /**
     * A logged shape edit; apply replays it on a mask with logging off, so a replay never adds to
     * that mask's ops or changes.
     */
    public static class MaskOp {
        
        public enum MaskOpType {
            SUBTRACTION,
            ADDITION
        };
        public final MaskOpType type;
        public final Exportable shape;

        public MaskOp(MaskOpType type, Exportable shape) {
            this.type = type;
            this.shape = shape;
        }

        /**
         * Shapes other than RectangleShape or Circle fall through and leave the mask unchanged;
         * the local shape variables shadow the field only to hold the cast.
         */
        public void apply(TerrainMask mask) {
            if (shape instanceof RectangleShape) {
                RectangleShape shape = (RectangleShape) this.shape;
                switch (type) {
                    case SUBTRACTION:
                        mask.cutRect(shape.x,
                                shape.y,
                                shape.width,
                                shape.height,
                                shape.rotation,
                                false);
                        break;
                    case ADDITION:
                        mask.addRect(shape.x,
                                shape.y,
                                shape.width,
                                shape.height,
                                shape.rotation,
                                false);
                        break;
                }
            } else if (shape instanceof Circle) {
                Circle shape = (Circle) this.shape;
                switch (type) {
                    case SUBTRACTION:
                        mask.cutCircle(shape.centerX, shape.centerY, shape.radius, false);
                        break;
                    case ADDITION:
                        mask.addCircle(shape.centerX, shape.centerY, shape.radius, false);
                        break;
                }
            }
        }
        
    }
    
    public void setListener(Globals globals) {
        worldListener = globals;
    }
    
    /**
     * solid is indexed [x][y]; cell (x, y) stands for the point (x*PIXEL_W, y*PIXEL_W), its lower
     * corner, which every shape test samples.
     */
    public static class TerrainMask {

        public final boolean[][] solid;
        private final int width;
        private final int height;
        private final Sprite dot;
        /**
         * ops and changes grow with each logged edit, and this class never clears them.
         */
        public final ArrayList<MaskOp> ops;
        public final LinkedList<MaskChange> changes;

        public TerrainMask(AssetManager assets, String level, int width, int height) {
            this.width = width;
            this.height = height;
            solid = new boolean[width][];
            for (int i = 0; i < width; i++) {
                solid[i] = new boolean[height];
            }
            // A level asset that cannot be read is rethrown unchecked, so construction fails
            // instead of leaving an empty mask.
            try {
                loadMask(assets, level);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            dot = new Sprite(assets, "dot.png");
            ops = new ArrayList<MaskOp>();
            changes = new LinkedList<MaskChange>();
        }

        // One byte per cell, row by row; a value of 1 marks solid ground. The lowest 64 rows are not read.
        private void loadMask(AssetManager assets, String level) throws IOException {
            InputStream is = assets.open(level);
            // One 512-byte row per row of cells matches the 512-cell width.
            byte[] bytes = new byte[512];
            // Reads height - 64 = 256 rows; rows 256 to 319 keep false, the array default.
            for (int y = 0; y < height - 4*16; y ++) {
                int off = 0, n;
                // Loops because read may return fewer bytes than asked; at end of stream it stops
                // early, and the unfilled tail keeps the previous row's bytes.
                while (off < bytes.length && (n = is.read(bytes, off, bytes.length - off)) >= 0) {
                    off += n;
                }
                for (int x = 0; x < width; x++) {
                    solid[x][y] = (bytes[x] == 1);
                }
            }
            is.close();
        }

        private void setCell(int cellX, int cellY, boolean value, boolean log) {
            // Nothing is logged when the cell already holds the value, so repeated edits over the
            // same area add no duplicate changes.
            if (log && solid[cellX][cellY] != value) {
                changes.add(new MaskChange(cellX, cellY, value));
            }
            solid[cellX][cellY] = value;
        }

        public void addRect(float x, float y, float width, float height, float angle, boolean log) {
            // The half-diagonal bounds any rotation: a 0.2 by 0.2 rectangle gives r2 = 0.1414,
            // about 15.7 cells, so roughly 32 cells are scanned per axis.
            float r2 = (float) Math.hypot(width/2, height/2);
            int startCellX = Math.max((int) ((x - r2) / PIXEL_W), 0);
            // Upper bounds are not clamped here; the loop skips cells at or past this.width and
            // this.height instead.
            int endCellX = (int) ((x + r2) / PIXEL_W);
            int startCellY = Math.max((int) ((y - r2) / PIXEL_W), 0);
            int endCellY = (int) ((y + r2) / PIXEL_W);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                    if (cellX < this.width && cellY < this.height) {
                        if (GeometryUtils.isPointInRotatedRect(x, y, width, height, angle, cellX * PIXEL_W, cellY * PIXEL_W)) {
                            setCell(cellX, cellY, true, log);
                        }
                    }
                }
            }
            if (log) {
                RectangleShape shape = new RectangleShape(x, y, width, height, angle);
                ops.add(new MaskOp(MaskOp.MaskOpType.ADDITION, shape));
            }
        }

        public void addCircle(float x, float y, float r, boolean log) {
            // The scan box reaches 2r, twice what the test needs; the distance test includes the
            // edge (<= r), unlike the strict test in cutCircle.
            int startCellX = Math.max((int) ((x - 2 * r) / PIXEL_W), 0);
            int endCellX = (int) ((x + 2 * r) / PIXEL_W);
            int startCellY = Math.max((int) ((y - 2 * r) / PIXEL_W), 0);
            int endCellY = (int) ((y + 2 * r) / PIXEL_W);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                    if (cellX < this.width && cellY < this.height) {
                        if (GeometryUtils.distance(cellX * PIXEL_W, cellY * PIXEL_W, x, y) <= r) {
                            setCell(cellX, cellY, true, log);
                        }
                    }
                }
            }
            if (log) {
                Circle circle = new Circle(x, y, r);
                ops.add(new MaskOp(MaskOp.MaskOpType.ADDITION, circle));
            }
        }

        public void cutRect(float x, float y, float width, float height, float angle, boolean log) {
            float r2 = (float) Math.hypot(width / 2, height / 2);
            int startCellX = Math.max((int) ((x - r2) / PIXEL_W), 0);
            // Upper bounds are clamped to the fixed 512 by 320 grid rather than to this.width and
            // this.height.
            int endCellX = Math.min((int) ((x + r2) / PIXEL_W), 511);
            int startCellY = Math.max((int) ((y - r2) / PIXEL_W), 0);
            int endCellY = Math.min((int) ((y + r2) / PIXEL_W), 319);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                    if (GeometryUtils.isPointInRotatedRect(x, y, width, height, angle, cellX * PIXEL_W, cellY * PIXEL_W)) {
                        setCell(cellX, cellY, false, log);
                    }
                }
            }
            if (log) {
                RectangleShape shape = new RectangleShape(x, y, width, height, angle);
                ops.add(new MaskOp(MaskOp.MaskOpType.SUBTRACTION, shape));
            }
        }
        
        public void cutCircle(float x, float y, float r, boolean log) {
            // One extra cell of margin makes sure every cell whose corner lies inside the circle
            // is scanned; the distance must be strictly below r to clear a cell.
            int startCellX = Math.max((int) ((x - r - PIXEL_W) / PIXEL_W), 0);
            int endCellX = Math.min((int) ((x + r + PIXEL_W) / PIXEL_W), 511);
            int startCellY = Math.max((int) ((y - r - PIXEL_W) / PIXEL_W), 0);
            int endCellY = Math.min((int) ((y + r + PIXEL_W) / PIXEL_W), 319);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                    if (GeometryUtils.distance(cellX * PIXEL_W, cellY * PIXEL_W, x, y) < r) {
                        setCell(cellX, cellY, false, log);
                    }
                }
            }
            if (log) {
                Circle circle = new Circle(x, y, r);
                ops.add(new MaskOp(MaskOp.MaskOpType.SUBTRACTION, circle));
            }
        }

        /**
         * Appends the corner point of each solid cell strictly within r of (x, y) and returns
         * whether it added any; points is not cleared first, so results build up across calls.
         */
        public boolean collectPoints(ArrayList<Vec2> points, float x, float y, float r) {
            boolean result = false;
            int startCellX = toCellX(x - r - PIXEL_W);
            int endCellX = toCellX(x + r + PIXEL_W);
            int startCellY = toCellY(y - r - PIXEL_W);
            int endCellY = toCellY(y + r + PIXEL_W);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                // Out-of-range cells are skipped one by one instead of clamped, since toCellX can
                // return negatives or values past the grid.
                if (cellX >= 0 && cellX < 512) {
                    for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                        if (cellY >= 0 && cellY < 320) {
                            if (solid[cellX][cellY]) {
                                float pointX = cellX * PIXEL_W;
                                float pointY = cellY * PIXEL_W;
                                if (GeometryUtils.distance(x, y, pointX, pointY) < r) {
                                    points.add(new Vec2(pointX, pointY));
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Same scan as collectPoints, but returns at the first solid cell inside the circle.
         */
        public boolean touchesCircle(float x, float y, float r) {
            int startCellX = toCellX(x - r - PIXEL_W);
            int endCellX = toCellX(x + r + PIXEL_W);
            int startCellY = toCellY(y - r - PIXEL_W);
            int endCellY = toCellY(y + r + PIXEL_W);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                if (cellX >= 0 && cellX < 512) {
                    for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                        if (cellY >= 0 && cellY < 320) {
                            if (solid[cellX][cellY]) {
                                float pointX = cellX * PIXEL_W;
                                float pointY = cellY * PIXEL_W;
                                if (GeometryUtils.distance(x, y, pointX, pointY) < r) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Scans the axis-aligned box centred on (x, y), widened by one cell, and leaves the exact
         * test to GeometryUtils.containsPoint; there is no rotation parameter.
         */
        public boolean touchesRect(float x, float y, float width, float height) {
            int startCellX = toCellX(x - width / 2 - PIXEL_W);
            int endCellX = toCellX(x + width / 2 + PIXEL_W);
            int startCellY = toCellY(y - height / 2 - PIXEL_W);
            int endCellY = toCellY(y + height / 2 + PIXEL_W);
            for (int cellX = startCellX; cellX <= endCellX; cellX++) {
                if (cellX >= 0 && cellX < 512) {
                    for (int cellY = startCellY; cellY <= endCellY; cellY++) {
                        if (cellY >= 0 && cellY < 320) {
                            if (solid[cellX][cellY]) {
                                float pointX = cellX * PIXEL_W;
                                float pointY = cellY * PIXEL_W;
                                if (GeometryUtils.containsPoint(x, y, width, height, pointX, pointY)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * These wrappers edit with logging on, so each call appends one MaskOp and one MaskChange
         * per flipped cell.
         */
        public void addCircleOp(float x, float y, float r) {
            addCircle(x, y, r, true);
        }

        public void addRectOp(float x, float y, float width, float height, float angle) {
            addRect(x, y, width, height, angle, true);
        }

        public void cutCircleOp(float x, float y, float r) {
            cutCircle(x, y, r, true);
        }

        public void cutRectOp(float x, float y, float width, float height, float angle) {
            cutRect(x, y, width, height, angle, true);
        }
    }
    
    public static enum ShapeKind {
        RECTANGLE,
        CIRCLE
    }
}
