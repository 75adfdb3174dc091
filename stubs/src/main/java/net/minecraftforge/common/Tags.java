// Stand-in for Forge 47's net.minecraftforge.common.Tags: only what the mod calls.
package net.minecraftforge.common;

public class Tags {

    public static class Blocks {
    }

    public static class EntityTypes {
    }

    public static class Items {
    }
}
