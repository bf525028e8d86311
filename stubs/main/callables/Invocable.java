/*
 * Stand-in for the callable marker interface the function interfaces extend; nothing calls more.
 */
package callables;

public interface Invocable {
}
