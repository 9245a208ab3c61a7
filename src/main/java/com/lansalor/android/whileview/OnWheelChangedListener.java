package com.lansalor.android.whileview;

/**
 * Wheel changed listener interface. 滚轮改变事件监听器的接口
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * 每当当前滚轮位子改变时，onChanged() 都会被调用:
 * <ul>
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 * </ul>
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     *                 滚轮视图的状态已经改变了，当前轮廓即监听的那个滚轮控件
     * @param oldValue the old value of current item
     *                 oldvalue是没改变前的值
     * @param newValue the new value of current item
     *                 newvalue是新改变的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
