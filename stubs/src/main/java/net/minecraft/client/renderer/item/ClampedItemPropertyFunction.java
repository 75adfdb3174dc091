// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.item.ClampedItemPropertyFunction: only what the mod calls.
package net.minecraft.client.renderer.item;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    float m_142187_(net.minecraft.world.item.ItemStack stack, net.minecraft.client.multiplayer.ClientLevel level,
                    net.minecraft.world.entity.LivingEntity entity, int seed);
}
