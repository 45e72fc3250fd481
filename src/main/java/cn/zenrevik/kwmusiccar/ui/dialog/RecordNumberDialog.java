/*
 * Shows a bundled QR image, loaded through the image loader at full quality and without disk
 * caching, together with a close icon and a labelled close button. Both views route to one click
 * handler that dismisses the dialog. The dismiss and show listeners are registered but do nothing.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.ImageLoader;
import imageloader.ImageRequestManager;

/**
 * 备案号二维码对话框
 */
public class RecordNumberDialog extends BaseDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * View references filled in onCreate after the layout is set.
     */
    private ImageView qrImage;
    private TextView positiveText;
    private ImageView closeButton;
    private View positiveLayout;
    /**
     * Caller's context for the image loader. onCreate falls back to the application instance when
     * it is null.
     */
    private Context dialogContext;

    public RecordNumberDialog(@NonNull Context context) {
        this(context, R.style.KwDialog);
    }
    public RecordNumberDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.dialogContext = context;
        // 返回键可以关闭Dialog
        setCancelable(true);
        // 点击外侧不可消失
        setCanceledOnTouchOutside(false);
    }

    // 点击事件，暂认为弹窗为只关闭按钮
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view routed here is ignored.
        if (id == R.id.btn_positive_layout || id == R.id.iv_back_close) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_num_qr);
        // 图片加载参数
        KwRequestOptions options = ImageLoader.requestOptions()
                .setCompressQuality(100)
                .disableDiskCache();

        // 构造器
        ImageRequestManager requestManager = ImageLoader.with(dialogContext == null ?
                KwApp.getInstance():dialogContext);

        // These lookups must follow setContentView, which supplies the layout they search.
        closeButton = findViewById(R.id.iv_back_close);
        positiveLayout = findViewById(R.id.btn_positive_layout);
        positiveText = findViewById(R.id.btn_positive);
        qrImage = findViewById(R.id.iv_record_number_qr);
        // 加载图片进行展示
        requestManager.loadResource(R.drawable.record_number_qr)
                .apply(options).
                into(qrImage);
        // Both views share this dialog as their listener, so onClick tells them apart by id.
        ViewUtils2.setClickListeners(this, closeButton, positiveLayout);
        ViewUtils2.setTextRes(R.string.dialog_close, positiveText);

        // 添加监听事件
        setOnDismissListener(this);
        // Both listener bodies are empty, so registering them only replaces any listener set
        // earlier.
        setOnShowListener(this);

        // 点击外侧可以关闭
        setCanceledOnTouchOutside(true);
        findViewById(R.id.cover_restriction);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }
}
