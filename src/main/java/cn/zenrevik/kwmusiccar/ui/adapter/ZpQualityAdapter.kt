/*
 * Binds a list of enhanced-quality choices using one row layout. Each row shows the item's title
 * and a fixed description picked by its quality ordinal: one text each for DB, ZPLY and ZPGA501,
 * and a shared fallback for every other value. Each row also shows a selection mark at
 * selectedPosition and a divider under every row but the last. buildItems converts the incoming
 * QualityItem data into ZpQualityItem and records the selected index as it goes.
 */
package cn.zenrevik.kwmusiccar.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import recycler.BaseAdapter
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusixxxxx.R
import skin.SkinManager

class ZpQualityAdapter(context: Context) : BaseListAdapter<ZpQualityAdapter.ZpQualityItem>(context) {
    /**
     * -1 marks no selection; no row's position equals it.
     */
    private var selectedPosition = -1

    /**
     * 选中的位置
     *
     * @param position
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.download_zp_quality_sel_item, parent, false)
        return SimpleListViewHolder(view)
    }

    override fun onBindViewHolder(baseKuwoViewHolder: BaseAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(baseKuwoViewHolder, position)
        // The cast holds because onCreateViewHolder only ever builds SimpleListViewHolder.
        val viewHolder = baseKuwoViewHolder as SimpleListViewHolder
        val qualityItem = getItem(position)
        viewHolder.listName.text = qualityItem.title
        // One call gives the title and the description the same deep or shallow colour.
        ViewUtils2.setTextColor(context.resources.getColor(if (SkinManager.getInstance().isDeepMode) R.color.deep_text else R.color.shallow_text_c1), viewHolder.listName, viewHolder.listDesc)
        ViewUtils2.setVisibility(View.VISIBLE, viewHolder.listDesc)
        val quality = qualityItem.quality
        // Any ordinal outside the three listed qualities gets the fallback text in the final
        // branch.
        if (quality == MusicQuality.DB.ordinal) {
            viewHolder.listDesc.text = "沉浸式音乐体验"
        } else if (quality == MusicQuality.ZPLY.ordinal) {
            viewHolder.listDesc.text = "还原声音细节"
        } else if (quality == MusicQuality.ZPGA501.ordinal) {
            viewHolder.listDesc.text = "自研空间音频"
        } else {
            viewHolder.listDesc.text = "音乐品质增强"
        }
        // The mark updates only when the row is bound again after setSelectedPosition.
        viewHolder.selectStateIcon.isSelected = selectedPosition == position
        // With 2 items, position 0 shows the divider and position 1 hides it.
        if (itemCount <= 1 || position + 1 >= itemCount) {
            ViewUtils2.setVisibility(View.GONE, viewHolder.divider)
        } else {
            ViewUtils2.setVisibility(View.VISIBLE, viewHolder.divider)
        }
    }
    /**
     * Returns the list without storing it and moves selectedPosition as a side effect. Null input
     * gives null, null entries are skipped, and the index counts only kept items. If several are
     * selected, the last wins.
     */
    fun buildItems(items: List<cn.zenrevik.kwmusiccar.ui.adapter.QualityItem?>?): List<ZpQualityItem>? {
        if (items == null) {
            return null
        }
        val qualityItems: MutableList<ZpQualityItem> = ArrayList()
        var i = 0
        val size = items.size
        while (i < size) {
            val item = items[i]
            if (item != null) {
                val qualityItem = ZpQualityItem()
                qualityItem.quality = item.quality
                qualityItem.title = item.name
                qualityItem.selected = item.selected
                qualityItem.markSelected(item.aboveHighQuality)
                qualityItems.add(qualityItem)
                if (item.selected) {
                    setSelectedPosition(qualityItems.size - 1)
                }
            }
            i++
        }
        return qualityItems
    }

    /**
     * 列表项item
     */
    class ZpQualityItem {
        var quality // 品质
                = 0
        var title // 显示标题
                : String? = null
        /**
         * Java callers see the getter as isSelected.
         */
        @get:JvmName("isSelected") var selected /** 是否选中  */
                = false

        fun markSelected(selected: Boolean) {
        }

        /**
         * Same rule as QualityListAdapter's item: quality and title must match, and when both
         * titles are null, quality alone decides.
         */
        override fun equals(obj: Any?): Boolean {
            if (obj !is ZpQualityItem) {
                return false
            }
            return if (title == null && obj.title == null) {
                obj.quality == quality
            } else obj.quality == quality && obj.title == title
        }
    }
}
