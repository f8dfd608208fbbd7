/*
 * Base RecyclerView adapter: subclasses give a layout id per view type and bind each item, while
 * this class inflates holders, counts items, attaches the click listener on bind and changes the
 * backing list. The long-click and drag-end setters ignore their argument, and their getters
 * return null.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerHolder>() {
    internal var items: MutableList<T>? = null
    private var itemClickListener: OnItemClickListener<T>? = null

    // 定义条目点击监听器接口
    interface OnItemClickListener<T> {
        fun onItemClick(viewHolder: RecyclerHolder?, item: T, position: Int)
    }

    interface OnItemLongClickListener<T>
    interface DragEndListener<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = getItemLayoutId(viewType)
        val view = inflater.inflate(layoutId, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        holder.setPosition(position)
        // Throws if items is null. RecyclerView only binds positions below getItemCount, and
        // getItemCount is 0 for a null list.
        bindItem(holder, items!![position], position)
        // 设置条目点击事件
        if (itemClickListener != null) {
            // The listener is checked at bind time, so one set after rows are bound only takes
            // effect once they are rebound. At click time the lambda reads items at the position
            // captured here.
            holder.itemView.setOnClickListener { view: View ->
                itemClickListener!!.onItemClick(
                    holder,
                    items!![position], position
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    /**
     * 获取列表项布局ID
     */
    abstract fun getItemLayoutId(viewType: Int): Int

    /**
     * 绑定数据到视图
     */
    abstract fun bindItem(holder: RecyclerHolder, item: T, position: Int)

    /**
     * 设置数据列表
     */
    fun setItems(items: MutableList<T>?) {
        this.items = items
    }

    /**
     * 长按监听器：不做处理
     */
    fun setOnItemLongClickListener(listener: OnItemLongClickListener<T>) {}

    /**
     * 设置单击监听器
     */
    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.itemClickListener = listener
    }

    /**
     * 获取当前列表数据
     */
    fun getItems(): List<T>? {
        return items
    }

    /**
     * 获取长按监听器（始终为空）
     */
    fun getOnItemLongClickListener(): OnItemLongClickListener<T>? {
        return null
    }

    /**
     * 拖拽结束监听器：不做处理
     *
     * @param listener 拖拽结束监听器
     */
    fun setDragEndListener(listener: DragEndListener<T>) {}

    /**
     * 获取单击监听器
     */
    val onItemClickListener: OnItemClickListener<T>?
        get() = this.itemClickListener

    /**
     * 获取拖拽结束监听器（始终为空）
     */
    val dragEndListener: DragEndListener<T>?
        get() = null

    /**
     * 添加单个数据项
     */
    fun addItem(item: T) {
        // An empty list is replaced by a new ArrayList rather than appended to. So an empty list
        // passed to setItems stops being the backing list once an item is added.
        if (items == null || items!!.isEmpty()) {
            items = ArrayList()
            items!!.add(item)
        } else {
            items!!.add(item)
        }
        notifyDataSetChanged()
    }

    /**
     * 移除指定位置的数据项并刷新
     *
     * @param adapterPosition 要移除的条目位置
     */
    fun removeItem(adapterPosition: Int) {
        // Positions at or past the count are ignored: with 3 items, removeItem(3) does nothing.
        // The range change rebinds every remaining row so their captured click positions shift
        // down.
        if (this.itemCount > adapterPosition) {
            items!!.removeAt(adapterPosition)
            notifyItemRemoved(adapterPosition)
            notifyItemRangeChanged(0, items!!.size)
        }
    }
}
