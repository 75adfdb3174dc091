// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.Tesselator: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
