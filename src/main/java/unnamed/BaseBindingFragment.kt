package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * A fragment whose view is the binding of getLayoutId().
 */
abstract class BaseBindingFragment<B : ViewDataBinding> : Fragment() {

    lateinit var binding: B

    var rootView: View? = null

    private var windowFeatures = 0

    private var lazyLoad = false

    abstract fun getLayoutId(): Int

    /**
     * Sets up the fragment once its view exists.
     */
    abstract fun onViewCreated(savedInstanceState: Bundle?)

    fun bindLayout(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // The fragment's view lifecycle drives the LiveData the layout binds.
        binding.lifecycleOwner = this
        rootView = binding.root
    }

    open fun initData(savedInstanceState: Bundle?) {
        onViewCreated(savedInstanceState)
    }

    fun setWindowFeatures(features: Int) {
        windowFeatures = features
    }

    fun setLazyLoad(lazy: Boolean) {
        lazyLoad = lazy
    }
}
