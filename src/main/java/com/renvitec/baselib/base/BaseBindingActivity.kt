/*
 * Sets the layout from getLayoutId through data binding instead of setContentView. The activity
 * becomes the binding's lifecycle owner, so bound LiveData updates follow its lifecycle, and the
 * binding is unbound on destroy.
 */
package com.renvitec.baselib.base

import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import unnamed.ViewCallbacks

/**
 * binding activity 使用模板封装
 */
abstract class BaseBindingActivity<B : ViewDataBinding> : BaseActivity(), ViewCallbacks {

    lateinit var binding: B

    override fun initContentView() {
        initBinding()
    }

    fun initBinding() {
        // binding stays unset until initContentView runs; reading it earlier throws.
        binding = DataBindingUtil.setContentView(this, getLayoutId()) as B
        binding.lifecycleOwner = this
    }


    override fun onDestroy() {
        binding.unbind()
        super.onDestroy()
    }

    open fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

}
