/*
 * Abstract subclass of AbstractSupport that adds no members of its own.
 */
package unnamed

abstract class BaseSupport : AbstractSupport()
