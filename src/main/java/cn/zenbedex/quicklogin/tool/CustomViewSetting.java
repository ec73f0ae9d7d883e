/*
 * Holds the layout and click settings for one custom view: screen position as two RelativeLayout
 * rules, margins, size, a view, a click callback and two flags. Each setter only stores its
 * argument and each getter returns it, with no checks, so any value passed in is kept as given.
 * The defaults below apply to every field that is never set.
 */
package cn.zenbedex.quicklogin.tool;

import android.view.View;
import android.widget.RelativeLayout;

import cn.zenbedex.quicklogin.listener.ZenbeDexCustomInterface;

public class CustomViewSetting {
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    /**
     * Width and height start at -1, which Android uses for match_parent; -2 means wrap_content,
     * and any other value is stored as is.
     */
    private int width = -1;
    private int height = -1;
    /**
     * The defaults pin the view to the parent's top edge, centred horizontally.
     */
    private int verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
    private int horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
    /**
     * The finish and type flags are only stored and read back; nothing in this class acts on them.
     */
    private boolean finish = false;
    private boolean type = false;
    private View view = null;
    /**
     * Null until a callback is set, so a reader must handle the case where no click callback
     * exists.
     */
    private ZenbeDexCustomInterface shanYanCustomInterface = null;

    /**
     * 设置垂直位置
     *
     * @param verticalRule 垂直位置规则（RelativeLayout 规则）
     */
    public void addVerticalRule(int verticalRule) {
        // Despite the add prefix, this replaces the rule, so calling it twice keeps only the last
        // value.
        this.verticalRule = verticalRule;
    }

    /**
     * 设置水平位置
     *
     * @param horizontalRule 水平位置规则（RelativeLayout 规则）
     */
    public void addHorizontalRule(int horizontalRule) {
        this.horizontalRule = horizontalRule;
    }

    /**
     * 设置控件偏移
     *
     * @param marginLeft   左
     * @param marginTop    上
     * @param marginRight  右
     * @param marginBottom 下
     */
    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // The parameters run left, top, right, bottom, not in field order: setMargins(10, 20, 30,
        // 40) gives marginTop 20 and marginRight 30.
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    /**
     * 设置控件宽度
     *
     * @param width 宽度，-1 match_parent, -2 wrap_content
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置控件高度
     *
     * @param height 高度，-1 match_parent, -2 wrap_content
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHorizontalRule() {
        return horizontalRule;
    }

    public int getVerticalRule() {
        return verticalRule;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ZenbeDexCustomInterface getShanYanCustomInterface() {
        return shanYanCustomInterface;
    }

    public void setShanYanCustomInterface(ZenbeDexCustomInterface shanYanCustomInterface) {
        this.shanYanCustomInterface = shanYanCustomInterface;
    }

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The label reads CLCustomViewSetting and finish prints as isFinish; the view and callback
        // print through their own toString, or as null.
        return "CLCustomViewSetting{" +
                "marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                ", marginTop=" + marginTop +
                ", marginBottom=" + marginBottom +
                ", width=" + width +
                ", height=" + height +
                ", verticalRule=" + verticalRule +
                ", horizontalRule=" + horizontalRule +
                ", isFinish=" + finish +
                ", type=" + type +
                ", view=" + view +
                ", shanYanCustomInterface=" + shanYanCustomInterface +
                '}';
    }
}
