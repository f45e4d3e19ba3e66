/*
 * Builds the armory detail board for one weapon: a buy panel for a locked weapon, a tutorial
 * button, one button per weapon variant, and the stat bars, name and description. Clicking a
 * variant either applies it or opens two purchase panels, one priced in gold by the variant's
 * level and one priced in diamonds. The selected variant index is shared by the click handlers and
 * the drawing helpers, and it decides which icon, description, connector and stat preview render
 * shows. The owning scene forwards touches through onPress and then onRelease, and calls render
 * each frame.
 */
package app.armory;

import game.weapons.Variant;

import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import app.command.GameTextures;

import app.game.TextRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fields buyVariantPanel and buyBadgePanel are null while no purchase panel is shown, and render
 * and the touch handlers skip them then; selectedIndex is -1 while no variant is selected.
 */
class WeaponBoard {
  private final GameTextures assets;
  private final GameEngine context;
  private final float top;
  private final WeaponItem weapon;
  private final ArrayList buttons;
  private int selectedIndex;
  private Button buyVariantPanel;
  private Button buyBadgePanel;
  private static final ScreenScale BOARD_SIZE = new ScreenScale(440.0F, 470.0F);
  private static final ScreenScale BUTTON_SIZE = new ScreenScale(44.0F, 44.0F);
  private static final ScreenScale BAR_SIZE = new ScreenScale(203.0F, 10.0F);
  private static final ScreenScale STAT_SIZE = new ScreenScale(250.0F, 50.0F);
  private static final ScreenScale CONNECTOR_SIZE = new ScreenScale(38.0F, 156.0F);
  private static final ScreenScale MARK_SIZE = new ScreenScale(14.0F, 14.0F);
  private static final ScreenScale SELECTED_MARK_SIZE = new ScreenScale(28.0F, 28.0F);

  /**
   * The x argument is used as the vertical centre of the board, so top lies half the board height
   * below it. In the buttons list, the tutorial button sits at index 0 and variant i sits at index
   * i + 1.
   */
  public WeaponBoard(final GameEngine context, float x, final WeaponItem weapon) {
    this.context = context;
    this.assets = context.atlas;
    this.top = x - WeaponBoard.BOARD_SIZE.scaleY / 2.0F;
    this.weapon = weapon;
    this.buttons = new ArrayList();
    this.selectedIndex = -1;
    // The purchase panel only appears for a weapon that is still locked and purchasable; its label
    // shows weapon.sortOrder in gold digits, and a successful tryBuy removes it.
    if (!weapon.isUnlocked() && weapon.isPurchasable()) {
      Button.ClickCallback onClick = new Button.ClickCallback() {
        @Override
        public void run() {
          if (context.gameState.tryBuy(weapon)) {
            WeaponBoard.this.buyVariantPanel = null;
            context.billing.showVideoFor(weapon);
            context.gameState.markTutorialDone(weapon);
          }

        }
      };
      this.buyVariantPanel = new Button(context,
              0.65F,
              this.top - 0.37F,
              ArmoryScene.smallSize.scaleX,
              ArmoryScene.smallSize.scaleY,
              onClick,
              new SpriteRegion[]{this.assets.buyButton}
      );
      this.buyVariantPanel.setPainter(new Button.Painter() {
        @Override
        public void paint(SpriteBatch batch, float x, float y, float w, float h) {
          WeaponBoard.this.assets.drawNumberArray(batch, WeaponBoard.this.assets.goldNumbers, weapon.sortOrder, x + 0.02F, y, 0.31F);
        }
      });
    } else {
      this.buyVariantPanel = null;
    }

    float tutorialY = this.top - 0.27F;
    Button.ClickCallback onClick = new Button.ClickCallback() {
      @Override
      public void run() {
        context.billing.showVideoFor(weapon);
      }
    };

    // The tutorial button is always present, even when the weapon has no variants.
    this.buttons.add(new Button(context, 0.65F, tutorialY, 0.075F, 0.075F, onClick, new SpriteRegion[]{this.assets.tutorialButton}));
    if (weapon.sprites != null) {
      for (int i = 0; i < weapon.sprites.length; i++) {
        final int slotIndex = i;
        final Variant variant = weapon.sprites[i];
        // Each variant button sits 0.08 lower than the one before, so variant 2 is placed at top +
        // 0.008 - 0.16.
        Button button = new Button(context, 0.36F, this.top + 0.008F - (float) i * 0.08F, BUTTON_SIZE.scaleX, BUTTON_SIZE.scaleY, new SpriteRegion[]{variant.getIcon(this.assets)});
        button.setOnClickListener(new Button.ClickCallback() {
          @Override
          public void run() {
            // The selection is updated in both branches, so a variant that still has to be bought
            // still drives the description, icon and stat preview.
            if (variant.canApply(context.gameState)) {
              WeaponBoard.this.buyVariantPanel = null;
              WeaponBoard.this.buyBadgePanel = null;
              variant.applyTo(context);
            } else {
              WeaponBoard.this.showBuyVariant(variant, WeaponBoard.this.selectedIndex);
              WeaponBoard.this.showBuyBadge(variant, WeaponBoard.this.selectedIndex);
            }

            WeaponBoard.this.selectedIndex = slotIndex;
          }
        });
        button.setPainter(new Button.Painter() {
          @Override
          public void paint(SpriteBatch batch, float x, float y, float w, float h) {
            // The selected mark follows isAvailableFor on every frame, not selectedIndex, so it
            // reflects the current game state.
            if (variant.isAvailableFor(context)) {
              batch.draw(WeaponBoard.this.assets.weaponVariantSelectedMark, x + 0.022F, y + 0.022F, WeaponBoard.SELECTED_MARK_SIZE.scaleX, WeaponBoard.SELECTED_MARK_SIZE.scaleY);
            }

            // Slot n gets n small marks spaced 0.02 apart leftwards; slot 0 gets none.
            for (int i = 1; i < slotIndex + 1; i++) {
              batch.draw(WeaponBoard.this.assets.weaponVariantMark, 0.04F + x - (float) i * 0.02F, y - 0.018F, WeaponBoard.MARK_SIZE.scaleX, WeaponBoard.MARK_SIZE.scaleY);
            }
          }
        });
        this.buttons.add(button);
        // If several variants are available, the loop leaves the last one selected.
        if (variant.isAvailableFor(context)) {
          this.selectedIndex = i;
        }
      }
    }

  }

  /**
   * Replaces any earlier gold panel with one priced at variant.getLevel(), placed left of the
   * diamond panel at x 0.8.
   */
  private void showBuyVariant(final Variant variant, int index) {
    if (this.buyVariantPanel != null) {
      this.buyVariantPanel = null;
    }

    Button.ClickCallback onClick3 = new Button.ClickCallback() {
      @Override
      public void run() {
        // Gold is read once and the price is deducted only after the variant has been removed and
        // reapplied; with too little gold the click does nothing and the panels stay open.
        int n = context.gameState.getGold();
        if (n >= variant.getLevel()) {
          variant.removeFrom(context.gameState);
          variant.applyTo(context);
          WeaponBoard.this.buyVariantPanel = null;
          WeaponBoard.this.buyBadgePanel = null;
          context.gameState.setGold(n - variant.getLevel());
        }

      }
    };
    this.buyVariantPanel = new Button(this.context, 0.5F, this.top - 0.37F, ArmoryScene.smallSize.scaleX, ArmoryScene.smallSize.scaleY, onClick3, new SpriteRegion[]{this.assets.buyButton});
    this.buyVariantPanel.setPainter(new Button.Painter() {
      @Override
      public void paint(SpriteBatch batch, float x, float y, float w, float h) {
        WeaponBoard.this.assets.drawNumberArray(batch, WeaponBoard.this.assets.goldNumbers, variant.getLevel(), x + 0.02F, y, 0.31F);
      }
    });
  }

  private void showBuyBadge(final Variant variant, int index) {
    if (this.buyBadgePanel != null) {
      this.buyBadgePanel = null;
    }

    // A variant can also be bought for a fixed price of 70
    Button.ClickCallback onClick4 = new Button.ClickCallback() {
      @Override
      public void run() {
        // Diamonds are checked and deducted like gold is in showBuyVariant, and a successful
        // purchase closes both panels.
        int n = context.gameState.getDiamonds();
        if (n >= 70) {
          variant.removeFrom(context.gameState);
          variant.applyTo(context);
          WeaponBoard.this.buyVariantPanel = null;
          WeaponBoard.this.buyBadgePanel = null;
          context.gameState.setDiamonds(n - 70);
        }

      }
    };
    this.buyBadgePanel = new Button(this.context, 0.8F, this.top - 0.37F, ArmoryScene.smallSize.scaleX, ArmoryScene.smallSize.scaleY, onClick4, new SpriteRegion[]{this.assets.buyBadgeButton});
    this.buyBadgePanel.setPainter(new Button.Painter() {
      @Override
      public void paint(SpriteBatch batch, float x, float y, float w, float h) {
        byte price = 70;
        WeaponBoard.this.assets.drawNumberArray(batch, WeaponBoard.this.assets.goldNumbers, price, x + 0.02F, y, 0.31F);
      }
    });
  }

  /**
   * The bar width is percent times the full width, and the x passed to draw moves by half of that
   * width. At percent 0.5 that gives width w/2 drawn at x - w/4; at percent 1 it gives full width
   * at x.
   */
  private void drawBar(SpriteBatch batch, float x, float y, float percent, int index) {
    float w = BAR_SIZE.scaleX;
    batch.draw(this.assets.boardWeaponBars[index], x - w / 2.0F + percent * w / 2.0F, y, percent * w, BAR_SIZE.scaleY);
  }

  /**
   * Only indices 0 to 2 draw a connector, and index 2 reuses texture 0 flipped horizontally. A
   * negative or larger index draws nothing.
   */
  private void drawConnectors(SpriteBatch batch, int selectedIndex) {
    if (selectedIndex == 0) {
      batch.draw(this.assets.armoryConnectors[0], 0.42F, this.top - 0.07F, CONNECTOR_SIZE.scaleX, CONNECTOR_SIZE.scaleY);
    } else if (selectedIndex == 1) {
      batch.draw(this.assets.armoryConnectors[1], 0.42F, this.top - 0.07F, CONNECTOR_SIZE.scaleX, CONNECTOR_SIZE.scaleY);
    } else if (selectedIndex == 2) {
      batch.drawFlippedRotated(this.assets.armoryConnectors[0], 0.42F, this.top - 0.07F, CONNECTOR_SIZE.scaleX, CONNECTOR_SIZE.scaleY, true, false, 0.0F);
    }

  }

  /**
   * A negative selection falls back to the weapon's own description; otherwise the selected
   * variant's description is used, so selectedIndex must stay within weapon.sprites.
   */
  private void drawDescription(SpriteBatch batch) {
    if (this.selectedIndex < 0) {
      TextRenderer.drawWrapped(this.assets, batch, this.weapon.descriptionWords, 0.55F, this.top + 0.28F, 0.44F, 0.2F, 0.04F);
    } else {
      List description = this.weapon.sprites[this.selectedIndex].getDescription();
      TextRenderer.drawWrapped(this.assets, batch, description, 0.55F, this.top + 0.28F, 0.44F, 0.2F, 0.04F);
    }

  }

  private void drawWeaponIcon(SpriteBatch batch) {
    if (this.selectedIndex < 0) {
      batch.draw(this.weapon.getIcon(), 0.42F, this.top + 0.2F, WeaponCatalog.smallSize.scaleX * 1.2F, WeaponCatalog.smallSize.scaleY * 1.2F);
    } else {
      SpriteRegion icon = this.weapon.sprites[this.selectedIndex].getPreviewIcon(this.assets);
      batch.draw(icon, 0.42F, this.top + 0.2F, WeaponCatalog.smallSize.scaleX * 1.2F, WeaponCatalog.smallSize.scaleY * 1.2F);
    }

  }

  /**
   * Uses a scale of 100, so a value of 50 fills half the bar.
   */
  private void drawStat(SpriteBatch batch, SpriteRegion region, float x, float y, int value, Integer previewValue) {
    drawStatBar(batch, region, x, y, value, previewValue, 100.0F);
  }

  /**
   * The longer of the current and preview bars is drawn first, in texture 1 for a gain or texture
   * 2 for a loss, and the shorter one is then drawn on top in texture 0, leaving the difference
   * visible. Example: value 40 and preview 60 give 0.6 in texture 1, then 0.4 over it.
   */
  private void drawStatBar(SpriteBatch batch, SpriteRegion region, float x, float y, int value, Integer previewValue, float max) {
    batch.draw(region, x - 0.04F, y, STAT_SIZE.scaleX, STAT_SIZE.scaleY);
    if (previewValue != null) {
      if (previewValue > value) {
        this.drawBar(batch, x, y, (float) previewValue / max, 1);
        this.drawBar(batch, x, y, (float) value / max, 0);
      } else if (previewValue < value) {
        this.drawBar(batch, x, y, (float) value / max, 2);
        this.drawBar(batch, x, y, (float) previewValue / max, 0);
      } else {
        this.drawBar(batch, x, y, (float) value / max, 0);
      }
    } else {
      this.drawBar(batch, x, y, (float) value / max, 0);
    }

  }

  public void render(SpriteBatch batch) {
    // The draw order sets the layering: board, icon, name, connectors, text and stats, then
    // panels, with the buttons last on top.
    batch.draw(this.assets.armoryWeaponBoard, 0.64F, this.top, BOARD_SIZE.scaleX, BOARD_SIZE.scaleY);
    batch.draw(this.assets.weapons[0], 0.42F, this.top + 0.2F, WeaponCatalog.smallSize.scaleX * 1.2F, WeaponCatalog.smallSize.scaleY * 1.2F);
    this.drawWeaponIcon(batch);
    if (TextRenderer.charsWidth(this.weapon.name.length(), 0.04F) < 0.15F) {
      TextRenderer.drawCentered(this.assets, batch, this.weapon.nameWords, 0.67F, this.top + 0.36F, 0.08F);
    } else {
      // A long name gets a character scale inversely proportional to its length; with 10
      // characters that is 0.3 / 10 * 2.0833333, about 0.0625.
      float scaleX = 0.3F / (float) this.weapon.name.length() * 2.0833333F;
      TextRenderer.drawCentered(this.assets, batch, this.weapon.nameWords, 0.67F, this.top + 0.36F, scaleX);
    }

    if (this.weapon.sprites != null) {
      this.drawConnectors(batch, this.selectedIndex);
    }

    this.drawDescription(batch);
    // A preview value is passed only when selectedIndex is above 0; otherwise null, and
    // drawStatBar then draws the plain bar.
    this.drawStat(batch, this.assets.boardWeaponStats[0], 0.676F, this.top + 0.047F, this.weapon.ammoCapacity, this.selectedIndex > 0 ? this.weapon.getSprite(this.selectedIndex).getMaxLevel() : null);
    this.drawStat(batch, this.assets.boardWeaponStats[1], 0.676F, this.top - 0.031F, this.weapon.reloadTime, this.selectedIndex > 0 ? this.weapon.getSprite(this.selectedIndex).getRank() : null);
    // The third stat uses a scale of 4 instead of 100, so a level of 2 fills half the bar.
    this.drawStatBar(batch, this.assets.boardWeaponStats[2], 0.676F, this.top - 0.109F, this.weapon.level, this.selectedIndex > 0 ? this.weapon.getSprite(this.selectedIndex).getCost() : null, 4.0F);
    this.drawStat(batch, this.assets.boardWeaponStats[3], 0.676F, this.top - 0.188F, this.weapon.delay, this.selectedIndex > 0 ? this.weapon.getSprite(this.selectedIndex).getIndex() : null);
    if (this.buyVariantPanel != null) {
      this.buyVariantPanel.draw(batch);
    }

    if (this.buyBadgePanel != null) {
      this.buyBadgePanel.draw(batch);
    }

    Iterator iterator = this.buttons.iterator();

    while (iterator.hasNext()) {
      Button button = (Button) iterator.next();
      button.draw(batch);
    }

  }

  /**
   * Every widget receives the point and none stops the others, so overlapping widgets can all
   * register the press.
   */
  public void onPress(Vector2 p) {
    for (Object item : this.buttons) {
      Button button = (Button) item;
      button.isPressed(p);
    }

    if (this.buyVariantPanel != null) {
      this.buyVariantPanel.isPressed(p);
    }

    if (this.buyBadgePanel != null) {
      this.buyBadgePanel.isPressed(p);
    }

  }

  /**
   * Completes the press started in onPress; each widget gets the release point whether or not it
   * was pressed.
   */
  public void onRelease(Vector2 p) {
    for (Object button : this.buttons) {
      Button b = (Button) button;
      b.isHovered(p);
    }

    if (this.buyVariantPanel != null) {
      this.buyVariantPanel.isHovered(p);
    }

    if (this.buyBadgePanel != null) {
      this.buyBadgePanel.isHovered(p);
    }

  }
}
