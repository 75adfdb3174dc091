// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.DefaultVertexFormat: only what the mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = format();
    public static final VertexFormat f_85813_ = format();
    public static final VertexFormat f_85814_ = format();
    public static final VertexFormat f_85815_ = format();
    public static final VertexFormat f_85817_ = format();
    public static final VertexFormat f_85818_ = format();
    public static final VertexFormat f_85819_ = format();
    public static final VertexFormat f_166851_ = format();

    /**
     * Each format here has no elements, unlike Minecraft's, whose formats list their elements.
     */
    private static VertexFormat format() { return new VertexFormat(com.google.common.collect.ImmutableMap.of()); }
}
