package net.drarerix.sensoryabyss.classes.numb;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

/**
 * The eight material types of the Numb path. Every block reduces to one
 * through {@link #resolve(Block)}, and each type carries its cost, shell and
 * soak ranges over a density band, its over-stress kind, and whether it can
 * brace.
 *
 * The spectrum axis runs soft → hard: the low end of a type's density band
 * maps to the low end of each range, the high end to the high end.
 * Single blocks can be pinned to a type per id through
 * {@link MaterialConfigRegistry}.
 */
public enum BlockType {

    /** Plants and soil: leaves, dirt, sand, flowers, saplings, crops. */
    VERDANT(       "Verdant", 0xFF7FBF4F,                              20,  50, 0.00, 0.15,  4, 10, 0.35, 0.45, OverStress.STRAIN,      false),

    /** Worked biological material: wool, carpets, logs, planks and wooden parts. */
    ORGANIC(       "Organic", 0xFFC98F4A,                              30,  65, 0.00, 0.30,  4, 10, 0.35, 0.45, OverStress.ROT,         false),

    /** Ice and snow. */
    FROST(         "Frost",   0xFF9FD8F0,                              50,  85, 0.02, 0.30,  6, 12, 0.40, 0.50, OverStress.STIFFEN,    false),

    /** Stone, ores and terracotta; also the default for unmatched blocks. */
    STONE(         "Stone",   0xFF9A9A94,                              60,  95, 0.08, 0.36, 12, 20, 0.55, 0.65, OverStress.PONDEROUS,  true),

    /** Crystal-sounding blocks, gems, glass and similar. */
    CRYSTAL(       "Crystal", 0xFF6FE0D0,                             110, 185, 0.05, 0.40, 24, 36, 0.60, 0.70, OverStress.BRITTLE,    true),

    /** Nether stone, nylium and soul blocks. */
    INFERNAL(      "Infernal", 0xFFD65B32,                             125, 195, 0.04, 0.32, 20, 34, 0.55, 0.70, OverStress.SCALD,      true),

    /** Metals and metal blocks. */
    METAL(         "Metal",   0xFFCBB8A0,                             100, 300, 0.30, 1.00, 20, 32, 0.60, 0.70, OverStress.DEAD_WEIGHT, true),

    /** Obsidian, end stone, purpur, sculk and similar. */
    HOLLOW(        "Hollow",  0xFF9B6FD8,                             120, 200, 0.03, 1.00, 34, 60, 0.70, 0.80, OverStress.CRUSH,    true);

    /**
     * Each Lo/Hi pair is the value at the soft and hard ends of the density band dLo..dHi.
     */
    private final String display;
    private final int    color;
    private final int    costLo, costHi;
    private final double dLo, dHi;
    private final double shellLo, shellHi;
    private final double soakLo, soakHi;
    private final OverStress overStress;
    private final boolean canBrace;

    /** Over-stress kind tied to each type. */
    public enum OverStress {
        STRAIN,
        ROT,
        STIFFEN,
        PONDEROUS,
        BRITTLE,
        SCALD,
        DEAD_WEIGHT,
        CRUSH
    }

    BlockType(String display, int color,
              int costLo, int costHi, double dLo, double dHi,
              double shellLo, double shellHi, double soakLo, double soakHi,
              OverStress overStress, boolean canBrace) {
        this.display   = display;
        this.color     = color;
        this.costLo    = costLo;
        this.costHi    = costHi;
        this.dLo       = dLo;
        this.dHi       = dHi;
        this.shellLo   = shellLo;
        this.shellHi   = shellHi;
        this.soakLo    = soakLo;
        this.soakHi    = soakHi;
        this.overStress = overStress;
        this.canBrace  = canBrace;
    }

    public String displayName() { return display; }
    public int    color()       { return color; }
    public OverStress overStress() { return overStress; }

    /**
     * Whether the material can stand as the brace — feed the guard. Stone,
     * Crystal, Infernal, Metal and Hollow qualify.
     */
    public boolean canBrace() { return canBrace; }

    /** Position along the type's spectrum at a given density, 0 = soft .. 1 = hard. */
    public double position(double density) {
        // A band with no width puts every density at the soft end and avoids dividing by zero.
        if (dHi <= dLo) return 0.0;
        // Densities outside the band clamp to an end. Example: STONE's band is 0.08 to 0.36, so
        // density 0.22 gives 0.5, and 0.50 gives 1.
        return Math.max(0.0, Math.min(1.0, (density - dLo) / (dHi - dLo)));
    }

    public int costAt(double density) {
        // Example: STONE at position 0.5 gives 60 + 35 × 0.5 = 77.5, which rounds to 78.
        return (int) Math.round(lerp(costLo, costHi, position(density)));
    }

    /** Shell value at a given density. */
    public double shellAt(double density) {
        // Example: STONE at position 0.5 gives 12 + 8 × 0.5 = 16.
        return lerp(shellLo, shellHi, position(density));
    }

    /** Soak rate at a given density. */
    public double soakAt(double density) {
        // Example: STONE at position 0.5 gives 0.55 + 0.10 × 0.5 = 0.60.
        return lerp(soakLo, soakHi, position(density));
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /** Parses a type name, case-insensitively; null when unknown. */
    public static BlockType byName(String name) {
        if (name == null || name.isEmpty()) return null;
        // Matches the constant name such as "metal", not displayName().
        for (BlockType t : values()) if (t.name().equalsIgnoreCase(name)) return t;
        return null;
    }

    // ----------------------------------------------------------------
    //  Resolution
    // ----------------------------------------------------------------

    /**
     * Resolves any block to its material type. It always returns a type:
     * config override first, then ores, block tags, path keywords, and
     * {@link #STONE} as the default.
     */
    public static BlockType resolve(Block block) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
        String id = key.toString();
        String p  = key.m_135815_();

        // A config pin puts one block on any type.
        BlockType override = MaterialConfigRegistry.typeFor(id);
        if (override != null) return override;

        BlockState s = block.m_49966_();

        // Ores come before every tag and always count as stone.
        if (isOre(s, p)) return STONE;

        // Tags are tried in this order and the first match wins, so a block carrying two of these
        // tags gets the earlier type.
        if (s.m_204336_(BlockTags.f_13047_) || s.m_204336_(BlockTags.f_144279_))                            return FROST;
        if (s.m_204336_(BlockTags.f_13089_) || s.m_204336_(BlockTags.f_215838_) || s.m_204336_(BlockTags.f_13106_)
                || s.m_204336_(BlockTags.f_13090_) || s.m_204336_(BlockTags.f_13097_)
                || s.m_204336_(BlockTags.f_13096_) || s.m_204336_(BlockTags.f_13098_)
                || s.m_204336_(BlockTags.f_13095_))                                    return ORGANIC;
        if (s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13029_)
                || s.m_204336_(BlockTags.f_13041_) || s.m_204336_(BlockTags.f_13104_)
                || s.m_204336_(BlockTags.f_13073_) || s.m_204336_(BlockTags.create(new ResourceLocation("cave_vines"))))             return VERDANT;
        if (s.m_204336_(BlockTags.f_13062_) || s.m_204336_(BlockTags.f_13077_)
                || s.m_204336_(BlockTags.create(new ResourceLocation("soul_fire_base_blocks"))) || s.m_204336_(BlockTags.f_13080_)) return INFERNAL;
        if (s.m_204336_(BlockTags.f_144270_))                                   return CRYSTAL;
        if (s.m_204336_(BlockTags.f_198156_))                                             return STONE;
        if (s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_13091_))   return STONE;

        // This runs only when no tag matched. Matching is by substring, so "copper_grate" becomes
        // METAL.
        BlockType hit = byKeyword(p);
        if (hit != null) return hit;

        return STONE;
    }

    /**
     * First-match keyword table. Order matters: hollow before infernal before
     * frost before metal before crystal before organic before verdant before
     * stone. Returns null when nothing matches.
     */
    private static BlockType byKeyword(String path) {
        // Locale.ROOT keeps lower-casing independent of the default locale.
        String x = path.toLowerCase(Locale.ROOT);

        if (contains(x, "obsidian", "end_stone", "endstone", "purpur", "sculk", "shulker",
                "chorus", "void", "warden"))                                        return HOLLOW;
        // Because INFERNAL is tried before STONE, "glowstone" resolves here even though it
        // contains "stone".
        if (contains(x, "netherrack", "nether_brick", "netherbrick", "magma", "blackstone",
                "basalt", "nylium", "soul_sand", "soul_soil", "crimson", "warped",
                "glowstone", "lava", "brimstone", "sulfur", "infernal", "hellfire",
                "scorched", "ember", "cinder"))                                     return INFERNAL;
        if (contains(x, "ice", "snow", "frost", "frozen", "permafrost", "glacial", "rime")) return FROST;
        if (contains(x, "iron", "copper", "gold", "golden", "netherite", "ancient_debris",
                "chain", "rail", "anvil", "steel", "bronze", "brass", "silver",
                "lead", "zinc", "nickel", "aluminum", "aluminium", "titanium", "cobalt",
                "platinum", "uranium", "osmium", "metal", "alloy", "ingot_block")
                || hasWord(x, "tin"))                                               return METAL;
        if (contains(x, "amethyst", "diamond", "emerald", "lapis", "quartz", "glass",
                "prismarine", "sea_lantern", "crystal", "gem", "ruby", "sapphire",
                "topaz", "opal", "peridot", "amber", "beacon", "echo"))             return CRYSTAL;
        if (contains(x, "log", "wood", "plank", "stem", "hyphae", "bamboo", "wool", "carpet",
                "hay", "bone", "honey", "slime", "cobweb", "web", "shroomlight",
                "mushroom", "wart_block", "sponge", "leather", "flesh", "meat",
                "silk", "wax"))                                                     return ORGANIC;
        if (contains(x, "dirt", "grass", "podzol", "mycelium", "mud", "clay", "farmland",
                "sand", "gravel", "moss", "vine", "leaves", "azalea", "lily", "root",
                "sprout", "fern", "flower", "seagrass", "kelp", "soil", "peat",
                "loam", "compost"))                                                 return VERDANT;
        if (contains(x, "stone", "cobble", "granite", "diorite", "andesite", "deepslate",
                "tuff", "calcite", "dripstone", "brick", "concrete", "terracotta",
                "sandstone", "slate", "marble", "limestone", "rock", "gravelstone",
                "asphalt", "cement"))                                               return STONE;

        return null;
    }

    /**
     * Generic ore: the common ORES tag or an ore-style id path. Raw blocks
     * and debris never count.
     */
    private static boolean isOre(BlockState s, String path) {
        String p = path.toLowerCase(Locale.ROOT);
        // Raw blocks are excluded before the tag check, so they can still reach METAL through the
        // keyword table.
        if (p.startsWith("raw_")) return false;
        // Any path containing "debris" is kept out of the ore rule, so it is not forced to STONE.
        if (p.contains("debris")) return false;
        if (s.m_204336_(Tags.Blocks.ORES)) return true;
        // The underscore is required, so paths like "core" or "score" don't count. Both "iron_ore"
        // and "deepslate_iron_ore" do.
        return p.endsWith("_ore") || p.contains("_ore_") || p.equals("ore");
    }

    /** True when one of the underscore-separated parts of the path equals the word. */
    private static boolean hasWord(String haystack, String word) {
        for (String part : haystack.split("_")) if (part.equals(word)) return true;
        return false;
    }

    private static boolean contains(String haystack, String... needles) {
        // This is a plain substring test, not a whole-word match.
        for (String n : needles) if (haystack.contains(n)) return true;
        return false;
    }
}
