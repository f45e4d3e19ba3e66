// Stands in for Play services' Task (isSuccessful = q(), getResult = n()), under its shrunk name.
package callbacks;

public abstract class Task {
    public abstract boolean q();

    public abstract Object n();
}
