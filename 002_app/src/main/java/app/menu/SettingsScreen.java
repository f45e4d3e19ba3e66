/*
 * Builds the settings menu, with a settings board, buttons to reset ad consent and open the
 * privacy page, a back button, sliders and number labels for music and effects volume, and a
 * cloud-save panel. Touch input arrives through the BaseScreen hooks: setOrigin presses, setBounds
 * drags and setPosition releases, and each is converted to normalized coordinates and passed to
 * both sliders. prepare(), which the back button calls, switches to the play screen.
 */
package app.menu;

import android.content.Intent;
import android.net.Uri;

import app.game.CloudSave;
import app.geom.Camera;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.scene.Button;
import game.scene.Game;

public class SettingsScreen extends BaseScreen {

    /**
     * These sizes are passed straight to the widgets and buttons as their draw sizes.
     */
    private static final NormalizedPoint settingsBoardSize = new NormalizedPoint(436, 474);
    private static final NormalizedPoint cloudBoardSize = new NormalizedPoint(436, 270);
    private static final NormalizedPoint volumeKnobSize = new NormalizedPoint(19.800001f, 38.5f);
    private static final NormalizedPoint cloudButtonSize = new NormalizedPoint(248, 60);
    private static final NormalizedPoint cloudOnOffSize = new NormalizedPoint(120, 34);
    public static final NormalizedPoint cloudMarkSize = new NormalizedPoint(40, 40);

    private final VolumeSlider musicSlider;
    private final VolumeSlider effectsSlider;

    public SettingsScreen(Game game) {
        super(game);
        drawables.add(new Widget(assets.menuBackground, 0, 0, 2, Game.screenHeight * 2));
        drawables.add(new Widget(assets.menuBackLine, 0, 0, 2, Game.screenHeight * 2));
        drawables.add(new Widget(assets.settingsBoard, 0.4f, -0.05f,
                settingsBoardSize.normalizedX, settingsBoardSize.normalizedY));
        addWidget(new Button(game, 0.4f, -0.3f, 0.466875f, 0.0975f, new Button.Callback() {
            @Override
            public void run() {
                // After consent is reset the Android activity is recreated, which rebuilds the
                // app's screens from the start.
                game.menuBuilder.resetConsent();
                game.activity.recreate();
            }
            }, assets.resetConsent));
        addWidget(new Button(game, 0.4f, -0.15f, 0.466875f, 0.0975f, new Button.Callback() {
            @Override
            public void run() {
                Uri privacyUri = Uri.parse("https://games.example/terms.html");
                // ACTION_VIEW with a web Uri hands the page to whatever app on the device handles
                // links.
                Intent termsOfServiceIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                game.activity.startActivity(termsOfServiceIntent);
            }
        }, assets.privacyButton));
        addWidget(MainMenuScreen.createBackButton(game, new Button.Callback() {
            @Override
            public void run() {
                SettingsScreen.this.prepare();
            }
        }));
        // The slider starts from the stored music volume, so it opens where the player last left
        // it.
        musicSlider = new VolumeSlider(game, 0.26f, -0.025f, 0.3f, game.world.getMusicVolume(),
                new VolumeSlider.VolumeListener() {
                    @Override
                    public void onPreview(int newValue) {}
                    @Override
                    public void onVolumeChanged(int newValue) {
                        game.onTrimMemory(newValue);
                    }
                });
        effectsSlider = new VolumeSlider(game, 0.26f, 0.11f, 0.3f, game.world.getSoundVolume(),
                new VolumeSlider.VolumeListener() {
                    @Override
                    public void onPreview(int newValue) {
                        // Plays a sample sound when an effects drag is released, so the player
                        // hears the new level.
                        game.fonts.explosion.play();
                    }
                    @Override
                    public void onVolumeChanged(int newValue) {
                        // Every drag step sends the new effects level to the game, not only the
                        // final release.
                        game.setVolume(newValue);
                    }
                });
        drawables.add(musicSlider);
        drawables.add(effectsSlider);
        // Each label reads storage again on every draw, so it shows whatever volume is currently
        // stored.
        drawables.add(new ValueLabel(game, 0.63f, -0.025f, new ValueLabel.ValueSource() {
            @Override
            public int getValue() {
                return game.world.getMusicVolume();
            }
        }));
        drawables.add(new ValueLabel(game, 0.63f, 0.11f, new ValueLabel.ValueSource() {
            @Override
            public int getValue() {
                return game.world.getSoundVolume();
            }
        }));
        drawables.add(new Widget(assets.cloudBoard, -0.4f, 0.10000001f,
                cloudBoardSize.normalizedX, cloudBoardSize.normalizedY));
        // One callback is shared by both cloud buttons. It unlinks the account when one is set and
        // otherwise opens the account picker, so each release toggles the link.
        final Button.Callback cloudCallback = new Button.Callback() {
            @Override
            public void run() {
                if(game.world.cosmetics.hasAccount()) {
                    game.world.cosmetics.setAccount(null);
                } else {
                    CloudSave.launchAccountPicker(game.activity);
                }
            }
        };
        Button cloudButton = new Button(game,
                -0.5f, 0.15f, cloudButtonSize.normalizedX, cloudButtonSize.normalizedY,
                assets.cloudButton);
        cloudButton.setReleaseCallback(cloudCallback);
        // The mark is drawn only while no account is linked.
        cloudButton.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y, float width, float height) {
                if(!game.world.cosmetics.hasAccount()) {
                    batch.drawSprite(assets.cloudMark, x + width / 2f - 0.01f, y + height / 2f - 0.02f, cloudMarkSize.normalizedX, cloudMarkSize.normalizedY);
                }
            }
        });
        addWidget(cloudButton);
        Button cloudOnOffButton = new Button(game,
                -0.2f, 0.15f, cloudOnOffSize.normalizedX, cloudOnOffSize.normalizedY);
        cloudOnOffButton.setOverlay(new Button.Painter() {
            @Override
            public void paint(SpriteBatch batch, float x, float y, float width, float height) {
                if (game.world.cosmetics.hasAccount()) {
                    // Sprite 1 marks a linked account and sprite 0 an unlinked one.
                    batch.drawSprite(assets.cloudOnOff[1], x, y, width, height);
                } else {
                    batch.drawSprite(assets.cloudOnOff[0], x, y, width, height);
                }
            }
        });
        cloudOnOffButton.setReleaseCallback(cloudCallback);
        addWidget(cloudOnOffButton);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // Here width and height are converted as the current touch point. The raw x and y are
        // passed as the old point, which drag does not use.
        final Vec2 pos = Camera.toNormalized(width, height);
        musicSlider.drag(x, y, pos.x, pos.y);
        effectsSlider.drag(x, y, pos.x, pos.y);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        final Vec2 pos = Camera.toNormalized(x, y);
        musicSlider.release(pos.x, pos.y);
        effectsSlider.release(pos.x, pos.y);
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
        final Vec2 pos = Camera.toNormalized(x, y);
        musicSlider.press(pos.x, pos.y);
        effectsSlider.press(pos.x, pos.y);
    }

    @Override
    public void prepare() {
        game.setScreen(game.playScreen);
    }

    /**
     * Draws a number that it pulls from its source each frame and never removes itself.
     */
    private static class ValueLabel implements Updatable {
        private final Game game;
        private final float originX;
        private final float originY;
        private final ValueSource source;

        public ValueLabel(Game game, float originX, float originY, ValueSource source) {
            this.game = game;
            this.originX = originX;
            this.originY = originY;
            this.source = source;
        }

        @Override
        public boolean update(float delta) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            game.sprites.drawNumber(batch, source.getValue(), originX, originY, 0.4f);
        }

        interface ValueSource {
            int getValue();
        }
    }

    /**
     * Horizontal knob for a 0 to 100 value, placed between originX and originX + width. A drag
     * only counts if it started on the knob.
     */
    private static class VolumeSlider implements Updatable {
        private final Game game;
        private final float originX;
        private final float originY;
        private final float width;
        private final SettingsScreen.VolumeSlider.VolumeListener listener;
        private int volume;
        private boolean dragging;

        public VolumeSlider(Game game, float originX, float originY, float width, int initialVolume, VolumeListener listener) {
            this.game = game;
            this.listener = listener;
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.volume = initialVolume;
            this.dragging = false;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // The knob centre moves linearly with the volume: at 50 with origin 0.26 and width 0.3
            // it sits at 0.41.
            float cx = originX + (width * volume) / 100f;
            batch.drawSprite(game.sprites.volumeSlider, cx, originY, volumeKnobSize.normalizedX, volumeKnobSize.normalizedY);
        }

        public void press(float x, float y) {
            // The hit box is twice the knob size around the knob centre, which makes the knob
            // easier to grab.
            dragging = GeometryUtils.containsPoint(originX + (width * volume) / 100f, originY,
                    volumeKnobSize.normalizedX * 2f, volumeKnobSize.normalizedY * 2f, x, y);
        }

        public void drag(float oldX, float oldY, float x, float y) {
            if(dragging) {
                // The touch x is mapped back to 0 to 100 and clamped: x = 0.41 gives (0.15 * 100)
                // / 0.3 = 50, and anything past 0.56 gives 100.
                volume = Math.max(Math.min((int) (((x - originX) * 100) / width), 100), 0);
                listener.onVolumeChanged(volume);
            }
        }

        public void release(float x, float y) {
            // dragging is cleared before the listeners run, so a later release without a new press
            // does nothing.
            if(dragging) {
                dragging = false;
                volume = Math.max(Math.min((int) (((x - originX) * 100) / width), 100), 0);
                listener.onVolumeChanged(volume);
                // onPreview runs after onVolumeChanged, so the sample plays at the new level.
                listener.onPreview(volume);
            }
        }

        @Override
        public boolean update(float delta) {
            return true;
        }

        interface VolumeListener {
            void onPreview(int newValue);
            void onVolumeChanged(int newValue);
        }
    }
}
