/*
 * A button that shows one word on the same three-part field background as TextEntry. Its painter
 * draws the caps and middle at the button's current bounds, then the word's Label centred on it.
 */
package app.ui;

import app.command.GameTextures;
import app.game.TextRenderer;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class WordButton extends Button {
    public final static ScreenScale wordSize = new ScreenScale(14.0f, 62.0f);
    private final GameTextures assets;
    public final Label label;

    public WordButton(GameEngine context, final String word, float centerX, float centerY) {
        // The width comes from TextRenderer.charsWidth for at least 4 characters at the letter
        // advance. So "Go" and "Tree" get equal widths, while longer words widen the button. The
        // height is one letter height.
        super(context, centerX, centerY, TextRenderer.charsWidth(
                Math.max(word.length(), 4), LetterWheel.letterSize.scaleX), LetterWheel.letterSize.scaleY);
        assets = context.atlas;
        label = new Label(assets, word);
        setPainter(new Painter() {
            @Override
            public void paint(SpriteBatch batch, float centerX, float centerY, float width, float height) {
                final float sideWidth = height * (14.0f / 62.0f);
                batch.draw(assets.textFieldSide, centerX - width/2.0f - sideWidth/2.0f, centerY, sideWidth, height);
                batch.draw(assets.textFieldMid, centerX, centerY, width, height);
                batch.drawFlipped(assets.textFieldSide, centerX + width/2.0f + sideWidth/2.0f, centerY,
                        sideWidth, height, false, true);
                label.draw(batch, centerX, centerY);
            }
        });
    }
}
