/*
 * Shows queued dialogs one at a time for a lifecycle owner, lowest priority value first and only
 * while the owner is resumed. enqueue either replaces the current dialog at once or adds the entry
 * to the pending queue. The current dialog's dismissal, a failed show and ON_RESUME all drive
 * showNext. The shared state is currentEntry, the pending queue and the list of shown tags, and
 * ON_DESTROY dismisses every dialog and detaches the observer.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 对话框队列管理器
 * <p>
 * 1. 绑定到Activity生命周期，管理其中显示的对话框
 * 2. 维护对话框队列,支持优先级控制
 * 3. 确保同时只有一个对话框显示
 * 4. 管理对话框生命周期(显示/消失/销毁)
 * 5. 每个标签(tag)对应的对话框在该队列的生命周期内只会显示一次
 * <p>
 * 使用方法:
 * 1. 创建队列: DialogQueue queue = new DialogQueue(lifecycleOwner);
 * 2. 入队对话框: queue.enqueue(tag, priority, allowImmediate, dialogHandle);
 */
public class DialogQueue {

    /**
     * 对话框处理接口
     */
    public interface DialogHandle {

        /**
         * 尝试显示对话框
         *
         * @param callback 对话框消失时的回调
         * @return true表示对话框成功显示,false表示显示失败
         */
        boolean tryShow(@NonNull Runnable callback);

        /**
         * 关闭显示的对话框
         */
        void dismiss();
    }

    /**
     * Equality and hash use only the tag, so the pending queue treats two entries with the same
     * tag as duplicates whatever their priority.
     */
    private static class DialogEntry {
        String tag;
        int priority;
        DialogHandle dialog;

        DialogEntry(String tag, int priority, boolean allowImmediate, @NonNull DialogHandle dialog) {
            this.tag = tag;
            this.priority = priority;
            this.dialog = dialog;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (null == obj || DialogEntry.class != obj.getClass())
                return false;
            return tag.equals(((DialogEntry) obj).tag);
        }

        @Override
        public int hashCode() {
            return tag.hashCode();
        }
    }

    private final LifecycleOwner owner;
    private final PriorityQueue<DialogEntry> pendingQueue;
    /**
     * Tags are added only after tryShow succeeds, so a dialog that failed to show can be enqueued
     * again.
     */
    private List<String> shownTags = new ArrayList<>();
    /**
     * Null whenever no dialog is on screen, and showNext polls only in that state.
     */
    private DialogEntry currentEntry;

    /**
     * 创建对话框队列
     *
     * @param owner 生命周期所有者
     */
    public DialogQueue(LifecycleOwner owner) {
        this.owner = owner;
        // The capacity of 10 is only a starting size, and the queue grows as needed.
        this.pendingQueue = new PriorityQueue<>(10, DialogQueue::compareByPriority);
        this.owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        showNext();
                        break;
                    case ON_DESTROY:
                        //  关闭当前的对话框,然后释放队列和监听
                        if (null != currentEntry) {
                            currentEntry.dialog.dismiss();
                        }
                        currentEntry = null;
                        //  然后所有存在于等待队列中的对话框都可以主动移除
                        for (DialogEntry entry : pendingQueue) {
                            entry.dialog.dismiss();
                        }
                        pendingQueue.clear();
                        source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * 显示对话框
     *
     * @param entry 对话框条目
     */
    private void showEntry(DialogEntry entry) {
        // A callback from a dialog that has already been replaced finds a different currentEntry
        // and does nothing, so it cannot start a second dialog.
        Runnable dismissCallback = () -> {
            if (currentEntry == entry) onCurrentDismissed();
        };
        if (!entry.dialog.tryShow(dismissCallback)) {
            // A failed show moves straight on to the next pending entry, so several failing
            // entries can be skipped in one chain of calls.
            onCurrentDismissed();
            return;
        }
        //  偷个懒,所有显示成功的用tag去记录,最终用来判断是否显示过
        this.currentEntry = entry;

        this.shownTags.add(entry.tag);
    }

    /**
     * 当前对话框消失的回调处理
     */
    private void onCurrentDismissed() {
        currentEntry = null;
        showNext();
    }

    /**
     * 入队对话框，如果已经显示就直接忽略
     *
     * @param tag      对话框标识
     * @param priority 优先级
     */
    public void enqueue(@NonNull String tag, int priority, boolean allowImmediate, @NonNull DialogHandle dialog) {
        //  如果已经显示过,就直接返回
        if (shownTags.contains(tag)) return;
        DialogQueue.DialogEntry entry = new DialogQueue.DialogEntry(tag, priority, allowImmediate, dialog);
        // An immediate entry skips the queue and is shown even when the owner is not resumed.
        // currentEntry is cleared before the previous dialog is dismissed, so that dialog's
        // callback finds no match and does not pull a queued dialog over the new one.
        if (allowImmediate) {
            if (null != currentEntry) {
                DialogEntry previous = currentEntry;
                currentEntry = null;
                previous.dialog.dismiss();
            }
            showEntry(entry);
        } else if (!pendingQueue.contains(entry)) {  //  如果队列中不包含,就入队
            pendingQueue.offer(entry);
            showNext();
        }
    }

    /**
     * 显示队列中的下一个对话框
     * 仅当当前没有对话框显示且生命周期处于RESUMED状态时执行
     */
    private void showNext() {
        if (null == currentEntry && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            DialogEntry entry = pendingQueue.poll();
            if (null == entry) return;
            showEntry(entry);
        }
    }

    /**
     * Sorts in ascending order, so entries with priorities 5 and 1 are shown as 1 and then 5.
     */
    private static int compareByPriority(DialogQueue.DialogEntry a, DialogQueue.DialogEntry b) {
        return a.priority - b.priority;
    }

}
