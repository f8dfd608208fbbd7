package unnamed;

/**
 * An item of the list whose drops, selections and moves SelectionListener judges.
 */
public interface ListItem {
}
