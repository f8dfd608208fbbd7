/*
 * Fragment base that joins binding and a ViewModel. onCreateView binds the layout, creates the
 * view model, runs initData and then ties the view model's channels to callbacks before returning
 * rootView. Loading state drives one reused, non-cancelable dialog. Hidden changes reach the view
 * model as visibility, the lifecycle observer is removed in onDestroyView, and the dialog is
 * dismissed in onDestroy.
 */
package com.renvitec.baselib.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvitec.baselib.R
import unnamed.BaseBindingFragment
import unnamed.Utils
import unnamed.ViewCallbacks

abstract class BaseVMFragment<B:ViewDataBinding,VM:BaseViewModel>: BaseBindingFragment<B>(),ViewCallbacks {

    lateinit var viewModel: VM
    private var loadingDialog: Dialog?=null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The value is inverted: hidden true reaches the view model as visible false.
        viewModel.onVisibilityChanged(!hidden)
    }

    fun dismissLoading(){
        loadingDialog?.let {
            it.dismiss()
        }
    }

    /**
     * viewModel事件观察，如果子fragment没有主动观察某个viewModel暴露出来的满足条件的Event。则不执行
     */
    fun observeViewModel(){
        // initData runs first, so a channel a subclass already observed there keeps its own
        // handler and gets no default one.
        if(!viewModel.loadingState.hasObservers()){
            Utils.observe(viewModel.loadingState,this){ onLoading(it) }
        }
        if(!viewModel.progressState.hasObservers()){
            Utils.observe(viewModel.progressState,this){ onProgress(it) }
        }
        if(!viewModel.toastMessage.hasObservers()){
            Utils.observe(viewModel.toastMessage,this){ showToast(it) }
        }
        if(!viewModel.pageLiveData.hasObservers()){
            Utils.observe(viewModel.pageLiveData, this) { onPage(it) }
        }
        // Unlike the activity, dataEvent and stateEvent are observed here as plain LiveData.
        if(!viewModel.dataEvent.hasObservers()){
            Utils.observe(viewModel.dataEvent, this) { onData(it) }
        }
        if(!viewModel.stateEvent.hasObservers()){
            Utils.observe(viewModel.stateEvent,this){onState(it)}
        }
    }

    fun initViewModel(){
        val viewModel = createViewModel()
        this.viewModel = ViewModelProvider(this, BaseViewModel.createFactory(viewModel)).get(viewModel.javaClass)
        // The application comes from the host activity; requireActivity throws if the fragment is
        // detached.
        this.viewModel.application = this.requireActivity().application
        lifecycle.addObserver(this.viewModel)
    }



    /**
     * 提供ViewModel实例的方法，必须重写抽象方法
     */
    abstract fun createViewModel():VM

    fun showLoading(){
        // The dialog is built once; later calls only reapply the window background and cancel
        // settings and show it again.
        if(loadingDialog==null){
            loadingDialog = Dialog(requireContext(),R.style.LoadingDialog)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            loadingDialog!!.setContentView(view)
        }
        loadingDialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_loading_dialog)
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
    }

    open fun showToast(content:String){
        Toast.makeText(requireContext(),content,Toast.LENGTH_SHORT).show()
    }

    override fun onLoading(show: Boolean) {
        // false with no dialog yet built does nothing, because dismissLoading skips a null dialog.
        if(show){
            showLoading()
        }else{
            dismissLoading()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setWindowFeatures(3)
        bindLayout(inflater,container)
        // The view model is created after binding and before initData, so initData can already use
        // it.
        initViewModel()
        initData(savedInstanceState)
        observeViewModel()
        setLazyLoad(false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Guards the case where initViewModel never ran and viewModel is still unset.
        if(::viewModel.isInitialized){
            lifecycle.removeObserver(viewModel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A loading dialog still showing would outlive the fragment and leak its window.
        dismissLoading()
    }


}
