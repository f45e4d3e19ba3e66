// Stands in for the Google Mobile Ads SDK's flag store (ClientSingletons flags), under its shrunk
// name: every flag reads as off.
package client;

public final class Ray {
    private static final Ray INSTANCE = new Ray();

    public static Ray getInstance() {
        return INSTANCE;
    }

    public Object get(Object flag) {
        return Boolean.FALSE;
    }
}
