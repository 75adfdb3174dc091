package net.drarerix.sensoryabyss.unfed;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Decides two things for a hunger-ability mob: <b>whether</b> it may break a
 * given block at all (its harvest tier) and <b>how fast</b> it breaks it, with
 * species specialties layered on top. Spiders clear cobwebs instantly, farm
 * animals break soft blocks faster, Nether creatures break Nether blocks
 * faster, and blazes smelt what they break.
 *
 * <p>Tier is judged by the mob's id, not by its attributes.
 */
public final class GorgeMining {
    private GorgeMining() {}

    /**
     * Strips the namespace, so "minecraft:zombie" becomes "zombie"; a null id becomes "", which
     * falls through to tier 0 and no specialty.
     */
    private static String path(String mobId) {
        if (mobId == null) return "";
        return mobId.contains(":") ? mobId.substring(mobId.indexOf(':') + 1) : mobId;
    }

    /**
     * Plain substring match, so a needle also hits any longer id that contains it.
     */
    private static boolean anyIn(String s, String... needles) {
        for (String n : needles) if (s.contains(n)) return true;
        return false;
    }

    /**
     * The mob's strength tier: 1 wood-level brawlers, 2 skeletons &amp; other
     * stone-tier mobs, 3 iron-tier bruisers and Nether creatures, 4
     * diamond-tier (endermen, the dragon), 5 netherite (the Warden), and 0 for
     * every other mob (cows, chickens, wolves…).
     */
    public static int harvestTier(String mobId) {
        // Checks run from the highest tier down and the first hit wins. Because matching is by
        // substring, "wither_skeleton" contains "skeleton" and must be caught at tier 3 before the
        // tier 2 check.
        String p = path(mobId);
        if (anyIn(p, "warden")) return 5;
        if (anyIn(p, "enderman", "ender_dragon")) return 4;
        if (anyIn(p, "iron_golem", "blaze", "piglin", "zoglin", "hoglin",
                "wither_skeleton", "ravager", "wither")) return 3;
        if (anyIn(p, "skeleton", "stray", "creeper", "silverfish", "vindicator", "pillager")) return 2;
        if (anyIn(p, "zombie", "husk", "drowned", "spider", "cave_spider", "bee")) return 1;
        return 0;
    }

    /** Tool tier a mob needs to break this block: 0 if no correct tool is required, up to 4 diamond (3 iron). */
    static int blockTier(BlockState state) {
        if (!state.m_60834_()) return 0;               // no correct tool required
        // The highest tag is tested first, so a block carrying several tier tags gets the
        // strictest one.
        if (state.m_204336_(BlockTags.f_144284_)) return 4; // needs diamond
        if (state.m_204336_(BlockTags.f_144285_)) return 3; // needs iron
        if (state.m_204336_(BlockTags.f_144286_)) return 2; // needs stone
        return 1; // wood level
    }

    public static boolean canHarvest(String mobId, BlockState state) {
        // blockTier never exceeds 4, so tier 5 harvests exactly what tier 4 does, and a tier 0 mob
        // only breaks blocks that need no tool.
        return harvestTier(mobId) >= blockTier(state);
    }

    /** Breaking-speed multiplier; higher means faster, 100 is effectively instant. */
    public static float speedMultiplier(String mobId, BlockState state) {
        float base;
        switch (harvestTier(mobId)) {
            case 5 -> base = 9f;
            case 4 -> base = 8f;
            case 3 -> base = 6f;
            case 2 -> base = 4f;
            case 1 -> base = 2f;
            default -> base = 1f;
        }

        String p = path(mobId);
        // Spiders clear cobweb instantly.
        if (anyIn(p, "spider", "cave_spider") && state.m_60713_(Blocks.f_50033_)) return 100f;
        // Farm animals tear soft blocks down quickly.
        if (isFarmAnimal(p) && isSoft(state)) base *= 3f;
        // Nether creatures have a feel for Nether materials; stacks with the bonus above.
        if (isNetherDweller(p) && isNetherBlock(state)) base *= 1.6f;

        return base;
    }

    /** Whether this mob auto-smelts what it breaks (blazes). */
    public static boolean autoSmelt(String mobId) {
        return path(mobId).contains("blaze");
    }

    private static boolean isFarmAnimal(String p) {
        return !p.contains("piglin") && anyIn(p, "pig", "cow", "sheep", "chicken", "rabbit", "mooshroom", "goat",
                "horse", "donkey", "llama", "panda", "fox", "wolf", "cat", "ocelot");
    }

    private static boolean isNetherDweller(String p) {
        return anyIn(p, "piglin", "zoglin", "hoglin", "wither_skeleton", "blaze",
                "magma", "strider", "ghast", "wither");
    }

    private static boolean isNetherBlock(BlockState s) {
        return s.m_204336_(BlockTags.f_13062_) || s.m_204336_(BlockTags.f_13077_)
                || s.m_60713_(Blocks.f_50134_) || s.m_60713_(Blocks.f_50135_)
                || s.m_60713_(Blocks.f_50136_) || s.m_60713_(Blocks.f_50331_)
                || s.m_60713_(Blocks.f_49998_) || s.m_60713_(Blocks.f_50730_)
                || s.m_60713_(Blocks.f_50137_);
    }

    private static boolean isSoft(BlockState s) {
        return s.m_204336_(BlockTags.f_144274_)
                || s.m_204336_(BlockTags.f_13029_) || s.m_204336_(BlockTags.f_13035_)
                || s.m_204336_(BlockTags.f_13089_)
                || s.m_204336_(BlockTags.f_144279_)
                || s.m_204336_(BlockTags.f_13041_) || s.m_204336_(BlockTags.f_13104_)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50129_)
                || s.m_60713_(Blocks.f_50335_) || s.m_60713_(Blocks.f_152544_)
                || s.m_60713_(Blocks.f_50440_) || s.m_60734_() instanceof CropBlock;
    }

    /** Human name for the tier, for the tooltip. */
    public static String tierName(int tier) {
        return switch (tier) {
            case 5 -> "Netherite";
            case 4 -> "Diamond";
            case 3 -> "Iron";
            case 2 -> "Stone";
            case 1 -> "Wood";
            // Any unlisted value, negatives included, reads as bare hands, matching tier 0.
            default -> "Hand";
        };
    }

    /** A one-line specialty callout for the tooltip, or empty. */
    public static String specialty(String mobId) {
        String p = path(mobId);
        // Only one callout is shown, so order decides which: a blaze is also a Nether dweller but
        // reports smelting.
        if (autoSmelt(mobId)) return "auto-smelts ore";
        if (anyIn(p, "spider", "cave_spider")) return "instant cobwebs";
        if (anyIn(p, "enderman", "ender_dragon", "warden")) return "fast on everything";
        if (isFarmAnimal(p)) return "fast on soft ground";
        if (isNetherDweller(p)) return "fast on nether blocks";
        return "";
    }
}
