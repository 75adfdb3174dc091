package net.drarerix.sensoryabyss.item;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.CorruptionPulsePacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Single set of item corruption (mastery) math and tooltip rendering.
 *
 * Stage thresholds (total accumulated):
 *   0 — Untouched       (0 pts,    no bonus)
 *   1 — Awakened        (250 pts,  +5% damage, +5% efficiency)
 *   2 — Resonating      (500 pts,  +15% damage, +15% efficiency)
 *   3 — Pulsing         (1000 pts, +25% damage, +25% efficiency)
 *   4 — Corrupted       (2500 pts, +35% damage, +35% efficiency)
 *   5 — Abyssal         (5000 pts, +50% damage, +50% efficiency)
 */
public class ItemCorruptionSystem {

    // ── NBT keys ──────────────────────────────────────────────────────────────
    public static final String TAG_CORRUPTION  = "ItemCorruption";
    /**
     * Written on every addCorruption, but getStage and calculateStage always recompute from
     * TAG_CORRUPTION and never read this key here.
     */
    public static final String TAG_STAGE       = "CorruptionStage";
    public static final String TAG_KILLS          = "KillCount";
    public static final String TAG_BLOCKS_MINED   = "BlocksMined";
    public static final String TAG_BLOCKS_TILLED  = "BlocksTilled";
    public static final String TAG_DAMAGE_TAKEN   = "DamageTaken";
    // Reforge ritual tier: 0 = not reforged, 1–4 = reforged at tier N
    public static final String TAG_REFORGE_TIER   = "RitualSharpness";
    // Reforge material name stored so tooltip can show it
    public static final String TAG_REFORGE_MAT    = "ReforgeMaterial";

    // ── Thresholds ────────────────────────────────────────────────────────────
    private static final float[] STAGE_THRESHOLDS = {
        0f, 250f, 500f, 1000f, 2500f, 5000f
    };
    /**
     * STAGE_NAMES, STAGE_COLORS and both bonus tables are indexed by stage. Each must keep exactly
     * one entry per STAGE_THRESHOLDS slot (six), or a stage lookup runs off the end.
     */
    private static final String[] STAGE_NAMES = {
        "Untouched", "Awakened", "Resonating", "Pulsing", "Corrupted", "Abyssal"
    };
    private static final ChatFormatting[] STAGE_COLORS = {
        ChatFormatting.GRAY, ChatFormatting.WHITE, ChatFormatting.AQUA,
        ChatFormatting.LIGHT_PURPLE, ChatFormatting.RED, ChatFormatting.DARK_PURPLE
    };

    /**
     * The +N% shown in the tooltip is these fractions times 100, so 0.15f prints as "+15%".
     */
    private static final float[] STAGE_DAMAGE_BONUS  = { 0f, 0.05f, 0.15f, 0.25f, 0.35f, 0.50f };
    private static final float[] STAGE_EFFICIENCY_BONUS = { 0f, 0.05f, 0.15f, 0.25f, 0.35f, 0.50f };
    // Base curse chance per stage
    private static final float[] STAGE_CURSE_BASE = { 0f, 0.02f, 0.05f, 0.10f, 0.18f, 0.25f };

    // ── Accumulation rates ────────────────────────────────────────────────────
    public static final float CORRUPTION_PER_KILL          = 1f;
    /**
     * At 0.2 per block, a pure mining tool needs 250 / 0.2 = 1250 blocks to reach stage 1.
     */
    public static final float CORRUPTION_PER_BLOCK         = 0.2f;
    public static final float CORRUPTION_PER_TILL          = 0.3f;
    public static final float CORRUPTION_PER_HIT_TAKEN     = 0.5f;
    public static final float CORRUPTION_ENCHANT_BASIC     = 2f;
    public static final float CORRUPTION_ENCHANT_ADVANCED  = 5f;

    // ── Core getters ──────────────────────────────────────────────────────────

    public static float getCorruption(ItemStack stack) {
        // Both guards return 0 before the tag is read, so a stack with no tag counts as untouched.
        if (stack.m_41619_() || !stack.m_41782_()) return 0f;
        return stack.m_41783_().m_128457_(TAG_CORRUPTION);
    }

    /**
     * Scans from the highest threshold down, so the first match is the highest stage reached. For
     * example, 1200 points gives stage 3 (at least 1000, below 2500). Anything below 0 falls
     * through to stage 0. This must stay in step with calculateStage.
     */
    public static int getStage(ItemStack stack) {
        float c = getCorruption(stack);
        for (int i = STAGE_THRESHOLDS.length - 1; i >= 0; i--) {
            if (c >= STAGE_THRESHOLDS[i]) return i;
        }
        return 0;
    }

    public static String getStageName(ItemStack stack) {
        return STAGE_NAMES[getStage(stack)];
    }

    public static ChatFormatting getStageColor(ItemStack stack) {
        return STAGE_COLORS[getStage(stack)];
    }

    // ── Mutators ──────────────────────────────────────────────────────────────

    /** Add corruption silently (no player context). */
    public static void addCorruption(ItemStack stack, float amount) {
        addCorruption(stack, amount, null);
    }

    /** Add corruption with a player context — triggers awakening announcement + sound on stage cross. */
    public static void addCorruption(ItemStack stack, float amount, Player player) {
        if (stack.m_41619_()) return;
        // Only accumulate for corruptible item types.
        if (!isCorruptible(stack)) return;
        CompoundTag tag = stack.m_41784_();
        float prev = tag.m_128457_(TAG_CORRUPTION);
        // The old stage is recomputed from the stored total rather than read from TAG_STAGE, so a
        // stale or missing stage key cannot cause a false announcement.
        int oldStage = calculateStage(prev);
        // The amount is not checked for sign. A negative amount can drop the stage, and that is
        // never announced.
        float now = prev + amount;
        int newStage = calculateStage(now);
        // The total and stage are written before any feedback, so they persist even if the
        // announcement below fails.
        tag.m_128350_(TAG_CORRUPTION, now);
        tag.m_128405_(TAG_STAGE, newStage);

        // Only fires on a real threshold cross.
        if (player instanceof ServerPlayer sp && newStage > oldStage) {
            fireStageAwakening(sp, stack, newStage);
        }
    }

    private static void fireStageAwakening(ServerPlayer sp, ItemStack stack, int newStage) {
        String stageName = STAGE_NAMES[newStage];
        ChatFormatting stageColor = STAGE_COLORS[newStage];
        Component toast = Component.m_237113_("§a✦ ")
            .m_7220_(stack.m_41786_().m_6881_().m_130940_(stageColor))
            .m_7220_(Component.m_237113_(" §7awakens — "))
            .m_7220_(Component.m_237113_(stageName).m_130940_(stageColor));
        // true sends the message to the action bar instead of chat.
        sp.m_5661_(toast, true); // action-bar — never interrupts chat

        // Sound pitch scales up with the stage; deep stages add a second sound.
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
            SoundEvents.f_144243_, SoundSource.PLAYERS,
            0.85f, 0.55f + 0.1f * newStage);
        // The pitch above runs from 0.65 at stage 1 to 1.05 at stage 5. Stages 3–5 also get the
        // second sound.
        if (newStage >= 3) {
            sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_215738_, SoundSource.PLAYERS,
                0.55f, 0.65f);
        }
        if (sp.m_9236_() instanceof ServerLevel sl) {
            // The particle count grows with the stage: 20 at stage 1, 44 at stage 5.
            sl.m_8767_(ParticleTypes.f_123809_,
                sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(), 14 + newStage * 6,
                0.4, 0.4, 0.4, 0.05);
            // Only stages 4 and 5 add the second particle burst.
            if (newStage >= 4) {
                sl.m_8767_(ParticleTypes.f_123745_,
                    sp.m_20185_(), sp.m_20186_() + 1.1, sp.m_20189_(), 6, 0.3, 0.3, 0.3, 0.02);
            }
        }
        // Client-side pulse; any send failure is ignored.
        try {
            // Catching Throwable keeps a networking failure from reaching the kill, mine or hit
            // handler that triggered the gain.
            ModNetworking.sendToPlayer(CorruptionPulsePacket.itemAwaken(newStage), sp);
        } catch (Throwable ignored) {}
    }

    // ── Corruptibility gate ──────────────────────────────────────────────────
    //
    // Weapons, tools, shields and armor accumulate corruption. Config can
    // exclude items, and add extra items or item tags.

    public static boolean isCorruptible(ItemStack stack) {
        // Excludes are checked before the vanilla class test, so config can opt out even a sword
        // or armor piece.
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Until the config is loaded, excludes, extra items and extra tags are all ignored and
        // only the vanilla classes count.
        boolean configLoaded = Config.COMMON_SPEC.isLoaded();
        // Respect per-item excludes first — config opt-out trumps everything.
        if (configLoaded && id != null && Config.COMMON.masteryExcludedItems.get().contains(id.toString())) return false;

        // Vanilla combat / tool / armor categories.
        boolean vanilla =
            item instanceof SwordItem ||
            item instanceof PickaxeItem ||
            item instanceof AxeItem ||
            item instanceof ShovelItem ||
            item instanceof HoeItem ||
            item instanceof BowItem ||
            item instanceof CrossbowItem ||
            item instanceof TridentItem ||
            item instanceof ShieldItem ||
            item instanceof ArmorItem;
        if (vanilla) return true;

        // Extra items and tags exist only in config, so nothing beyond the vanilla classes
        // qualifies before it loads.
        if (!configLoaded) return false;
        // Dedicated per-server allows.
        if (id != null && Config.COMMON.masteryExtraItems.get().contains(id.toString())) return true;
        // Cross-mod item tag escape hatch — e.g. "c:tools/hoes".
        for (String t : Config.COMMON.masteryExtraTags.get()) {
            // Entries that yield a null id are skipped instead of aborting the loop, so one bad
            // string does not disable the other tags.
            ResourceLocation tagId = ResourceLocation.m_135820_(t);
            if (tagId != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId))) return true;
        }
        return false;
    }

    // ── Stat bonuses ──────────────────────────────────────────────────────────

    /** Damage bonus fraction for the item's current stage. */
    public static float getDamageBonus(ItemStack stack) {
        return STAGE_DAMAGE_BONUS[getStage(stack)];
    }

    /** Efficiency bonus fraction for the item's current stage. */
    public static float getEfficiencyBonus(ItemStack stack) {
        return STAGE_EFFICIENCY_BONUS[getStage(stack)];
    }

    /** Chance [0..1] of a cursed result; advanced raises it by half, capped at 0.4. */
    public static float getCurseChance(ItemStack stack, boolean advanced) {
        float base = STAGE_CURSE_BASE[getStage(stack)];
        // With the current table the 0.40 cap never binds: stage 5 gives 0.25 × 1.5 = 0.375. It
        // only matters if STAGE_CURSE_BASE is raised.
        return advanced ? Math.min(base * 1.5f, 0.40f) : base;
    }

    // ── Reforge system ────────────────────────────────────────────────────────

    /** Returns the reforge tier of this item (0 = never reforged). */
    public static int getReforgeTier(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_()) return 0;
        return stack.m_41783_().m_128451_(TAG_REFORGE_TIER);
    }

    /** Write the reforge tier and material display name onto an item's NBT. */
    public static void setReforgeTier(ItemStack stack, int tier, String materialName) {
        // Overwrites any earlier tier and material. The tier is not range-checked here;
        // getReforgeDamageBonus gives 0 for anything outside 1–4.
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_REFORGE_TIER, tier);
        tag.m_128359_(TAG_REFORGE_MAT, materialName);
    }

    // ── Material upgrade path ─────────────────────────────────────────────────
    //
    // The physical material of the source item sets its ritual tier.
    // Wooden/leather/chainmail/golden -> 0. Stone -> 1.
    // Iron -> 2. Diamond -> 3. Netherite -> 4.
    // Anything not listed is un-upgradable.

    private static final Map<String, Integer> MATERIAL_RITUAL_TIER = Map.ofEntries(
        Map.entry("wooden",    0),
        Map.entry("leather",   0),
        Map.entry("golden",    0),
        Map.entry("chainmail", 0),
        Map.entry("stone",     1),
        Map.entry("iron",      2),
        Map.entry("diamond",   3),
        Map.entry("netherite", 4)
    );

    private static final Set<String> REFORGEABLE_SUFFIXES = Set.of(
        "helmet", "chestplate", "leggings", "boots",
        "sword", "pickaxe", "axe", "shovel", "hoe"
    );

    /** Extract {material, suffix} from an item id path split at the first underscore (e.g. "stone_sword" -> {"stone","sword"}). Null if unparseable. */
    private static String[] splitMaterialAndSuffix(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return null;
        String path = id.m_135815_();
        // Splits at the first underscore only. "iron_horse_armor" becomes {"iron", "horse_armor"},
        // which the suffix check then rejects.
        int underscore = path.indexOf('_');
        // An underscore at index 0 or as the last character would leave an empty material or
        // suffix, so such paths count as unparseable.
        if (underscore <= 0 || underscore >= path.length() - 1) return null;
        String material = path.substring(0, underscore);
        String suffix   = path.substring(underscore + 1);
        return new String[]{ material, suffix };
    }

    /** Returns the base material ritual tier (0-4) for a tool/armor stack, or -1 if not upgradable. */
    public static int getMaterialRitualTier(ItemStack stack) {
        String[] parts = splitMaterialAndSuffix(stack);
        if (parts == null) return -1;
        // Both halves must match. "golden_apple" has a known material but fails on its suffix.
        if (!REFORGEABLE_SUFFIXES.contains(parts[1])) return -1;
        Integer tier = MATERIAL_RITUAL_TIER.get(parts[0]);
        return tier == null ? -1 : tier;
    }

    /**
     * Resolve the upgraded version of a source item: swap its material prefix to the
     * target material, copy its NBT, clear damage, write reforge NBT. Returns null
     * if this item has no upgrade target.
     */
    public static ItemStack performReforgeUpgrade(ItemStack source, String targetMaterial, int targetTier, String displayName) {
        String[] parts = splitMaterialAndSuffix(source);
        if (parts == null) return null;
        if (!REFORGEABLE_SUFFIXES.contains(parts[1])) return null;

        ResourceLocation srcId = ForgeRegistries.ITEMS.getKey(source.m_41720_());
        if (srcId == null) return null;
        // Keeps the source's namespace and suffix and swaps only the material. For example,
        // "stone_sword" with "iron" becomes "iron_sword". targetMaterial is not checked against
        // MATERIAL_RITUAL_TIER; only the registry lookup below decides.
        ResourceLocation targetId =
            new ResourceLocation(srcId.m_135827_(), targetMaterial + "_" + parts[1]);
        Item targetItem = ForgeRegistries.ITEMS.getValue(targetId);

        // When no registered target exists, null is returned and the source stack is never
        // modified.
        if (targetItem == null || targetItem == Items.f_41852_) return null;

        // The result is a fresh single item, whatever the source's count.
        ItemStack upgraded = new ItemStack(targetItem);
        if (source.m_41782_()) {
            // Carrying the source tag across keeps corruption, stage and usage counters through
            // the upgrade.
            upgraded.m_41751_(source.m_41783_().m_6426_());
        }
        upgraded.m_41721_(0);
        // Written after the tag copy, so the new reforge tier and material replace any carried
        // over from the source.
        setReforgeTier(upgraded, targetTier, displayName);
        return upgraded;
    }

    /** Flat extra damage from reforge tier. */
    public static float getReforgeDamageBonus(ItemStack stack) {
        // A flat addition, separate from the percentage stage bonus. Tier 3 gives 3.5 points.
        return switch (getReforgeTier(stack)) {
            case 1 -> 1f;
            case 2 -> 2f;
            case 3 -> 3.5f;
            case 4 -> 5f;
            default -> 0f;
        };
    }

    // ── Per-item usage counters ──

    /** Call when this item kills an entity. Silent — no player context. */
    public static void recordKill(ItemStack stack) {
        recordKill(stack, null);
    }

    /** Call when this item kills an entity, with player context for awakening feedback. */
    public static void recordKill(ItemStack stack, Player player) {
        if (!isCorruptible(stack)) return;
        CompoundTag tag = stack.m_41784_();
        // The counter is bumped before addCorruption and only for corruptible items, so counters
        // and points always move together.
        tag.m_128405_(TAG_KILLS, tag.m_128451_(TAG_KILLS) + 1);
        addCorruption(stack, CORRUPTION_PER_KILL, player);
    }

    /** Call when this item mines a block. Silent — no player context. */
    public static void recordBlockMined(ItemStack stack) {
        recordBlockMined(stack, null);
    }

    /** Call when this item mines a block, with player context for awakening feedback. */
    public static void recordBlockMined(ItemStack stack, Player player) {
        if (!isCorruptible(stack)) return;
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_BLOCKS_MINED, tag.m_128451_(TAG_BLOCKS_MINED) + 1);
        addCorruption(stack, CORRUPTION_PER_BLOCK, player);
    }

    /** Call when this item tills soil. Silent — no player context. */
    public static void recordTill(ItemStack stack) {
        recordTill(stack, null);
    }

    /** Call when this item tills soil, with player context. */
    public static void recordTill(ItemStack stack, Player player) {
        if (!isCorruptible(stack)) return;
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_BLOCKS_TILLED, tag.m_128451_(TAG_BLOCKS_TILLED) + 1);
        addCorruption(stack, CORRUPTION_PER_TILL, player);
    }

    /** Call when this item absorbs damage. Silent — no player context. */
    public static void recordDamageTaken(ItemStack stack) {
        recordDamageTaken(stack, null);
    }

    /** Call when this item absorbs damage, with player context for awakening feedback. */
    public static void recordDamageTaken(ItemStack stack, Player player) {
        if (!isCorruptible(stack)) return;
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_DAMAGE_TAKEN, tag.m_128451_(TAG_DAMAGE_TAKEN) + 1);
        addCorruption(stack, CORRUPTION_PER_HIT_TAKEN, player);
    }

    // ── Tooltip ───────────────────────────────────────────────────────────────

    /**
     * Write a pretty-printed mastery block to the item tooltip.
     * Shows stage name, progress bar to next, current bonuses, usage counters.
     */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        if (!isCorruptible(stack)) return;
        float corruption = getCorruption(stack);
        int stage = getStage(stack);
        ChatFormatting color = STAGE_COLORS[stage];
        String stageName = STAGE_NAMES[stage];

        // Untouched items get no mastery block at all, not even the blank spacer line.
        if (corruption <= 0f && stage == 0) return; // don't pollute untouched items

        // Header line — stage name.
        tooltip.add(Component.m_237119_());
        MutableComponent badge = Component.m_237113_("✦ Mastery: ").m_130940_(ChatFormatting.DARK_GRAY)
            .m_7220_(Component.m_237113_(stageName).m_130944_(color, ChatFormatting.BOLD));
        tooltip.add(badge);

        // Current bonuses at this stage.
        float dmg = STAGE_DAMAGE_BONUS[stage];
        float eff = STAGE_EFFICIENCY_BONUS[stage];
        if (dmg > 0 || eff > 0) {
            MutableComponent bonusLine = Component.m_237113_("  ")
                .m_7220_(Component.m_237113_(String.format("+%.0f%% damage", dmg * 100))
                    .m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_(" · ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(String.format("+%.0f%% efficiency", eff * 100))
                    .m_130940_(ChatFormatting.AQUA));
            tooltip.add(bonusLine);
        }

        // Progress bar to next stage.
        if (stage < STAGE_THRESHOLDS.length - 1) {
            float curThreshold = STAGE_THRESHOLDS[stage];
            float nextThreshold = STAGE_THRESHOLDS[stage + 1];
            float into = corruption - curThreshold;
            // The span is floored at 1 so equal adjacent thresholds cannot divide by zero.
            float span = Math.max(1f, nextThreshold - curThreshold);
            // Example: 700 points at stage 2 gives (700 − 500) / 500 = 0.4, so 4 of 10 cells are
            // filled.
            float frac = Math.max(0f, Math.min(1f, into / span));
            int filled = (int) (frac * 10);
            StringBuilder bar = new StringBuilder("  §8[");
            for (int i = 0; i < 10; i++) bar.append(i < filled ? "§" + colorChar(color) + "█" : "§8░");
            bar.append("§r§8] ");
            // Rounded up, so a fractional gap like 0.2 shows as 1 remaining, never 0. For 700
            // points this shows "300 to Pulsing".
            int remain = (int) Math.ceil(nextThreshold - corruption);
            bar.append("§7").append(remain).append(" to ").append("§").append(colorChar(STAGE_COLORS[stage + 1])).append(STAGE_NAMES[stage + 1]);
            tooltip.add(Component.m_237113_(bar.toString()));
        } else {
            // The last stage has no next threshold, so a fixed full bar is shown.
            tooltip.add(Component.m_237113_("  §8[§5██████████§8] §dabyssal-cap"));
        }

        // Reforge tag.
        int reforge = getReforgeTier(stack);
        if (reforge > 0) {
            // The material is read from the same tag that holds the tier. The "Unknown" fallback
            // only applies when there is no tag at all.
            String mat = stack.m_41782_() ? stack.m_41783_().m_128461_(TAG_REFORGE_MAT) : "Unknown";
            tooltip.add(Component.m_237113_("  Reforged: ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(mat).m_130940_(ChatFormatting.GOLD)));
        }

        // Usage counters — compact, only if at least one has been earned.
        if (stack.m_41782_()) {
            CompoundTag t = stack.m_41783_();
            int kills  = t.m_128451_(TAG_KILLS);
            int mined  = t.m_128451_(TAG_BLOCKS_MINED);
            int tilled = t.m_128451_(TAG_BLOCKS_TILLED);
            int absorbed = t.m_128451_(TAG_DAMAGE_TAKEN);
            // The line is shown only if at least one counter is non-zero. Each icon appears only
            // for its own non-zero counter.
            if (kills + mined + tilled + absorbed > 0) {
                StringBuilder usage = new StringBuilder("  §8");
                if (kills    > 0) usage.append("⚔ ").append(kills).append("  ");
                if (mined    > 0) usage.append("⛏ ").append(mined).append("  ");
                if (tilled   > 0) usage.append("✿ ").append(tilled).append("  ");
                if (absorbed > 0) usage.append("⛨ ").append(absorbed);
                // Trimming drops the two trailing spaces left by whichever counter printed last.
                tooltip.add(Component.m_237113_(usage.toString().trim()));
            }
        }

        // Binding notice.
        tooltip.add(Component.m_237113_("  §7§oBound to this item — repair to keep."));

        // Low-durability warning once the item has reached a stage.
        if (stack.m_41763_() && stage >= 1) {
            int maxDmg = stack.m_41776_();
            int curDmg = stack.m_41773_();
            // Guards the division below against a zero maximum.
            if (maxDmg > 0) {
                // Example: max 250 with 210 damage leaves 0.16, under 0.2, so the warning shows.
                float remaining = 1f - (float) curDmg / maxDmg;
                if (remaining < 0.2f) {
                    tooltip.add(Component.m_237113_("  §c⚠ Low durability — anvil-repair before it breaks!")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                }
            }
        }
    }

    /**
     * Maps a ChatFormatting colour to the character that follows § in the raw strings built above.
     * Non-colour values such as BOLD fall back to 'f'.
     */
    private static char colorChar(ChatFormatting fmt) {
        return switch (fmt) {
            case BLACK -> '0';    case DARK_BLUE   -> '1';
            case DARK_GREEN   -> '2'; case DARK_AQUA -> '3';
            case DARK_RED    -> '4'; case DARK_PURPLE -> '5';
            case GOLD         -> '6'; case GRAY       -> '7';
            case DARK_GRAY    -> '8'; case BLUE       -> '9';
            case GREEN        -> 'a'; case AQUA       -> 'b';
            case RED          -> 'c'; case LIGHT_PURPLE -> 'd';
            case YELLOW       -> 'e'; case WHITE      -> 'f';
            default -> 'f';
        };
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static int calculateStage(float corruption) {
        // Same top-down scan as getStage, but it takes a raw total so addCorruption can compare
        // values before and after the addition.
        for (int i = STAGE_THRESHOLDS.length - 1; i >= 0; i--) {
            if (corruption >= STAGE_THRESHOLDS[i]) return i;
        }
        return 0;
    }
}
