package functions;

import callables.Invocable;

/**
 * Adds apply3 to Invocable, taking one argument and returning an Object.
 */
public interface UnaryFunction extends Invocable {
    public Object apply3(Object obj);
}
