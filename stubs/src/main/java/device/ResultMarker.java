// Stands in for the UMP SDK's private constructor marker class, under its shrunk name.
package device;

final class ResultMarker {
    private ResultMarker() {
    }
}
