package com.lansalor.android.whileview;

/**
 * Wheel clicked listener interface. 滚轮点击事件监听器接口
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked new Wheel position is
 * set
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel     the wheel view
     * @param itemIndex the index of clicked item 点击景模块的位子被保存item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
