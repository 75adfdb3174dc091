// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.HumanoidModel: only what the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.AgeableListModel<T> implements net.minecraft.client.model.ArmedModel {
}
