// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_);
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_);
    public static final MappedRegistry<SoundEvent> f_256894_ = new MappedRegistry<>(null); // AFTER-MERGE: key
    public static final MappedRegistry<MobEffect> f_256974_ = new MappedRegistry<>(null); // AFTER-MERGE: key
}
