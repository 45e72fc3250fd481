/*
 * Shows a page where the user picks one of three skin modes, encoded as -1 for auto, 0 for shallow
 * and 1 for deep, the same values held in SkinManager.deepModeType. onViewCreated runs initViews,
 * which finds the views, routes their clicks to this fragment, works out a landscape zoom factor
 * from the container width, builds one SkinOption per mode and applies the current mode. A click
 * calls applySkinMode, which updates each option's checked look, recolours the labels and root
 * background, and then hands the choice to SkinManager. onUserVisibleChanged repaints colours and
 * check drawables from SkinManager.deepModeType, and the fragment registers with SupportRegistry
 * for the lifetime of its view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusixxxxx.R;

import app.manager.ManagerRegistry;
import app.screen.ThemeListener;
import app.screen.SupportRegistry;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SkinPickerFragment extends BaseKuwoFragment implements  View.OnClickListener,ThemeListener {

    /**
     * Ties one mode value to its icon and check view, plus a two-entry drawable array where index
     * 0 is the selected image and index 1 the unselected image.
     */
    private static class SkinOption {
        public ImageView icon;
        public int[] drawableIds;
        public int mode;
        public ImageView checkView;
        /**
         * The zoom factors are fixed when the option is built, so a new container width only takes
         * effect when initViews builds the options again.
         */
        private final float scaleX;
        private final float scaleY;

        public SkinOption(int mode, ImageView icon, TextView text, ImageView checkView, int[] drawableIds, float scaleX, float scaleY) {
            this.mode = mode;
            this.icon = icon;
            this.checkView = checkView;
            this.drawableIds = drawableIds;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            DimensionUtils.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.skin_pick_sel_check_size);
            DimensionUtils.getDimensionPixelSize2(KwApp.getInstance(), R.dimen.skin_pick_no_sel_check_size);

        }

        /**
         * In portrait only the image is swapped. In landscape the selected icon is also scaled up,
         * and the unselected branch resets the scale to 1 so that an icon chosen earlier does not
         * stay enlarged.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                // 选中
                checkView.setSelected(true);
                // 设置背景图片和缩放
                if (ScreenUtils.isPortraitMode()) {
                    icon.setImageResource(drawableIds[0]);
                } else {
                    icon.setScaleX(scaleX);
                    icon.setScaleY(scaleY);
                    icon.setImageResource(drawableIds[0]);
                }
            } else {
                // 未选中
                checkView.setSelected(false);
                // 设置背景图片
                if (ScreenUtils.isPortraitMode()) {
                    icon.setImageResource(drawableIds[1]);
                } else {

                    icon.setScaleX(1f);
                    icon.setScaleY(1f);
                    icon.setImageResource(drawableIds[1]);
                }
            }
        }
    }

    /**
     * Every one of these views is looked up in initViews, so they are null until onViewCreated has
     * run.
     */
    private View autoSwitch, deepSwitch, shallowSwitch;
    private ImageView autoIcon, deepIcon, shallowIcon;
    private TextView autoText, deepText, shallowText;
    private ImageView autoCheck, deepCheck, shallowCheck;

    /**
     * Holds one entry per mode; updateItemStates walks it to mark exactly the entry whose mode
     * matches.
     */
    private List<SkinOption> options = new ArrayList<>();
    private TextView titleView;

    /**
     * The layout is chosen once, from the orientation at construction time, and setChecked reads
     * the orientation again each time it runs.
     */
    public SkinPickerFragment() {
        SearchFrom activeFrom = SearchFrom.active;
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_skin_picker_vetical);
        } else {
            setRootLayoutRes(R.layout.fragment_skin_picker);
        }
    }

    private void initViews(View view) {
        SearchFrom from = null;
        if (getArguments() != null) {
            from = (SearchFrom) getArguments().getSerializable("key_from");
        }
        titleView = view.findViewById(R.id.text_title);
        titleView.setText("换肤");
        // 获取切换视图
        autoSwitch = view.findViewById(R.id.rl_auto_switch);
        deepSwitch = view.findViewById(R.id.rl_deep_switch);
        shallowSwitch = view.findViewById(R.id.rl_shallow_switch);

        // 获取图标视图
        autoIcon = view.findViewById(R.id.iv_auto);
        deepIcon = view.findViewById(R.id.iv_deep);
        shallowIcon = view.findViewById(R.id.iv_shallow);

        // 获取文本视图
        autoText = view.findViewById(R.id.tv_auto);
        deepText = view.findViewById(R.id.tv_deep);
        shallowText = view.findViewById(R.id.tv_shallow);

        // 获取选中标记视图
        autoCheck = view.findViewById(R.id.iv_auto_check);
        deepCheck = view.findViewById(R.id.iv_deep_check);
        shallowCheck = view.findViewById(R.id.iv_shallow_check);
        // 设置点击事件
        ViewUtils2.setOnClickListener(SkinPickerFragment.this, autoSwitch, deepSwitch, shallowSwitch, autoIcon, deepIcon, shallowIcon, autoText, deepText, shallowText, autoCheck, deepCheck, shallowCheck);

        // 初始化选项列表
        int portraitAutoResId = R.drawable.skin_picker_select_selected_auto_ver;
        int practraitAuto = R.drawable.skin_picker_select_auto_ver;
        int auto = R.drawable.skin_picker_select_auto;
        int autoUnselect = R.drawable.skin_picker_unselect_auto;

        int shallowSelResId = R.drawable.skin_picker_select_selected_shallow_ver;
        int shallow = R.drawable.skin_picker_select_shallow;
        int portraitShallowResId = R.drawable.skin_picker_select_shallow_ver;
        int shallowUnselect = R.drawable.skin_picker_unselect_shallow;

        int portraitDeepSelResId = R.drawable.skin_picker_select_selected_deep_ver;
        int deep = R.drawable.skin_picker_select_deep;
        int portraitDeepResId = R.drawable.skin_picker_select_deep_ver;
        int deepUnselect = R.drawable.skin_picker_unselect_deep;

        boolean isPortrait = ScreenUtils.isPortraitMode();
        ViewGroup viewContainer = getContainer();
        int parentContainerWidth = ScreenInfos.getScreenWidth();
        // A null container, or one not yet laid out whose width is still 0, falls back to the
        // screen width.
        if (viewContainer != null && viewContainer.getWidth() != 0) {
            parentContainerWidth = viewContainer.getWidth();
        }
        float left_right_margin = DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), R.dimen.x16);
        float left_right_padding = left_right_margin * 2;
        float option_margin = DimensionUtils.getDimensionPixelOffset2(KwApp.getInstance(), R.dimen.x50);
        float parentWidth = parentContainerWidth - left_right_padding;
        // The usable width is split into three equal option slots.
        float optionWidth = parentWidth / 3;
        float scalWidth = optionWidth - option_margin * 2;
        // The ratio enlarges the icon from its slot width minus both margins up to the full slot
        // width. For example, with a 1920 px container, 16 px side margins and 50 px option
        // margins: 1920 - 32 = 1888, divided by 3 gives 629.3, minus 100 gives 529.3, so the
        // factor is about 1.19.
        float scaleX = MathUtils.divideFloat(optionWidth, scalWidth);
        float scaleY = scaleX;
        // A factor above 1.269, or a non-positive one (when the margins eat the whole slot and
        // scalWidth goes negative), is replaced by fixed factors of 1.269 and 1.275.
        if (scaleX > 1.269f || scaleX <= 0.0f) {
            scaleX = 1.269f;
            scaleY = 1.275f;
        }
        KwLog.logInfo("SkinPickerFragment", "SkinPickerFragment-scaleX:" + scaleX + " scaleY:" + scaleY + " parentContainerWidth:" + parentContainerWidth);
        // Clearing first keeps the list at three entries when initViews runs again for a new view.
        options.clear();
        // The mode values -1, 0 and 1 must match the cases handled in applySkinMode and onClick,
        // or no option will show as checked.
        options.add(new SkinOption(-1, autoIcon, autoText, autoCheck, new int[]{isPortrait ? portraitAutoResId : auto, isPortrait ? practraitAuto : autoUnselect}, scaleX, scaleY));
        options.add(new SkinOption(0, shallowIcon, shallowText, shallowCheck, new int[]{isPortrait ? shallowSelResId : shallow, isPortrait ? portraitShallowResId : shallowUnselect}, scaleX, scaleY));
        options.add(new SkinOption(1, deepIcon, deepText, deepCheck, new int[]{isPortrait ? portraitDeepSelResId : deep, isPortrait ? portraitDeepResId : deepUnselect}, scaleX, scaleY));

        // 设置初始状态
        applySkinMode(SkinManager.deepModeType);
    }

    /**
     * An unknown mode value matches no entry, so all three options are drawn unchecked.
     */
    private void updateItemStates(int skinMode) {
        for (SkinOption option : options) {
            option.setChecked(option.mode == skinMode);
        }
    }

    // mode: -1 自动, 0 浅色, 1 深色
    @SuppressLint("ResourceAsColor")
    private void applySkinMode(int mode) {
        // The checked look is updated first, then the text and background colours, and SkinManager
        // is told the new mode last.
        updateItemStates(mode);
        switch (mode) {
            case 1:
                // The chosen option's label gets the theme's text colour and the other two labels
                // get the theme's unselected colour.
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), deepText);

                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
                SkinManager.getInstance().setDeepMode(true, true);
                break;
            case 0:
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), shallowText);
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.shallow_background), getRootView());
                SkinManager.getInstance().setDeepMode(false, true);
                break;
            case -1:
                // Auto mode resolves the theme once, from the device clock at the moment of the
                // call; it is not evaluated again later in this code.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                boolean isDeep = true;
                // The hours 6 to 17 give shallow and every other hour gives deep. For example,
                // 17:59 has hour 17 and is shallow, 18:00 is deep, and 05:30 is deep.
                if (hour >= 6 && hour < 18) {
                    isDeep = false;
                }

                SkinManager skinManager = SkinManager.getInstance();
                // In auto mode the auto label takes the resolved theme's text colour and the deep
                // and shallow labels take its unselected colour.
                ViewUtils2.setTextColor(isDeep ? skinManager.getSkinColor(R.color.unselect_color_deep) : skinManager.getSkinColor(R.color.unselect_color_shallow), deepText, shallowText);
                SkinManager skinManager1 = SkinManager.getInstance();
                ViewUtils2.setTextColor(isDeep ? skinManager1.getSkinColor(R.color.deep_text) : skinManager1.getSkinColor(R.color.shallow_text), autoText);

                ViewUtils2.setBackgroundColor(isDeep ? SkinManager.getInstance().getSkinColor(R.color.deep_background) : SkinManager.getInstance().getSkinColor(R.color.shallow_background), getRootView());
                // The explicit branches pass true as the second argument and the auto branch
                // passes false.
                SkinManager.getInstance().setDeepMode(isDeep, false);
                break;
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        SkinManager skinManager;
        // Besides recolouring, the 0 and 1 branches load that theme's check-mark drawable into all
        // three check views; setChecked then switches those views between selected and unselected.
        switch (SkinManager.deepModeType) {
            case 0:
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unselect_color_shallow), autoText, deepText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text), shallowText);

                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.shallow_background), getRootView());
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector), autoCheck);
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector), shallowCheck);
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_selector), deepCheck);
                break;
            case 1:
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.unselect_color_deep), autoText, shallowText);
                ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text), deepText);

                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector), autoCheck);
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector), shallowCheck);
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.select_batch_operation_deep_selector), deepCheck);
                break;
            // For any other mode value, including auto, the visible flag chooses between the deep
            // and shallow resources.
            default:

                SkinManager skinManager1 = SkinManager.getInstance();
                ViewUtils2.setTextColor(visible ? skinManager1.getSkinColor(R.color.unselect_color_deep) : skinManager1.getSkinColor(R.color.unselect_color_shallow), deepText, shallowText);
                skinManager = SkinManager.getInstance();
                ViewUtils2.setTextColor(visible ? skinManager.getSkinColor(R.color.deep_text) : skinManager.getSkinColor(R.color.shallow_text), autoText);
                ViewUtils2.setBackgroundColor(visible ? SkinManager.getInstance().getSkinColor(R.color.deep_background) : SkinManager.getInstance().getSkinColor(R.color.shallow_background), getRootView());

                skinManager = SkinManager.getInstance();
                ViewUtils2.setImageDrawable(visible ? skinManager.getSkinDrawable(R.drawable.select_batch_operation_deep_selector) : skinManager.getSkinDrawable(R.drawable.select_batch_operation_selector), autoCheck);
                skinManager = SkinManager.getInstance();
                ViewUtils2.setImageDrawable(visible ? skinManager.getSkinDrawable(R.drawable.select_batch_operation_deep_selector) : skinManager.getSkinDrawable(R.drawable.select_batch_operation_selector), shallowCheck);
                skinManager = SkinManager.getInstance();
                ViewUtils2.setImageDrawable(visible ? skinManager.getSkinDrawable(R.drawable.select_batch_operation_deep_selector) : skinManager.getSkinDrawable(R.drawable.select_batch_operation_selector), deepCheck);
                break;
        }
    }

    /**
     * Resource ids are used as switch case labels here, and this annotation silences the lint
     * warning about ids that may not be compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auto_switch:
            case R.id.iv_auto:
            case R.id.iv_auto_check:
            case R.id.tv_auto: // 选中自动模式
                // Tapping the option that is already active does nothing, so onSkinSwitch and
                // applySkinMode run only when the mode actually changes; onSkinSwitch is always
                // called before the new mode is applied.
                if (SkinManager.deepModeType != -1) {
                    ManagerRegistry.getSearchService().onSkinSwitch();
                    applySkinMode(-1);
                }
                break;
            case R.id.rl_deep_switch:
            case R.id.iv_deep:
            case R.id.iv_deep_check:
            case R.id.tv_deep: // 选中深色模式
                if (SkinManager.deepModeType != 1) {
                    ManagerRegistry.getSearchService().onSkinSwitch();
                    applySkinMode(1);
                }
                break;
            case R.id.rl_shallow_switch:
            case R.id.iv_shallow:
            case R.id.iv_shallow_check:
            case R.id.tv_shallow: // 选中浅色模式
                if (SkinManager.deepModeType != 0) {
                    ManagerRegistry.getSearchService().onSkinSwitch();
                    applySkinMode(0);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KwLog.logInfo("SkinPickerFragment", " onDestroy ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so each created view registers exactly
        // once and unregisters when it is destroyed.
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scheme and argument parameters are parsed before initViews, which reads
        // getArguments.
        parseSchemeParams(savedInstanceState, getArguments());
        getResources().getDimension(R.dimen.x188);
        // initViews needs the inflated view and the root view for findViewById and the background
        // colour, so it runs here rather than in the constructor.
        initViews(view);
        // Registration comes after initViews, so by the time it happens every view field is
        // already set.
        SupportRegistry.register(this);
    }

    @Override
    public String getPageCode() {
        // Every instance of this page reports the same fixed page code.
        return "Any";
    }
}
