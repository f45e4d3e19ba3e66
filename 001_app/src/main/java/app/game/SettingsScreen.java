/*
 * Builds the settings menu from static images, consent and web-page buttons, a back button, two
 * volume sliders with number readouts, and a cloud account toggle. Images and sliders go into
 * renderables, while buttons go through addChild. Three touch hooks from BaseScreen are overridden
 * to convert screen coordinates with Camera.screenToNdc and pass them to both sliders in press,
 * drag, release order: setVelocity picks the grabbed slider, setBounds moves it, and setScale
 * finishes it. Each slider reports values through its listener, and the readouts read the volumes
 * from gameState on every draw.
 */
package app.game;

import app.integration.CloudSaveManager;

import android.content.Intent;
import android.net.Uri;

import app.geometry.Camera;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class SettingsScreen extends BaseScreen {

    /**
     * Pixel sizes wrapped in ScreenScale, whose scaleX and scaleY are used as draw sizes below.
     * sliderSize also sets the size of the slider knob's hit rectangle.
     */
    private static final ScreenScale boardSize = new ScreenScale(436, 474);
    private static final ScreenScale cloudBoardSize = new ScreenScale(436, 270);
    private static final ScreenScale sliderSize = new ScreenScale(19.800001f, 38.5f);
    private static final ScreenScale cloudButtonSize = new ScreenScale(248, 60);
    private static final ScreenScale privacyButtonSize = new ScreenScale(120, 34);
    public static final ScreenScale cloudMarkSize = new ScreenScale(40, 40);

    private final VolumeSlider musicSlider;
    private final VolumeSlider effectsSlider;

    public SettingsScreen(GameEngine display) {
        super(display);

        // Full-screen images at the origin, with width 2 and height twice GameEngine.overlayX.
        ImageWidget background = new ImageWidget(map.menuBackground, 0, 0, 2, GameEngine.overlayX * 2);
        ImageWidget backLine = new ImageWidget(map.menuBackLine, 0, 0, 2, GameEngine.overlayX * 2);

        renderables.add(background);
        renderables.add(backLine);

        ImageWidget settingsBoard = new ImageWidget(map.settingsBoard, 0.4f, -0.05f, boardSize.scaleX, boardSize.scaleY);
        renderables.add(settingsBoard);

        // This button asks for ad consent again.
        addChild(new Button(display, 0.4f, -0.3f, 0.466875f, 0.0975f, new Button.ClickCallback() {
            @Override
            public void run() {
                display.audio.updateConsentInfo();
            }
        }, map.resetConsent));

        addChild(new Button(display, 0.4f,-0.15f, 0.466875f, 0.0975f, new Button.ClickCallback() {
            @Override
            public void run() {
                // Opens the page in whichever app handles ACTION_VIEW for the URI, launched from
                // the hosting activity.
                Uri webpage = Uri.parse("https://developer.example/terms.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                display.activity.startActivity(intent);
            }
        }, map.privacyButton));

        // The back button leaves through reset(), which switches to display.gameScene.
        Button backButton = MainMenuScreen.createBackButton(display, new Button.ClickCallback() {
            @Override
            public void run() {
                SettingsScreen.this.reset();
            }
        });
        addChild(backButton);

        // Both sliders start from the volumes stored in gameState. The music slider's onChange
        // does nothing, so its only output is onCommit, which passes each value to
        // display.dispatchKeyDown.
        musicSlider = new VolumeSlider(display, 0.26f, -0.025f, 0.3f, display.gameState.getMusicVolume(), new VolumeSlider.VolumeListener() {
            @Override
            public void onChange(int value) {

            }

            @Override
            public void onCommit(int value) {
                display.dispatchKeyDown(value);
            }
        });
        // The effects slider plays the explosion sound in onChange, which fires only on release.
        // Each drag step and the release also pass the value to display.dispatchKeyUp.
        effectsSlider = new VolumeSlider(display, 0.26f, 0.11f, 0.3f, display.gameState.getSoundVolume(), new VolumeSlider.VolumeListener() {
            @Override
            public void onChange(int value) {
                display.sounds.explosion.play();
            }

            @Override
            public void onCommit(int value) {
                display.dispatchKeyUp(value);
            }
        });

        renderables.add(musicSlider);
        renderables.add(effectsSlider);

        // The readouts pull from gameState on each draw rather than from the sliders, so they show
        // whatever value the state holds after the listeners run.
        CloudCounter musicVolume = new CloudCounter(display, 0.63f, -0.025f, new CloudCounter.CounterValueSource() {
            @Override
            public int getValue() {
                return display.gameState.getMusicVolume();
            }
        });
        renderables.add(musicVolume);

        CloudCounter effectsVolume = new CloudCounter(display, 0.63f, 0.11f, new CloudCounter.CounterValueSource() {
            @Override
            public int getValue() {
                return display.gameState.getSoundVolume();
            }
        });
        renderables.add(effectsVolume);

        ImageWidget cloudBoard = new ImageWidget(map.cloudBoard, -0.4f, 0.10000001f, cloudBoardSize.scaleX, cloudBoardSize.scaleY);
        renderables.add(cloudBoard);

        // Shared by both cloud buttons, so either one toggles the same state: with an account it
        // clears it through setAccount(null), and without one it opens the account chooser.
        Button.ClickCallback clickCallback = new Button.ClickCallback() {
            @Override
            public void run() {
                if (display.gameState.skinCodec.hasAccount()) {
                    display.gameState.skinCodec.setAccount(null);
                } else {
                    CloudSaveManager.startAccountChooser(display.activity);
                }
            }
        };
        Button cloudButton = new Button(display, -0.5f, 0.15f, cloudButtonSize.scaleX, cloudButtonSize.scaleY, map.cloudButton);
        cloudButton.setOnReleaseListener(clickCallback);
        // Draws the cloud mark over the button's centre, nudged by -0.01 and -0.02, but only while
        // there is no account.
        cloudButton.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch canvas, float x, float y, float w, float h) {
                if (!display.gameState.skinCodec.hasAccount()) {
                    canvas.draw(map.cloudMark, x + w / 2 - 0.01f, y + h / 2 - 0.02f, cloudMarkSize.scaleX, cloudMarkSize.scaleY);
                }
            }
        });
        addChild(cloudButton);

        Button onOffButton = new Button(display, -0.2f,0.15f, privacyButtonSize.scaleX, privacyButtonSize.scaleY);
        // The switch image is chosen on every frame: cloudOnOff[1] with an account, cloudOnOff[0]
        // without.
        onOffButton.setPainter(new Button.Painter() {
            @Override
            public void paint(SpriteBatch canvas, float x, float y, float w, float h) {
                if (display.gameState.skinCodec.hasAccount()) {
                    canvas.draw(map.cloudOnOff[1], x, y, w, h);
                } else {
                    canvas.draw(map.cloudOnOff[0], x, y, w, h);
                }
            }
        });
        onOffButton.setOnReleaseListener(clickCallback);
        addChild(onOffButton);
    }

    @Override
    public void reset() {
        display.setScene(display.gameScene);
    }

    @Override
    public void setVelocity(float oldX, float oldY) {
        // super runs first so the base-class children see the press. The point is then converted
        // to normalized coordinates, and each slider decides whether the press hit its knob.
        super.setVelocity(oldX, oldY);

        Vector2 position = Camera.screenToNdc(oldX, oldY);
        musicSlider.checkTouch(position.x, position.y);
        effectsSlider.checkTouch(position.x, position.y);
    }

    @Override
    public void setBounds(float oldX, float oldY, float x, float y) {
        super.setBounds(oldX, oldY, x, y);

        Vector2 position = Camera.screenToNdc(x, y);

        // Only a slider grabbed in setVelocity reacts. The old point is passed unconverted, and
        // onDrag does not use it.
        musicSlider.onDrag(oldX, oldY, position.x, position.y);
        effectsSlider.onDrag(oldX, oldY, position.x, position.y);
    }

    @Override
    public void setScale(float x, float y) {
        super.setScale(x, y);

        Vector2 position = Camera.screenToNdc(x, y);

        // Ends a drag: the grabbed slider takes a final value and fires onCommit, then onChange.
        musicSlider.onRelease(position.x, position.y);
        effectsSlider.onRelease(position.x, position.y);
    }

    /**
     * Draws an integer from its source at a fixed spot, using drawNumber at size 0.4. It keeps no
     * value of its own, so the shown number follows the source on every frame.
     */
    private static class CloudCounter implements Component {

        private final GameEngine game;
        private final float x;
        private final float y;

        private final CounterValueSource source;

        public CloudCounter(GameEngine game, float x, float y, CounterValueSource source) {
            this.game = game;
            this.x = x;
            this.y = y;
            this.source = source;
        }

        @Override
        public boolean update(float deltaT) {
            return true;
        }

        @Override
        public void draw(SpriteBatch canvas) {
            int progress = source.getValue();
            game.atlas.drawNumber(canvas, progress, x, y, 0.4f);
        }

        interface CounterValueSource {
            int getValue();
        }
    }

    /**
     * A horizontal knob whose value from 0 to 100 maps linearly onto the span from x to x + width.
     * checkTouch sets isDrag, and only while it is set do onDrag and onRelease change the value.
     */
    private static class VolumeSlider implements Component {

        private final GameEngine game;
        private final float x;
        private final float y;
        private final float width;

        private boolean isDrag;
        private int value;

        private final VolumeListener listener;

        public VolumeSlider(GameEngine game, float x, float y, float width, int initialValue, VolumeListener volumeListener) {
            this.game = game;

            this.x = x;
            this.y = y;
            this.width = width;

            this.value = initialValue;

            this.listener = volumeListener;

            this.isDrag = false;
        }

        @Override
        public boolean update(float deltaT) {
            return true;
        }

        @Override
        public void draw(SpriteBatch canvas) {
            // Example: x 0.26, width 0.3 and value 50 put the knob at 0.41.
            float x = this.x + width * this.value / 100;
            canvas.draw(game.atlas.volumeSlider, x, this.y, sliderSize.scaleX, sliderSize.scaleY);
        }

        public void checkTouch(float x, float y) {
            // The hit rectangle sits at the knob's current position and is twice the knob's size.
            // A press anywhere else clears isDrag.
            this.isDrag = GeometryUtils.isPointInRect(this.x + this.width * this.value / 100, this.y, sliderSize.scaleX * 2, sliderSize.scaleY * 2, x, y);
        }

        public void onDrag(float oldX, float oldY, float x, float y) {
            if (this.isDrag) {
                // This is the inverse of the draw mapping, truncated and clamped. A touch at x
                // 0.35 gives (0.35 - 0.26) * 100 / 0.3 = 30, and 0.7 gives 146, which is clamped
                // to 100. Each move calls only onCommit.
                this.value = Math.max(Math.min((int) ((x - this.x) * 100f / this.width), 100), 0);
                this.listener.onCommit(value);
            }
        }

        public void onRelease(float x, float y) {
            if (this.isDrag) {
                // Cleared first, so a later release without a new grab does nothing.
                this.isDrag = false;

                this.value = Math.max(Math.min((int) ((x - this.x) * 100f / this.width), 100), 0);
                this.listener.onCommit(value);
                this.listener.onChange(value);
            }
        }

        interface VolumeListener {
            void onChange(int t);

            void onCommit(int t);
        }
    }
}
