// Stands in for the extra sign-in options holder of Play services, under its shrunk name.
package app.settings;

public final class ConsentExtras {
}
