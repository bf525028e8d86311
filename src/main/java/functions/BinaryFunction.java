package functions;

import kotlin.Function;

/**
 * Adds apply2 to kotlin.Function, taking two arguments and returning an Object.
 */
public interface BinaryFunction extends Function {
    public Object apply2(Object obj1, Object obj2);
}
