// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: only what the mod calls.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder<O, F> {
}
