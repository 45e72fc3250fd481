package cn.zenrevik.service.remote.kwplayer;

/**
 * A player that can hand out spectrum (FFT) data while playing.
 */
public interface Spectrum {
    void setFFTDataEnableReceive(boolean enable);
}
