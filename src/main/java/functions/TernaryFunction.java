package functions;

import kotlin.Function;

/**
 * Adds apply to kotlin.Function, taking three arguments and returning an Object.
 */
public interface TernaryFunction extends Function {
    public Object apply(Object obj1, Object obj2, Object obj3);
}
