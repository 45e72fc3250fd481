/*
 * No-op MusicOpListener, so callers can subclass it and override only the callbacks they need.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.Music;

import download.DownloadTask;
import listener.MusicOpListener;

public class EmptyPlayObserver implements MusicOpListener {
   @Override
   public void onMusicOperation(Music baseMusic, int progress, String operate) {

   }

   @Override
   public void onMusicAdded(DownloadTask music) {

   }

   @Override
   public void onMusicRemoved(int position) {

   }

   @Override
   public void onMusicUpdated(DownloadTask music) {

   }
}
