// Stands in for the Google Mobile Ads SDK's ad size / format config of a load, under its shrunk name.
package adconfig;

public class Aim {
}
