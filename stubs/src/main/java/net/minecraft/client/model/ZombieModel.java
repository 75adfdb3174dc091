// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.ZombieModel: only what the mod calls.
package net.minecraft.client.model;

public class ZombieModel<T extends net.minecraft.world.entity.monster.Zombie> extends net.minecraft.client.model.HumanoidModel<T> {
    public ZombieModel(net.minecraft.client.model.geom.ModelPart root) { super(root); }
}
