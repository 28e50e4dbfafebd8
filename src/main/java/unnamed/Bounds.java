/*
 * Holds a rectangle as four edge coordinates with plain getters and setters, plus an extra integer
 * and flags telling whether the right and bottom edges are fixed; width and height are computed
 * from the edges on each call.
 */
package unnamed;

public class Bounds {
    private int left = 0, top = 0, right = 0, bottom = 0, padding = 0, extra = 0;
    private boolean leftFixed = false, topFixed = false, rightFixed = false, bottomFixed = false;
    private boolean visible = false;
    private boolean enabled = false;

    public Bounds(int left, int top, int right, int bottom, boolean rightFixed, boolean bottomFixed) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.rightFixed = rightFixed;
        this.bottomFixed = bottomFixed;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public void setExtra(int i) {
        this.extra = i;
    }

    public int getExtra() {
        return extra;
    }

    /**
     * Narrow means the width is less than one and a half times the height, using integer division:
     * for height 5, 5*3/2 is 7, so width 6 is narrow and width 7 is not.
     */
    public boolean isNarrow() {
        return (right - left) < (bottom - top) * 3 / 2;
    }
}
