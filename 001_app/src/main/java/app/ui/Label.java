/*
 * Draws a string as one horizontal row of glyphs centred on a point. The static drawChars does the
 * layout and drawing. The instance draw passes it the label's own characters and a fixed scale of
 * 0.5.
 */
package app.ui;

import app.command.GameTextures;
import app.game.TextRenderer;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public class Label {
    private final GameTextures assets;
    private final char[] chars;
    public final String text;
    private final float scale;

    public Label(GameTextures assets, String text) {
        this.assets = assets;
        this.text = text;
        this.chars = text.toCharArray();
        this.scale = 0.5f;
    }

    public static void drawChars(GameTextures assets, SpriteBatch batch, char[] chars, float centerX, float centerY, float scale) {
        final float charWidth = LetterWheel.letterSize.scaleX * scale;
        // The first glyph centre is half the row width left of centerX, plus half a glyph. For
        // example, 4 chars of width w start at centerX - 1.5w, giving centres at -1.5w, -0.5w,
        // 0.5w and 1.5w.
        float c = centerX - chars.length * charWidth/2.0f + charWidth/2.0f;
        for (char ch : chars) {
            SpriteRegion glyph = TextRenderer.getGlyph(assets, ch, LetterWheel.letterSize.scaleY);
            // A character with no glyph is skipped without advancing c, so the glyphs after it
            // close up.
            if (glyph != null) {
                batch.draw(glyph, c, centerY, LetterWheel.letterSize.scaleX * scale,
                        LetterWheel.letterSize.scaleY * scale);
                c += LetterWheel.letterSize.scaleX * scale;
            }
        }
    }

    public void draw(SpriteBatch batch, float centerX, float centerY) {
        drawChars(assets, batch, chars, centerX, centerY, scale);
    }
}
