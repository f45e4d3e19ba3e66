// Stands in for kotlinx.serialization's SerializersModule, under its shrunk name.
package j5;

public abstract class b_2 {
}
