/*
 * Ends one ticker pass for ScrollRunnable: it resets the shared scrollOffset, jumps
 * horizontalScroll to its right end and posts scrollRunnable again after one second to start the
 * next pass.
 */
package com.my.tv.startfmmobile.views;

import android.view.View;

public final class ScrollEndRunnable implements Runnable {
    public final ScrollRunnable parent;

    @Override
    public final void run(){
        ScrollRunnable scrollRunnable = parent;
        PageBottomView pageBottomView = scrollRunnable.owner;
        pageBottomView.scrollOffset = 0;
        pageBottomView.horizontalScroll.fullScroll(View.FOCUS_RIGHT);
        PageBottomView pagebottomview = scrollRunnable.owner;
        pagebottomview.handler.postDelayed(pagebottomview.scrollRunnable, (long) 1000);
    }
    
    public ScrollEndRunnable(ScrollRunnable scrollrunnable) {
        parent = scrollrunnable;
    }
}
