// Stands in for the result type that the 002 Play services task provider hands out, under its shrunk name.
package app.model;

public class Task {
}
