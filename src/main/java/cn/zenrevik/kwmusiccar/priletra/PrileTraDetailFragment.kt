/*
 * Fills the header from the arguments, then observes one book's recent chapter through
 * RecentChapterInBookViewModel, built with the book id from the arguments. Each emitted
 * ChapterUiState is stored in state and redraws the chapter name and the play/pause icon. The play
 * button passes the latest stored state to RecentContinuePlayHelper.onPlayStateChanged. Collection
 * is bound to the view's lifecycle, so it stops when the view is destroyed.
 */
package cn.zenrevik.kwmusiccar.priletra

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import cn.zenrevik.kwmusiccar.priletra.recent.ChapterUiState
import cn.zenrevik.kwmusiccar.priletra.recent.RecentChapterInBookViewModel
import cn.zenrevik.kwmusiccar.priletra.recent.RecentContinuePlayHelper
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.mod.playcontrol.PlayerState
import imageloader.ImageLoader
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A kids-zone book opened from its recent books (arguments id, title, img): the chapter where it
 * stopped, played on from there, paused or continued with one button.
 */
class PrileTraDetailFragment : BaseKuwoFragment() {
    /**
     * Null until the first emission; a tap before then passes null to the helper.
     */
    private var state: ChapterUiState? = null

    init {
        setContentLayoutRes(R.layout.priletra_detail_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become an empty bundle, so the title and image are null and the id
        // reads as 0.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.text_title)!!.text = args.getString("title")
        ImageLoader.with(requireContext()).load(args.getString("img")).into(view.findViewById<ImageView>(R.id.iv_cover)!!)
        view.findViewById<View>(R.id.iv_back)!!.setOnClickListener { NavHostFragment.findNavController(this).popBackStack() }
        val chapter = view.findViewById<TextView>(R.id.tv_chapter)!!
        val play = view.findViewById<ImageView>(R.id.iv_play_pause)!!
        play.setOnClickListener { RecentContinuePlayHelper.onPlayStateChanged(state) }
        // The factory carries the id, so the model is created for this one book and survives
        // configuration changes with the fragment.
        val viewModel = ViewModelProvider(this, RecentChapterInBookViewModel.createFactory(args.getLong("id")))
            .get(RecentChapterInBookViewModel::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the previous block if a new state arrives before it finishes.
            viewModel.chapterState.collectLatest {
                state = it
                chapter.text = it.bean?.chapterName
                // Any status other than PLAYING, including INIT, shows the play icon.
                play.setImageResource(if (it.status == PlayerState.Status.PLAYING) R.drawable.priletra_pause else R.drawable.priletra_play)
            }
        }
    }
}
