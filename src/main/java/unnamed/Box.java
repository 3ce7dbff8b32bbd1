package unnamed;

/**
 * A rectangle in screen pixels.
 */
public class Box {
    public int x;
    public int y;
    public int width;
    public int height;

    public Box() {
    }

    public Box(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Box(Box box) {
        this(box.x, box.y, box.width, box.height);
    }

    /**
     * Grows this box to cover the given area as well, so a later dirty area adds to the one not yet
     * painted.
     */
    public void setBounds(int x, int y, int width, int height) {
        int right = Math.max(this.x + this.width, x + width);
        int bottom = Math.max(this.y + this.height, y + height);
        this.x = Math.min(this.x, x);
        this.y = Math.min(this.y, y);
        this.width = right - this.x;
        this.height = bottom - this.y;
    }
}
