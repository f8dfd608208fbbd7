/*
 * Unchecked exception with no message or cause of its own.
 */
package unnamed

class DetachedException : RuntimeException()
