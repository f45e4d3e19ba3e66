/*
 * Builds the squad-selection screen: four slots across a board, and a row of unit cards (one per
 * InfantryClass value) that fill those slots. Pressing a card puts its unit in the first empty
 * slot while copies remain, and otherwise opens a purchase panel. Slot buttons open item pickers
 * for a weapon badge and a hat badge. The saved loadout is replayed through the same card-to-slot
 * path at construction. While an UpgradePanel is set in activePanel, touches go to that panel
 * instead of the normal children. The play or save button only persists the squad once all four
 * slots hold a unit.
 */
package squad.ui;

import java.util.ArrayList;
import java.util.Iterator;

import app.armory.ArmoryScene;
import app.badge.BadgeDefinition;
import app.badge.BadgeType;
import app.badge.HatType;
import app.command.SkinColor;
import app.command.WeaponMenu;
import app.game.BaseScreen;
import app.game.Component;
import app.game.GameStorage;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.game.Selectable;
import app.game.StageSetup;
import app.game.VideoTutorial;
import app.geometry.Camera;
import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.helmet.InfantryClass;

public class SquadScreen extends BaseScreen {
   private Button.ClickCallback onDone;
   /**
    * Modal panel for one unit type; while it is non-null, setVelocity and setScale route touches
    * to it and renderChildren dims the screen under it.
    */
   private UpgradePanel activePanel;
   private final GameStorage gameData;
   private final SkinColor profile;
   /**
    * Exactly four SquadSlot entries, filled in the constructor in left-to-right order; getSquad
    * and the loadout restore index into it by position.
    */
   private final ArrayList slots;
   /**
    * Holds either the play button or the save button, depending on editMode. In edit mode it is
    * attached at once; otherwise only setOnDone attaches it.
    */
   private final Button playButton;
   public static final ScreenScale BUTTON_SIZE;
   private static final ScreenScale CARD_SIZE;
   private static final ScreenScale BOARD_SIZE;
   private static final ScreenScale BAR_SIZE;
   private static final ScreenScale SQUAD_BOARD_SIZE;

   /**
    * The order of steps matters: slots must exist before the cards and the saved loadout are
    * processed, because restoring assigns cards into free slots.
    */
   public SquadScreen(GameEngine display, SkinColor color, boolean editMode) {
      super(display);
      int slotIndex = 0;
      this.gameData = display.gameState;
      this.profile = color;
      // Both backdrop layers are 2 wide and overlayX*2 tall and centred on the origin, so
      // -overlayX is their bottom edge; buttonY below relies on this.
      ImageWidget bottomMenu = new ImageWidget(this.map.menuBackground, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F);
      ImageWidget separator = new ImageWidget(this.map.menuBackLine, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F);
      this.renderables.add(bottomMenu);
      this.renderables.add(separator);
      ScreenScale background = SQUAD_BOARD_SIZE;
      ImageWidget squadBackMain = new ImageWidget(this.map.squadBoard, 0.0F, -0.1F, background.scaleX, background.scaleY);
      this.renderables.add(squadBackMain);
      this.addChild(MainMenuScreen.createBackButton(display, new Button.ClickCallback() {
         @Override
         public void run() {
            SquadScreen.this.reset();
         }
      }));
      this.slots = new ArrayList(4);

      // Slot centres step by 0.423 from -0.696, giving x = -0.696, -0.273, 0.15 and 0.573 at a
      // shared y of -0.095.
      for(int index = 0; index < 4; ++index) {
         SquadSlot playButtonY = new SquadSlot(-0.696F + (float)index * 0.423F, -0.095F);
         this.slots.add(playButtonY);
         this.renderables.add(playButtonY);
      }

      // The first card's centre is offset by half a card width from -0.98, so its left edge sits
      // at -0.98; each following card is 0.16 further right.
      float cardX = -0.98F + CARD_SIZE.scaleX / 2.0F;
      InfantryClass[] unitTypes = InfantryClass.values();
      int unitCount = unitTypes.length;

      for(int typeIndex = 0; typeIndex < unitCount; ++typeIndex) {
         InfantryClass items = unitTypes[typeIndex];
         this.addChild(new UnitCard(items, cardX, GameEngine.overlayX * 0.5F));
         cardX += 0.16F;
      }

      // Restore the saved loadout: one saved entry per slot, in slot order
      StageSetup[] loadout = this.gameData.getUnitLoadout(color);

      for(; slotIndex < loadout.length; ++slotIndex) {
         StageSetup setup = loadout[slotIndex];

         // Scans children backwards by index. assignToFreeSlot adds buttons to the end of
         // children, and that does not disturb the indices still to be visited. The slot's weapon
         // and hat are then applied to the slot at slotIndex.
         for(int childIndex = this.children.size() - 1; childIndex >= 0; --childIndex) {
            Selectable child = (Selectable)this.children.get(childIndex);
            if(child instanceof UnitCard) {
               UnitCard card = (UnitCard)child;
               if(card.unitType.equals(setup.mode)) {
                  card.assignToFreeSlot();
                  SquadSlot slot = (SquadSlot)this.slots.get(slotIndex);
                  if(setup.primary != null) {
                     slot.setWeapon(setup.primary);
                  }

                  if(setup.secondary != null) {
                     slot.setHat(setup.secondary);
                  }
               }
            }
         }
      }

      // Button height is overlayY*0.14375, so this centre puts the button's lower edge 0.02 above
      // the bottom edge of the backdrop.
      float buttonY = -GameEngine.overlayX + GameEngine.overlayY * 0.14375F / 2.0F + 0.02F;
      if(!editMode) {
         this.playButton = new Button(display, 0.0F, buttonY, 0.309375F * GameEngine.overlayY, GameEngine.overlayY * 0.14375F, this.map.menuPlay);
         this.playButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               // Any empty slot (buildSetup returns null) aborts silently, so the squad is saved
               // only when all four slots hold a unit.
               Iterator iterator = SquadScreen.this.slots.iterator();

               while(iterator.hasNext()) {
                  SquadScreen.SquadSlot slot = (SquadScreen.SquadSlot)iterator.next();
                  if(slot.buildSetup() == null) {
                     return;
                  }
               }

               StageSetup[] squad = SquadScreen.this.getSquad();
               // The loadout is saved before onDone runs, so a callback that reads it sees the new
               // squad.
               SquadScreen.this.gameData.saveUnitLoadout(squad, color);
               if(SquadScreen.this.onDone != null) {
                  SquadScreen.this.onDone.run();
               }

            }
         });
      } else {
         Button saveButton;
         this.playButton = saveButton = new Button(display, 0.0F, buttonY, 0.309375F * GameEngine.overlayY, GameEngine.overlayY * 0.14375F, this.map.saveButton);
         saveButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               // Same full-squad check as the play button. On success this returns to the game
               // scene instead of calling onDone.
               Iterator iterator = SquadScreen.this.slots.iterator();

               while(iterator.hasNext()) {
                  SquadScreen.SquadSlot slot = (SquadScreen.SquadSlot)iterator.next();
                  if(slot.buildSetup() == null) {
                     return;
                  }
               }

               StageSetup[] squad = SquadScreen.this.getSquad();
               SquadScreen.this.gameData.saveUnitLoadout(squad, color);
               display.setScene(display.gameScene);
            }
         });
         this.addChild(saveButton);
      }

   }

   @Override
   public void reset() {
      // The back button also lands here, so leaving the screen by that route does not save the
      // loadout.
      this.display.setScene(this.display.gameScene);
   }

   @Override
   public void setVelocity(float t, float p) {
      // With no panel open, the touch takes the normal child path. Otherwise it is converted from
      // screen to normalized coordinates and offered to the panel's buttons.
      if(this.activePanel == null) {
         super.setVelocity(t, p);
      } else {
         Vector2 touch = Camera.screenToNdc(t, p);
         this.activePanel.touchDown(touch);
      }
   }

   @Override
   public void setScale(float t, float p) {
      if(this.activePanel == null) {
         super.setScale(t, p);
      } else {
         Vector2 touch = Camera.screenToNdc(t, p);
         // When neither panel button reports the release, the panel closes, so a tap anywhere
         // outside them dismisses it.
         if(!this.activePanel.touchUp(touch)) {
            this.activePanel = null;
         }

      }
   }

   /**
    * Entries for empty slots are null; the save buttons check for that before calling this.
    */
   public StageSetup[] getSquad() {
      StageSetup[] squad = new StageSetup[4];

      for(int index = 0; index < 4; ++index) {
         squad[index] = ((SquadSlot)this.slots.get(index)).buildSetup();
      }

      return squad;
   }

   public void setOnDone(Button.ClickCallback onDone) {
      // Passing null detaches the play button. A non-null callback attaches it only if it is not
      // already a child, so repeated calls do not add duplicates.
      if(onDone == null) {
         this.children.remove(this.playButton);
         this.renderables.remove(this.playButton);
      } else {
         this.onDone = onDone;
         if(!this.children.contains(this.playButton)) {
            this.addChild(this.playButton);
         }

         // Until the first game has started, a tutorial hand points at the play button. At most
         // one existing hand is removed first, so repeated calls keep a single hand.
         if(!this.display.gameState.isFirstGameStarted()) {
            for(int index = this.renderables.size() - 1; index >= 0; --index) {
               Component renderable = (Component)this.renderables.get(index);
               if(renderable instanceof VideoTutorial.TutorialHand) {
                  this.renderables.remove(index);
                  break;
               }
            }

            // Same formula as buttonY in the constructor; the hand is placed 0.2 to the right of
            // the button and 0.05 below its centre.
            float handY = -GameEngine.overlayX + GameEngine.overlayY * 0.14375F / 2.0F + 0.02F;
            VideoTutorial.TutorialHand hand = new VideoTutorial.TutorialHand(this.display, 0.2F, handY - 0.05F, new VideoTutorial.OpponentReadyCheck());
            this.renderables.add(hand);
         }

      }
   }

   @Override
   public void renderChildren(SpriteBatch batch, float deltaTime) {
      super.renderChildren(batch, deltaTime);
      this.display.gameState.drawHud(this.display.atlas, batch);
      // The overlay is drawn at 0.75 alpha and the tint is reset to 1 afterwards, so only the
      // panel drawn next appears at full brightness above the dimmed screen.
      if(this.activePanel != null) {
         batch.setTintAlpha(0.75F);
         batch.draw(this.map.turnStartOverlay, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F);
         batch.setTintAlpha(1.0F);
         this.activePanel.draw(batch);
      }

   }

   static {
      // Sizes are read through scaleX and scaleY as widths and heights for buttons, cards, the
      // upgrade board and the squad board.
      BUTTON_SIZE = new ScreenScale(40.0F, 40.0F);
      CARD_SIZE = new ScreenScale(83.200005F, 104.0F);
      BOARD_SIZE = new ScreenScale(312.0F, 440.0F);
      BAR_SIZE = new ScreenScale(128.0F, 10.0F);
      SQUAD_BOARD_SIZE = new ScreenScale(1130.0F, 280.0F);
   }

   /**
    * One squad position. It owns an optional unit preview and the chosen weapon and hat badges.
    * Badges can be set while the slot is empty; they are kept and applied to any unit assigned
    * later.
    */
   private class SquadSlot implements Component {
      private final float posX;
      private final float posY;
      private UnitPreview unitView;
      private BadgeDefinition weapon;
      private BadgeDefinition hat;

      public SquadSlot(float posX, float posY) {
         this.posX = posX;
         this.posY = posY;
         this.unitView = null;
         this.weapon = null;
         // Both add buttons open a picker for the current unit type. For an empty slot they fall
         // back to InfantryClass.BASIC, so a badge can be chosen before a unit is.
         Button weaponButton = new Button(SquadScreen.this.display, posX + 0.21F, posY - 0.02F, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY, SquadScreen.this.map.buttonAdd);
         weaponButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               ItemPicker picker;
               if(SquadSlot.this.unitView != null) {
                  picker = new ItemPicker(SquadScreen.this.display, SquadScreen.this, SquadSlot.this.unitView.unitType, SquadScreen.this.profile, BadgeType.values());
               } else {
                  picker = new ItemPicker(SquadScreen.this.display, SquadScreen.this, InfantryClass.BASIC, SquadScreen.this.profile, BadgeType.values());
               }

               picker.setPickListener(new ItemPicker.PickListener() {
                  @Override
                  public void onPick(BadgeDefinition badge) {
                     SquadSlot.this.setWeapon(badge);
                  }
               });
               SquadScreen.this.display.setScene(picker);
            }
         });
         SquadScreen.this.addChild(weaponButton);
         Button hatButton = new Button(SquadScreen.this.display, posX + 0.21F, posY + 0.11F, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY, SquadScreen.this.map.buttonAdd);
         hatButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               ItemPicker picker;
               if(SquadSlot.this.unitView != null) {
                  picker = new ItemPicker(SquadScreen.this.display, SquadScreen.this, SquadSlot.this.unitView.unitType, SquadScreen.this.profile, HatType.values());
               } else {
                  picker = new ItemPicker(SquadScreen.this.display, SquadScreen.this, InfantryClass.BASIC, SquadScreen.this.profile, HatType.values());
               }

               picker.setPickListener(new ItemPicker.PickListener() {
                  @Override
                  public void onPick(BadgeDefinition badge) {
                     SquadSlot.this.setHat(badge);
                  }
               });
               SquadScreen.this.display.setScene(picker);
            }
         });
         SquadScreen.this.addChild(hatButton);
      }

      @Override
      public boolean update(float deltaTime) {
         if(this.unitView != null) {
            this.unitView.update(deltaTime);
         }

         return true;
      }

      @Override
      public void draw(SpriteBatch batch) {
         if(this.unitView != null) {
            this.unitView.draw(batch, this.posX, this.posY - 0.03F);
         }

         // Empty badge positions show a placeholder icon at the same spot the chosen badge would
         // occupy.
         if(this.weapon == null) {
            batch.draw(SquadScreen.this.map.badgeIcon, this.posX + 0.165F, this.posY - 0.065F, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY);
         } else {
            this.weapon.draw(SquadScreen.this.map, batch, this.posX + 0.165F, this.posY - 0.065F);
         }

         if(this.hat == null) {
            batch.draw(SquadScreen.this.map.hatIcon, this.posX + 0.165F, this.posY + 0.06F, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY);
         } else {
            this.hat.draw(SquadScreen.this.map, batch, this.posX + 0.165F, this.posY + 0.055F);
         }

      }

      /**
       * Null means the slot has no unit; weapon and hat may still be null inside a non-null setup.
       */
      public StageSetup buildSetup() {
         return this.unitView != null && this.unitView.unitType != null?new StageSetup(this.unitView.unitType, this.weapon, this.hat):null;
      }

      public boolean isOccupied() {
         return this.unitView != null;
      }

      /**
       * The badge is stored even with no preview, so assign can re-apply it; setHat follows the
       * same rule.
       */
      public void setWeapon(BadgeDefinition badge) {
         this.weapon = badge;
         if(this.unitView != null) {
            this.unitView.setWeapon(badge);
         }

      }

      public void setHat(BadgeDefinition badge) {
         this.hat = badge;
         if(this.unitView != null) {
            this.unitView.setHat(badge);
         }

      }

      /**
       * Callers choose only unoccupied slots (assignToFreeSlot checks isOccupied), so an existing
       * preview is never replaced here.
       */
      public void assign(final UnitCard card) {
         this.unitView = new UnitPreview(SquadScreen.this.display, card.unitType, SquadScreen.this.profile);
         if(this.weapon != null) {
            this.unitView.setWeapon(this.weapon);
         }

         if(this.hat != null) {
            this.unitView.setHat(this.hat);
         }

         // The info button opens a read-only UpgradePanel (canBuy false). The cancel button
         // removes both per-unit buttons, returns the copy to the card and empties the slot. The
         // slot keeps its weapon and hat.
         final Button registerTouch = new Button(SquadScreen.this.display, this.posX, this.posY - 0.155F, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY, SquadScreen.this.map.infoButton);
         registerTouch.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               SquadScreen.this.activePanel = new UpgradePanel(card.unitType, 0.0F, 0.0F, false);
            }
         });
         final Button buttonDown = new Button(SquadScreen.this.display, this.posX - 0.09F, 0.11F + this.posY, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY, SquadScreen.this.map.markCancel);
         buttonDown.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
               SquadScreen.this.renderables.remove(buttonDown);
               SquadScreen.this.children.remove(buttonDown);
               SquadScreen.this.renderables.remove(registerTouch);
               SquadScreen.this.children.remove(registerTouch);
               card.unassign();
               SquadSlot.this.unitView = null;
            }
         });
         SquadScreen.this.addChild(buttonDown);
         SquadScreen.this.addChild(registerTouch);
      }
   }

   /**
    * One card per unit type. A card shows how many copies are still free to place and lets the
    * player place one or buy another.
    */
   private class UnitCard implements Selectable {
      public final InfantryClass unitType;
      private final float posX;
      private final float posY;
      private boolean selected;
      /**
       * Copies of this type currently sitting in slots; assignToFreeSlot increments it and
       * unassign decrements it.
       */
      private int assigned;

      public UnitCard(InfantryClass unitType, float x, float y) {
         this.unitType = unitType;
         this.posX = x;
         this.posY = y;
         this.assigned = 0;
      }

      @Override
      public boolean update(float deltaTime) {
         return true;
      }

      @Override
      public void draw(SpriteBatch batch) {
         if(this.selected) {
            batch.copyTint(Color2.GRAY);
         }

         batch.draw(SquadScreen.this.map.cards[1], this.posX, this.posY, SquadScreen.CARD_SIZE.scaleX, SquadScreen.CARD_SIZE.scaleY);
         int level = SquadScreen.this.gameData.getClassLevel(this.unitType);
         // Free copies are the class level minus assigned. Example: level 2 with 1 assigned shows
         // the full card and a count of 1. Level 1 with 1 assigned, below the max, shows the icon
         // and the price instead.
         if(level - this.assigned > 0) {
            batch.draw(this.unitType.getCard(SquadScreen.this.map, SquadScreen.this.profile), this.posX, this.posY, SquadScreen.CARD_SIZE.scaleX, SquadScreen.CARD_SIZE.scaleY);
         } else if(level < this.unitType.getMaxSlots()) {
            batch.draw(this.unitType.getCardIcon(SquadScreen.this.map), this.posX, this.posY, SquadScreen.CARD_SIZE.scaleX, SquadScreen.CARD_SIZE.scaleY);
            SquadScreen.this.map.drawNumberArray(batch, SquadScreen.this.map.goldNumbers, this.unitType.getPrice(), 0.020000001F + this.posX, this.posY - 0.056F, 0.224F);
         }

         batch.draw(SquadScreen.this.map.weaponCount, this.posX + 0.048F, this.posY + 0.064F, WeaponMenu.ICON_SIZE.scaleX * 0.8F, WeaponMenu.ICON_SIZE.scaleY * 0.8F);
         SquadScreen.this.map.drawNumberArray(batch, SquadScreen.this.map.timerNumbers, level - this.assigned, this.posX + 0.048F, this.posY + 0.064F, 0.2F);
         if(this.selected) {
            batch.copyTint(Color2.WHITE);
         }

      }

      @Override
      public boolean isPressed(Vector2 touch) {
         // Pressing only marks the card; the action happens on release in isHovered.
         if(GeometryUtils.isPointInRect(this.posX, this.posY, SquadScreen.CARD_SIZE.scaleX, SquadScreen.CARD_SIZE.scaleY, touch.x, touch.y)) {
            this.selected = true;
            return true;
         } else {
            return false;
         }
      }

      @Override
      public boolean isHovered(Vector2 touch) {
         // Acts on release whenever the press selected this card, wherever the release lands. A
         // free copy is placed in the first empty slot; if none remain and the class is below its
         // max, a buyable UpgradePanel opens.
         if(this.selected) {
            int level = SquadScreen.this.gameData.getClassLevel(this.unitType);
            if(SquadScreen.this.gameData.getClassLevel(this.unitType) > this.assigned) {
               this.assignToFreeSlot();
            } else if(level < this.unitType.getMaxSlots()) {
               SquadScreen.this.activePanel = SquadScreen.this.new UpgradePanel(this.unitType, 0.0F, 0.0F, true);
            }

            this.selected = false;
            return true;
         } else {
            return false;
         }
      }

      public void unassign() {
         --this.assigned;
      }

      /**
       * Takes the first unoccupied slot in list order. If all four are occupied it does nothing
       * and assigned is unchanged.
       */
      private void assignToFreeSlot() {
         Iterator iterator = SquadScreen.this.slots.iterator();

         while(iterator.hasNext()) {
            SquadSlot slot = (SquadSlot)iterator.next();
            if(!slot.isOccupied()) {
               slot.assign(this);
               ++this.assigned;
               return;
            }
         }

      }
   }

   /**
    * Modal detail board for one unit type. It can have an optional buy button and an optional
    * tutorial-video button, and SquadScreen feeds it touches directly.
    */
   private class UpgradePanel implements Component {
      private final InfantryClass unitType;
      private final float posX;
      private final float posY;
      private Button buyButton;
      private Button tutorialButton;

      public UpgradePanel(InfantryClass unitType, float x, float y, boolean canBuy) {
         this.unitType = unitType;
         this.posX = x;
         this.posY = y;
         if(canBuy) {
            this.buyButton = new Button(SquadScreen.this.display, x, y - 0.33F, ArmoryScene.smallSize.scaleX, ArmoryScene.smallSize.scaleY, SquadScreen.this.map.buyButton);
            this.buyButton.setPainter(new Button.Painter() {
               @Override
               public void paint(SpriteBatch batch, float x, float y, float w, float h) {
                  SquadScreen.this.map.drawNumberArray(batch, SquadScreen.this.map.goldNumbers, unitType.getPrice(), x + 0.02F, y, 0.31F);
               }
            });
            this.buyButton.setOnReleaseListener(new Button.ClickCallback() {
               @Override
               public void run() {
                  // Buying is refused when the class is at its max or gold is short. Example: gold
                  // 500 and price 300 leave 200 gold, raise the level by one and close the panel.
                  if(SquadScreen.this.gameData.getClassLevel(unitType) >= unitType.getMaxSlots() || SquadScreen.this.gameData.getGold() < unitType.getPrice()) {
                     return;
                  }

                  SquadScreen.this.gameData.setGold(SquadScreen.this.gameData.getGold() - unitType.getPrice());
                  SquadScreen.this.gameData.setClassLevel(unitType, SquadScreen.this.gameData.getClassLevel(unitType) + 1);
                  SquadScreen.this.activePanel = null;
               }
            });
         }

         final int tutorialId = this.unitType.getLabelResId();
         // A negative id means the unit type has no tutorial video, so no button is created.
         if(tutorialId >= 0) {
            this.tutorialButton = new Button(SquadScreen.this.display, x, y - 0.2F, 0.075F, 0.075F, new Button.ClickCallback() {
               @Override
               public void run() {
                  SquadScreen.this.display.billing.showVideo(tutorialId);
               }
            }, SquadScreen.this.map.tutorialButton);
         }

      }

      @Override
      public boolean update(float deltaTime) {
         return true;
      }

      @Override
      public void draw(SpriteBatch batch) {
         batch.draw(SquadScreen.this.map.unitBoard, this.posX, this.posY, SquadScreen.BOARD_SIZE.scaleX, SquadScreen.BOARD_SIZE.scaleY);
         batch.draw(this.unitType.getCard(SquadScreen.this.map, SquadScreen.this.profile), this.posX + 0.01F, this.posY + 0.16F, SquadScreen.CARD_SIZE.scaleX, SquadScreen.CARD_SIZE.scaleY);
         if(this.buyButton != null) {
            this.buyButton.draw(batch);
         }

         this.unitType.drawPerks(SquadScreen.this.map, batch, this.posX, this.posY);
         if(this.tutorialButton != null) {
            this.tutorialButton.draw(batch);
         }

      }

      public boolean touchDown(Vector2 touch) {
         // Reports whether either present button claimed the press; buy is checked before
         // tutorial.
         return this.buyButton != null && this.buyButton.isPressed(touch)?true:(this.tutorialButton != null && this.tutorialButton.isPressed(touch)?true:false);
      }

      public boolean touchUp(Vector2 touch) {
         // A false result makes setScale close the panel, so only a release over one of these
         // buttons keeps it open.
         return this.buyButton != null && this.buyButton.isHovered(touch)?true:(this.tutorialButton != null && this.tutorialButton.isHovered(touch)?true:false);
      }
   }
}
