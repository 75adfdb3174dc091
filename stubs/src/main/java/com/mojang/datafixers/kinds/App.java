// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.App: only what the mod calls.
package com.mojang.datafixers.kinds;

/** A value of kind F applied to A. */
public interface App<F extends K1, A> {
}
