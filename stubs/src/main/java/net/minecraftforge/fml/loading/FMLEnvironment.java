// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment: only what the mod calls.
package net.minecraftforge.fml.loading;

public class FMLEnvironment {
}
