// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Either: only what the mod calls.
package com.mojang.datafixers.util;

public class Either<L, R> {
}
