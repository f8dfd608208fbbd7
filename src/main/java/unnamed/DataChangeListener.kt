/*
 * A generic interface over type T that declares no members.
 */
package unnamed

interface DataChangeListener<T>
