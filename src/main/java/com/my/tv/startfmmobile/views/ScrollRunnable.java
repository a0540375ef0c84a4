package com.my.tv.startfmmobile.views;

// Scrolls the news feed step by step; once past the content width it jumps back to the end and starts again.
public final class ScrollRunnable implements Runnable {
    public final PageBottomView owner;
    
    /**
     * Each tick adds 10 px to the offset and scrolls 10 px left, repeating every 50 ms, about 200
     * px per second.
     */
    @Override
    public final void run(){
        PageBottomView pageBottomView = owner;
        pageBottomView.scrollOffset += 10;
        // Past the content width the loop stops posting itself and hands off to ScrollEndRunnable
        // after 100 ms; the scroll view must have a child.
        if (pageBottomView.scrollOffset > pageBottomView.horizontalScroll.getChildAt(0).getWidth()){
            pageBottomView.horizontalScroll.postDelayed(new ScrollEndRunnable(this), (long) 100);
            return;
        }
        
        pageBottomView.horizontalScroll.smoothScrollBy(-10, 0);
        pageBottomView.handler.postDelayed(this, (long) 50);
        
    }
    
    public ScrollRunnable(PageBottomView pagebottomview) {
        owner = pagebottomview;
    }
}
