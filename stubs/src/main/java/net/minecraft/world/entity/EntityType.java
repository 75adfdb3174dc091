// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: only what the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> f_147035_ = register("f_147035_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20453_ = register("f_20453_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20455_ = register("f_20455_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20456_ = register("f_20456_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20457_ = register("f_20457_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Husk> f_20458_ = register("f_20458_", new EntityType<>(net.minecraft.world.entity.monster.Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20466_ = register("f_20466_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20468_ = register("f_20468_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Spider> f_20479_ = register("f_20479_", new EntityType<>(net.minecraft.world.entity.monster.Spider::new, MobCategory.MONSTER, 1.4F, 0.9F, false));
    public static final EntityType<Entity> f_20481_ = register("f_20481_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20488_ = register("f_20488_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Vex> f_20491_ = register("f_20491_", new EntityType<>(net.minecraft.world.entity.monster.Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, false));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> f_20492_ = register("f_20492_", new EntityType<>(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20493_ = register("f_20493_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20495_ = register("f_20495_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20496_ = register("f_20496_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20497_ = register("f_20497_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Wolf> f_20499_ = register("f_20499_", new EntityType<>(net.minecraft.world.entity.animal.Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ = register("f_20501_", new EntityType<>(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20503_ = register("f_20503_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20504_ = register("f_20504_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Phantom> f_20509_ = register("f_20509_", new EntityType<>(net.minecraft.world.entity.monster.Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F, false));
    public static final EntityType<Entity> f_20510_ = register("f_20510_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.piglin.Piglin> f_20511_ = register("f_20511_", new EntityType<>(net.minecraft.world.entity.monster.piglin.Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20513_ = register("f_20513_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20517_ = register("f_20517_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20518_ = register("f_20518_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20520_ = register("f_20520_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20523_ = register("f_20523_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Skeleton> f_20524_ = register("f_20524_", new EntityType<>(net.minecraft.world.entity.monster.Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, false));
    public static final EntityType<Entity> f_20526_ = register("f_20526_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20531_ = register("f_20531_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = register("f_20548_", new EntityType<>(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC, 0.5F, 0.5F, false));
    public static final EntityType<Entity> f_20551_ = register("f_20551_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.animal.Cat> f_20553_ = register("f_20553_", new EntityType<>(net.minecraft.world.entity.animal.Cat::new, MobCategory.CREATURE, 0.6F, 0.7F, false));
    public static final EntityType<Entity> f_20554_ = register("f_20554_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20555_ = register("f_20555_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20557_ = register("f_20557_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> f_20558_ = register("f_20558_", new EntityType<>(net.minecraft.world.entity.monster.Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, false));
    public static final EntityType<Entity> f_20560_ = register("f_20560_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.Drowned> f_20562_ = register("f_20562_", new EntityType<>(net.minecraft.world.entity.monster.Drowned::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20563_ = register("f_20563_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20565_ = register("f_20565_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20566_ = register("f_20566_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<Entity> f_20568_ = register("f_20568_", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.95F, false));
    public static final EntityType<net.minecraft.world.entity.monster.warden.Warden> f_217015_ = register("f_217015_", new EntityType<>(net.minecraft.world.entity.monster.warden.Warden::new, MobCategory.MONSTER, 0.9F, 2.9F, false));
    public static final EntityType<LightningBolt> f_20465_ = register("f_20465_", new EntityType<>(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false));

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
        return descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(descriptionId == null ? "entity.unknown" : descriptionId);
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
        return rl == null ? Optional.empty() : Optional.ofNullable(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7745_(rl));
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

        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category, width, height, fireImmune);
            type.descriptionId = "entity." + id;
            return type;
        }
    }
}
