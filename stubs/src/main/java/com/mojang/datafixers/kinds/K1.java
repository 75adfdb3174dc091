// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.K1: only what the mod calls.
package com.mojang.datafixers.kinds;

/** Marks a type-constructor witness (such as RecordCodecBuilder.Mu). */
public interface K1 {
}
