/*
 * Adds this mod's crafting materials to the loot a killed entity already drops, as a Forge global
 * loot modifier. doApply reads the Entity from the loot context and takes one of two routes.
 * Monsters whose registry key has a namespace other than "minecraft" go through addArchetypeDrops,
 * keyed by MobArchetype.of. Everything else goes through a chain of EntityType comparisons. Both
 * routes call rollAdd once per table entry, and each call rolls on its own against one shared
 * RandomSource, so several entries can hit on a single kill. The incoming list is changed in place
 * and returned, and nothing is ever removed from it.
 */
package net.drarerix.sensoryabyss.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.mob.MobArchetype;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Global loot modifier: augments native mob loot with Sensory Abyss materials.
 *
 * Runs as an IGlobalLootModifier so it can read the killed entity type and roll
 * against chance tables.
 *
 * Configure specific entity->item mappings below; all items must be registered
 * in {@link ModItems}.
 */
public class MobMaterialDropModifier extends LootModifier {

    /**
     * The supplier builds a fresh codec on each get(). codecStart supplies the loot conditions
     * field, and apply passes the decoded conditions straight to the constructor. The modifier
     * therefore has no other serialized settings, and every drop table lives in code.
     */
    public static final Supplier<Codec<MobMaterialDropModifier>> CODEC =
            () -> RecordCodecBuilder.create(inst -> codecStart(inst)
                    .apply(inst, MobMaterialDropModifier::new));

    /**
     * The conditions go to LootModifier, which holds them. This class adds no fields, so an
     * instance has no state of its own beyond them.
     */
    public MobMaterialDropModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    /**
     * Forge uses this to serialize the modifier; it hands back a codec built from CODEC, which
     * decodes into the same constructor.
     */
    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }

    /**
     * Runs once per loot generation and returns the list it received, with extra stacks appended.
     * If the context check fails, the entity is null, or the entity matches no table, the list
     * comes back as generated.
     */
    @Override
    @Nonnull
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Returns before the parameter is read, so m_165124_ is only reached once m_78936_ has
        // passed for f_81455_.
        if (!context.m_78936_(LootContextParams.f_81455_)) return generatedLoot;
        Entity entity = context.m_165124_(LootContextParams.f_81455_);
        // A second guard: a null entity leaves the loot untouched.
        if (entity == null) return generatedLoot;

        // One RandomSource from the context is threaded through every roll, and each rollAdd call
        // draws from it in turn. Reordering, adding or removing entries therefore changes which
        // results a given random sequence produces for all later entries.
        RandomSource rng = context.m_230907_();
        // The type is compared by reference in the chain below, so the value returned by m_6095_
        // must be the same EntityType constant the branches name.
        EntityType<?> type = entity.m_6095_();

        // Monsters from other mods get drops by archetype instead of the per-type tables.
        ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A null key skips this branch and falls through to the per-type chain. So does any key
        // whose m_135827_ value equals "minecraft".
        if (entityKey != null && !"minecraft".equals(entityKey.m_135827_())) {
            // Only entities that are both Mob and Monster take the archetype route. Other entities
            // with a non-"minecraft" key continue to the EntityType comparisons below.
            if (entity instanceof Mob mob && mob instanceof Monster) {
                // The archetype decides the whole table, so two different monsters from other mods
                // that map to the same archetype get identical drops.
                MobArchetype arch = MobArchetype.of(mob);
                // Returning here makes archetype drops and per-type drops exclusive for one kill;
                // an entity never gets both.
                addArchetypeDrops(generatedLoot, arch, rng);
                return generatedLoot;
            }
        }

        // Each branch checks one to three EntityType constants, and the first match wins; an
        // unmatched type adds nothing. Every rollAdd line reads as item, minimum count, maximum
        // count, chance.
        if (type == EntityType.f_20524_) {
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 1, 2, 0.55f, rng);
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20558_) {
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.STONE_DUST.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.05f, rng);
        } else if (type == EntityType.f_20566_) {
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 1, 2, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.VOID_ESSENCE.get(), 0, 1, 0.10f, rng);
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 0, 1, 0.05f, rng);
        } else if (type == EntityType.f_20495_) {
            rollAdd(generatedLoot, ModItems.HERB_CLIPPINGS.get(), 1, 2, 0.60f, rng);
            rollAdd(generatedLoot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.PERFUME_ESSENCE.get(), 0, 1, 0.08f, rng);
        } else if (type == EntityType.f_20523_) {
            rollAdd(generatedLoot, ModItems.STONE_DUST.get(), 0, 1, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.GRAVEL_FRAGMENTS.get(), 0, 1, 0.20f, rng);
        } else if (type == EntityType.f_20509_) {
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 1, 2, 0.55f, rng);
            rollAdd(generatedLoot, ModItems.SPECTRAL_RESIDUE.get(), 0, 1, 0.15f, rng);
            rollAdd(generatedLoot, ModItems.STONE_DUST.get(), 0, 1, 0.15f, rng);
        } else if (type == EntityType.f_20501_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20458_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.15f, rng);
        } else if (type == EntityType.f_20562_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.35f, rng);
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20479_) {
            rollAdd(generatedLoot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.15f, rng);
        } else if (type == EntityType.f_20554_) {
            rollAdd(generatedLoot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.35f, rng);
            rollAdd(generatedLoot, ModItems.VITAL_EXTRACT.get(), 0, 1, 0.05f, rng);
        } else if (type == EntityType.f_20481_) {
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 1, 2, 0.50f, rng);
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20526_) {
            rollAdd(generatedLoot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.HERB_CLIPPINGS.get(), 0, 1, 0.15f, rng);
        } else if (type == EntityType.f_20497_) {
            // With a minimum of 2, a hit always gives at least 2. Here the value from m_188501_
            // must not exceed 0.80, and then the count is 2 plus a draw with bound 3 - 2 + 1 = 2.
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 2, 3, 0.80f, rng);
            rollAdd(generatedLoot, ModItems.BONE_MARROW.get(), 1, 2, 0.45f, rng);
            rollAdd(generatedLoot, ModItems.CONCENTRATED_MIASMA.get(), 0, 1, 0.15f, rng);
            // An entry with a minimum of 0 can pass the chance test and still add nothing when the
            // count draw yields 0.
            rollAdd(generatedLoot, ModItems.EMBER_SHARD.get(), 0, 1, 0.01f, rng);
        } else if (type == EntityType.f_20551_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 1, 2, 0.55f, rng);
            rollAdd(generatedLoot, ModItems.KINETIC_CORE.get(), 0, 1, 0.10f, rng);
            rollAdd(generatedLoot, ModItems.EMBER_SHARD.get(), 0, 1, 0.05f, rng);
        } else if (type == EntityType.f_20468_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 0, 1, 0.45f, rng);
            rollAdd(generatedLoot, ModItems.CONCENTRATED_MIASMA.get(), 0, 1, 0.18f, rng);
            rollAdd(generatedLoot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.08f, rng);
        } else if (type == EntityType.f_20453_) {
            // A 1-to-3 range gives the count draw a bound of 3, so the count is 1 plus whatever
            // m_188503_ returns for 3.
            rollAdd(generatedLoot, ModItems.SPECTRAL_RESIDUE.get(), 1, 3, 0.75f, rng);
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 0, 2, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.THUNDER_SHARD.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20456_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 1, 3, 0.75f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 1, 2, 0.60f, rng);
            rollAdd(generatedLoot, ModItems.BONE_MARROW.get(), 0, 1, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.VITAL_EXTRACT.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20511_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 0, 2, 0.45f, rng);
            rollAdd(generatedLoot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20531_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 1, 2, 0.50f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.25f, rng);
        } else if (type == EntityType.f_20455_) {
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 1, 2, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20563_) {
            // Entries like these, with high chances and minimums above 0, make this branch's
            // output far larger than most others. Raising a minimum here raises the guaranteed
            // yield on every hit.
            rollAdd(generatedLoot, ModItems.GLASS_DUST.get(), 3, 5, 0.95f, rng);
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 2, 3, 0.80f, rng);
            rollAdd(generatedLoot, ModItems.GRAVITY_STONE.get(), 1, 2, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.CONDENSED_ESSENCE.get(), 0, 1, 0.15f, rng);
        } else if (type == EntityType.f_20513_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 0, 2, 0.50f, rng);
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.20f, rng);
        } else if (type == EntityType.f_20493_) {
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 1, 2, 0.60f, rng);
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.30f, rng);
        } else if (type == EntityType.f_20568_) {
            rollAdd(generatedLoot, ModItems.SPECTRAL_RESIDUE.get(), 1, 2, 0.75f, rng);
            rollAdd(generatedLoot, ModItems.VOID_ESSENCE.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20491_) {
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.SPECTRAL_RESIDUE.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20518_) {
            rollAdd(generatedLoot, ModItems.BONE_MARROW.get(), 2, 3, 0.85f, rng);
            rollAdd(generatedLoot, ModItems.IRON_SHAVINGS.get(), 2, 3, 0.80f, rng);
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 1, 3, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.KINETIC_CORE.get(), 0, 1, 0.20f, rng);
        } else if (type == EntityType.f_217015_) {
            // A chance of 1.00 with a minimum of 3 adds at least three items whenever the value
            // from m_188501_ does not exceed 1.00.
            rollAdd(generatedLoot, ModItems.ECHO_CRYSTAL.get(), 3, 5, 1.00f, rng);
            rollAdd(generatedLoot, ModItems.VOID_ESSENCE.get(), 2, 3, 0.85f, rng);
            rollAdd(generatedLoot, ModItems.CONCENTRATED_MIASMA.get(), 1, 2, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.ELDRITCH_FRAGMENT.get(), 0, 1, 0.12f, rng);
            rollAdd(generatedLoot, ModItems.ABYSSAL_CORE.get(), 0, 1, 0.06f, rng);
        } else if (type == EntityType.f_20557_ || type == EntityType.f_20504_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 1, 2, 0.55f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 2, 0.50f, rng);
            rollAdd(generatedLoot, ModItems.BONE_MARROW.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.20f, rng);
        } else if (type == EntityType.f_20510_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 2, 0.50f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 1, 2, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.VITAL_EXTRACT.get(), 0, 1, 0.05f, rng);
        } else if (type == EntityType.f_20520_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.20f, rng);
            rollAdd(generatedLoot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20555_) {
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.15f, rng);
            rollAdd(generatedLoot, ModItems.HERB_CLIPPINGS.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_20457_ || type == EntityType.f_20560_ || type == EntityType.f_20503_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 1, 2, 0.65f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 2, 0.40f, rng);
            rollAdd(generatedLoot, ModItems.BONE_MARROW.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.35f, rng);
        } else if (type == EntityType.f_20517_) {
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.10f, rng);
        } else if (type == EntityType.f_147035_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.35f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.30f, rng);
            rollAdd(generatedLoot, ModItems.STONE_DUST.get(), 0, 1, 0.12f, rng);
        } else if (type == EntityType.f_20466_ || type == EntityType.f_20488_) {
            rollAdd(generatedLoot, ModItems.RAW_SINEW.get(), 0, 1, 0.45f, rng);
            rollAdd(generatedLoot, ModItems.ANIMAL_FAT.get(), 0, 1, 0.25f, rng);
            rollAdd(generatedLoot, ModItems.BONE_POWDER.get(), 0, 1, 0.20f, rng);
        }
        // Reached after a matched branch and also when nothing matched; both cases return the same
        // list object.
        return generatedLoot;
    }

    /** Drop tables for monsters from other mods, chosen by archetype. */
    private static void addArchetypeDrops(ObjectArrayList<ItemStack> loot, MobArchetype arch, RandomSource rng) {
        // Maps each archetype to a small table for monsters from other mods. The per-type chain
        // above holds its own separate numbers, so a change to one table is not reflected in the
        // other.
        switch (arch) {
            case SKELETON -> {
                rollAdd(loot, ModItems.BONE_POWDER.get(), 1, 2, 0.55f, rng);
                rollAdd(loot, ModItems.IRON_SHAVINGS.get(), 0, 1, 0.20f, rng);
                rollAdd(loot, ModItems.GLASS_DUST.get(), 0, 1, 0.10f, rng);
            }
            case WITHER_SKELETON -> {
                rollAdd(loot, ModItems.BONE_POWDER.get(), 1, 2, 0.60f, rng);
                rollAdd(loot, ModItems.BONE_MARROW.get(), 0, 1, 0.30f, rng);
                rollAdd(loot, ModItems.CONCENTRATED_MIASMA.get(), 0, 1, 0.10f, rng);
            }
            case ZOMBIE -> {
                rollAdd(loot, ModItems.RAW_SINEW.get(), 0, 1, 0.30f, rng);
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.10f, rng);
                rollAdd(loot, ModItems.BONE_POWDER.get(), 0, 1, 0.10f, rng);
            }
            case DROWNED -> {
                rollAdd(loot, ModItems.RAW_SINEW.get(), 0, 1, 0.35f, rng);
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.20f, rng);
                rollAdd(loot, ModItems.GLASS_DUST.get(), 0, 1, 0.10f, rng);
            }
            case SPIDER -> {
                rollAdd(loot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.30f, rng);
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.15f, rng);
            }
            case CREEPER -> {
                rollAdd(loot, ModItems.GLASS_DUST.get(), 0, 1, 0.30f, rng);
                rollAdd(loot, ModItems.STONE_DUST.get(), 0, 1, 0.20f, rng);
                rollAdd(loot, ModItems.GRAVITY_STONE.get(), 0, 1, 0.05f, rng);
            }
            case ENDERMAN -> {
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 1, 2, 0.60f, rng);
                rollAdd(loot, ModItems.VOID_ESSENCE.get(), 0, 1, 0.08f, rng);
            }
            case WITCH -> {
                rollAdd(loot, ModItems.HERB_CLIPPINGS.get(), 1, 2, 0.55f, rng);
                rollAdd(loot, ModItems.FUNGAL_CAPS.get(), 0, 1, 0.25f, rng);
            }
            case BLAZE -> {
                rollAdd(loot, ModItems.IRON_SHAVINGS.get(), 1, 2, 0.50f, rng);
                rollAdd(loot, ModItems.KINETIC_CORE.get(), 0, 1, 0.08f, rng);
                rollAdd(loot, ModItems.EMBER_SHARD.get(), 0, 1, 0.03f, rng);
            }
            case PHANTOM -> {
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 1, 2, 0.50f, rng);
                rollAdd(loot, ModItems.SPECTRAL_RESIDUE.get(), 0, 1, 0.12f, rng);
            }
            case GENERIC -> {
                rollAdd(loot, ModItems.RAW_SINEW.get(), 0, 1, 0.20f, rng);
                rollAdd(loot, ModItems.SHADOW_FIBER.get(), 0, 1, 0.10f, rng);
            }
            // Any archetype value without a case falls here and adds nothing.
            default -> {}
        }
    }

    /**
     * Rolls one table entry: a chance test first, then a count from minCount upward, then a new
     * stack appended. It never merges with an existing stack of the same item, so hits from
     * separate entries for one item become separate stacks in the list.
     */
    private static void rollAdd(ObjectArrayList<ItemStack> list, Item item, int minCount, int maxCount, float chance, RandomSource rng) {
        // Returning before the count draw means a failed test uses one random value and a passed
        // test uses two. That difference shifts every later roll in the same call chain.
        if (rng.m_188501_() > chance) return;
        // The bound is the width of the inclusive range. For minCount 1 and maxCount 2 it is 2;
        // for 3 to 5 it is 3; for 0 to 2 it is 3.
        int count = minCount + rng.m_188503_(maxCount - minCount + 1);
        // A zero count is skipped, so no empty ItemStack enters the loot. Only entries whose
        // minimum is 0 can reach a zero count.
        if (count > 0) list.add(new ItemStack(item, count));
    }
}
