/*
 * Scalar that returns the same value every time and ignores time.
 */
package particles;

public class ConstantScalar implements Emitter.Scalar {

    private final float value;

    public ConstantScalar(float value) {
        this.value = value;
    }

    @Override
    public void update(float delta) {}

    @Override
    public float value() {
        return value;
    }

}
