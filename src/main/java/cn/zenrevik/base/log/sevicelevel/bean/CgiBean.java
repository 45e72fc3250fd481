/*
 * Adds setters for search mode, music list type, song list type and album type to the reporting
 * group; each returns CgiProperties so calls can chain.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Reporting group of the list parameters.
 */
public class CgiBean {

    /**
     * Call these setters before withSubType, withSubGroup or withResult, which return a wider type
     * that lacks them.
     */
    public static class CgiProperties extends CgiParams.Builder {
        public CgiProperties(String group) {
            super(group);
        }

        public CgiProperties setSearchMode(String searchMode) {
            this.searchMode = searchMode;
            return this;
        }

        public CgiProperties setMusicListType(String musicListType) {
            this.musicListType = musicListType;
            return this;
        }

        public CgiProperties setSongListType(String songListType) {
            this.songListType = songListType;
            return this;
        }

        public CgiProperties setAlbumType(String albumType) {
            this.albumType = albumType;
            return this;
        }
    }
}
