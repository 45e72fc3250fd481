/*
 * Wraps one playable item backed either by a Music or by Video data, chosen by the integer
 * sourceType. Every accessor switches on sourceType. Type 1 reads music, types 2 and 4 read the
 * single video, and type 3 reads videos at videoIndex through getCurrentVideo. Unknown types
 * return defaults such as "", -1 or null. The setters only assign fields, so callers must set
 * sourceType together with its matching backing field before reading.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.util.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 封装了Music和Video的音乐/视频对象
 */
public class KwMusic implements Serializable {

    /**
     * Only 1, 2, 3 and 4 are handled by the getters; any other value makes each getter return its
     * initial default.
     */
    private int sourceType;

    /**
     * Used only for type 3, as the index into videos.
     */
    private int videoIndex;

    private Music music;

    private Video video;

    private List<Video> videos;

    /**
     * Stored and returned only; none of the switch logic reads it.
     */
    private int position;

    /**
     * The comparison follows this object's sourceType, not the argument's. A null argument gives
     * true, and type 1 delegates to Music.isSameMusic. Types 2 and 4 compare video ids: this video
     * id 7 against another video id 7 gives true, and a null video on the other object also gives
     * true. Type 3 and all other types give true.
     */
    public boolean isSameSourceAs(KwMusic kwMusic) {
        boolean result = true;

        if (kwMusic != null) {
            switch (sourceType) {
                case 1: {
                    result = music.isSameMusic(kwMusic.music);
                }
                break;

                case 2:
                case 4: {
                    final Video video = kwMusic.getVideo();
                    if (video != null) {
                        result = (this.video.getId() == video.getId());
                    }
                }
                break;

                default:
            }
        }

        return result;
    }

    public String getSourceTag() {
        String result;

        // Only music carries a tag, so video types give "" and unknown types give null, letting
        // callers tell the two apart.
        switch (sourceType) {
            case 1: {
                result = music.sourceTag;
            }
            break;

            case 2:
            case 3:
            case 4: {
                result = "";
            }
            break;

            default: {
                result = null;
            }
        }

        return result;
    }

    public String getArtist() {
        String result = "";

        switch (sourceType) {
            case 1: {
                result = music.artist;
            }
            break;

            case 2: {
                result = video.getArtist();
            }
            break;

            case 3: {
                // If getCurrentVideo returns null, result keeps its "" default instead of failing.
                final Video video = getCurrentVideo();
                if (video != null) {
                    result = video.getArtist();
                }
            }
            break;

            case 4: {
                result = video.getArtist();
            }
            break;

            default:
        }

        return result;
    }

    public long getDuration() {
        // -1 marks an unknown type or a missing current video, since a real duration is not
        // negative.
        long result = -1;

        switch (sourceType) {
            case 1: {
                result = music.duration;
            }
            break;

            case 2: {
                result = video.getDuration();
            }
            break;

            case 3: {
                final Video video = getCurrentVideo();
                if (video != null) {
                    result = video.getDuration();
                }
            }
            break;

            case 4: {
                result = video.getDuration();
            }
            break;

            default:
        }

        return result;
    }

    public int getPosition() {
        return position;
    }

    public long getId() {
        // Same -1 convention as getDuration for an unknown type or a missing current video.
        long result = -1;

        switch (sourceType) {
            case 1: {
                result = music.rid;
            }
            break;

            case 2:
            case 4: {
                result = video.getId();
            }
            break;

            case 3: {
                final Video video = getCurrentVideo();
                if (video != null) {
                    result = video.getId();
                }
            }
            break;

            default:
        }

        return result;
    }

    public String getName() {
        String result = "";

        switch (sourceType) {
            case 1: {
                result = music.name;
            }
            break;

            case 2: {
                result = video.getName();
            }
            break;

            case 3: {
                final Video video = getCurrentVideo();
                if (video != null) {
                    result = video.getName();
                }
            }
            break;

            case 4: {
                result = video.getName();
            }
            break;

            default:
        }

        return result;
    }

    public String getUrl() {
        // Defaults to null rather than "", unlike getName and getArtist.
        String result = null;

        switch (sourceType) {
            case 1: {
                result = music.url;
            }
            break;

            case 2:
            case 4: {
                result = video.getUrl();
            }
            break;

            case 3: {
                final Video video = getCurrentVideo();
                if (video != null) {
                    result = video.getUrl();
                }
            }
            break;

            default:
        }

        return result;
    }

    public Music getMusic() {
        return music;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Video getVideo() {
        return video;
    }

    public Video getCurrentVideo() {
        // Leaves index and null-list handling to ListUtils.get; every type 3 getter treats a null
        // return as "no current video".
        return ListUtils.get(videos, videoIndex);
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

}
