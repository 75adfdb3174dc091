// Stand-in for DataFixerUpper's com.mojang.serialization.DataResult: only what the mod calls.
package com.mojang.serialization;

public class DataResult<R> {
}
