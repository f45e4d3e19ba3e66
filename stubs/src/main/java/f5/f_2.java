// Stands in for kotlinx.serialization's SerialDescriptor, under its shrunk name.
package f5;

public interface f_2 {
    String getSerialName();
}
