/*
 * Works out which passive gift a block grants, and which gifts a player is wearing now. A block's
 * gift is computed once and then cached. A block that BlockProfile calls non-absorbable gets NONE.
 * Otherwise the first match wins, in this order: a configured override matched by gift name, then
 * an exact id in the bespoke table, then the first keyword found in the id's path, and last the
 * default for the block's type. The string lookup turns an id into a registered block before it
 * reaches the cached path. worn and wornSecondary read the player's data and give NONE once the
 * shell HP is gone, and mendMultiplier looks only at the primary gift.
 */
package net.drarerix.sensoryabyss.classes.numb;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

/**
 * Gifts of the Stones.
 * <p>
 * Every absorbable block grants a small passive gift, read from the worn primary and
 * secondary materials (see {@link #worn(IPlayerClassData)} /
 * {@link #wornSecondary(IPlayerClassData)}).
 * <p>
 * TWO LAYERS:
 * <ol>
 *   <li><b>Base gift</b> = per-{@link BlockType} default (VERDANT regens, HOLLOW passes endermen, etc.).</li>
 *   <li><b>Bespoke gift</b> = unique per-material override.</li>
 * </ol>
 */
public final class BlockGifts {

    /**
     * Private constructor: the class only holds static lookups.
     */
    private BlockGifts() {}

    /** Every gift in the Stones. */
    public enum Gift {
        /**
         * NONE is the fallback for null input, unknown ids, non-absorbable blocks and empty or
         * depleted slots, so callers compare against it instead of null.
         */
        NONE("—", "Nothing worth the wearing."),
        BURROWERS_REST("Burrower's Rest", "Standing still on natural ground mends your shell."),
        MUFFLED("Muffled", "Your footsteps carry to nothing that listens."),
        BRACED("Braced", "Your shell takes a quarter less while you crouch."),
        MAGNETIC("Magnetic", "Loose metal and everything near it drifts to you."),
        RESONANT("Resonant", "Being struck rings you; the next blow lands soft."),
        HEATWORN("Heatworn", "Fire cannot break your shell. Heat is just weather."),
        RIMEWALK("Rimewalk", "Water hardens under your step. Powder snow forgets you."),
        VOID_CALM("Void-Calm", "Endermen meet your eyes and find nothing to hate."),

        UNBREAKABLE_WILL("Unbreakable Will", "Nothing that explodes has anything to say to you."),
        ANCHOR_SOUL("Anchor-Soul", "Your shell follows you through death."),
        MAGMA_CLAD("Magma-Clad", "What strikes you catches. So does what you strike."),
        MOLTEN_BLOOD("Molten Blood", "Fire is simply where you live now."),
        IMMORTAL_ALLOY("The Immortal Alloy", "Fire, lava, and blast pass through the shell untouched."),
        FACET_HARD("Facet-Hard", "There is no soft place on you to find."),
        MERCHANTS_SKIN("Merchant's Skin", "They trust a jewel. Their prices say so."),
        GILDED_PEACE("Gilded Peace", "Piglins see one of their own."),
        CONDUCTOR("Conductor", "The storm comes to you. It mends what it strikes."),
        LIVE_CURRENT("Live Current", "Your touch closes the circuit."),
        SCHOLARS_DUST("Scholar's Dust", "Every scrap of experience goes further."),
        SHATTER_WARD("Shatter-Ward", "When the shell fails it takes the room with it."),
        REBOUND("Rebound", "You do not land. You return."),
        GRIPPED("Gripped", "What touches you stays touching you."),
        SNARE("Snare", "They come away with less than they arrived with."),
        THORNED("Thorned", "Reaching for you costs something."),
        DEATHLY_STILL("Deathly Still", "Hold still and the dead count you among them."),
        VIBRATION_DAMP("Vibration-Damp", "The dark listens, and hears nothing."),
        INNER_LIGHT("Inner Light", "The light lives under your skin; nothing spawns near it."),
        SPORELIGHT("Sporelight", "A soft glow, and nothing rots in it."),
        SPOREBORNE("Sporeborne", "Poison finds no purchase."),
        ANCIENT_PATIENCE("Ancient Patience", "Every block you wear bonds a quarter faster."),
        SURE_FOOTED("Sure-Footed", "Sand, gravel, soul — none of it drags."),
        SOUL_DRAG("Soul-Drag", "What comes close wades."),
        TIDEBORNE("Tideborne", "The water carries you like one of its own."),
        PHOTOSYNTHESIS("Photosynthesis", "Daylight mends your shell."),
        SLICK("Slick", "Nothing keeps its footing against you."),
        BULWARK("Bulwark", "While the shell holds, nothing moves you."),
        LEVITANT("Levitant", "You fall the way the End falls: slowly."),
        FODDER("Fodder", "Your hunger has somewhere else to be."),
        DRINKER("Drinker", "You keep a breath in you long past reason.");

        private final String display;
        private final String description;
        Gift(String display, String description) { this.display = display; this.description = description; }
        public String displayName() { return display; }
        public String description() { return description; }
    }

    /**
     * Keyed by Block instance and filled lazily by of(Block). Entries stay until invalidate is
     * called, so a change to the overrides is not seen for blocks already cached.
     */
    private static final Map<Block, Gift> CACHE = new ConcurrentHashMap<>();
    /**
     * Holds full namespace:path ids; a later put for the same id replaces the earlier gift.
     */
    private static final Map<String, Gift> BESPOKE = new HashMap<>();
    /**
     * Insertion-ordered, so keywords are tested in the order keyword() was called in the static
     * block, and the first keyword that the path contains wins where several could match.
     */
    private static final Map<String, Gift> BESPOKE_KEYWORD = new LinkedHashMap<>();

    static {
        bespoke(Gift.UNBREAKABLE_WILL, "minecraft:obsidian");
        bespoke(Gift.ANCHOR_SOUL,      "minecraft:crying_obsidian");
        bespoke(Gift.LEVITANT,         "minecraft:purpur_block", "minecraft:purpur_pillar",
                                       "minecraft:purpur_slab", "minecraft:purpur_stairs");
        // Keywords match any substring of the path and ignore the namespace, so every path
        // containing sculk shares this gift.
        keyword(Gift.VIBRATION_DAMP,   "sculk");

        bespoke(Gift.MAGMA_CLAD,   "minecraft:magma_block");
        bespoke(Gift.MOLTEN_BLOOD, "minecraft:lava");
        bespoke(Gift.INNER_LIGHT,  "minecraft:glowstone");
        bespoke(Gift.SOUL_DRAG,    "minecraft:soul_sand", "minecraft:soul_soil");

        bespoke(Gift.IMMORTAL_ALLOY,   "minecraft:netherite_block");
        bespoke(Gift.ANCIENT_PATIENCE, "minecraft:ancient_debris");
        bespoke(Gift.GILDED_PEACE,     "minecraft:gold_block", "minecraft:raw_gold_block",
                                       "minecraft:gilded_blackstone");
        bespoke(Gift.BULWARK,          "minecraft:iron_block", "minecraft:raw_iron_block");
        // Covers every path that contains copper, whatever the block's form.
        keyword(Gift.CONDUCTOR,        "copper", "lightning_rod");

        bespoke(Gift.FACET_HARD,     "minecraft:diamond_block");
        bespoke(Gift.MERCHANTS_SKIN, "minecraft:emerald_block");
        bespoke(Gift.SCHOLARS_DUST,  "minecraft:lapis_block");
        keyword(Gift.TIDEBORNE,      "prismarine", "sea_lantern", "coral");

        keyword(Gift.SHATTER_WARD, "glass");
        bespoke(Gift.REBOUND, "minecraft:slime_block");
        bespoke(Gift.GRIPPED, "minecraft:honey_block", "minecraft:honeycomb_block");

        bespoke(Gift.SNARE, "minecraft:cobweb");
        bespoke(Gift.FODDER, "minecraft:hay_block");
        bespoke(Gift.DRINKER, "minecraft:sponge", "minecraft:wet_sponge");

        keyword(Gift.DEATHLY_STILL, "bone");
        bespoke(Gift.SPORELIGHT, "minecraft:shroomlight");
        keyword(Gift.SPOREBORNE, "mushroom", "wart_block", "fungus");
        keyword(Gift.PHOTOSYNTHESIS, "leaves", "azalea", "vine", "moss");
        // Matches paths such as sandstone too; soul_sand and soul_soil never reach this entry
        // because exact ids are checked before keywords.
        keyword(Gift.SURE_FOOTED, "sand", "gravel");

        keyword(Gift.LIVE_CURRENT, "redstone");
        // Matches any path containing these letters, such as packed_ice or blue_ice.
        keyword(Gift.SLICK, "ice");
        keyword(Gift.THORNED, "dripstone", "cactus", "pointed");
    }

    /**
     * bespoke stores full ids and keyword stores path fragments; both overwrite any earlier
     * mapping for the same key.
     */
    private static void bespoke(Gift g, String... ids) { for (String id : ids) BESPOKE.put(id, g); }
    private static void keyword(Gift g, String... keys) { for (String k : keys) BESPOKE_KEYWORD.put(k, g); }

    /** Default gift derived from a {@link BlockType}. */
    public static Gift defaultFor(BlockType type) {
        // The switch has no default, so every BlockType constant needs its own case for this to
        // compile.
        if (type == null) return Gift.NONE;
        return switch (type) {
            case VERDANT  -> Gift.BURROWERS_REST;
            case ORGANIC  -> Gift.MUFFLED;
            case STONE    -> Gift.BRACED;
            case METAL    -> Gift.MAGNETIC;
            case CRYSTAL  -> Gift.RESONANT;
            case INFERNAL -> Gift.HEATWORN;
            case FROST    -> Gift.RIMEWALK;
            case HOLLOW   -> Gift.VOID_CALM;
        };
    }

    /** Gift a block confers when eaten. Cached. */
    public static Gift of(Block block) {
        if (block == null) return Gift.NONE;
        // The result is cached even when it is NONE, so each block is computed at most once
        // between invalidations.
        return CACHE.computeIfAbsent(block, BlockGifts::compute);
    }

    public static Gift of(String blockId) {
        // An id that is null or empty, parses to null, or names no registered block gives NONE
        // before any registry fetch.
        if (blockId == null || blockId.isEmpty()) return Gift.NONE;
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null || !BuiltInRegistries.f_256975_.m_7804_(rl)) return Gift.NONE;
        return of(BuiltInRegistries.f_256975_.m_7745_(rl));
    }

    private static Gift compute(Block block) {
        // The full id is used for config and exact lookups; keyword matching below uses only the
        // path.
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
        String id = key.toString();

        BlockProfile profile = BlockProfile.of(block);
        // Absorbability is checked before any override, so config cannot give a gift to a
        // non-absorbable block.
        if (!profile.absorbable()) return Gift.NONE;

        // Layer 0 — configured override, matched by gift name.
        String override = MaterialConfigRegistry.giftOverrideFor(id);
        // The override is compared with enum constant names, ignoring case, not with display
        // names: "immortal_alloy" matches, "The Immortal Alloy" does not. A name with no match
        // falls through to the bespoke layer.
        if (override != null) {
            for (Gift g : Gift.values()) {
                if (g.name().equalsIgnoreCase(override)) return g;
            }
        }

        // Layer 1 — bespoke exact or keyword.
        Gift exact = BESPOKE.get(id);
        // Example: soul_sand resolves here to SOUL_DRAG, even though its path also contains the
        // keyword sand.
        if (exact != null) return exact;
        // Lowercased with the root locale, so keyword matching does not depend on the machine's
        // default locale.
        String path = key.m_135815_().toLowerCase(java.util.Locale.ROOT);
        for (Map.Entry<String, Gift> e : BESPOKE_KEYWORD.entrySet()) {
            if (path.contains(e.getKey())) return e.getValue();
        }

        // Layer 2 — base gift by BlockType.
        return defaultFor(profile.type());
    }

    /** Clears the gift cache. */
    public static void invalidate() { CACHE.clear(); }

    /**
     * The gift of the primary material currently worn. An empty slot or a depleted
     * shell yields {@link Gift#NONE}.
     */
    public static Gift worn(IPlayerClassData data) {
        // Checked in order: missing data, then an empty slot, then a shell at or below zero HP.
        if (data == null) return Gift.NONE;
        String worn = data.getAbsorbedMaterial();
        if (worn == null || worn.isEmpty()) return Gift.NONE;
        // A recorded material with zero or negative shell HP still gives NONE.
        if (data.getCurrentMaterialHp() <= 0f) return Gift.NONE;
        return of(worn);
    }

    /**
     * The gift for the SECONDARY slot. {@link Gift#NONE} when no secondary is installed,
     * the shell has emptied, or the resolved block confers no gift.
     */
    public static Gift wornSecondary(IPlayerClassData data) {
        if (data == null) return Gift.NONE;
        if (!data.hasSecondaryMaterial()) return Gift.NONE;
        // The secondary is gated by the same current material HP as the primary, so one empty
        // shell silences both slots.
        if (data.getCurrentMaterialHp() <= 0f) return Gift.NONE;
        // The secondary id goes through the string lookup, so an unknown or empty id yields NONE.
        return of(data.getSecondaryMaterial());
    }

    /**
     * Whether the player is currently wearing {@code gift} on EITHER tier.
     */
    public static boolean wearing(IPlayerClassData data, Gift gift) {
        // The primary is checked first; passing NONE returns true whenever either tier resolves to
        // NONE.
        return worn(data) == gift || wornSecondary(data) == gift;
    }

    /**
     * Mending multiplier for the wearer of {@code data} on {@code player}.
     * Returns {@code 1.0} for any primary gift except the two that scale mending:
     * <ul>
     *   <li>{@link Gift#PHOTOSYNTHESIS} — {@code 2.5×} in daytime under open sky.</li>
     *   <li>{@link Gift#BURROWERS_REST} — {@code 3.0×} when standing still on the ground.</li>
     * </ul>
     */
    public static float mendMultiplier(Player player, IPlayerClassData data) {
        // Only the primary gift counts here; a secondary PHOTOSYNTHESIS or BURROWERS_REST does not
        // scale mending.
        Gift g = worn(data);
        if (g == Gift.PHOTOSYNTHESIS) {
            boolean lit = player.m_9236_().m_46461_()
                    && player.m_9236_().m_45527_(player.m_20183_());
            // Both checks must hold; if either fails the multiplier is 1.0, with no partial bonus.
            return lit ? 2.5f : 1.0f;
        }
        if (g == Gift.BURROWERS_REST) {
            // The 1.0e-4 threshold lets a near-zero value count as still; the second check must
            // also hold for the 3.0 result.
            boolean still = player.m_20184_().m_165925_() < 1.0e-4
                         && player.m_20096_();
            return still ? 3.0f : 1.0f;
        }
        // Every other gift, NONE included, returns 1.0, which leaves mending unchanged when
        // multiplied.
        return 1.0f;
    }
}
