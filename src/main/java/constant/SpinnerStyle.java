/*
 * Enum-like constants whose ordinal equals their index in values, so an integer XML attribute maps
 * to a style through values[n]; the protected constructor lets subclasses add styles.
 */
package constant;

/**
 * 头部/底部组件随拖动的变换方式；values 的下标即 XML 属性 spinnerStyle 的取值
 */
public class SpinnerStyle {
    /** 随内容平移 */
    public static final SpinnerStyle Translate = new SpinnerStyle(0);
    /** 固定在内容后面 */
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(1);

    public static final SpinnerStyle[] values = new SpinnerStyle[]{Translate, FixedBehind};

    public final int ordinal;

    protected SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }
}
