/*
 * Answers ValvoLixClient calls from preset values. Each call returns a stored response as a result
 * task, or failing that a stored error through Tasks.forException, or failing that an
 * IllegalStateException task.
 */
package valvolix;

import app.builder.ValvoLixAccessRequest;
import app.builder.ValvoLixClient;
import app.builder.ValvoLixRequest;
import app.builder.ValvoLixRequestFactory;
import app.builder.ValvoLixResponse;
import app.builder.ValvoLixResult;
import callbacks.Task;
import callbacks.Tasks;

public class FakeValvoLixManager implements ValvoLixClient {
    private ValvoLixRequest accessError;
    private ValvoLixResponse accessResponse;

    private ValvoLixResult signalsResult;
    private ValvoLixResponse signalsResponse;

    public void setAccessError(ValvoLixRequest error) {
        // The response is cleared so that the new error is what getAccess returns, because a
        // stored response takes priority.
        accessResponse = null;
        this.accessError = error;
    }

    public void setSignalsResult(ValvoLixResult result) {
        signalsResponse = null;
        // signalsResult is handed to Tasks.forException, so getSignals fails with it rather than
        // returning it as a result.
        this.signalsResult = result;
    }

    @Override
    public Task getAccess(ValvoLixAccessRequest req) {
        if (accessResponse != null) {
            return Tasks.forResult(accessResponse);
        }

        if (accessError != null) {
            return Tasks.forException(accessError);
        }

        // Unconfigured calls fail through the task instead of returning null.
        return Tasks.forException(new IllegalStateException("FakeValvoLixManager not configured with an age signals access response or exception."));
    }

    @Override
    public Task getSignals(ValvoLixRequestFactory req) {
        if (signalsResponse != null) {
            return Tasks.forResult(signalsResponse);
        }

        if (signalsResult != null) {
            return Tasks.forException(signalsResult);
        }

        return Tasks.forException(new IllegalStateException("FakeValvoLixManager not configured with a response or exception."));
    }
}
