package unnamed;

/**
 * Host that is animatable, holds a value and exposes its setter.
 */
public interface ValueSetterHost extends Animatable, ValueHost {

    /**
     * @return 值设置器
     */
    ValueSetterHost.ValueSetter getSetter();

    /**
     * 设置值的接口
     */
    public interface ValueSetter extends SetterBase, ValueListener {}
}
