package net.drarerix.sensoryabyss.classes.anosmiac.mix;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The catalyst table. Any block item can serve as a catalyst; some are "curated" with a
 * payload or signed stat effect (additive potency, duration multiplier), the rest get a
 * stable stat derived from a hash of their registry id.
 */
public final class CatalystTable {

    /** A catalyst effect: a payload id, and/or signed stat deltas on the brew. */
    public record Effect(String payload, float potencyDelta, float durationMult) {
        /**
         * Payload-only effect: zero potency delta and a 1.0 multiplier leave the brew's stats
         * unchanged.
         */
        static Effect payload(String p) { return new Effect(p, 0f, 1f); }
        static Effect stats(float pot, float dur) { return new Effect("", pot, dur); }
    }

    /** Curated items (by registry id string) with fixed effects. */
    private static final Map<String, Effect> CURATED = new HashMap<>();

    /**
     * A later put with the same id replaces the earlier entry, so each id has one effect.
     */
    private static void put(String key, Effect e) { CURATED.put(key, e); }

    static {
        // PAYLOADS
        put("minecraft:tnt", Effect.payload("impact_burst"));
        put("minecraft:slime_block", Effect.payload("bounce"));
        put("minecraft:honey_block", Effect.payload("drink_heal"));
        put("minecraft:crying_obsidian", Effect.payload("inverted"));
        put("minecraft:amethyst_block", Effect.payload("wide_splash"));

        // lingering
        put("minecraft:mud", Effect.payload("lingering"));
        put("minecraft:moss_block", Effect.payload("lingering"));
        put("minecraft:pink_petals", Effect.payload("lingering"));
        put("minecraft:cobweb", Effect.payload("lingering"));
        put("minecraft:spore_blossom", Effect.payload("wide_splash"));

        // STATS (potency delta, duration multiplier)
        put("minecraft:glowstone", Effect.stats(0.25f, 0.85f));      // strong but brief
        put("minecraft:redstone_block", Effect.stats(-0.05f, 1.6f)); // weaker, much longer
        put("minecraft:magma_block", Effect.stats(0.15f, 1.0f));
        put("minecraft:bone_block", Effect.stats(0.10f, 1.15f));
        put("minecraft:coal_block", Effect.stats(0.08f, 1.10f));
        put("minecraft:iron_block", Effect.stats(0.10f, 1.10f));
        put("minecraft:obsidian", Effect.stats(0.05f, 1.25f));
        put("minecraft:soul_sand", Effect.stats(0.00f, 1.30f));      // gentle and very long
        put("minecraft:soul_soil", Effect.stats(0.00f, 1.25f));
        put("minecraft:sculk", Effect.stats(0.20f, 1.05f));
        put("minecraft:sculk_catalyst", Effect.stats(0.30f, 1.0f));
        put("minecraft:packed_ice", Effect.stats(0.05f, 1.20f));
        put("minecraft:netherrack", Effect.stats(0.08f, 1.0f));
        put("minecraft:mycelium", Effect.stats(0.10f, 1.10f));
        put("minecraft:prismarine", Effect.stats(0.00f, 1.40f));     // very long
        put("minecraft:hay_block", Effect.stats(0.05f, 1.15f));

        // botanicals and other natural catalysts
        put("minecraft:lily_of_the_valley", Effect.stats(0.20f, 1.05f));
        put("minecraft:wither_rose", Effect.stats(0.18f, 1.20f));
        put("minecraft:wither_skeleton_skull", Effect.stats(0.25f, 0.85f));
        put("minecraft:red_mushroom", Effect.stats(0.15f, 0.90f));
        put("minecraft:brown_mushroom", Effect.stats(0.08f, 1.10f));
        put("minecraft:crimson_fungus", Effect.stats(0.12f, 1.00f));
        put("minecraft:warped_fungus", Effect.stats(0.10f, 1.10f));
        put("minecraft:glow_lichen", Effect.stats(0.10f, 1.05f));

        // mild flowers
        put("minecraft:poppy", Effect.stats(0.05f, 1.20f));
        put("minecraft:allium", Effect.stats(0.08f, 1.10f));
    }

    /** Per-item valid-check: any non-empty BlockItem can catalyze. */
    public static boolean isValidCatalyst(ItemStack stack) {
        // Only block items qualify; the item does not need to be registered or curated.
        return !stack.m_41619_() && stack.m_41720_() instanceof BlockItem;
    }

    /** The effect a given catalyst item contributes to a brew. */
    public static Effect effectOf(ItemStack stack) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item with no registry id contributes nothing: zero delta, 1.0 multiplier.
        if (rl == null) return Effect.stats(0f, 1f);
        Effect curated = CURATED.get(rl.toString());
        if (curated != null) return curated;
        // A stable invented stat for all the uncurated items.
        int h = rl.toString().hashCode();
        // Low byte 0 gives -0.05 and 255 gives +0.10. For example, 128/255 × 0.15 − 0.05 ≈ +0.025.
        float pot = ((h & 0xFF) / 255f) * 0.15f - 0.05f;      // [-0.05, +0.10]
        // Bits 8–15, since >> binds tighter than &. For example, a byte of 51 gives 0.95 + 0.2 ×
        // 0.15 = 0.98.
        float dur = 0.95f + ((h >> 8 & 0xFF) / 255f) * 0.15f; // [0.95, 1.10]
        return new Effect("", pot, dur);
    }

    /** True if this catalyst has a hand-curated effect. */
    public static boolean isCurated(ItemStack stack) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Unregistered items are never curated.
        return rl != null && CURATED.containsKey(rl.toString());
    }

    private CatalystTable() {}
}
