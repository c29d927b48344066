/*
 * Holds a mutable size description of count, width, height and scale, plus an enabled flag that
 * starts false until enable is called.
 */
package shape;

public class SizeConfig {

    private int count;
    private float width;
    private float height;
    private float scale;
    private boolean enabled; // 是否启用

    public SizeConfig(int count, float width, float height, float scale) {
        this.count = count;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public float getWidth() {
        return width;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns this so it chains after construction, e.g. new SizeConfig(3, 10f, 20f, 1f).enable()
     * yields that same object with enabled true.
     */
    public SizeConfig enable() {
        this.enabled = true;
        return this;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
