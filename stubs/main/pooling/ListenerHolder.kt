/*
 * Stand-in for the per-view listener holder that the pooling container keeps in a view's tag.
 */
package pooling

class ListenerHolder
