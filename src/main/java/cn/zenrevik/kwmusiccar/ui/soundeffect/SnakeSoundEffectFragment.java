/*
 * Shows three fixed sound-effect tiles in a three-column grid and toggles them. A tap compares the
 * tile's id with the id stored under key_sound_effect and turns the effect on or off through
 * SoundEffectController. It then saves the new id, 0 for none, and refreshes the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;

import settings.ColumnCountHelper;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;

import prefs.PreferenceHelper;

import effect.SoundEffectController;

public class SnakeSoundEffectFragment extends BaseKuwoFragment {
    private RecyclerView listView = null;
    private SnakeEffectAdapter effectAdapter = null;

    public SnakeSoundEffectFragment() {
        setContentLayoutRes(R.layout.layout_sound_effect_setting_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (RecyclerView) view.findViewById(R.id.rv_content);
        RecyclerView lv = this.listView;
        // Three columns, so the three tiles sit in one row.
        KwGridLayoutManager lmgr = new KwGridLayoutManager(getContext(), 3, 1, false);
        lv.setLayoutManager(lmgr);
        this.listView.addItemDecoration(new SpaceItemDecoration2(10, 0));
        List<SnakeEffectAdapter.SnakeEffectItem> data = new ArrayList();
        // Tile ids 1 to 3 match the cases in applySoundEffect.
        SnakeEffectAdapter.SnakeEffectItem item1 = new SnakeEffectAdapter.SnakeEffectItem(1, "3D环绕", "立体环绕 不限设备", R.drawable.my_sound_3d_bg, R.drawable.my_sound_3d_icon);
        SnakeEffectAdapter.SnakeEffectItem item2 = new SnakeEffectAdapter.SnakeEffectItem(2, "超重低音", "低而不浑 嗨无止境", R.drawable.my_sound_bass_bg, R.drawable.my_sound_bass_icon);
        SnakeEffectAdapter.SnakeEffectItem item3 = new SnakeEffectAdapter.SnakeEffectItem(3, "纯净人声", "突出人声 清晰通透", R.drawable.my_sound_voice_bg, R.drawable.my_sound_voice_icon);
        data.add(item1);
        data.add(item2);
        data.add(item3);

        this.effectAdapter = new SnakeEffectAdapter(getContext());
        this.effectAdapter.setItems(data);
        this.effectAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                SnakeEffectAdapter.SnakeEffectItem item = SnakeSoundEffectFragment.this.effectAdapter.getItem(position);
                // Stored id of the active effect; 0 means none, and ColumnCountHelper supplies the
                // value when nothing is saved.
                int effect = PreferenceHelper.getInt("appconfig", "key_sound_effect", ColumnCountHelper.getDefault());
                // on ends up true when the tapped tile is already active, and it is passed on as
                // the remove flag.
                boolean on = false;
                if (item.getId() == effect) {
                    on = true;
                    // tapping the active effect turns it off
                    effect = 0;
                } else {
                    effect = item.getId();
                }
                // Example: with 2 stored, tapping tile 2 calls setEffectType(0) and saves 0;
                // tapping tile 3 instead calls useEffectType3 and saves 3.
                SnakeSoundEffectFragment.this.applySoundEffect(item.getId(), on);
                PreferenceHelper.putInt("appconfig", "key_sound_effect", effect, true);
                // Refreshes the tiles after the preference is written.
                SnakeSoundEffectFragment.this.effectAdapter.update();
            }
        });

        this.listView.setAdapter(this.effectAdapter);
    }

    /**
     * Every removal sets effect type 0; ids outside 1 to 3 do nothing.
     */
    private void applySoundEffect(int itemid, boolean remove) {
        switch (itemid) {
            case 1:
                if (remove) {
                    SoundEffectController.getInstance().setEffectType(0);
                    return;
                } else {
                    SoundEffectController.getInstance().useEffectType1();
                    return;
                }
            case 2:
                if (remove) {
                    SoundEffectController.getInstance().setEffectType(0);
                    return;
                } else {
                    SoundEffectController.getInstance().useEffectType2();
                    return;
                }
            case 3:
                if (remove) {
                    SoundEffectController.getInstance().setEffectType(0);
                    return;
                } else {
                    SoundEffectController.getInstance().useEffectType3();
                    return;
                }
            default:
                return;
        }
    }
}
