/*
 * Builds each recent-book cell in code, without a layout file: a vertical LinearLayout holding a
 * square cover and two text lines. RecentBookHolder keeps those views so binding needs no lookups.
 * The adapter shows the fixed list passed at construction and forwards a tap on a cell to the one
 * listener set by setOnItemClickListener, handing it that cell's RecentBean.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.bean.RecentBean
import imageloader.ImageLoader

class RecentBookHolder(val root: LinearLayout, val cover: ImageView, val book: TextView, val chapter: TextView) :
    RecyclerView.ViewHolder(root)

/**
 * The kids zone's recent books: cover, book name and the chapter where it stopped.
 */
class ChargeResultWithMusics(private val context: Context, private val items: List<RecentBean>) :
    RecyclerView.Adapter<RecentBookHolder>() {
    /**
     * Read at tap time, so a listener set after binding still gets clicks; with none set, taps do
     * nothing.
     */
    private var listener: OnRecentItemClickListener? = null

    fun setOnItemClickListener(listener: OnRecentItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentBookHolder {
        // 120 dp in pixels: at density 2.0 the cover is 240 by 240 pixels.
        val size = (parent.resources.displayMetrics.density * 120).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // RecyclerView.LayoutParams, because the root is added directly to the RecyclerView.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val cover = ImageView(context).apply { layoutParams = LinearLayout.LayoutParams(size, size) }
        val book = TextView(context)
        val chapter = TextView(context)
        root.addView(cover)
        root.addView(book)
        root.addView(chapter)
        return RecentBookHolder(root, cover, book, chapter)
    }

    override fun onBindViewHolder(holder: RecentBookHolder, position: Int) {
        val item = items[position]
        holder.book.text = item.bookName
        holder.chapter.text = item.chapterName
        ImageLoader.with(context).load(item.img).into(holder.cover)
        // The lambda captures the item bound now, and a rebind replaces it with the new position's
        // item.
        holder.root.setOnClickListener { listener?.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
