// Stand-in for Forge 47's net.minecraftforge.fml.util.ObfuscationReflectionHelper: only what the mod calls.
package net.minecraftforge.fml.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    public static <T> Field findField(Class<? super T> clazz, String fieldName) {
        try {
            // The name is looked up as given, whereas Forge first maps it to the runtime name and
            // throws its own UnableToFindFieldException on a miss.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Unable to find field " + fieldName + " in " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String fieldName) {
        try {
            return (T) findField(classToAccess, fieldName).get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to access field " + fieldName + " in " + classToAccess.getName(), e);
        }
    }

    public static <T> Constructor<T> findConstructor(Class<T> clazz, Class<?>... parameterTypes) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Unable to find constructor of " + clazz.getName(), e);
        }
    }
}
