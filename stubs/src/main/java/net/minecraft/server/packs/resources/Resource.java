// Stand-in for Minecraft 1.20.1's net.minecraft.server.packs.resources.Resource: only what the mod calls.
package net.minecraft.server.packs.resources;

public interface Resource {
}
