/*
 * Checks that a numb_material data entry changes a block's type, stress cost, shell hit points and
 * gift, both when loaded on the server and after being written to a network buffer and applied
 * again.
 */
package net.drarerix.sensoryabyss.classes.numb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A numb_material entry overrides a block's type, stress, shell and gift, on the server and after the sync. */
class MaterialOverrideTest {
    /**
     * Stone is the block every override in this test targets.
     */
    private final Block stone = Blocks.f_50069_;

    /**
     * The registry is global, so it is cleared after each test to keep the stone override from
     * leaking into other tests.
     */
    @AfterEach
    void clear() {
        MaterialConfigRegistry.clear();
    }

    @Test
    void aConfiguredOverrideReachesTypeCostShellAndGiftAndSurvivesTheSync() {
        // The block's registry id is built from the registry, so the JSON entry below names
        // exactly this block.
        String id = BuiltInRegistries.f_256975_.m_7981_(stone).toString();
        BlockProfile.of(stone); // cached before the load, as in a running game
        // The listener receives a single resource whose JSON holds one entry for stone, with
        // values that differ from what stone would otherwise have. The two trailing arguments are
        // not used by this test.
        new MaterialConfigRegistry.Listener().m_5787_(Map.of(new ResourceLocation("sensoryabyss", "test"),
                JsonParser.parseString("{\"entries\": [{\"block\": \"" + id + "\", \"tier\": 1, \"type\": \"crystal\","
                        + " \"cost\": 7, \"shell\": 0, \"gift\": \"muffled\"}]}")), null, null);
        assertOverridden();

        // Encoding, clearing and then reading and applying the buffer mimics the client side,
        // which starts empty and receives the entries over the network.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        MaterialConfigRegistry.encode(buf);
        MaterialConfigRegistry.clear();
        MaterialConfigRegistry.apply(MaterialConfigRegistry.read(buf));
        assertOverridden();
    }

    /**
     * All four properties are read fresh through BlockProfile.of and BlockGifts.of, so a stale
     * cached profile would fail here.
     */
    private void assertOverridden() {
        BlockProfile profile = BlockProfile.of(stone);
        assertEquals(BlockType.CRYSTAL, profile.type());
        assertEquals(7, profile.stressCost());
        assertEquals(0f, profile.shellMaxHp());
        assertEquals(BlockGifts.Gift.MUFFLED, BlockGifts.of(stone));
    }
}
