/*
 * Cycles through a fixed set of phrases, showing one at a time wrapped inside a box. The
 * constructor pre-splits each phrase into words, update advances the shown phrase on a half-second
 * clock, and draw passes the current word list to TextRenderer.drawWrapped.
 */
package app.menu;

import game.GameTextures;

import app.geom.SpriteBatch;

import java.util.List;

public class CyclingText implements Updatable {

    private final GameTextures assets;
    private final float startX;
    private final float startY;
    private final float maxWidth;
    private final float lineSpacing;
    private final float charSize;

    private float timer;
    private int currentIndex;
    private List<char[]>[] words;

    @SuppressWarnings("unchecked")
    public CyclingText(GameTextures assets, float startX, float startY, float maxWidth, float lineSpacing, float charSize, String... phrases) {
        this.assets = assets;
        this.startX = startX;
        this.startY = startY;
        this.maxWidth = maxWidth;
        this.lineSpacing = lineSpacing;
        this.charSize = charSize;

        this.timer = 0.0f;
        this.currentIndex = 0;

        words = new List[phrases.length];
        for (int i = 0; i < phrases.length; i++) {
            words[i] = TextRenderer.splitWords(phrases[i]);
        }
    }

    @Override
    public boolean update(float deltaTime) {
        // Steps once per full 0.5 s and keeps the remainder, so a long frame can skip phrases:
        // timer 0.3 plus delta 1.3 gives 1.6, three steps, leaving 0.1.
        for (timer += deltaTime; timer > 0.5f; timer -= 0.5f) {
            currentIndex++;
            if (currentIndex >= words.length) {
                currentIndex = 0;
            }
        }

        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // At least one phrase is needed here, as an empty array makes words[0] throw.
        List<char[]> phrase = words[currentIndex];
        TextRenderer.drawWrapped(assets, batch, phrase, startX, startY, maxWidth, lineSpacing, charSize);
    }
}
