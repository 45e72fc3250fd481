/*
 * Event-bus task that shows a two-button alert after a failed bind, passing its BindTask on so a
 * retry can reuse that uid and sid.
 */
package sdk.login;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

import event.EventBus;

class BindFailedPrompt extends EventBus.TaskCallback {
    final BindTask task;

    BindFailedPrompt(BindTask bindTask) {
        this.task = bindTask;
    }

    @Override
    public void call() {
        DialogUtils.showAlertDialogTwo(MainActivity.getActiveInstance(), "乐享提示", "绑定失败，请重新绑定Autoway账号。", "重新绑定", "我不需要", new BindRetryClickListener(this));
    }
}
