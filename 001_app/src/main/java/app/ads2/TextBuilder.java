/*
 * Mutable holder for one string, set through a chainable setter and read back inside the package
 * by AdFormat.
 */
package app.ads2;

public final class TextBuilder {
  private String value;

  public final TextBuilder setValue(String value) {
    this.value = value;
    return this;
  }

  final String getValue() {
    return value;
  }
}
