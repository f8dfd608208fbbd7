/*
 * Combines Deferred2 and Subscriber over one result type R, adding no members.
 */
package unnamed

interface ResultCallback<R> : Deferred2<R>, Subscriber<R>
