// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attributes: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = register("f_22276_", new Attribute("attribute.name.generic.max_health", 20.0) { });
    public static final Attribute f_22277_ = register("f_22277_", new Attribute("attribute.name.generic.follow_range", 32.0) { });
    public static final Attribute f_22278_ = register("f_22278_", new Attribute("attribute.name.generic.knockback_resistance", 0.0) { });
    public static final Attribute f_22279_ = register("f_22279_", new Attribute("attribute.name.generic.movement_speed", 0.7) { });
    public static final Attribute f_22281_ = register("f_22281_", new Attribute("attribute.name.generic.attack_damage", 2.0) { });
    public static final Attribute f_22282_ = register("f_22282_", new Attribute("attribute.name.generic.attack_knockback", 0.0) { });
    public static final Attribute f_22283_ = register("f_22283_", new Attribute("attribute.name.generic.attack_speed", 4.0) { });
    public static final Attribute f_22284_ = register("f_22284_", new Attribute("attribute.name.generic.armor", 0.0) { });
    public static final Attribute f_22285_ = register("f_22285_", new Attribute("attribute.name.generic.armor_toughness", 0.0) { });
    public static final Attribute f_22286_ = register("f_22286_", new Attribute("attribute.name.generic.luck", 0.0) { });
    public static final Attribute f_22287_ = register("f_22287_", new Attribute("attribute.name.zombie.spawn_reinforcements", 0.0) { });

    private static Attribute register(String name, Attribute attribute) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256951_.register(new net.minecraft.resources.ResourceLocation(name), attribute);
    }
}
