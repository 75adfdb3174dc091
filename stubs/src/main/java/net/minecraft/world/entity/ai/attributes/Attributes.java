// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attributes: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * The game declares these as ranged attributes that clamp their values, max health to 1 through
 * 1024 for one; these anonymous subclasses keep no range, and only eleven of the game's attributes
 * appear.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0) { });
    public static final Attribute f_22277_ = register("generic.follow_range", new Attribute("attribute.name.generic.follow_range", 32.0) { });
    public static final Attribute f_22278_ = register("generic.knockback_resistance", new Attribute("attribute.name.generic.knockback_resistance", 0.0) { });
    public static final Attribute f_22279_ = register("generic.movement_speed", new Attribute("attribute.name.generic.movement_speed", 0.7) { });
    public static final Attribute f_22281_ = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2.0) { });
    public static final Attribute f_22282_ = register("generic.attack_knockback", new Attribute("attribute.name.generic.attack_knockback", 0.0) { });
    public static final Attribute f_22283_ = register("generic.attack_speed", new Attribute("attribute.name.generic.attack_speed", 4.0) { });
    public static final Attribute f_22284_ = register("generic.armor", new Attribute("attribute.name.generic.armor", 0.0) { });
    public static final Attribute f_22285_ = register("generic.armor_toughness", new Attribute("attribute.name.generic.armor_toughness", 0.0) { });
    public static final Attribute f_22286_ = register("generic.luck", new Attribute("attribute.name.generic.luck", 0.0) { });
    public static final Attribute f_22287_ = register("zombie.spawn_reinforcements", new Attribute("attribute.name.zombie.spawn_reinforcements", 0.0) { });

    private static Attribute register(String name, Attribute attribute) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256951_.register(new net.minecraft.resources.ResourceLocation(name), attribute);
    }
}
