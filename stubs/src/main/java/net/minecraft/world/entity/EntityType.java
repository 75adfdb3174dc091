// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: only what the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

/**
 * Makes each listed entity type and registers it under its plain id in the built-in entity
 * registry as the class loads. Create calls the stored factory with the type and the level.
 * Description ids and default loot tables come from the Forge registry key, and every type is
 * built with scalable dimensions.
 */
public class EntityType<T extends Entity> {
    /**
     * Most types here are sized 0.6 by 1.95 whatever the mob, so a goat, ghast, guardian, hoglin
     * or horse gets a box and eye height unlike the game's. Only some, such as spider, vex, wolf,
     * phantom, cat, creeper and warden, keep the game's size.
     */
    public static final EntityType<net.minecraft.world.entity.animal.Animal> f_147035_ = register("goat", new EntityType<>(net.minecraft.world.entity.animal.Animal::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    /**
     * Ghast, like the blaze, magma cube, wither, wither skeleton, zombified piglin and ender
     * dragon here, is built with fire immunity off, though the game marks all of them fire immune.
     */
    public static final EntityType<net.minecraft.world.entity.monster.Ghast> f_20453_ = register("ghast", new EntityType<>(net.minecraft.world.entity.monster.Ghast::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Guardian> f_20455_ = register("guardian", new EntityType<>(net.minecraft.world.entity.monster.Guardian::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.hoglin.Hoglin> f_20456_ = register("hoglin", new EntityType<>(net.minecraft.world.entity.monster.hoglin.Hoglin::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    /**
     * Horse, llama, mule and donkey are all built as AbstractHorse, and goat and rabbit as Animal,
     * where the game gives each type its own class.
     */
    public static final EntityType<net.minecraft.world.entity.animal.horse.AbstractHorse> f_20457_ = register("horse", new EntityType<>(net.minecraft.world.entity.animal.horse.AbstractHorse::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Husk> f_20458_ = register("husk", new EntityType<>(net.minecraft.world.entity.monster.Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.horse.AbstractHorse> f_20466_ = register("llama", new EntityType<>(net.minecraft.world.entity.animal.horse.AbstractHorse::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.MagmaCube> f_20468_ = register("magma_cube", new EntityType<>(net.minecraft.world.entity.monster.MagmaCube::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Spider> f_20479_ = register("spider", new EntityType<>(net.minecraft.world.entity.monster.Spider::new, MobCategory.MONSTER, 1.4F, 0.9F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Stray> f_20481_ = register("stray", new EntityType<>(net.minecraft.world.entity.monster.Stray::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.horse.TraderLlama> f_20488_ = register("trader_llama", new EntityType<>(net.minecraft.world.entity.animal.horse.TraderLlama::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Vex> f_20491_ = register("vex", new EntityType<>(net.minecraft.world.entity.monster.Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, false));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register("villager", new EntityType<>(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Vindicator> f_20493_ = register("vindicator", new EntityType<>(net.minecraft.world.entity.monster.Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Witch> f_20495_ = register("witch", new EntityType<>(net.minecraft.world.entity.monster.Witch::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.boss.wither.WitherBoss> f_20496_ = register("wither", new EntityType<>(net.minecraft.world.entity.boss.wither.WitherBoss::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.WitherSkeleton> f_20497_ = register("wither_skeleton", new EntityType<>(net.minecraft.world.entity.monster.WitherSkeleton::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Wolf> f_20499_ = register("wolf", new EntityType<>(net.minecraft.world.entity.animal.Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ = register("zombie", new EntityType<>(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.horse.AbstractHorse> f_20503_ = register("mule", new EntityType<>(net.minecraft.world.entity.animal.horse.AbstractHorse::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Cow> f_20504_ = register("mooshroom", new EntityType<>(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Phantom> f_20509_ = register("phantom", new EntityType<>(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Pig> f_20510_ = register("pig", new EntityType<>(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.piglin.Piglin> f_20511_ = register("piglin", new EntityType<>(net.minecraft.world.entity.monster.piglin.Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Pillager> f_20513_ = register("pillager", new EntityType<>(net.minecraft.world.entity.monster.Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Animal> f_20517_ = register("rabbit", new EntityType<>(net.minecraft.world.entity.animal.Animal::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Ravager> f_20518_ = register("ravager", new EntityType<>(net.minecraft.world.entity.monster.Ravager::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Sheep> f_20520_ = register("sheep", new EntityType<>(net.minecraft.world.entity.animal.Sheep::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Silverfish> f_20523_ = register("silverfish", new EntityType<>(net.minecraft.world.entity.monster.Silverfish::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Skeleton> f_20524_ = register("skeleton", new EntityType<>(net.minecraft.world.entity.monster.Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Slime> f_20526_ = register("slime", new EntityType<>(net.minecraft.world.entity.monster.Slime::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.ZombifiedPiglin> f_20531_ = register("zombified_piglin", new EntityType<>(net.minecraft.world.entity.monster.ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = register("arrow", new EntityType<>(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC, 0.5F, 0.5F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Blaze> f_20551_ = register("blaze", new EntityType<>(net.minecraft.world.entity.monster.Blaze::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Cat> f_20553_ = register("cat", new EntityType<>(net.minecraft.world.entity.animal.Cat::new, MobCategory.CREATURE, 0.6F, 0.7F, false));
    public static final EntityType<net.minecraft.world.entity.monster.CaveSpider> f_20554_ = register("cave_spider", new EntityType<>(net.minecraft.world.entity.monster.CaveSpider::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Chicken> f_20555_ = register("chicken", new EntityType<>(net.minecraft.world.entity.animal.Chicken::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Cow> f_20557_ = register("cow", new EntityType<>(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> f_20558_ = register("creeper", new EntityType<>(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, false));
    public static final EntityType<net.minecraft.world.entity.animal.horse.AbstractHorse> f_20560_ = register("donkey", new EntityType<>(net.minecraft.world.entity.animal.horse.AbstractHorse::new, MobCategory.CREATURE, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Drowned> f_20562_ = register("drowned", new EntityType<>(net.minecraft.world.entity.monster.Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.ElderGuardian> f_20563_ = register("elder_guardian", new EntityType<>(net.minecraft.world.entity.monster.ElderGuardian::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.boss.enderdragon.EnderDragon> f_20565_ = register("ender_dragon", new EntityType<>(net.minecraft.world.entity.boss.enderdragon.EnderDragon::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.EnderMan> f_20566_ = register("enderman", new EntityType<>(net.minecraft.world.entity.monster.EnderMan::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Evoker> f_20568_ = register("evoker", new EntityType<>(net.minecraft.world.entity.monster.Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.warden.Warden> f_217015_ = register("warden", new EntityType<>(net.minecraft.world.entity.monster.warden.Warden::new, MobCategory.MONSTER, 0.9F, 2.9F, false));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", new EntityType<>(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false));

    static {
        // Vanilla entity types the mod names by id that no field above holds: plain types of the game's size.
        register("allay", new EntityType<>(net.minecraft.world.entity.PathfinderMob::new, MobCategory.CREATURE, 0.35F, 0.6F, false));
        register("bee", new EntityType<>(net.minecraft.world.entity.animal.Animal::new, MobCategory.CREATURE, 0.7F, 0.6F, false));
        register("cod", new EntityType<>(net.minecraft.world.entity.animal.AbstractFish::new, MobCategory.CREATURE, 0.5F, 0.3F, false));
        register("endermite", new EntityType<>(net.minecraft.world.entity.monster.Endermite::new, MobCategory.MONSTER, 0.4F, 0.3F, false));
        // Fireball and tnt have no factory, so create returns null for them, while the game builds
        // the entity.
        register("fireball", new EntityType<>(null, MobCategory.MISC, 1F, 1F, false));
        register("frog", new EntityType<>(net.minecraft.world.entity.animal.Animal::new, MobCategory.CREATURE, 0.5F, 0.5F, false));
        register("glow_squid", new EntityType<>(net.minecraft.world.entity.animal.WaterAnimal::new, MobCategory.CREATURE, 0.8F, 0.8F, false));
        register("illusioner", new EntityType<>(net.minecraft.world.entity.monster.Illusioner::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
        register("iron_golem", new EntityType<>(net.minecraft.world.entity.animal.IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, false));
        register("piglin_brute", new EntityType<>(net.minecraft.world.entity.monster.piglin.PiglinBrute::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
        register("polar_bear", new EntityType<>(net.minecraft.world.entity.animal.PolarBear::new, MobCategory.CREATURE, 1.4F, 1.4F, false));
        register("pufferfish", new EntityType<>(net.minecraft.world.entity.animal.AbstractFish::new, MobCategory.CREATURE, 0.7F, 0.7F, false));
        register("salmon", new EntityType<>(net.minecraft.world.entity.animal.AbstractFish::new, MobCategory.CREATURE, 0.7F, 0.4F, false));
        register("shulker", new EntityType<>(net.minecraft.world.entity.monster.Shulker::new, MobCategory.MONSTER, 1F, 1F, false));
        register("snow_golem", new EntityType<>(net.minecraft.world.entity.animal.AbstractGolem::new, MobCategory.MISC, 0.7F, 1.9F, false));
        register("squid", new EntityType<>(net.minecraft.world.entity.animal.WaterAnimal::new, MobCategory.CREATURE, 0.8F, 0.8F, false));
        register("tnt", new EntityType<>(null, MobCategory.MISC, 0.98F, 0.98F, false));
        register("tropical_fish", new EntityType<>(net.minecraft.world.entity.animal.AbstractFish::new, MobCategory.CREATURE, 0.5F, 0.4F, false));
        register("zoglin", new EntityType<>(net.minecraft.world.entity.monster.Zoglin::new, MobCategory.MONSTER, 1.3964844F, 1.4F, false));
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = EntityDimensions.m_20398_(width, height);
        this.fireImmune = fireImmune;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    public String m_20675_() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this);
            if (id == null) return "entity.unknown";
            descriptionId = "entity." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(m_20675_());
    }

    /** getDefaultLootTable: "<namespace>:entities/<path>". */
    public net.minecraft.resources.ResourceLocation m_20677_() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? net.minecraft.world.level.storage.loot.BuiltInLootTables.f_78712_ : new net.minecraft.resources.ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    public net.minecraft.core.Holder.Reference<EntityType<?>> m_204041_() {
        return (net.minecraft.core.Holder.Reference<EntityType<?>>) net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_263177_(this);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return m_204041_().m_203656_(tag);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.m_135820_(id);
        return rl == null || !net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7804_(rl) ? Optional.empty()
                : Optional.of(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7745_(rl));
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        net.minecraft.core.registries.BuiltInRegistries.f_256780_.register(new net.minecraft.resources.ResourceLocation(name), type);
        return type;
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /**
         * Tracking range and update interval are dropped here, while the game's builder keeps them
         * on the built type.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, fireImmune);
        }
    }
}
