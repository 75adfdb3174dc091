// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistries: only what the mod calls.
package net.minecraftforge.registries;

public class ForgeRegistries {

    public static class Keys {
    }
}
