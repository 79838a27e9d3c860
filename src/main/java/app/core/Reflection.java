package app.core;

public abstract class Reflection {
    public static final ReflectionFactoryBase factory;

    static {
        ReflectionFactoryBase reflectionFactoryImpl = null;
        try {
            reflectionFactoryImpl = (ReflectionFactoryBase) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
        }
        if (reflectionFactoryImpl == null) {
            reflectionFactoryImpl = new ReflectionFactoryBase();
        }
        factory = reflectionFactoryImpl;
    }

    public static ClassReference a(Class cls) {
        // Only a null check; the result does not depend on the factory.
        factory.getClass();
        return new ClassReference(cls);
    }
}
