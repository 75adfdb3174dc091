/*
 * Loads the mod once in this JVM through HostRun.loadModsOnce, then looks up a sample of
 * sensoryabyss ids in the Forge registries and checks the type or presence of each entry. Loading
 * happens only once per JVM, so the directory given here matters only if this test is the first to
 * load.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.drarerix.sensoryabyss.block.RitualAltarBlock;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.enchantment.sight.EagleEyeEnchantment;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.recipe.RitualRecipeSerializer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;

/** After the host's loading step, the mod's own entries stand in the game's registries under their ids. */
class RegistrationTest {
    @TempDir
    Path gameDir;

    /**
     * Every lookup uses the mod's namespace, so a renamed id fails here with a null or a type
     * mismatch.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("sensoryabyss", path);
    }

    @Test
    void theModsEntriesAreInTheRegistriesByTheirIds() throws Exception {
        assertNotNull(HostRun.loadModsOnce(gameDir));

        var altar = assertInstanceOf(RitualAltarBlock.class, ForgeRegistries.BLOCKS.getValue(id("ritual_altar")));
        // The item registered under ritual_altar must be a BlockItem whose m_40614_ returns the
        // very block registered under the same id.
        assertEquals(altar, assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(id("ritual_altar"))).m_40614_());
        // The block entity type uses its own id, ritual_altar_be. Its m_155264_, called with the
        // altar's m_49966_ state, must build a RitualAltarBlockEntity.
        assertInstanceOf(RitualAltarBlockEntity.class, ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("ritual_altar_be"))
                .m_155264_(BlockPos.f_121853_, altar.m_49966_()));
        assertInstanceOf(GrimoireItem.class, ForgeRegistries.ITEMS.getValue(id("grimoire")));
        assertNotNull(ForgeRegistries.BLOCKS.getValue(id("cooled_magma")));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(id("watcher")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(id("bleeding")));
        assertInstanceOf(EagleEyeEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(id("eagle_eye")));
        // The sound event's m_11660_ must equal the id it was registered under.
        assertEquals(id("mob_zombie_twitch"), ForgeRegistries.SOUND_EVENTS.getValue(id("mob_zombie_twitch")).m_11660_());
        assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(id("glow")));
        assertNotNull(ForgeRegistries.MENU_TYPES.getValue(id("ritual_brazier")));
        assertNotNull(ForgeRegistries.RECIPE_TYPES.getValue(id("ritual")));
        assertInstanceOf(RitualRecipeSerializer.class, ForgeRegistries.RECIPE_SERIALIZERS.getValue(id("ritual")));
        assertNotNull(ForgeRegistries.FEATURES.getValue(id("lone_doorway")));
    }
}
