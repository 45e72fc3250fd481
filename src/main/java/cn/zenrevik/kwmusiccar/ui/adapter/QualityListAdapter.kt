/*
 * Binds the quality choices of a selection dialog with two row layouts: lossless items use the
 * layout that has an extra toggle panel, all others the plain one. buildItems turns the incoming
 * data items into this adapter's nested QualityItem and records which one is selected.
 * onBindViewHolder draws every row from that position, the skin's deep mode and the ad manager's
 * ultimate flag. In the lossless row, a visible panel shows the traffic the first lower-quality
 * item in the list would use and save. Taps on the panel reach
 * OnQualityClickListener.onQualitySelected.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.manager.ServiceHub
import recycler.BaseAdapter
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusixxxxx.R
import skin.SkinManager
import java.text.DecimalFormat

/**
 * 语质列表适配器
 *
 */
class QualityListAdapter(context: Context) : BaseListAdapter<QualityListAdapter.QualityItem>(context) {
    /**
     * -1 marks no selection; no position matches it, so no icon is selected.
     */
    private var selectedPosition = -1
    private var clickListener: OnQualityClickListener? = null

    /**
     * 选中的位置
     *
     * @param position
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        // viewType comes from getItemViewType: 0 for every non-lossless item, 1 for lossless.
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.download_quality_sel_item, parent, false)
            return SimpleListViewHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.download_quality_sel_item_sq, parent, false)
        return ListItemHolder(view)
    }

    override fun onBindViewHolder(baseKuwoViewHolder: BaseAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(baseKuwoViewHolder, position)
        val qualityItem = getItem(position)
        // Both branches bind the same title, description, icons, colours and divider; only
        // ListItemHolder adds the panel further down.
        if (baseKuwoViewHolder is SimpleListViewHolder) {
            ViewUtils2.setVisibility(View.VISIBLE, baseKuwoViewHolder.listDesc)
            baseKuwoViewHolder.listDesc.setText(qualityItem.description)
            if (SkinManager.getInstance().isDeepMode) {
                baseKuwoViewHolder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector))
            } else {
                baseKuwoViewHolder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector))
            }
            baseKuwoViewHolder.listName.text = qualityItem.title
            if (SkinManager.getInstance().isDeepMode) {
                baseKuwoViewHolder.listName.setTextColor(context.resources.getColor(R.color.deep_text))
                baseKuwoViewHolder.listDesc.setTextColor(context.resources.getColor(R.color.deep_text))
                baseKuwoViewHolder.divider.setImageResource(R.drawable.deep_dlg_divider)
            } else {
                baseKuwoViewHolder.listName.setTextColor(context.resources.getColor(R.color.shallow_text_c1))
                baseKuwoViewHolder.listDesc.setTextColor(context.resources.getColor(R.color.shallow_text_c1))
                baseKuwoViewHolder.divider.setImageResource(R.drawable.shallow_dlg_divider)
            }
            // previewVisible comes from the data's aboveHighQuality flag via buildItems.
            baseKuwoViewHolder.vipIcon.visibility = if (qualityItem.previewVisible) View.VISIBLE else View.GONE
            // The selection shows only when a row is bound; setSelectedPosition does not redraw
            // rows itself.
            baseKuwoViewHolder.selectStateIcon.isSelected = selectedPosition == position
            // The divider is hidden under the last row. With 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewUtils2.setVisibility(View.GONE, baseKuwoViewHolder.divider)
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, baseKuwoViewHolder.divider)
            }
        } else if (baseKuwoViewHolder is ListItemHolder) {
            ViewUtils2.setVisibility(View.VISIBLE, baseKuwoViewHolder.listDesc)
            baseKuwoViewHolder.listDesc.setText(qualityItem.description)
            if (SkinManager.getInstance().isDeepMode) {
                baseKuwoViewHolder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector))
            } else {
                baseKuwoViewHolder.selectStateIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector))
            }
            baseKuwoViewHolder.listName.text = qualityItem.title
            if (SkinManager.getInstance().isDeepMode) {
                baseKuwoViewHolder.listName.setTextColor(context.resources.getColor(R.color.deep_text))
                baseKuwoViewHolder.listDesc.setTextColor(context.resources.getColor(R.color.deep_text))
                baseKuwoViewHolder.divider.setImageResource(R.drawable.deep_dlg_divider)
            } else {
                baseKuwoViewHolder.listName.setTextColor(context.resources.getColor(R.color.shallow_text_c1))
                baseKuwoViewHolder.listDesc.setTextColor(context.resources.getColor(R.color.shallow_text_c1))
                baseKuwoViewHolder.divider.setImageResource(R.drawable.shallow_dlg_divider)
            }
            baseKuwoViewHolder.vipIcon.visibility = if (qualityItem.previewVisible) View.VISIBLE else View.GONE
            baseKuwoViewHolder.selectStateIcon.isSelected = selectedPosition == position
            if (itemCount <= 1 || position + 1 >= itemCount) {
                ViewUtils2.setVisibility(View.GONE, baseKuwoViewHolder.divider)
            } else {
                ViewUtils2.setVisibility(View.VISIBLE, baseKuwoViewHolder.divider)
            }
            // The switch follows the ad manager's ultimate flag, not anything stored on the item.
            val isOpenSpeech = ServiceHub.getAdMgr().isUltimateOn()
            KwLog.logInfo("QualityListDialogAdapter", "isOpenSqEffect:" + ServiceHub.getAdMgr().isUltimateOn())
            baseKuwoViewHolder.sqSwitch.isSelected = isOpenSpeech
            // isVisible is filled from the data's selected flag, so the panel shows only on the
            // selected lossless row.
            if (qualityItem.isVisible) {
                ViewUtils2.setVisibility(View.VISIBLE, baseKuwoViewHolder.sqLayout)
                var dialogItem: QualityItem? = null
                var i = 0
                // Takes the first item in list order whose quality ordinal is below LOSSLESS, not
                // the largest such item.
                while (i < itemCount) {
                    val item = getItem(i)
                    if (item.quality < MusicQuality.LOSSLESS.ordinal) {
                        dialogItem = item
                        KwLog.logInfo("QualityListDialogAdapter", "dialogItem " + dialogItem.title + "," + dialogItem.size)
                        break
                    }
                    i++
                }
                // If no such item exists, sqDesc keeps whatever text it had before.
                if (dialogItem != null) {
                    // Sizes are bytes. Example: lossless 31457280 and comparison item 10485760
                    // give save 20971520, then 20.0 MB saved and 10.0 MB cost. With "#.0", values
                    // under 1 print without a leading zero, such as .5.
                    val save = qualityItem.size - dialogItem.size
                    val saveMb = save / 1024f / 1024f
                    val format = DecimalFormat("#.0")
                    val saveText = format.format(saveMb.toDouble())
                    val costMb = dialogItem.size / 1024f / 1024f
                    val costText = format.format(costMb.toDouble())
                    val desc = "预计消耗" + costText + "MB流量，节省" + saveText + "MB流量"
                    baseKuwoViewHolder.sqDesc.text = desc
                }
            } else {
                ViewUtils2.setVisibility(View.GONE, baseKuwoViewHolder.sqLayout)
            }
            // The listener is read at click time, so one set after binding still gets the tap;
            // with none set the tap does nothing.
            baseKuwoViewHolder.sqLayout.setOnClickListener { view: View? -> clickListener?.onQualitySelected() }
            if (SkinManager.getInstance().isDeepMode) {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), baseKuwoViewHolder.sqName)
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), baseKuwoViewHolder.sqDesc)
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.sq_mode_shpe_white), baseKuwoViewHolder.sqLayout)
            } else {
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), baseKuwoViewHolder.sqName)
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), baseKuwoViewHolder.sqDesc)
                ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.sq_mode_shpe_black), baseKuwoViewHolder.sqLayout)
            }
        }
    }

    /**
     * Compares ordinals, so LOSSLESS must keep its place in MusicQuality for the layout choice to
     * hold.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item.quality == MusicQuality.LOSSLESS.ordinal) {
            1
        } else {
            0
        }
    }

    /**
     * Returns the built list without storing it in the adapter, but it does move selectedPosition.
     * The returned list must be the one shown, or the index points at the wrong row. Null input
     * gives null.
     */
    fun buildItems(list: List<cn.zenrevik.kwmusiccar.ui.adapter.QualityItem?>?): List<QualityItem>? {
        if (list == null) {
            return null
        }
        val qualityItems: MutableList<QualityItem> = ArrayList()
        var i = 0
        val size = list.size
        while (i < size) {
            val data = list[i]
            // Null entries are skipped, and the index counts only kept items. For [null, A,
            // B(selected)], B gets position 1. If several are selected, the last one wins.
            if (data != null) {
                val qualityItem = QualityItem()
                qualityItem.quality = data.quality
                qualityItem.title = data.name
                qualityItem.isVisible = data.selected
                qualityItem.previewVisible = data.aboveHighQuality
                qualityItem.description = data.description
                // The size is narrowed to Int here, and the traffic figures in onBindViewHolder
                // use this value.
                qualityItem.size = data.size.toInt()
                qualityItems.add(qualityItem)
                if (data.selected) {
                    setSelectedPosition(qualityItems.size - 1)
                }
            }
            i++
        }
        return qualityItems
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    fun setOnQualityClickListener(listener: OnQualityClickListener?) {
        clickListener = listener
    }

    /**
     * 语质列表点击回调
     *
     */
    interface OnQualityClickListener {
        /**
         * 点击回调
         *
         */
        fun onQualitySelected()
    }

    /**
     * 列表项item
     *
     */
    class QualityItem {
        var quality // 品质
                = 0
        var title // 显示标题
                : String? = null
        /**
         * Java callers see the getter as isPreviewVisible.
         */
        @get:JvmName("isPreviewVisible") var previewVisible = false
        var isVisible // 是否显示
                = false
        var description // 详细描述
                : String? = null
        var size // 大小,无损切换使用到
                = 0

        /**
         * Two items are equal when quality and title match. When both titles are null, quality
         * alone decides, so (3, null) equals (3, null) but not (3, "A").
         */
        override fun equals(obj: Any?): Boolean {
            if (obj !is QualityItem) {
                return false
            }
            return if (title == null && obj.title == null) {
                obj.quality == quality
            } else obj.quality == quality && obj.title == title
        }
    }
}
