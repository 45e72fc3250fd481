package task;

/**
 * A running request whose result (of type T) is no longer wanted once cancelled.
 */
public interface TaskRequest<T> {
    void cancel();
}
