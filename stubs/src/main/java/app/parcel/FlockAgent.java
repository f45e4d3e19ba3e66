// Stands in for the result type that the ads SDK's single-method callback receives, under its shrunk name.
package app.parcel;

public class FlockAgent {
}
