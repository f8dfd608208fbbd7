/*
 * Base ViewModel that holds the shared LiveData channels observed by the base activity and
 * fragment. Each ViewCallbacks method posts to one channel with postValue, so it can be called off
 * the main thread and is delivered on it. Pending posts are merged: onLoading(true) then
 * onLoading(false) in quick succession may deliver only false.
 */
package com.renvitec.baselib.base

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.ViewCallbacks
import unnamed.ViewModelFactory

/**
 * 所有自定义ViewModel的基类
 */
abstract class BaseViewModel : ViewModel(), DefaultLifecycleObserver,ViewCallbacks {

    /**
     * 都把通用的LiveData放在这里，方便子页面使用
     */
    val loadingState = MutableLiveData<Boolean>()
    val progressState = MutableLiveData<Boolean>()
    val toastMessage = MutableLiveData<String>()
    val intMessage = MutableLiveData<Int>()
    val pageLiveData = MutableLiveData<Any>()
    val dataEvent = MutableLiveData<Any>()
    val stateEvent = MutableLiveData<Any>()
    /**
     * Set by initViewModel right after creation; reading it before then throws.
     */
    lateinit var application: Application

    override fun onState(o: Any?) {
        stateEvent.postValue(o)
    }

    override fun onLoading(show: Boolean) {
        loadingState.postValue(show)
    }

    override fun onPage(page: Any) {
        pageLiveData.postValue(page)
    }

    override fun onData(o: Any?) {
        dataEvent.postValue(o)
    }

    override fun onProgress(show: Boolean) {
        progressState.postValue(show)
    }

    // The names the view models post under, each routed to one of the channels above.
    override fun navigate(o: Any) = onPage(o)
    override fun sendAction(o: Any) = onPage(o)
    override fun finishPage(o: Any?) = onData(o)
    fun postAction(o: Any?) = onState(o)
    fun postEvent(o: Any?) = onState(o)
    fun postState(o: Any?) = onData(o)
    fun postMessage(o: Any) = onPage(o)
    fun showProgress(show: Boolean) = onProgress(show)

    companion object {
        // The factory wraps an instance that is already built, instead of constructing one.
        fun <T : BaseViewModel> createFactory(viewModel: T): ViewModelProvider.Factory {
            return ViewModelFactory(viewModel)
        }
    }




    /**
     * The base fragment calls this with true when shown and false when hidden.
     */
    open fun onVisibilityChanged(show:Boolean){}
    open fun onPrepare(){}
    open fun showToastMessage(content:String){
        toastMessage.postValue(content)
    }


}
