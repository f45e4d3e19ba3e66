package app.layout;

import app.geometry.ScreenScale;

/**
 * Sizes shared by the menu dialogs.
 */
public class MenuLayout {
    // The wide dialog button, the same size as the Play and Save buttons (0.309375 x 0.14375).
    public static final ScreenScale BUTTON_SIZE = new ScreenScale(198f, 92f);
}
