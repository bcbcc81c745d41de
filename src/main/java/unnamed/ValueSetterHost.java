/*
 * A Java view of a Kotlin mutable property without receiver, whose getSetter returns a setter that
 * is also a one-argument Kotlin function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty0;

public interface ValueSetterHost extends KMutableProperty, KProperty0 {

    /**
     * @return 值设置器
     */
    ValueSetterHost.ValueSetter getSetter();

    /**
     * 设置值的接口
     */
    public interface ValueSetter extends KMutableProperty.Setter, Function1 {}
}
