package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Songs picked for the user, and whether they come from the free pool.
 */
public class PersonalizedMusics implements Serializable {

    private Boolean freeMusicPool;
    private List<Music> musics;

    public Boolean getFreeMusicPool() {
        return freeMusicPool;
    }

    public void setFreeMusicPool(Boolean freeMusicPool) {
        this.freeMusicPool = freeMusicPool;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
