package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A zone of the Hi-Res page: a titled group of modules (albums or song lists).
 */
public class HiResZone implements Serializable {

    private String id;
    private String title;
    private String digest;
    private List<HiResModule> modules = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The kind of zone, its modules' digest (the parser's): "8" song lists, "13" albums, "15" tracks. */
    public String getType() {
        return digest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    public void setModules(List<HiResModule> modules) {
        this.modules = modules;
    }

    /** One entry of a zone. */
    public static class HiResModule implements Serializable {
        private long id;
        private String name;
        private String imageUrl;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        private String digest;

        public void setDigest(String digest) {
            this.digest = digest;
        }

        private String artist;

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getArtist() {
            return artist;
        }

        public String getPicUrl() {
            return imageUrl;
        }

        /** The kind of item, the server's digest: "8" a song list, "13" an album. */
        public String getType() {
            return digest;
        }

    }
}
