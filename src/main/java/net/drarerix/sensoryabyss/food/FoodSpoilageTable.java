/*
 * Assigns each food item stack a spoilage profile (base shelf life in ticks, allowed preservation
 * methods and what it rots into), then turns that profile into spoilage percentages and
 * remaining-time text. resolve checks a per-Item cache and otherwise runs compute, which tries
 * immunity tags, FoodSpoilageRegistry item entries, its tag rules, the built-in DEFAULTS table,
 * shelf-life bucket tags and finally food-property auto-classification. Every public query goes
 * through resolve, and a null profile means the item never spoils. Cached results stay until
 * invalidateCache clears them, so changes to registry data, tags or config apply only after that
 * call.
 */
package net.drarerix.sensoryabyss.food;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.util.ModTags;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class FoodSpoilageTable {

    /**
     * One in-game day is 24,000 ticks; the other spans are multiples, e.g. TWO_WEEKS = 14 × 24,000
     * = 336,000 ticks.
     */
    private static final long MC_DAY     = 24_000L;
    private static final long HALF_DAY   = MC_DAY / 2L;
    private static final long ONE_DAY    = MC_DAY;
    private static final long TWO_DAYS   = MC_DAY * 2L;
    private static final long FOUR_DAYS  = MC_DAY * 4L;
    private static final long ONE_WEEK   = MC_DAY * 7L;
    private static final long TWO_WEEKS  = MC_DAY * 14L;

    /**
     * Row of the built-in table; SpoilageProfile adds the rot result, which compute works out per
     * item.
     */
    public record SpoilageEntry(long baseShelfLifeTicks, Set<IFoodCorruptionData.PreservationType> validPreservations) {
    }

    public enum RotResult {FLESH, SCRAPS, NOTHING}

    public record SpoilageProfile(long baseShelfLifeTicks, Set<IFoodCorruptionData.PreservationType> validPreservations,
                                  RotResult rotResult) {
    }

    /**
     * Insertion-ordered map filled only by add during class initialization and only read
     * afterwards, by compute.
     */
    private static final Map<ResourceLocation, SpoilageEntry> DEFAULTS =
            new LinkedHashMap<>();

    // An empty Optional marks an item already resolved as never spoiling
    private static final Map<Item, Optional<SpoilageProfile>> CACHE = new ConcurrentHashMap<>();

    private static final IFoodCorruptionData.PreservationType ICE = IFoodCorruptionData.PreservationType.ICE_FRIDGE;
    private static final IFoodCorruptionData.PreservationType SALT = IFoodCorruptionData.PreservationType.SALTED;
    private static final IFoodCorruptionData.PreservationType SMOKED = IFoodCorruptionData.PreservationType.SMOKED;
    private static final IFoodCorruptionData.PreservationType COOKED = IFoodCorruptionData.PreservationType.COOKED;

    static {

        // Raw meats list COOKED as a valid method, while their cooked forms below leave it out.
        add("minecraft:beef", TWO_DAYS, SMOKED, SALT, COOKED, ICE);

        add("minecraft:porkchop", TWO_DAYS, SMOKED, SALT, COOKED, ICE);

        add("minecraft:chicken", ONE_DAY, SMOKED, SALT, COOKED, ICE);

        add("minecraft:mutton", TWO_DAYS, SMOKED, SALT, COOKED, ICE);

        add("minecraft:rabbit", ONE_DAY, SMOKED, SALT, COOKED, ICE);

        add("minecraft:cooked_beef", FOUR_DAYS, SMOKED, SALT, ICE);
        add("minecraft:cooked_porkchop", FOUR_DAYS, SMOKED, SALT, ICE);
        add("minecraft:cooked_chicken", TWO_DAYS, SMOKED, SALT, ICE);
        add("minecraft:cooked_mutton", FOUR_DAYS, SMOKED, SALT, ICE);
        add("minecraft:cooked_rabbit", TWO_DAYS, SMOKED, SALT, ICE);

        add("minecraft:cod", HALF_DAY, SMOKED, SALT, ICE, COOKED);
        add("minecraft:salmon", HALF_DAY, SMOKED, SALT, ICE, COOKED);
        add("minecraft:tropical_fish", HALF_DAY, SMOKED, SALT, ICE);
        add("minecraft:pufferfish", HALF_DAY, SALT, ICE);
        add("minecraft:cooked_cod", TWO_DAYS, SMOKED, SALT, ICE);
        add("minecraft:cooked_salmon", TWO_DAYS, SMOKED, SALT, ICE);

        add("minecraft:apple", TWO_DAYS, ICE);

        add("minecraft:melon_slice", TWO_DAYS, ICE, SALT);

        add("minecraft:sweet_berries", TWO_DAYS, ICE, SALT);

        add("minecraft:glow_berries", TWO_DAYS, ICE);

        add("minecraft:carrot", TWO_DAYS, ICE, SALT);

        add("minecraft:potato", TWO_DAYS, ICE);

        add("minecraft:beetroot", TWO_DAYS, ICE, SALT);

        add("minecraft:pumpkin_pie", ONE_DAY, ICE);
        add("minecraft:cake", ONE_DAY, ICE);
        add("minecraft:bread", ONE_WEEK, ICE);
        add("minecraft:baked_potato", FOUR_DAYS, ICE);

        add("minecraft:cookie", ONE_WEEK, ICE);

        add("minecraft:mushroom_stew", ONE_DAY, ICE);
        add("minecraft:rabbit_stew", ONE_DAY, ICE);
        add("minecraft:beetroot_soup", ONE_DAY, ICE);
        add("minecraft:suspicious_stew", HALF_DAY, ICE);

        add("minecraft:dried_kelp", TWO_WEEKS, ICE);
        // Passing no methods makes add store a set holding only NONE.
        add("minecraft:chorus_fruit", TWO_WEEKS);

        add("minecraft:rotten_flesh", ONE_WEEK);
    }

    /**
     * EnumSet.copyOf rejects an empty plain collection, hence the NONE fallback; adding the same
     * id twice keeps the later entry.
     */
    private static void add(String id, long ticks, IFoodCorruptionData.PreservationType... methods) {
        Set<IFoodCorruptionData.PreservationType> set = methods.length > 0
                ? EnumSet.copyOf(Arrays.asList(methods))
                : EnumSet.of(IFoodCorruptionData.PreservationType.NONE);
        DEFAULTS.put(new ResourceLocation(id), new SpoilageEntry(ticks, set));
    }

    public static SpoilageProfile resolve(ItemStack stack) {
        // Rejected stacks return null before the cache is touched, so they are never cached.
        if (stack == null || stack.m_41619_() || !stack.m_41614_()) return null;
        Optional<SpoilageProfile> cached = CACHE.get(stack.m_41720_());
        // A null here means the Item was never resolved, while a cached empty Optional means it
        // was resolved as immune; ConcurrentHashMap cannot hold null values, which is why Optional
        // wraps them.
        if (cached != null) return cached.orElse(null);
        // The profile built from the first stack seen for an Item serves all later stacks of that
        // Item; concurrent first calls may both compute, and the last put wins.
        SpoilageProfile computed = compute(stack);
        CACHE.put(stack.m_41720_(), Optional.ofNullable(computed));
        return computed;
    }

    private static SpoilageProfile compute(ItemStack stack) {
        Item item = stack.m_41720_();
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);

        // Immunity tags come before every other source, so they override even explicit registry
        // entries.
        if (stack.m_204117_(ModTags.Items.FOOD_IMMUNE)) return null;
        if (cfgGoldenImmune() && stack.m_204117_(ModTags.Items.GOLDEN_FOOD)) return null;

        if (rl != null) {
            // Explicit per-item registry entries win over tag rules, which are tried in list order
            // with the first matching tag taking effect.
            FoodSpoilageRegistry.RawEntry e = FoodSpoilageRegistry.byItem(rl);
            if (e != null) return profileFrom(stack, item, e);
        }

        for (FoodSpoilageRegistry.TagRule rule : FoodSpoilageRegistry.tagRules()) {
            if (stack.m_204117_(rule.tag())) return profileFrom(stack, item, rule.entry());
        }

        // The built-in table is consulted only after registry data, so registry entries or tag
        // rules replace these defaults.
        if (rl != null) {
            SpoilageEntry d = DEFAULTS.get(rl);
            if (d != null) return new SpoilageProfile(
                    d.baseShelfLifeTicks(), d.validPreservations(), computeRotResult(stack, item));
        }

        Long bucket = shelfFromBucketTags(stack);
        if (bucket != null) {
            return new SpoilageProfile(bucket, derivePreservations(stack, item), computeRotResult(stack, item));
        }

        // Only items with food properties are auto-classified; anything reaching the final return
        // is treated as immune.
        if (cfgAutoClassify()) {
            FoodProperties fp = foodProps(stack, item);
            if (fp != null) {
                return new SpoilageProfile(
                        autoShelfLife(fp), derivePreservations(stack, item), computeRotResult(stack, item));
            }
        }

        return null;
    }

    private static SpoilageProfile profileFrom(ItemStack stack, Item item,
                                               FoodSpoilageRegistry.RawEntry e) {
        // A raw entry with null or empty preservations falls back to the derived set rather than
        // allowing none.
        Set<IFoodCorruptionData.PreservationType> pres =
                (e.preservations() != null && !e.preservations().isEmpty())
                        ? e.preservations() : derivePreservations(stack, item);
        RotResult rot = switch (e.rotType()) {
            case FLESH -> RotResult.FLESH;
            case SCRAPS -> RotResult.SCRAPS;
            case AUTO -> computeRotResult(stack, item);
        };
        return new SpoilageProfile(e.shelfLifeTicks(), pres, rot);
    }

    /**
     * Tag order decides conflicts: NOTHING beats SCRAPS, which beats FLESH; without tags, m_38746_
     * true gives FLESH and anything else, including no food properties, gives SCRAPS.
     */
    private static RotResult computeRotResult(ItemStack stack, Item item) {
        if (stack.m_204117_(ModTags.Items.FOOD_DECOMPOSES_TO_NOTHING)) return RotResult.NOTHING;
        if (stack.m_204117_(ModTags.Items.FOOD_ROTS_INTO_SCRAPS)) return RotResult.SCRAPS;
        if (stack.m_204117_(ModTags.Items.FOOD_ROTS_INTO_FLESH)) return RotResult.FLESH;
        FoodProperties fp = foodProps(stack, item);
        return (fp != null && fp.m_38746_()) ? RotResult.FLESH : RotResult.SCRAPS;
    }

    private static Set<IFoodCorruptionData.PreservationType> derivePreservations(ItemStack stack, Item item) {

        // ICE is always allowed; EnumSet.of returns a mutable set, and each call builds a fresh
        // one.
        Set<IFoodCorruptionData.PreservationType> set = EnumSet.of(ICE);
        FoodProperties fp = foodProps(stack, item);
        if (fp != null && fp.m_38746_()) {
            set.add(SMOKED);
            set.add(SALT);
            set.add(COOKED);
        }
        if (stack.m_204117_(ModTags.Items.FOOD_SALT_CURABLE)) set.add(SALT);
        if (stack.m_204117_(ModTags.Items.FOOD_SMOKABLE)) set.add(SMOKED);
        if (stack.m_204117_(ModTags.Items.FOOD_COOKABLE)) set.add(COOKED);
        if (stack.m_204117_(ModTags.Items.FOOD_REFRIGERABLE)) set.add(ICE);
        return set;
    }

    private static Long shelfFromBucketTags(ItemStack stack) {
        // Buckets are checked fastest first, so an item carrying several bucket tags gets the
        // shortest shelf life.
        if (stack.m_204117_(ModTags.Items.FOOD_SPOILS_VERY_FAST)) return HALF_DAY;
        if (stack.m_204117_(ModTags.Items.FOOD_SPOILS_FAST)) return ONE_DAY;
        if (stack.m_204117_(ModTags.Items.FOOD_SPOILS_NORMAL)) return TWO_DAYS;
        if (stack.m_204117_(ModTags.Items.FOOD_SPOILS_SLOW)) return FOUR_DAYS;
        if (stack.m_204117_(ModTags.Items.FOOD_SPOILS_VERY_SLOW)) return ONE_WEEK;
        return null;
    }

    private static long autoShelfLife(FoodProperties fp) {
        // Worked cases: nutrition 8 or saturation 0.8 gives ONE_DAY (24,000); nutrition 6 with
        // saturation 0.6 gives TWO_DAYS (48,000); nutrition 2 with saturation 0.1 gives FOUR_DAYS
        // (96,000).
        if (fp.m_38746_()) return ONE_DAY;
        float sat = fp.m_38745_();
        int nut = fp.m_38744_();
        if (nut >= 8 || sat >= 0.8f) return ONE_DAY;
        if (nut >= 4) return TWO_DAYS;
        return FOUR_DAYS;
    }

    private static FoodProperties foodProps(ItemStack stack, Item item) {
        // getFoodProperties is called with a null entity; any exception is swallowed and m_41473_
        // is used instead, which may still yield null.
        try {
            FoodProperties fp = item.getFoodProperties(stack, null);
            if (fp != null) return fp;
        } catch (Exception ignored) {
        }
        return item.m_41473_();
    }

    public static void invalidateCache() {
        CACHE.clear();
    }

    private static boolean cfgGoldenImmune() {
        // Before the config loads, golden food counts as immune and auto-classification (below)
        // counts as enabled.
        return !Config.COMMON_SPEC.isLoaded() || Config.COMMON.goldenFoodImmune.get();
    }

    private static boolean cfgAutoClassify() {
        return !Config.COMMON_SPEC.isLoaded() || Config.COMMON.autoClassifyModdedFood.get();
    }

    private static double spoilRateMultiplier() {
        // Zero or negative multipliers are treated as 1.0, which also keeps the later division by
        // mult from going by zero or flipping sign.
        if (!Config.COMMON_SPEC.isLoaded()) return 1.0;
        double m = Config.COMMON.spoilRateMultiplier.get();
        return m > 0.0 ? m : 1.0;
    }

    public static Item getSpoiledResult(ItemStack stack) {
        SpoilageProfile p = resolve(stack);
        if (p == null) return null;
        // Both an immune stack and a NOTHING result give null here, so callers use isImmune or
        // decomposesToNothing to tell them apart.
        return switch (p.rotResult()) {
            case FLESH -> Items.f_42583_;
            case SCRAPS -> ModItems.MOLDY_SCRAPS.get();
            case NOTHING -> null;
        };
    }

    public static boolean rotsIntoFlesh(ItemStack stack) {
        SpoilageProfile p = resolve(stack);
        return p != null && p.rotResult() == RotResult.FLESH;
    }

    public static boolean decomposesToNothing(ItemStack stack) {
        SpoilageProfile p = resolve(stack);
        return p != null && p.rotResult() == RotResult.NOTHING;
    }

    public static boolean isImmune(ItemStack stack) {
        return resolve(stack) == null;
    }

    public static long getBaseShelfLife(ItemStack stack) {
        SpoilageProfile p = resolve(stack);
        // -1 marks an immune stack; effectiveShelfLife relies on any negative value to detect
        // that.
        return p != null ? p.baseShelfLifeTicks() : -1L;
    }

    public static Set<IFoodCorruptionData.PreservationType> validPreservations(ItemStack stack) {
        SpoilageProfile p = resolve(stack);
        return p != null ? p.validPreservations() : Set.of();
    }

    public static long effectiveShelfLife(ItemStack stack,
                                          IFoodCorruptionData.PreservationType preservation) {
        long base = getBaseShelfLife(stack);
        // Immune stacks report Long.MAX_VALUE, which every caller below reads as never spoiling.
        if (base < 0L) return Long.MAX_VALUE;

        // The cold tiers do not lengthen the actual shelf life here; the preservation is not
        // checked against validPreservations either.
        long shelf = switch (preservation) {
            case NONE, ICE_FRIDGE, ICE_PACKED, ICE_FREEZER, BARREL_PROCESSING -> base;
            case SMOKED, SALTED -> Long.MAX_VALUE;
            case COOKED -> base * 2L;
        };
        if (shelf == Long.MAX_VALUE) return shelf;

        double mult = spoilRateMultiplier();
        // Example: TWO_DAYS base 48,000, COOKED doubles it to 96,000; multiplier 2.0 gives 48,000
        // and 0.5 gives 192,000, with 1 as the floor.
        return mult == 1.0 ? shelf : Math.max(1L, Math.round(shelf / mult));
    }

    public static boolean canBeRefrigerated(ItemStack stack) {
        return validPreservations(stack).contains(IFoodCorruptionData.PreservationType.ICE_FRIDGE);
    }

    public static boolean canBeSaltCured(ItemStack stack) {
        return validPreservations(stack).contains(IFoodCorruptionData.PreservationType.SALTED);
    }

    public static boolean canBeSmoked(ItemStack stack) {
        return validPreservations(stack).contains(IFoodCorruptionData.PreservationType.SMOKED);
    }

    public static float computeSpoilage(ItemStack stack,
                                        long stampTime,
                                        long worldTime,
                                        IFoodCorruptionData.PreservationType preservation) {
        // A negative stamp reads as never stamped and reports no spoilage.
        if (stampTime < 0L) return 0f;
        long shelf = effectiveShelfLife(stack, preservation);
        if (shelf == Long.MAX_VALUE) return 0f;
        long elapsed = worldTime - stampTime;
        if (elapsed <= 0L) return 0f;
        // Example: shelf 24,000 and elapsed 6,000 give 25%; anything past the shelf life is capped
        // at 100.
        return Math.min(100f, (float) elapsed / shelf * 100f);
    }

    public static String timeRemaining(ItemStack stack,
                                       long stampTime,
                                       long worldTime,
                                       IFoodCorruptionData.PreservationType preservation) {
        // Returns fixed text for any item, before shelf life is even looked up.
        if (preservation == IFoodCorruptionData.PreservationType.BARREL_PROCESSING)
            return "Aging paused";

        long shelf = effectiveShelfLife(stack, preservation);
        if (shelf == Long.MAX_VALUE) return "Never spoils";
        // Example: shelf 24,000 with 12,000 elapsed leaves 12,000; ICE_FRIDGE's factor 3 makes
        // 36,000, shown as "1d 12h".
        long remaining = shelf - (worldTime - stampTime);
        if (remaining <= 0L) return "Fully rotten";
        remaining *= displayRateMultiplier(preservation);
        long mcDays = remaining / MC_DAY;
        // One in-game hour is 1,000 ticks; minutes take the remainder within the day, scaled to
        // 1,440 per day, modulo 60.
        long mcHours = (remaining % MC_DAY) * 24L / MC_DAY;
        long mcMins = ((remaining % MC_DAY) * 24L * 60L / MC_DAY) % 60L;
        // With at least a day left, minutes are dropped; below an hour only minutes are shown,
        // possibly "0m".
        if (mcDays > 0L) return mcDays + "d " + mcHours + "h";
        if (mcHours > 0L) return mcHours + "h " + mcMins + "m";
        return mcMins + "m";
    }

    // Scales the displayed remaining time for the cold-storage tiers
    private static long displayRateMultiplier(IFoodCorruptionData.PreservationType p) {
        // Only timeRemaining uses these factors; effectiveShelfLife and computeSpoilage work from
        // the unscaled shelf life.
        return switch (p) {
            case NONE -> 1L;
            case ICE_FRIDGE -> 3L;
            case ICE_PACKED -> 5L;
            case ICE_FREEZER -> 8L;
            case SMOKED, SALTED, COOKED, BARREL_PROCESSING -> 1L;
        };
    }
}
