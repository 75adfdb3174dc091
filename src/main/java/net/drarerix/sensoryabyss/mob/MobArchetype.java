package net.drarerix.sensoryabyss.mob;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Mob-class identifiers. Matches on {@link EntityType} using the tags in
 * {@code data/sensoryabyss/tags/entity_types/archetype/*.json}, then on the
 * vanilla mob families; an unmapped entity falls through to {@link #GENERIC}.
 */
public enum MobArchetype {
    /**
     * The tag path comes from the lowercased name, so WITHER_SKELETON reads
     * sensoryabyss:archetype/wither_skeleton. Renaming a constant changes the tag it matches.
     */
    ZOMBIE, SKELETON, WITHER_SKELETON, SPIDER, CREEPER, ENDERMAN,
    WITCH, BLAZE, DROWNED, PHANTOM, GENERIC;

    /** Tag-key convention: sensoryabyss:archetype/zombie etc. */
    private final TagKey<EntityType<?>> tag =
        TagKey.m_203882_(Registries.f_256939_,
            new ResourceLocation("sensoryabyss", "archetype/" + name().toLowerCase(Locale.ROOT)));

    public static MobArchetype of(Mob mob) {
        EntityType<?> type = mob.m_6095_();

        // Tag lookup is authoritative — taggers can override vanilla families.
        for (MobArchetype a : TAGGED) {
            // The first matching tag in TAGGED order wins, so an entity type in several archetype
            // tags gets the earliest one.
            if (type.m_204039_(a.tag)) return a;
        }

        // Family fallback. Order matters: more-specific subclasses first.
        if (mob instanceof WitherSkeleton) return WITHER_SKELETON;
        if (mob instanceof AbstractSkeleton) return SKELETON;
        if (mob instanceof Drowned) return DROWNED;
        if (mob instanceof Zombie) return ZOMBIE;
        if (mob instanceof Spider) return SPIDER;
        if (mob instanceof Creeper) return CREEPER;
        if (mob instanceof EnderMan) return ENDERMAN;
        if (mob instanceof Witch) return WITCH;
        if (mob instanceof Blaze) return BLAZE;
        if (mob instanceof Phantom) return PHANTOM;

        return GENERIC;
    }

    /**
     * This mirrors the fallback order, with specific archetypes ahead of their parents. A constant
     * left out here can only be reached through its family check.
     */
    private static final MobArchetype[] TAGGED = {
        WITHER_SKELETON, DROWNED, SKELETON, ZOMBIE, SPIDER, CREEPER,
        ENDERMAN, WITCH, BLAZE, PHANTOM
        // GENERIC is not looked up by tag — falls through.
    };
}
