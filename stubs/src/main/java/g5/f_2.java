// Stands in for kotlinx.serialization's Encoder, under its shrunk name.
package g5;

public interface f_2 {
}
