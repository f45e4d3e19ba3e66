/*
 * Cycles through a fixed list of messages, showing the next one every half second. The constructor
 * splits each message into words through TextRenderer.splitWords, update advances the index from
 * the accumulated time, and draw passes the current word list to TextRenderer.drawWrapped.
 */
package app.game;

import java.util.List;

import app.command.GameTextures;
import app.geometry.SpriteBatch;

public class ScrollingText implements Component {
    private final GameTextures graphics;
    private final float originX;
    private final float originY;
    private final float boxWidth;
    private final float boxHeight;
    private final float fontSize;

    private float elapsed;
    private int currentIndex;
    private List[] lines;

    public ScrollingText(GameTextures graphics, float x, float y,
                         float boxWidth, float h, float fontSize,
                         String... messages) {
        this.graphics = graphics;
        this.originX = x;
        this.originY = y;
        this.boxWidth = boxWidth;
        this.boxHeight = h;
        this.fontSize = fontSize;
        this.elapsed = 0f;
        this.currentIndex = 0;

        lines = new List[messages.length];
        for (int i = 0; i < messages.length; i++) {
            lines[i] = TextRenderer.splitWords(messages[i]);
        }
    }

    @Override
    public boolean update(float dt) {
        elapsed += dt;
        // The loop handles large frame times: with dt = 1.2 it advances two messages and keeps
        // 0.2, wrapping back to 0 past the end. update always returns true.
        while (elapsed > 0.5f) {
            elapsed -= 0.5f;
            currentIndex++;
            if (currentIndex >= lines.length)
                currentIndex = 0;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        List words = lines[currentIndex];
        TextRenderer.drawWrapped(graphics, batch, words,
                originX, originY, boxWidth, boxHeight, fontSize);
    }
}
