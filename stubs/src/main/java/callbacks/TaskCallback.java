// Stands in for Play services' ProviderInstaller listener, under its shrunk name.
package callbacks;

public interface TaskCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
