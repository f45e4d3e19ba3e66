// Stands in for Play services' AIDL stub base, under its 001 shrunk name.
package app.binder;

public class RemoteStubBase extends binder.BinderStubBase {
    protected RemoteStubBase(String descriptor) {
        super(descriptor);
    }
}
