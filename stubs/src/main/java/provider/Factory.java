// Stands in for dagger's Provider/Factory, under its shrunk name.
package provider;

public interface Factory {
    Object create();
}
