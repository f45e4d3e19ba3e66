// Stands in for Play services' IObjectWrapper, under its shrunk name.
package app.wrap;

public interface ObjectWrapper {
}
