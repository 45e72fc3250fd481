/*
 * Stand-in for the ijkplayer library's IMediaPlayer (org.ijkplayer), which no registry serves: the
 * player type that the video view's callbacks hand to the MV page. The app's code calls none of its
 * members; the video view plays through android.media.MediaPlayer.
 */
package org.ijkplayer;

public interface IMediaPlayer {
}
