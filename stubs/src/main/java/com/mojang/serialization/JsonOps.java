// Stand-in for DataFixerUpper's com.mojang.serialization.JsonOps: only what the mod calls.
package com.mojang.serialization;

public class JsonOps {
}
