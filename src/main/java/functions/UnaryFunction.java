package functions;

import kotlin.Function;

/**
 * Adds apply3 to kotlin.Function, taking one argument and returning an Object.
 */
public interface UnaryFunction extends Function {
    public Object apply3(Object obj);
}
