/*
 * A screen for building a nickname from words. It reads "words/all.txt" from the assets, groups
 * the words by first letter, and shows one group as WordButtons, 36 per page, with next and
 * previous buttons and a "page/total" label. The LetterWheel chooses a letter group, or the fixed
 * symbol set through its confirm slot. Tapping a word appends it to the TextEntry. Save stores the
 * entry's text as the nickname if it is non-empty; save and back both return to the game scene.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.TextRenderer;
import app.geometry.SpriteBatch;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class WordListScreen extends BaseScreen {
    /**
     * 21 entries, shown as a single page when the wheel's confirm slot is released.
     */
    private final static String[] symbols = new String[] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "(", ")",
            ".", ",",
            "?", "!",
            "%", "-", "+", "=",
            ":"
    };
    /**
     * Maps a one-letter lowercase string to the list of capitalised words starting with that
     * letter, in file order.
     */
    private final HashMap wordsByLetter;
    private List wordButtons;
    /**
     * The list currently paged through. showSymbols replaces it with an empty list, so the
     * next-page button has nothing to advance to.
     */
    private List words;
    private List pageLabels;
    private float baseX;
    private float baseY;
    private float cursorX;
    private float cursorY;
    private int page;
    private final LetterWheel letterWheel;
    private final TextEntry textEntry;

    public WordListScreen(final GameEngine context) {
        super(context);
        ImageWidget background = new ImageWidget(map.armoryBackground, 0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f);
        renderables.add(background);
        final float menuHeight = GameEngine.overlayY * 0.1509375f / 2.0f;
        float menuY = GameEngine.overlayX - menuHeight - 0.02f;
        // The back button is a square 2 * menuHeight wide, placed so its right edge is 0.02 inside
        // x = 1.
        addChild(new Button(context, 1.0f - menuHeight - 0.02f, menuY, menuHeight * 2.0f, menuHeight * 2.0f, new Button.ClickCallback() {
            @Override
            public void run() {
                context.setScene(context.gameScene);
            }
        }, map.menuBack));
        float entryHeight = GameEngine.overlayY * 0.8f * 0.1509375f;
        float entryWidth = 1.0f;
        textEntry = new TextEntry(context, -0.3f, menuY, entryWidth, entryHeight);
        addChild(textEntry);
        Button saveButton = new Button(context, 0.4f, menuY, entryHeight * 2.1521738f,
                entryHeight, map.saveButton);
        saveButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                // Empty after clear or a failed hash check; in that case the stored nickname is
                // left as it was.
                char[] text = textEntry.getText();
                if (text.length > 0) {
                    context.gameState.setNickname(text);
                }
                context.setScene(context.gameScene);
            }
        });
        addChild(saveButton);
        // The wheel sits below the entry. The gap is half the entry height plus half the 0.125
        // wheel strip plus 0.02.
        float wheelY = menuY - entryHeight/2.0f - 0.0625f - 0.02f;
        letterWheel = new LetterWheel(context, wheelY);
        addChild(letterWheel);
        baseX = -0.8f;
        // Starts at the wheel's bottom edge. It then drops by half of any vertical space left over
        // above a 0.6 block (clamped at 0) and by half of WordButton.wordSize.scaleY.
        baseY = wheelY - 0.0625f - Math.max(((2.0f *
                GameEngine.overlayX - wheelY - 0.0625f - 0.6f) / 2.0f), 0.0f) -
                WordButton.wordSize.scaleY/2.0f;
        cursorX = baseX;
        cursorY = baseY;
        wordButtons = new LinkedList();
        try {
            wordsByLetter = loadWords(context);
        } catch (IOException ex) {
            // A missing or unreadable word file makes construction fail with an unchecked
            // exception.
            throw new RuntimeException(ex);
        }
        addChild(new Button(context, 0.92f, -0.1f, 0.0625f * 1.75f,
                0.1f * 1.75f, new Button.ClickCallback() {
            @Override
            public void run() {
                final int pageSize = 36;
                // Advances only if words remain past this page. With 80 words, page 1 goes on to
                // page 2 (72 < 80), which shows words 72-79; on page 2, 108 is not less than 80,
                // so it stops.
                if ((page + 1) * pageSize < words.size()) {
                    showPage(page + 1);
                }
            }
        }, map.menuNextMode));
        Button prevButton = new Button(context, -0.92f, -0.1f, 0.0625f * 1.75f,
                0.1f * 1.75f, new Button.ClickCallback() {
            @Override
            public void run() {
                if (page > 0) {
                    showPage(page - 1);
                }
            }
        }, map.menuNextMode);
        prevButton.setBorderFlags(false, true);
        addChild(prevButton);
        // Fills words, pageLabels and the grid before the first render; renderChildren reads
        // pageLabels.
        showLetter("a");
        letterWheel.setListener(new LetterWheel.Listener() {
            @Override
            public void onLetter(int index) {
                // Wheel indices 0-25 map to 'a'-'z', matching the keys in wordsByLetter.
                String letter = ("" +
                        ("abcdefghijklmnopqrstuvwxyz".toCharArray()[index]));
                showLetter(letter);
            }

            @Override
            public void onSelect() {
                showSymbols();
            }
        });
    }

    private boolean addWordButton(final String word) {
        // Each button takes 0.262 of a row. Starting at -0.8, six fit (the sixth starts at 0.51
        // and ends at 0.772); the seventh would pass 0.8, so it wraps 0.1 lower. A 36-word page is
        // therefore six rows.
        if (cursorX + 0.262f > 0.8f) {
            cursorX = baseX;
            cursorY -= 0.1f;
        }
        Button wordButton = new WordButton(display, word,
                cursorX + 0.131f, cursorY);
        wordButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                textEntry.append(word);
            }
        });
        wordButtons.add(wordButton);
        addChild(wordButton);
        cursorX += 0.262f;
        return true;
    }

    private static String capitalize(String word) {
        String cap = word.substring(0,1).toUpperCase() + word.substring(1);
        return cap;
    }

    private void clearWordButtons() {
        // Removes every word button from the screen's children and resets the cursor, so the next
        // batch starts again at the top-left.
        for (Button wordButton : (List<Button>) wordButtons) {
            removeChild(wordButton);
        }
        wordButtons.clear();
        cursorX = baseX;
        cursorY = baseY;
    }

    private static HashMap loadWords(GameEngine context) throws IOException {
        InputStream inStream = context.assets.open("words/all.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        HashMap wordsMap = new HashMap();
        String line = reader.readLine();
        while (line != null) {
            String word = line.trim().toLowerCase(Locale.ENGLISH);
            // The key is the first character after trimming and lowercasing; words with the same
            // key share one list.
            String head = "" + word.charAt(0);
            List list = (List) wordsMap.get(head);
            if (list == null) {
                list = new ArrayList();
                // When the "s" list is created, it gets a bare lowercase "s" first, ahead of all
                // words from the file.
                if (head.equals("s")) {
                    list.add("s");
                }
                wordsMap.put(head, list);
            }
            // Stored capitalised, so appended words begin with an uppercase letter.
            list.add(capitalize(word));
            line = reader.readLine();
        }
        return wordsMap;
    }

    private void showLetter(String letter) {
        page = 0;
        words = (List) wordsByLetter.get(letter);
        showPage(0);
    }

    private void showPage(int page) {
        this.page = page;
        final int pageSize = 36;
        // Rounds up, e.g. 80 words gives ceil(2.22) = 3 and the label "1/3".
        int totalPages = (int) Math.ceil(((float) words.size()) / 36.0f);
        pageLabels = TextRenderer.splitWords((this.page + 1) + "/" + totalPages);
        clearWordButtons();
        // Clamped so the last page shows only what remains, e.g. words 72-79 of 80.
        final int end = Math.min((page + 1) * pageSize, words.size());
        for (int i = page * 36; i < end; i++) {
            addWordButton((String) words.get(i));
        }
    }

    private void showSymbols() {
        clearWordButtons();
        words = new ArrayList();
        page = 0;
        // All 21 symbols fit on one page, as rows of 6, 6, 6 and 3.
        pageLabels = TextRenderer.splitWords("1/1");
        for (String symbol : symbols) {
            addWordButton(symbol);
        }
    }

    @Override
    public void reset() {
        // Resetting this screen just goes back to the game scene.
        display.setScene(display.gameScene);
    }

    @Override
    public void renderChildren(SpriteBatch batch, float delta) {
        super.renderChildren(batch, delta);
        // letterWheel is drawn again after the children, so it ends up over them. The page label
        // is then drawn near the bottom right.
        letterWheel.draw(batch);
        TextRenderer.drawCentered(map, batch, pageLabels, 0.925f,
                -GameEngine.overlayX + 0.05f, 0.075f);
    }
}
