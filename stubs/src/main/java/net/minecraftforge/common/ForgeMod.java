// Stand-in for Forge 47's net.minecraftforge.common.ForgeMod: only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> BLOCK_REACH = attribute("block_reach", "forge.block_reach", 4.5D);
    public static final RegistryObject<Attribute> ENTITY_REACH = attribute("entity_reach", "forge.entity_reach", 3.0D);

    /** Forge's own attributes are in the attribute registry from the start. */
    private static RegistryObject<Attribute> attribute(String name, String descriptionId, double defaultValue) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ForgeRegistries.ATTRIBUTES.register(id, new Attribute(descriptionId, defaultValue) { });
        return RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
