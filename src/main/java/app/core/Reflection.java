/*
 * Chooses the Kotlin reflection factory once, when the class loads. The full kotlin-reflect
 * implementation is created by name when it is on the classpath; otherwise the basic
 * ReflectionFactory is used. a() wraps a Java class in a ClassReference.
 */
package app.core;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactoryImpl = null;
        try {
            // Any failure to find or create the full implementation is swallowed, so the basic
            // factory below is used instead.
            reflectionFactoryImpl = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
        }
        if (reflectionFactoryImpl == null) {
            reflectionFactoryImpl = new ReflectionFactory();
        }
        factory = reflectionFactoryImpl;
    }

    public static ClassReference a(Class cls) {
        factory.getClass();
        return new ClassReference(cls);
    }
}
