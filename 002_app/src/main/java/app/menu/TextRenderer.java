/*
 * Draws text as rows of fixed-width glyph sprites taken from the game textures. Text is split on
 * single spaces into char arrays, then drawCentered or drawWrapped places the words, drawWord
 * emits one sprite per character, and measureWidth supplies the shared advance of 12/25 of the
 * size per character.
 */
package app.menu;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.GameTextures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextRenderer {

    // font character index mapping
    public static HashMap<Character, Integer> CHAR_INDEX = new HashMap<>();

    static {
        // populate the char index map
        for (int i = 0; i < "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/abcdefghijklmnopqrstuvwxyz.,?!()+-=:%".length(); i++) {
            CHAR_INDEX.put("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/abcdefghijklmnopqrstuvwxyz.,?!()+-=:%".charAt(i), i);
        }
    }

    public static List<char[]> splitWords(String text) {
        List<char[]> splitWords = new ArrayList<>();

        // Splitting on one space gives an empty word for each extra space, and empty text gives
        // one empty word; an empty word draws nothing but still advances by one character.
        for (String word : text.split(" ")) {
            char[] data = new char[word.length()];
            for (int i = 0; i < word.length(); i++) {
                data[i] = word.charAt(i);
            }
            splitWords.add(data);
        }

        return splitWords;
    }

    private static Sprite getGlyph(GameTextures assets, char ch, float size) {
        // A character missing from CHAR_INDEX, a space included, gets null here, and unboxing it
        // throws NullPointerException.
        int index = CHAR_INDEX.get(ch);
        if (size > 0.05f) {
            return assets.fontBig[index];
        } else {
            return assets.font[index];
        }
    }

    public static void drawCentered(GameTextures assets, SpriteBatch batch, List<char[]> splitWords, float x, float y, float size) {
        float totalWidth = 0.0f;
        for (char[] chars : splitWords) {
            totalWidth += measureWidth(chars.length, size);
        }

        // Adds n-1 word gaps: "AB" and "CDE" at size 0.1 give 5 characters plus 1 gap at 0.048
        // each, 0.288 in all, so x moves left by 0.144.
        totalWidth += measureWidth(splitWords.size() - 1, size);
        x -= totalWidth / 2.0f;

        for (char[] chars : splitWords) {
            drawWord(assets, batch, chars, x, y, size);
            x += measureWidth(chars.length + 1, size);
        }
    }

    public static void drawWrapped(GameTextures assets, SpriteBatch batch, List<char[]> splitWords, float x, float y, float width, float spacing, float size) {
        float offsetX = x;
        float maxRight = x + width;

        for (char[] chars : splitWords) {
            float nextWordWidth = measureWidth(chars.length, size);
            // Wraps when the word is wider than what is left of the line, moving down by size; a
            // word wider than the whole width wraps even at the start of a line.
            if (maxRight - offsetX < nextWordWidth) {
                offsetX = x;
                y -= size;
            }

            drawWord(assets, batch, chars, offsetX, y, size);
            offsetX += measureWidth(chars.length + 1, size);
        }
    }

    private static void drawWord(GameTextures assets, SpriteBatch batch, char[] chars, float x, float y, float size) {
        float charWidth = 12.0f * size / 25.0f;

        for (char ch : chars) {
            batch.drawSprite(getGlyph(assets, ch, size), x, y, charWidth, size);
            x += charWidth;
        }
    }

    public static float measureWidth(int numChars, float size) {
        return numChars * size * 12.0f / 25.0f;
    }
}
