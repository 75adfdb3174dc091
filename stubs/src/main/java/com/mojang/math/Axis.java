// Stand-in for Minecraft 1.20.1's com.mojang.math.Axis: only what the mod calls.
package com.mojang.math;

public class Axis {
}
