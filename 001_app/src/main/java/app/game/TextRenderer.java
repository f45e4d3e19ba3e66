/*
 * Renders text from sprite-font glyphs. ALPHABET fixes each supported character's index into the
 * font arrays, splitWords turns a string into char-array words, and drawCentered and drawWrapped
 * lay those words out with every character and gap taking the same width from charsWidth.
 */
package app.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.command.GameTextures;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

public abstract class TextRenderer {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/abcdefghijklmnopqrstuvwxyz.,?!()+-=:%";
    /**
     * Maps each supported character to its position in ALPHABET, which is also its index in
     * tex.font and tex.fontBig.
     */
    public static final HashMap<Character, Integer> charIndex = new HashMap<>();

    static {
        for (int i = 0; i < ALPHABET.length(); i++)
            charIndex.put(ALPHABET.charAt(i), i);
    }

    public static List splitWords(String text) {
        List result = new ArrayList<>();
        // String.split keeps interior empty strings, so two spaces in a row produce an empty word,
        // which still adds a one-character gap when drawn.
        for (String word : text.split(" ")) {
            char[] chars = new char[word.length()];
            for (int i = 0; i < word.length(); i++) {
                chars[i] = word.charAt(i);
            }
            result.add(chars);
        }
        return result;
    }

    public static SpriteRegion getGlyph(GameTextures tex, char ch, float scale) {
        Integer index = charIndex.get(ch);
        if (index == null)
            return null;
        // Returns null for characters outside ALPHABET. Scales above 0.05 use fontBig, smaller
        // ones use font.
        return scale > 0.05f ? tex.fontBig[index] : tex.font[index];
    }

    public static void drawCentered(
            GameTextures tex, SpriteBatch batch, List<char[]> words,
            float centerX, float y, float scale) {
        float totalWidth = 0;
        for (char[] word : words) {
            totalWidth += charsWidth(word.length, scale);
        }
        // Adds one character width for each gap between words. Words "AB" and "C" at scale 25
        // measure 24 + 12 + 12 = 48, so drawing starts 24 left of centerX.
        totalWidth += charsWidth(words.size() - 1, scale);
        float startX = centerX - totalWidth / 2f;
        for (char[] word : words) {
            drawChars(tex, batch, word, startX, y, scale);
            startX += charsWidth(word.length + 1, scale);
        }
    }

    public static void drawWrapped(GameTextures tex, SpriteBatch batch,
            List<char[]> words, float startX, float y,
            float maxWidth, float boxHeight, float scale) {
        float x = startX;
        float endX = startX + maxWidth;
        for (char[] word : words) {
            float wordWidth = charsWidth(word.length, scale);
            // A word that does not fit in the remaining width moves down one line of height scale.
            // A word wider than maxWidth is still drawn whole on its new line and runs past the
            // box.
            if (endX - x < wordWidth) {
                y -= scale;
                x = startX;
            }
            drawChars(tex, batch, word, x, y, scale);
            // The advance includes one trailing space width, matching the gap used by
            // drawCentered.
            x += charsWidth(word.length + 1, scale);
        }
    }

    private static void drawChars(GameTextures tex, SpriteBatch batch,
            char[] word, float x, float y, float scale) {
        float dW = 12f * scale / 25f;
        for (char ch : word) {
            batch.draw(getGlyph(tex, ch, scale), x, y, dW, scale);
            x += dW;
        }
    }

    public static float charsWidth(int length, float scale) {
        // Each character is 12/25 of scale wide; at scale 0.05 that is 0.024 per character.
        return length * scale * 12f / 25f;
    }
}
