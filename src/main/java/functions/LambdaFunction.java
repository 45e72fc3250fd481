package functions;

/**
 * A value computed only when it is asked for (e.g. a log message).
 */
public interface LambdaFunction<T> extends kotlin.jvm.functions.Function0<T> {
    @Override
    T invoke();
}
