// Stands in for Play Age Signals' exception type (an error code), as the fake manager fragment names it.
package app.builder;

public class ValvoLixRequest extends Exception {
    private final int errorCode;

    public ValvoLixRequest(int errorCode) {
        super("Age signals error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
