// Stands in for Play services' OnSuccessListener, under its shrunk name.
package callbacks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
