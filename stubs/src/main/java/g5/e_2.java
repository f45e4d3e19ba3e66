// Stands in for kotlinx.serialization's Decoder, under its shrunk name.
package g5;

public interface e_2 {
}
