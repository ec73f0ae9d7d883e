/*
 * Queues dialog builders and shows them one at a time through one lazily created shared instance.
 * requestShow adds a wrapper and, if nothing is marked as showing, polls the queue and shows the
 * head. over clears the flag and shows the next queued builder. Whoever closes a dialog must call
 * over, or the showing flag stays set and later requests wait in the queue.
 */
package com.zallazo.sdk.dialog.manager;

import com.zallazo.sdk.dialog.SYDialog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SYDialogsManager {
    /**
     * Set only by next and cleared only by over; while it is true, new requests are queued but not
     * shown.
     */
    private volatile boolean showing = false;
    private ConcurrentLinkedQueue<DialogWrapper> dialogQueue = new ConcurrentLinkedQueue<>();

    private SYDialogsManager() {

    }

    private synchronized void checkAndDispatch() {
        if (showing) {
            return;
        } else {
           next();
        }
    }
   //单例
    private static class DialogHolder{
        private static SYDialogsManager instance=new SYDialogsManager();
    }
    public static SYDialogsManager getInstance() {
            return DialogHolder.instance;

    }
    private synchronized void next(){
        DialogWrapper dialogWrapper=dialogQueue.poll();
        if (dialogWrapper==null){
            return;
        }
        SYDialog.Builder dialog=dialogWrapper.getDialog();
        if (dialog!=null){
            showing=true;
            dialog.show();
        }


    }
    //当前弹框关闭，执行下一个队列中的弹框
    public synchronized void over(){
        showing=false;
        next();

    }

    //请求展示弹框
    public synchronized boolean requestShow(DialogWrapper wrapper){
        // ConcurrentLinkedQueue.offer returns true for any non-null wrapper and throws
        // NullPointerException on null.
        boolean result=dialogQueue.offer(wrapper);
        checkAndDispatch();
        return result;

    }
}
