// Stands in for emoji2's EmojiCompat (isConfigured = i()), under its shrunk name. No EmojiCompat
// is configured here.
package androidx.emoji2.text;

public final class f_2 {
    public static boolean i() {
        return false;
    }
}
