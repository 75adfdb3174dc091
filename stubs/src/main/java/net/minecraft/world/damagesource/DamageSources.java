// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {

    /**
     * Each call makes a new source, where Minecraft makes its entity-free sources once per
     * instance and returns the same object each time.
     */
    private static DamageSource of(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(key, direct, causing);
    }

    public DamageSource m_269264_() {
        return of(DamageTypes.f_268722_, null, null);
    }

    public DamageSource m_269425_() {
        return of(DamageTypes.f_268515_, null, null);
    }

    public DamageSource m_269333_(Entity mob) {
        return of(DamageTypes.f_268566_, mob, mob);
    }

    public DamageSource m_269374_(Entity mob) {
        return of(DamageTypes.f_268566_, mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return of(DamageTypes.f_268464_, player, player);
    }

    public DamageSource m_269285_(Entity entity) {
        return of(DamageTypes.f_268448_, entity, entity);
    }

    public DamageSource m_269104_(Entity direct, Entity causing) {
        return of(DamageTypes.f_268530_, direct, causing);
    }

    public DamageSource m_269036_(Entity direct, Entity causing) {
        return of(DamageTypes.f_268565_, direct, causing);
    }

    public DamageSource m_269299_(Entity arrow, Entity owner) {
        return of(DamageTypes.f_268739_, arrow, owner);
    }

    public DamageSource m_269549_() {
        return of(DamageTypes.f_268671_, null, null);
    }

    public DamageSource m_269109_() {
        return of(DamageTypes.f_268631_, null, null);
    }

    public DamageSource m_269063_() {
        return of(DamageTypes.f_268468_, null, null);
    }

    public DamageSource m_269387_() {
        return of(DamageTypes.f_268546_, null, null);
    }

    public DamageSource m_269233_() {
        return of(DamageTypes.f_268441_, null, null);
    }

    public DamageSource m_269325_() {
        // a damage type the mod names nowhere else: a key of its own, named by this method
        return of(ResourceKey.m_135785_(ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("damage_type")),
                new net.minecraft.resources.ResourceLocation("minecraft", "m_269325_")), null, null);
    }

    public DamageSource m_287172_() {
        return of(ResourceKey.m_135785_(ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("damage_type")),
                new net.minecraft.resources.ResourceLocation("minecraft", "generic_kill")), null, null);
    }

    public DamageSource m_269064_() {
        return of(DamageTypes.f_268444_, null, null);
    }
}
