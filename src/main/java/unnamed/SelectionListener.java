/*
 * Three yes-or-no checks on a ListItem: drop target, selectable, movable.
 */
package unnamed;

public interface SelectionListener {
    boolean canDrop(ListItem targetItem);
    boolean canSelect(ListItem targetItem);
    boolean canMove(ListItem fromItem);
}
