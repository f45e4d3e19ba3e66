// Stands in for the ironSource ad-quality SDK's expression operand, under its shrunk name.
package app.compare;

public class Operand {
}
