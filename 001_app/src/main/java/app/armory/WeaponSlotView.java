/*
 * Draws one weapon slot in the armory list and turns a press followed by a release into a single
 * callback. Its vertical position is the fixed slotY plus a value read from the layout supplier on
 * every draw and hit test, so the art and the touch area move together. A press inside the slot
 * sets hovered, which grays the drawing, and the next release clears it and runs the callback.
 * Unlocked, locked and two specially named weapons are drawn differently.
 */
package app.armory;

import game.weapons.Variant;

import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.GameTextures;

import app.game.Selectable;

public class WeaponSlotView implements Selectable {
  private final GameTextures assets;
  private final GameEngine context;
  private final WeaponItem weapon;
  private final WeaponCatalog.ValueSupplier layout;
  private final float slotX;
  private final float slotY;
  private final Button.ClickCallback onRelease;
  private boolean hovered;

  public WeaponSlotView(GameEngine context,
                        WeaponItem weapon,
                        float slotX,
                        float slotY,
                        WeaponCatalog.ValueSupplier layout,
                        Button.ClickCallback onRelease) {
    this.context = context;
    this.assets = context.atlas;
    this.weapon = weapon;
    this.layout = layout;
    this.slotX = slotX;
    this.slotY = slotY;
    this.onRelease = onRelease;
  }

  /**
   * Always reports true.
   */
  @Override
  public boolean update(float dt) {
    return true;
  }

  @Override
  public void draw(SpriteBatch batch) {
    float drawY = slotY + layout.getValue();
    // The gray tint set here is reset to white at the end of draw, so later sprites in the batch
    // are not left gray.
    if (hovered) {
      batch.copyTint(Button.GRAY_TINT);
    }
    if (weapon.isUnlocked()) {
      batch.draw(assets.armoryWeaponFrame, slotX, slotY + layout.getValue(), WeaponCatalog.largeSize.scaleX, WeaponCatalog.largeSize.scaleY);
      batch.draw(weapon.getIcon(), slotX, 0.03F + slotY + layout.getValue(), WeaponCatalog.smallSize.scaleX, WeaponCatalog.smallSize.scaleY);
      if (weapon.sprites != null) {
        for (int i = 0; i < weapon.sprites.length; i++) {
          Variant sprite = weapon.sprites[i];
          // Variant icons are 0.065 apart, starting one step left of the slot centre, so three
          // variants sit at slotX - 0.065, slotX and slotX + 0.065.
          float spriteX = slotX - 0.065F + (float)i * 0.065F;
          float spriteY = drawY - 0.095F;
          batch.draw(sprite.getIcon(assets), spriteX, spriteY, 0.06F, 0.06F);
          if (sprite.isAvailableFor(context)) {
            batch.draw(assets.weaponVariantSelectedMark, spriteX + 0.02F, spriteY + 0.02F, 0.04F, 0.04F);
          }
          // One small mark per variant tier above the base one
          for (int j = 0; j < i; j++) {
            batch.draw(assets.weaponVariantMark, spriteX + 0.015F - (float)j * 0.015F, spriteY - 0.015F, 0.02F, 0.02F);
          }
        }
      }
    } else if (weapon.name.equals("Tomato bomb")) {
      batch.draw(assets.amoryTomatoUnlock, slotX, 0.0F + slotY + layout.getValue(), WeaponCatalog.largeSize.scaleX, WeaponCatalog.largeSize.scaleY);
    } else if (weapon.name.equals("Sniper Rifle")) {
      batch.draw(assets.armorySniperButton, slotX, 0.0F + slotY + layout.getValue(), WeaponCatalog.largeSize.scaleX, WeaponCatalog.largeSize.scaleY);
      // The sniper slot also shows the invite games count from the game state.
      assets.drawNumber(batch, context.gameState.getInviteGames(), slotX - 0.03F, 0.0F + slotY + layout.getValue() - 0.0935F, 0.4F);
    } else {
      batch.draw(assets.armoryWeaponFrameLocked, slotX, 0.0F + slotY + layout.getValue(), WeaponCatalog.largeSize.scaleX, WeaponCatalog.largeSize.scaleY);
      batch.draw(weapon.lockedImage, slotX, 0.03F + slotY + layout.getValue(), WeaponCatalog.smallSize.scaleX, WeaponCatalog.smallSize.scaleY);
      // A purchasable locked weapon shows weapon.sortOrder as its price, as the board's buy panel
      // does.
      if (weapon.isPurchasable()) {
        assets.drawNumberArray(batch, assets.goldNumbers, weapon.sortOrder, 0.025F + slotX, slotY + layout.getValue() - 0.09F, 0.31F);
      }
    }

    if (hovered) {
      batch.copyTint(Color2.WHITE);
    }

  }

  /**
   * The result is both stored and returned; a press outside the slot clears any earlier hovered
   * state.
   */
  @Override
  public boolean isPressed(Vector2 p) {
    return this.hovered = GeometryUtils.isPointInRect(this.slotX, this.slotY + this.layout.getValue(), WeaponCatalog.largeSize.scaleX, WeaponCatalog.largeSize.scaleY, p.x, p.y);
  }

  /**
   * The release point is not tested, so once a press lands inside the slot, a release anywhere
   * runs onRelease exactly once; a null callback only clears the state.
   */
  @Override
  public boolean isHovered(Vector2 touchPos) {
    if (this.hovered) {
      this.hovered = false;
      if (this.onRelease != null) {
        this.onRelease.run();
      }

      return true;
    } else {
      return false;
    }
  }
}
