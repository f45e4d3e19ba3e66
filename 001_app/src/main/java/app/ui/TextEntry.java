/*
 * A nickname entry field. It starts from the stored nickname and draws the characters over a
 * three-part field background, plus a clear button and a length counter against a limit of 20.
 * append adds whole words only if the total stays within 20. getText returns the characters only
 * if a fresh GameStorage.hashNickname matches the hash recorded at construction or at the last
 * append; otherwise it returns an empty array.
 */
package app.ui;

import app.command.GameTextures;
import app.game.Component;
import app.game.GameStorage;
import app.game.Selectable;
import app.game.TextRenderer;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import squad.ui.SquadScreen;

public class TextEntry implements Component, Selectable {
    private final GameEngine context;
    private final GameTextures assets;
    private final Button clearButton;
    private final float centerX;
    private final float y;
    private final float width;
    private final float height;
    private char[] chars;
    /**
     * The hash of chars as of construction or the last append; getText compares it with a fresh
     * hash.
     */
    private long hash;

    public TextEntry(GameEngine context, float centerX, float y, float width, float height) {
        this.context = context;
        assets = context.atlas;
        this.centerX = centerX;
        this.y = y;
        this.width = width;
        this.height = height;
        this.chars = context.gameState.getNickname();
        hash = GameStorage.hashNickname(chars);
        float cancelButtonX = centerX + 0.48f;
        clearButton = new Button(context, cancelButtonX, y, SquadScreen.BUTTON_SIZE.scaleX,
                SquadScreen.BUTTON_SIZE.scaleY, assets.markCancel);
        clearButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                clear();
            }
        });
    }

    @Override
    public boolean update(float delta) {
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        final float charWidth = 0.75f * LetterWheel.letterSize.scaleX;
        final float textWidth = chars.length * charWidth;
        // The 14/62 ratio equals WordButton.wordSize, so the end caps keep that aspect. At height
        // 0.3 each cap is about 0.068 wide, placed just outside the middle piece.
        final float sideWidth = height * (14.0f / 62.0f);
        batch.draw(assets.textFieldSide, centerX - width/2.0f - sideWidth/2.0f, y, sideWidth, height);
        batch.draw(assets.textFieldMid, centerX, y, width, height);
        // The right cap is a mirrored copy of the left cap, made with drawFlipped.
        batch.drawFlipped(assets.textFieldSide, centerX + width/2.0f + sideWidth/2.0f, y,
                sideWidth, height, false, true);
        // The text is centred, then shifted 0.12 left to keep clear of the counter on the right.
        float c = centerX - textWidth/2.0f + charWidth/2.0f - 0.12f;
        for (char ch : chars) {
            batch.draw(TextRenderer.getGlyph(assets, ch, LetterWheel.letterSize.scaleY), c,
                    y, charWidth, 0.75f * LetterWheel.letterSize.scaleY);
            c += charWidth;
        }
        clearButton.draw(batch);
        // The counter reads from right to left: the limit 20 at +0.39, a fontBig glyph at +0.34,
        // then the current length at +0.30.
        assets.drawNumber(batch, 20, centerX + 0.39f, y, 0.35f);
        batch.draw(assets.fontBig[36], centerX + 0.34f, y, 0.024f, 0.05f);
        assets.drawNumber(batch, chars.length, centerX + 0.30f, y, 0.35f);
    }

    @Override
    public boolean isPressed(Vector2 touch) {
        return clearButton.isPressed(touch);
    }

    @Override
    public boolean isHovered(Vector2 touch) {
        return clearButton.isHovered(touch);
    }

    public void append(String word) {
        // The check rejects the whole word: with 17 characters, appending a 5-letter word gives 22
        // > 20, so nothing is added. Nothing is truncated.
        if (chars.length + word.length() > 20) {
            return;
        }
        // A new array is built each time; the old array is left unchanged.
        char[] newChars = new char[chars.length + word.length()];
        for (int i = 0; i < chars.length; i++) {
            newChars[i] = chars[i];
        }
        char[] wordChars = word.toCharArray();
        for (int i = 0; i < wordChars.length; i++) {
            newChars[chars.length + i] = wordChars[i];
        }
        chars = newChars;
        hash = GameStorage.hashNickname(chars);
    }

    public void clear() {
        // hash is not updated here. chars is now empty, so getText returns an empty array either
        // way until the next append records a fresh hash.
        chars = new char[0];
    }

    public char[] getText() {
        final long current = GameStorage.hashNickname(chars);
        if (current != hash) {
            return new char[0];
        }
        return chars;
    }
}
