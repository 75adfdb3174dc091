// Stand-in for Forge 47's net.minecraftforge.common.capabilities.CapabilityToken: only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, `new CapabilityToken<X>() {}`, so that X can be read back. */
public abstract class CapabilityToken<T> {

    protected final String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType p) type = p.getRawType();
        return type.getTypeName();
    }
}
