package cn.fj.ty.daixe.widget;

/**
* 滚轮的适配器接口
*/
public interface WheelAdapter {
    /**
     * 得到项目数
     * @return 项目数
     */
    public int getItemsCount();

    /**
     * 在指定索引处得到项目
     * @param index 项目索引
     * @return 项目
     */
    public String getItem(int index);

    /**
     * 得到最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
