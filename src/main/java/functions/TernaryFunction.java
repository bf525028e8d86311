package functions;

import callables.Invocable;

/**
 * Adds apply to Invocable, taking three arguments and returning an Object.
 */
public interface TernaryFunction extends Invocable {
    public Object apply(Object obj1, Object obj2, Object obj3);
}
