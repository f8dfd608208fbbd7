package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 基础绑定适配器抽象类
 * 结合 RecyclerView 适配器和数据绑定
 *
 * 功能特点：
 * 1. 抽象绑定方法，由子类实现具体绑定逻辑
 * 2. 支持点击事件处理
 */
abstract class BaseBindingAdapter<B : ViewDataBinding, T> : BaseAdapter<T>() {


    /**
     * 绑定项方法实现
     * 通过项视图上的数据绑定对象绑定数据
     *
     * @param holder RecyclerView 项保持器
     * @param item 数据项对象
     * @param position 项位置
     */
    override fun bindItem(holder: RecyclerHolder, item: T, position: Int) {
        holder.setPosition(position)
        // The item view must carry a binding, which onCreateViewHolder ensures by inflating
        // through DataBindingUtil. Items must be non-null here.
        with(DataBindingUtil.getBinding<B>(holder.itemView)!!){
            bind(this, items!![position], position)
            // Applies the bound values now rather than on the next frame, so a recycled row never
            // shows the old item's data.
            executePendingBindings()
        }
        onItemClickListener?.run {
            // The click reports the item and position as they were when this row was bound.
            holder.itemView.setOnClickListener { onItemClick(holder, items!![position], position) }
        }
        getOnItemLongClickListener()?.run {

        }
        dragEndListener?.run {

        }
    }

    /**
     * 设置数据变化监听器（当前为空实现）
     *
     * @param block 数据变化回调
     */
    fun setDataChangeListener(block: DataChangeListener<T>) {
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // Looks up the item itself, so items must hold at least position+1 entries.
        bindItem(holder, items!![position], position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerHolder {
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(viewGroup.context), getItemLayoutId(viewType), viewGroup, false)
        return RecyclerHolder(binding.root)
    }

    abstract fun bind(binding: B, item: T, position: Int)

}
