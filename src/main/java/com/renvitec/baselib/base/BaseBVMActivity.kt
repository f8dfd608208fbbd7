/*
 * Adds a ViewModel to the binding activity. initContentView sets the binding layout, creates the
 * view model through its factory, registers it as a lifecycle observer, and then ties its LiveData
 * channels to the ViewCallbacks hooks. onDestroy removes the observer before the superclass
 * unbinds.
 */
package com.renvitec.baselib.base

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import unnamed.Utils

abstract class BaseBVMActivity<B : ViewDataBinding, VM : BaseViewModel> : BaseBindingActivity<B>() {
    lateinit var viewModel: VM

    override fun onDestroy() {
        lifecycle.removeObserver(viewModel)
        super.onDestroy()
    }

    override fun initContentView() {
        super.initContentView()
        initViewModel()
        // observeViewModel reads viewModel, so it must run after initViewModel.
        observeViewModel()
    }

    fun observeViewModel(){
        Utils.observe(viewModel.loadingState,this){ onLoading(it) }
        Utils.observe(viewModel.progressState,this){ onProgress(it) }
        Utils.observe(viewModel.toastMessage,this){ showToast(it) }
        Utils.observe(viewModel.pageLiveData, this) { onPage(it) }
        Utils.observeEvent(viewModel.dataEvent, this) { onData(it) }
        Utils.observeEvent(viewModel.stateEvent,this){onState(it)}
    }



    fun initViewModel() {
        val viewModel = createViewModel()
        // The provider consults the factory only when its store holds no view model of this class;
        // otherwise the retained one is returned and the fresh instance is dropped.
        this.viewModel = ViewModelProvider(this, BaseViewModel.createFactory(viewModel)).get(viewModel.javaClass)
        this.viewModel.application = this.application
        lifecycle.addObserver(this.viewModel)
    }

    /**
     * 提供ViewModel实例的方法，必须重写抽象方法
     */
    abstract fun createViewModel():VM


}
