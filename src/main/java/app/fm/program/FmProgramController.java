/*
 * User feature contract exposing the current FM program value through getChannelId.
 */
package app.fm.program;

import feature.BaseUserFeature;

public interface FmProgramController extends BaseUserFeature {

    String getChannelId();
}
