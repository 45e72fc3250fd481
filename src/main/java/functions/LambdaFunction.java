package functions;

/**
 * A value computed only when it is asked for (e.g. a log message).
 */
public interface LambdaFunction<T> {
    T invoke();
}
