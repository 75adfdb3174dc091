// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: only what the mod calls; each registry
// is one store with Forge's registry of the same kind (ForgeRegistries), so vanilla and mod entries are found either way.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Declares the built-in registries the mod uses as static MappedRegistry fields; each shares one
 * store with the Forge registry of the same kind. When this class loads, the static block
 * initialises each listed vanilla class.
 */
public class BuiltInRegistries {
    public static final MappedRegistry<net.minecraft.core.particles.ParticleType<?>> f_257034_ = new MappedRegistry<>(Registries.f_256890_, ForgeRegistries.PARTICLE_TYPES);
    public static final MappedRegistry<net.minecraft.world.entity.ai.attributes.Attribute> f_256951_ = new MappedRegistry<>(Registries.f_256728_, ForgeRegistries.ATTRIBUTES);
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_, ForgeRegistries.BLOCKS);
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_, ForgeRegistries.ITEMS);
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_, ForgeRegistries.ENTITY_TYPES);
    public static final MappedRegistry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.f_256840_, ForgeRegistries.SOUND_EVENTS);
    public static final MappedRegistry<net.minecraft.world.level.levelgen.feature.Feature<?>> f_256810_ = new MappedRegistry<>(Registries.f_256833_, ForgeRegistries.FEATURES);
    public static final MappedRegistry<MobEffect> f_256974_ = new MappedRegistry<>(Registries.f_256929_, ForgeRegistries.MOB_EFFECTS);

    static {
        // The vanilla entries are in the registries before anything asks for them, as after the game's bootstrap.
        for (Class<?> c : new Class<?>[] {net.minecraft.world.level.block.Blocks.class, net.minecraft.world.item.Items.class, EntityType.class,
                net.minecraft.world.effect.MobEffects.class, net.minecraft.world.item.enchantment.Enchantments.class,
                net.minecraft.world.entity.ai.attributes.Attributes.class,
                net.minecraft.core.particles.ParticleTypes.class, net.minecraft.sounds.SoundEvents.class,
                net.minecraft.world.item.crafting.RecipeType.class, net.minecraft.world.item.crafting.RecipeSerializer.class,
                net.minecraft.world.level.levelgen.feature.Feature.class, net.minecraft.world.level.levelgen.structure.templatesystem.RuleTestType.class}) {
            try {
                // Class.forName with initialize set to true runs the class's static initializer,
                // which a class literal alone does not.
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
