package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A subscription's handle, under the name SelectionListener uses.
 */
public interface ListItem extends Disposable {
}
