// Stands in for Material Components' TextAppearanceConfig (font loading restricted), under its shrunk name.
package app.material.resources;

final class FontCompat {
    private static boolean restricted;

    static boolean isRestricted() {
        return restricted;
    }
}
