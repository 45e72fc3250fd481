/*
 * Opens a sound-effect page that hosts one of two child fragments, chosen by whether the ad
 * manager reports isUltimateOn: GalaxySoundEffectFragment when it is on, SnakeSoundEffectFragment
 * otherwise. The child receives this fragment's own arguments, which carry the title and source
 * type passed to open.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.manager.ServiceHub;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import navigation.FragmentNavigator;

/**
 * The sound effect page: the galaxy effects where this build supports them, otherwise the car
 * effects (3D, bass, voice).
 */
public class SoundEffectFragment extends BaseKuwoFragment {

    public static void open(SourceType sourceType) {
        FragmentNavigator.navigate(SoundEffectFragment.class, buildArguments("音效", sourceType));
    }

    /**
     * Behaves exactly like open.
     */
    public static void show(SourceType sourceType) {
        open(sourceType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.fragment_sound_effect);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the child itself; replacing it
        // again would discard the restored child and its state.
        if (savedInstanceState != null) {
            return;
        }
        Fragment content = ServiceHub.getAdMgr().isUltimateOn()
                ? new GalaxySoundEffectFragment() : new SnakeSoundEffectFragment();
        // Passes on the same Bundle, so the child sees the source type given to open.
        content.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.fl_sound_effect, content).commit();
    }
}
