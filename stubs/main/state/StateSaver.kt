/*
 * Stand-in for Compose's Saver, with its save and restore steps as plain functions.
 */
package state

class StateSaver(val save: (Any?) -> Any?, val restore: (Any?) -> Any?)
