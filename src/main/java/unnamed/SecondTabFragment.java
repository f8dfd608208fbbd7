/*
 * Inflates the layout named by getLayoutId through the base class's bindLayout and hands its root
 * view back as the fragment's view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvitec.sync.R;

/**
 * The main screen's second tab (fragment_settings).
 */
public class SecondTabFragment extends BaseBindingFragment<SettingsFragmentBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindLayout runs first so that initData and getRootView have a view to work with.
        bindLayout(inflater, container);
        initData(savedInstanceState);
        return getRootView();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
    }
}
