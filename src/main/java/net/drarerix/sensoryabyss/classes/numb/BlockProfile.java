package net.drarerix.sensoryabyss.classes.numb;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Everything the Numb class needs to know about one absorbable block.
 * Derived from vanilla data through {@link BlockType} and configured overrides.
 */
public record BlockProfile(
        String blockId,
        BlockType type,
        // Weighted mix of log-scaled destroy time and log-scaled explosion resistance, 0–1.
        double density,
        // Stress-bar cost to eat it. 0 if not absorbable.
        int stressCost,
        // Starting shell HP. 0 if not absorbable.
        float shellMaxHp,
        // Damage soaked per blow out of shell HP.
        float soak,
        // Tool tier needed to mine it, resolved per-block.
        MiningGrade miningGrade,
        // Whether it can be absorbed at all. Air & unbreakables cannot.
        boolean absorbable
) {

    /**
     * Profiles bake in configured cost and shell overrides. Call invalidate() after those change,
     * and BlockGifts.invalidate() too, because its cached gifts were computed from these profiles.
     */
    private static final Map<Block, BlockProfile> CACHE = new ConcurrentHashMap<>();

    public static BlockProfile of(Block block) {
        // Null maps to the shared NON_ABSORBABLE instance rather than a fresh profile.
        if (block == null) return NON_ABSORBABLE;
        return CACHE.computeIfAbsent(block, BlockProfile::compute);
    }

    public static BlockProfile of(String blockId) {
        if (blockId == null || blockId.isEmpty()) return NON_ABSORBABLE;
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        // An unparseable or unregistered id yields NON_ABSORBABLE before any registry get.
        if (rl == null || !BuiltInRegistries.f_256975_.m_7804_(rl)) return NON_ABSORBABLE;
        return of(BuiltInRegistries.f_256975_.m_7745_(rl));
    }

    /** Profile for a block state; same as the profile of its block. */
    public static BlockProfile of(BlockState state) {
        return state == null ? NON_ABSORBABLE : of(state.m_60734_());
    }

    public static void invalidate() { CACHE.clear(); }

    // ======== What can be absorbed at all ========

    public static final BlockProfile NON_ABSORBABLE =
            new BlockProfile("", BlockType.STONE, 0, 0, 0f, 0f, MiningGrade.HAND, false);

    // ======== Density: hardness + blast resistance (log-scaled to 0–1) ========

    /** Caps used to compress the wide range of vanilla hardness/resistance into a 0–1 scale. */
    private static final double HARDNESS_CAP       = 50.0;
    /**
     * Resistance at or above this cap scores 1.0 on the resistance half.
     */
    private static final double RESIST_CAP         = 1200.0;
    /**
     * Resistance gets the remaining 1 − 0.6 = 0.4, so changing this shifts both halves.
     */
    private static final double HARDNESS_WEIGHT    = 0.6;
    // The weight of resistance is implied: 0.4.

    private static BlockProfile compute(Block block) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
        String id = key.toString();
        BlockState state = block.m_49966_();

        if (!isAbsorbableBlock(block, state)) {
            // Unlike NON_ABSORBABLE, this keeps the real block id, so prettyName still names the
            // block.
            return new BlockProfile(id, BlockType.STONE, 0, 0, 0f, 0f, MiningGrade.HAND, false);
        }

        BlockType type = BlockType.resolve(block);
        double density = density(block);

        // Tunables resolve with precedence: non-negative configured value → vanilla derivation.
        int cost  = MaterialConfigRegistry.costOverrideFor(id);
        // Any negative configured value means unset. A configured 0 is a real override and makes
        // the block free to eat.
        if (cost < 0) cost = type.costAt(density);

        float shell = MaterialConfigRegistry.shellOverrideFor(id);
        // The same rule applies here: a configured 0 gives an empty shell. Soak has no override
        // and always follows density.
        if (shell < 0) shell = (float) type.shellAt(density);

        float soak  = (float) type.soakAt(density);

        return new BlockProfile(
                id, type, density, cost, shell, soak,
                resolveMiningGrade(key.m_135815_(), state), true);
    }

    /**
     * Log-scaled density from hardness and blast resistance, clamped to 0–1.
     * Negative hardness or resistance counts as 0.
     */
    private static double density(Block block) {
        // Negative values are floored, so log1p never sees an argument below 0.
        double hardness = Math.max(0.0, block.m_155943_());
        double resist   = Math.max(0.0, block.m_7325_());

        // Example: hardness 1.5 and resistance 6 give h = ln 2.5 / ln 51 ≈ 0.23 and r = ln 7 / ln
        // 1201 ≈ 0.27. Then d ≈ 0.6·0.23 + 0.4·0.27 ≈ 0.25. Hardness 50 and resistance 1200 or
        // more give exactly 1.0.
        double h = Math.log1p(Math.min(hardness, HARDNESS_CAP)) / Math.log1p(HARDNESS_CAP);
        double r = Math.log1p(Math.min(resist,   RESIST_CAP  )) / Math.log1p(RESIST_CAP);
        double d = HARDNESS_WEIGHT * h + (1.0 - HARDNESS_WEIGHT) * r;
        // h and r already lie in 0–1, so the clamp only matters if the weight leaves 0–1.
        return Math.max(0.0, Math.min(1.0, d));
    }

    // ======== Mining grade per BLOCK, not per type ========

    /**
     * Tool-material stock blocks take the grade of their material; everything else
     * falls back to {@link MiningGrade#required}.
     */
    private static MiningGrade resolveMiningGrade(String path, BlockState state) {
        MiningGrade toolStock = toolMaterialGrade(path);
        if (toolStock != null) return toolStock;

        return MiningGrade.required(state);
    }

    /** Tool-material stock, named by block id; null if the block is not one. */
    private static MiningGrade toolMaterialGrade(String path) {
        // Only ids in a stock form are graded here. Anything else, such as "iron_bars", returns
        // null.
        String p = path.toLowerCase(java.util.Locale.ROOT);
        // Block-form / wood only — never every decorative item that happens to mention the metal.
        boolean stockForm = p.endsWith("_block")   || p.endsWith("_planks")
                         || p.endsWith("_log")     || p.endsWith("_wood")
                         || p.endsWith("_stem")    || p.endsWith("_hyphae")
                         || p.equals("stone")      || p.equals("cobblestone")
                         || p.equals("smooth_stone") || p.equals("stone_bricks")
                         || p.equals("deepslate")  || p.equals("cobbled_deepslate")
                         || p.equals("blackstone") || p.equals("bamboo_mosaic");
        if (!stockForm) return null;

        // The first match in this order wins. So "redstone_block" grades STONE because it contains
        // "stone", and "coal_block" matches nothing and falls back.
        if (p.contains("netherite")) return MiningGrade.NETHERITE;
        if (p.contains("diamond"))   return MiningGrade.DIAMOND;
        if (p.contains("gold"))      return MiningGrade.GOLD;
        if (p.contains("iron"))      return MiningGrade.IRON;
        if (p.contains("stone") || p.contains("deepslate") || p.contains("blackstone")
                || p.contains("cobble"))
            return MiningGrade.STONE;
        if (p.endsWith("_planks") || p.endsWith("_log") || p.endsWith("_wood")
                || p.endsWith("_stem") || p.endsWith("_hyphae") || p.equals("bamboo_mosaic"))
            return MiningGrade.WOOD;
        // Null sends the caller to MiningGrade.required.
        return null;
    }

    // ======== What can be absorbed at all ========

    private static boolean isAbsorbableBlock(Block block, BlockState state) {
        if (block == Blocks.f_50016_ || block == Blocks.f_50627_ || block == Blocks.f_50626_) return false;
        // A negative destroy time marks an unbreakable block.
        if (block.m_155943_() < 0) return false;
        // Liquids: only source blocks are absorbable; flowing fluids are not.
        if (state.m_60819_().m_76152_() != Fluids.f_76191_
                && !state.m_60819_().m_76170_()) {
            return false;
        }
        return true;
    }

    // ======== Convenience derived predicates ========

    /** Shell HP, raised by a quarter once mastered. */
    public float shellMaxHp(boolean mastered) { return mastered ? shellMaxHp * 1.25F : shellMaxHp; }

    /** Whether this material can be braced. */
    public boolean canBrace() { return absorbable && type.canBrace(); }

    /** Human-readable name from block id, for HUD / messages. */
    public String prettyName() {
        if (blockId == null || blockId.isEmpty()) return "nothing";
        int colon = blockId.indexOf(':');
        // "minecraft:oak_planks" becomes "oak planks". There is no capitalisation, and an id
        // without a colon is used whole.
        String path = colon >= 0 ? blockId.substring(colon + 1) : blockId;
        return path.replace('_', ' ');
    }
}
