/*
 * Builds a modal emote picker over the game menu: a background, a close button, a grid of buttons
 * with one for each Emote value, and an on/off toggle for emotes. Choosing an emote queues an
 * Emote command for the player's next frame, then closes the screen. Both closing paths go through
 * reset, which clears the host menu's modal reference. The toggle flips the emotes-enabled flag in
 * the game state, and its painter reads that flag on every paint so the icon follows it.
 */
package app.emote;

import app.command.CommandTypes;
import app.command.GameMenu;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.ScreenScale;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class EmoteWheelView extends BaseScreen {

  public final GameMenu host;
  /**
   * 124×108 before ScreenScale conversion; it sizes only the toggle button.
   */
  private static final ScreenScale ENTRY_SIZE = new ScreenScale(
      31 * 4, 27 * 4);

  public EmoteWheelView(GameMenu host) {
    super(host.player.context.game);
    this.host = host;
    ImageWidget background = new ImageWidget(map.weaponPickBackground,
        0, 0,
        2f, GameEngine.overlayX * 2f);
    renderables.add(background);

    // The close button is 12% of overlayY square, placed near the right edge and the top edge
    // overlayX with a 0.02 margin.
    float offset = GameEngine.overlayY * 0.12f;
    float size = offset / 2f;
    Button close = new Button(display, (1.f - size) - 0.02f, GameEngine.overlayX - size - 0.02f, offset,
        offset, map.buttonX);
    close.setOnReleaseListener(new Button.ClickCallback() {
      @Override
      public void run() {
        reset();
      }
    });
    addChild(close);

    float w = GameEngine.overlayY * EmoteAnimator.FRAME_SIZE.scaleX;
    float h = GameEngine.overlayY * EmoteAnimator.FRAME_SIZE.scaleY;
    int i = 0;

    // 8 emotes per row
    for (final Emote emote : Emote.VALUES) {

      // Columns are 1/4.5 apart from -0.7777778, so column 0 sits at -0.778 and column 7 at
      // +0.778, symmetric about zero.
      final float x = (i % 8) * (1.f / 4.5f) + -0.7777778f;
      // Rows start 1.3 frame heights below the top edge and step down by 1.2 heights; i / 8 is
      // integer division, so emote 9 lands in row 1.
      float y = GameEngine.overlayX - (h * 1.3f) - (h * 1.2f) * (i / 8);
      // Resolved once here, so the painter draws this same frame for the life of the screen.
      final SpriteRegion sprite = emote.getFrame(host.player, map);

      Button button = new Button(display, x, y, w, h, map.emotes[0]);
      button.setPainter(new Button.Painter() {
        @Override
        public void paint(SpriteBatch renderer, float x, float y, float width, float height) {
          renderer.draw(sprite, x, y + .02f, width, height);
        }
      });

      button.setOnReleaseListener(new Button.ClickCallback() {
        @Override
        public void run() {
          long f = host.player.getNextFrame();
          // The emote travels as its ordinal, so the command depends on the order of Emote.VALUES.
          CommandTypes.Emote nextEmote = new CommandTypes.Emote(f, emote.ordinal());
          host.player.addCommand(nextEmote);

          reset();
        }
      });

      addChild(button);
      ++i;
    }

    {
      float x = -0.7777778f;
      // Bottom edge plus 0.02 and half the button's height, aligned with the grid's first column.
      float y = (-GameEngine.overlayX) + .02f + ENTRY_SIZE.scaleY / 2;

      Button toggle = new Button(display, x, y, ENTRY_SIZE.scaleX, ENTRY_SIZE.scaleY);
      toggle.setPainter(new Button.Painter() {
        @Override
        public void paint(SpriteBatch renderer, float x, float y, float width, float height) {
          if (display.gameState.isEmotesEnabled()) {
            renderer.draw(map.emotesOnOff[0], x, y, width, height);
          } else {
            renderer.draw(map.emotesOnOff[1], x, y, width, height);
          }
        }
      });
      toggle.setOnReleaseListener(new Button.ClickCallback() {
        @Override
        public void run() {
          boolean current = display.gameState.isEmotesEnabled();
          display.gameState.setEmotesEnabled(!current);
        }
      });
      addChild(toggle);
    }
  }

  @Override
  public void reset() {
    host.modal = null;
  }

}
