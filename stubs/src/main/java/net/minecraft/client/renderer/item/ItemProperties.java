// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.item.ItemProperties: only what the mod calls.
package net.minecraft.client.renderer.item;

public class ItemProperties {
    private static final java.util.Map<net.minecraft.world.item.Item, java.util.Map<net.minecraft.resources.ResourceLocation, ClampedItemPropertyFunction>>
            PROPERTIES = new java.util.HashMap<>();

    public static ClampedItemPropertyFunction register(net.minecraft.world.item.Item item, net.minecraft.resources.ResourceLocation name,
                                                       ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new java.util.HashMap<>()).put(name, property);
        return property;
    }
}
