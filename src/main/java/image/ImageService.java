package image;

import feature.BaseUserFeature;

/**
 * The "guess what you like" radio of the home page: a song list that plays as a radio.
 */
public interface ImageService extends BaseUserFeature {
    boolean isRadioActive();

    String getRadioTitle();

    /** The id of the song list the radio plays. */
    long getHobbyId();

    /** Starts the radio; path is the statistics source path of the tap. */
    void openRadioPath(String path);

    /** Called whenever the radio starts or stops; null removes it. */
    void setRadioChangeListener(Runnable listener);
}
