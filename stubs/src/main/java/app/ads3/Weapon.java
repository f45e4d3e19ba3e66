// Stands in for the Google Mobile Ads SDK's ad load listener that AdLoader hands on, under its shrunk name.
package app.ads3;

public class Weapon {
}
