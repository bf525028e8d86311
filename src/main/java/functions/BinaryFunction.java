package functions;

import callables.Invocable;

/**
 * Adds apply2 to Invocable, taking two arguments and returning an Object.
 */
public interface BinaryFunction extends Invocable {
    public Object apply2(Object obj1, Object obj2);
}
