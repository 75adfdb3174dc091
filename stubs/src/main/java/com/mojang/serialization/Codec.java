// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: only what the mod calls.
package com.mojang.serialization;

public interface Codec<A> {
}
