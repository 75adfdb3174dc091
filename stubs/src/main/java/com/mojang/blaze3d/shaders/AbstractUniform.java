// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.shaders.AbstractUniform: only what the mod calls.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
}
