// Stands in for Play services' Tasks (already-completed tasks), under its shrunk name.
package callbacks;

public final class Tasks {
    private static final class Completed extends Task {
        private final Object result;
        private final Exception exception;

        Completed(Object result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean q() {
            return exception == null;
        }

        @Override
        public Object n() {
            if (exception != null) {
                // Play services throws RuntimeExecutionException here and keeps
                // IllegalStateException for a task that has not finished.
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }

    public static Task forResult(Object result) {
        return new Completed(result, null);
    }

    public static Task forException(Exception exception) {
        return new Completed(null, exception);
    }
}
