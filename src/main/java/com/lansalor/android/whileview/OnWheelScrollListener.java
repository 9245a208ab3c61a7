package com.lansalor.android.whileview;

/**
 * Wheel scrolled listener interface. 滚轮滚动监听器的接口
 * <p>
 * The onScrollingStarted() method is called when the Wheel started scrolling.
 * 第一个滚动滚轮的时候调用
 * The scrolling may continue by the momentum.
 * The onScrollingFinished() method is called when the scrolling actually stopped.
 * 当滚动真正停止的时候调用
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started. 当第一个滚轮滚动时的回调
     *
     * @param wheel the wheel view whose state has changed.
     *              滚轮视图改变的状态，就是滚动滚轮对象
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
