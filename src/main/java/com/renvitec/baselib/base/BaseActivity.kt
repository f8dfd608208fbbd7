/*
 * Base activity that runs a fixed setup order in onCreate: transparent status bar, then
 * initContentView, then initViews. Runtime permission results go to PermissionHelper, with this
 * activity passed as the PermissionCallbacks target. handlePermissionsDenied splits refused
 * permissions by whether a rationale should be shown and passes each group to its own overridable
 * hook.
 */
package com.renvitec.baselib.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.PermissionCallbacks
import unnamed.PermissionHelper
import unnamed.StatusBarUtils
import unnamed.Utils

/**
 * 该页面的权限需用到PermissionHelper类，权限一般在Activity中申请，在Fragment中调用Activity申请好的权限
 * @see handlePermissionsGranted
 * @see handlePermissionsDenied
 * @see onPermissionsDenied
 */
abstract class BaseActivity:AppCompatActivity(),PermissionCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        // initContentView runs before initViews, so the layout already exists when a subclass
        // looks up views in initViews.
        initContentView()
        initViews(savedInstanceState)
    }

    override fun handlePermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * 当被拒绝的时候，分为两种情况：
     *  1.顺利地拒绝，
     *      这个需要回调，告诉用户为什么要拒绝，拒绝后有什么影响，再次提醒他打开权限
     *      @see [onPermissionsRationaleNeeded]
     *  2.用户勾选“不再询问”选项，
     *      这个需要回调，告诉用户没有权限，需要强制手动跳转到设置界面中打开该权限
     *      @see [onPermissionsDenied]
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun handlePermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // An empty list calls neither hook, but a non-empty one always calls both, even when one
        // group is empty.
        if(!Utils.isEmpty(perms)){
            val permissionNeeded = mutableListOf<String>()
            val rationaleNeeded = mutableListOf<String>()
            for (perm in perms) {
                // For example, perms [CAMERA] with shouldShowRationale true gives
                // onPermissionsDenied an empty list and onPermissionsRationaleNeeded [CAMERA].
                if(PermissionHelper.shouldShowRationale(this,perm)){
                    rationaleNeeded.add(perm)
                }else{
                    permissionNeeded.add(perm)
                }
            }
            // The permanently denied group is reported before the rationale group.
            onPermissionsDenied(requestCode,permissionNeeded)
            onPermissionsRationaleNeeded(requestCode,rationaleNeeded)
        }
    }

    /**
     * 用于加载布局ID，如果使用默认布局加载，需要重写该方法，此方法为抽象方法
     */
    abstract fun getLayoutId():Int


    /**
     * 初始化布局，默认为加载布局ID getLayoutId
     */
    open fun initContentView(){
        setContentView(getLayoutId())
    }

    /**
     * 初始化View操作，必须重写，此方法为抽象方法
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * 用户在权限申请的时候拒绝了权限，并且没有勾选不在询问的选项，这时重新申请
     * 那么权限的申请展示方式，需要加上一个解释说明界面
     * @param perms 被拒绝的权限集合,用户没有勾选不再询问
     */
    open fun onPermissionsRationaleNeeded(requestCode:Int,perms: List<String>) {

    }

    /**
     * 用户在权限申请的时候拒绝了权限，并且勾选了不在询问选项，重新申请，直接弹出无效选项，
     * 需要引导用户到系统设置哪里处理权限
     * @param perms 被拒绝的权限集合,用户勾选了不在询问
     */
    open fun onPermissionsDenied(requestCode: Int,perms: List<String>) {

    }




}
