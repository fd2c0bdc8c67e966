/*
 * Reads the type arguments that a class passes to its direct generic superclass. Code can then
 * find out at run time which type a subclass bound, such as the User in a class that extends
 * Base<User>.
 */
package com.garreria.zjrapp.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypes {

    public static Type[] getTypeArguments(final Class<?> clz) {

        if (clz != null) {
            // Only the direct superclass is read. If that superclass is not parameterized, this
            // cast throws ClassCastException.
            final ParameterizedType pt = (ParameterizedType) clz.getGenericSuperclass();
            return pt.getActualTypeArguments();
        } else {
            return null;
        }
    }

    /**
     * For Foo extends Base<String, Integer>, index 1 gives Integer. A null class, a negative index
     * or an index past the end gives null.
     */
    public static Type getTypeArgument(final Class<?> clz, final int index) {
        final Type[] types = getTypeArguments(clz);
        if (types == null) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (types.length > index) {
            return types[index];
        } else {
            return null;
        }
    }
}
