/*
 * Turns Verdure, a per-player resource, into dormant spells stored per block in InfusedBlockData,
 * and later springs, pulses, grows or refunds those blocks. Focus spells are strings of the form
 * behavior|venom|range, decoded by behaviorOf, venomOf and rangeOf. infuseCast, castSeed and
 * castLandAnswers each scan a square of columns with surfaceLivingBlock and lay an Infusion on
 * every living block that is neither infused nor grey. The stored behavior ordinal later selects
 * trigger, stinkhornPulse or growPulse, while drainBlock removes a block and either refunds
 * Verdure or greys it. Small helpers read progression choices from IPlayerClassData to adjust
 * cost, power, lifetime, uses and regen.
 */
package net.drarerix.sensoryabyss.classes.subclasses.smell;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.drarerix.sensoryabyss.world.land.InfusedBlockData;
import net.drarerix.sensoryabyss.world.land.InfusedLandManager;
import net.drarerix.sensoryabyss.world.land.InfusedLandSavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sporeweaver (Smell) — living-land spells lying dormant in the ground:
 * focus infusions, planted seeds and Land Answers. Everything SERVER-SIDE.
 */
public final class SporeweaverSpells {
    private SporeweaverSpells() {}

    // ---- tunables ---------------------------------------------------------
    public static final float VERDURE_MAX = 100f;
    /**
     * 0.05 per tick adds up to 1.0 Verdure over 20 ticks.
     */
    public static final float VERDURE_REGEN_PER_TICK = 0.05f;
    /**
     * Multiplies infuseCast power when the caster's Verdure is below the cast cost.
     */
    public static final float STRAINED_POWER = 0.5f;
    /**
     * 6000 ticks; drainBlock adds this to the current game time to set how long a strained block
     * stays grey.
     */
    public static final int GREY_TICKS = 20 * 60 * 5;  // 5 min
    public static final double FOCUS_REACH = 6.0;
    public static final int FOCUS_CHANNEL_TICKS = 300;          // 15 s channel
    public static final float PATCH_VERDURE_DISCOUNT = 0.6f;    // claimed ground remembers: 60% cost, 125% power
    public static final float PATCH_EMPOWER = 1.25f;
    /**
     * Horizontal half-size of the box stinkhornPulse searches for hostiles; the vertical half-size
     * is fixed at 1.5.
     */
    public static final double STINKHORN_CLOUD_RADIUS = 2.5;
    public static final int STINKHORN_PULSE_TICKS = 10;
    public static final int ULT_RADIUS = 10;            // Land Answers reach around the caster
    public static final float ULT_MIN_VERDURE = 10f;            // min investment for a worthwhile swing
    public static final float ULT_POWER_FLOOR = 0.4f;           // power of Land Answers at the lowest investment
    /**
     * Default seed lifetime in ticks; seedLifetime raises it to 1200 for spec path 0.
     */
    public static final int SEED_LIFETIME_TICKS = 600;
    public static final double SEED_CAST_RANGE = 18.0;

    /** Effective Verdure cap for this Sporeweaver (passive III +30; Transcendence choice 0 +20). */
    public static float effectiveVerdureMax(IPlayerClassData d) {
        // Bonuses stack: passive choice 2 with Transcendence choice 0 gives 100 + 30 + 20 = 150.
        float max = VERDURE_MAX;
        if (d.getSubclassPassiveChoice() == 2) max += 30f;        // passive III
        if (d.getTranscendenceChoice() == 0) max += 20f;
        return max;
    }

    /**
     * Verdure regen multiplier from the land (own patch x2, living land nearby
     * x1.3, bare x0.5). Passive I x1.5; Transcendence choice 0 floors the
     * multiplier at 1.3 and choice 1 floors it at 2.
     */
    public static float verdureRegenMult(IPlayerClassData d, boolean onOwnPatch, boolean livingNear) {
        float mult = onOwnPatch ? 2f : (livingNear ? 1.3f : 0.5f);
        if (d.getSubclassPassiveChoice() == 0) mult *= 1.5f;      // passive I
        if (d.getTranscendenceChoice() == 0) {
            mult = Math.max(mult, 1.3f);
        }
        if (d.getTranscendenceChoice() == 1) {
            mult = Math.max(mult, 2f);
        }
        return mult;
    }

    // ---- progression choices ------------------------------------------------
    /** Focus channel length; spec path 1 tends faster. */
    public static int channelTicks(IPlayerClassData d) {
        // 210 ticks versus 300, which is 10.5 s against 15 s.
        return d.getSpecPathChoice() == 1 ? 210 : FOCUS_CHANNEL_TICKS;
    }

    /**
     * Multiplier on the cast cost on the caster's own patch: 0.45 on spec path 1, otherwise 0.6.
     */
    public static float patchDiscount(IPlayerClassData d) {
        return d.getSpecPathChoice() == 1 ? 0.45f : PATCH_VERDURE_DISCOUNT;
    }

    public static float patchEmpower(IPlayerClassData d) {
        return d.getSpecPathChoice() == 1 ? 1.5f : PATCH_EMPOWER;
    }

    public static float seedPowerBonus(IPlayerClassData d) {
        return d.getSpecPathChoice() == 0 ? 1.35f : 1.0f;
    }

    public static int seedLifetime(IPlayerClassData d) {
        return d.getSpecPathChoice() == 0 ? 1200 : SEED_LIFETIME_TICKS;
    }

    public static int venomAmpBonus(IPlayerClassData d) {
        return d.getSpecPathChoice() == 2 ? 1 : 0;
    }

    public static double triggerZoneBonus(IPlayerClassData d) {
        return d.getMasteryChoice() == 0 ? 0.6 : 0.0;
    }

    /**
     * Stored in every Infusion laid by the three casting methods; castLandAnswers adds one more
     * with the Bloom Echo augment.
     */
    public static int infusionUses(IPlayerClassData d) {
        return d.getMasteryChoice() == 1 ? 2 : 1;
    }

    public static boolean hasNettleSpike(IPlayerClassData d) {
        return d.getSubclassPassiveChoice() == 1;
    }

    public static boolean hasOldGrowth(IPlayerClassData d) {
        return d.getMasteryChoice() == 2;
    }

    public static float growthSpeedMult(IPlayerClassData d) {
        return d.getSubclassPassiveChoice() == 0 ? 1.6f : 1.0f;
    }

    public static boolean hasLandRemembers(IPlayerClassData d) {
        return d.getTranscendenceChoice() == 2;
    }

    public static final float LAND_REMEMBERS_REFUND = 8f;

    // ---- focus: spell slots + range -----------------------------------------
    /** The Garden spells. */
    public enum Behavior {
        /**
         * Infusions store ordinal() as a byte and trigger indexes values() with it, so reordering
         * or inserting constants changes the meaning of blocks already infused.
         */
        SNARE("Snarevine", 18f, false, "root · weak venom"),
        BURST("Sporeburst", 28f, false, "burst · big venom"),
        STINKHORN("Stinkhorn", 24f, false, "DoT cloud"),
        GROWTH("Verdant Infusion", 15f, true, "grow tended land");

        public final String displayName;
        public final float verdureCost;
        public final boolean focusOnly;   // cast through the focus only, never from a seed
        public final String roleHint;
        Behavior(String displayName, float verdureCost, boolean focusOnly, String roleHint) {
            this.displayName = displayName; this.verdureCost = verdureCost;
            this.focusOnly = focusOnly; this.roleHint = roleHint;
        }

        /**
         * Case-insensitive match on the constant name. Returns null for an unknown name, which
         * behaviorOf's callers treat as an empty slot.
         */
        public static Behavior byName(String name) {
            for (Behavior b : values()) if (b.name().equalsIgnoreCase(name)) return b;
            return null;
        }
    }

    /** How far a cast reaches from the focus — power trades for range. */
    public enum Range {
        /**
         * half is the take radius, so the swept square is 2·half+1 blocks on a side: 1×1, 3×3, 5×5
         * and 7×7 from CONCENTRATED to WIDE.
         */
        CONCENTRATED("Concentrated", 0, 2.5f),
        FOCUSED("Focused", 1, 1.0f),
        BROAD("Broad", 2, 0.5f),
        WIDE("Wide", 3, 0.3f);

        public final String displayName;
        public final int half;       // take radius in blocks
        public final float power;    // per-block power vs a focused swing
        Range(String displayName, int half, float power) {
            this.displayName = displayName; this.half = half; this.power = power;
        }

        /**
         * Unlike Behavior.byName, an unknown name falls back to FOCUSED instead of null.
         */
        public static Range byName(String name) {
            for (Range r : values()) if (r.name().equalsIgnoreCase(name)) return r;
            return FOCUSED;
        }
    }

    /** Focus spell data string: "SNARE|venomKey|FOCUSED" (venomKey "" = none). */
    public static String encode(Behavior behavior, String venomKey, Range range) {
        // A null venom becomes an empty middle field, so the string always has three bar-separated
        // fields.
        return behavior.name() + "|" + (venomKey == null ? "" : venomKey) + "|" + range.name();
    }

    public static Behavior behaviorOf(String spell) {
        if (spell == null || spell.isEmpty()) return null;
        // The behavior name is whatever comes before the first bar; a string without a bar is
        // taken whole as the name.
        int bar = spell.indexOf('|');
        return Behavior.byName(bar < 0 ? spell : spell.substring(0, bar));
    }

    public static String venomOf(String spell) {
        if (spell == null) return "";
        // Limit -1 keeps empty fields, so "SNARE||FOCUSED" splits into three parts and the venom
        // field reads as empty.
        String[] parts = spell.split("\\|", -1);
        return parts.length > 1 ? parts[1] : "";
    }

    public static Range rangeOf(String spell) {
        if (spell == null) return Range.FOCUSED;
        String[] parts = spell.split("\\|", -1);
        // When the third field is missing, the range falls back to FOCUSED.
        return parts.length > 2 ? Range.byName(parts[2]) : Range.FOCUSED;
    }

    /** Panel line: "Snarevine (venom, Focused)" / "—" when empty. */
    public static String display(String spell) {
        Behavior b = behaviorOf(spell);
        if (b == null) return "—";
        return b.displayName + " §7(" + AnosmiacClass.venomDisplayName(venomOf(spell))
                + ", " + rangeOf(spell).displayName + ")";
    }

    /** One-line summary of what a spell does at the given range. */
    public static String castPreview(Behavior b, Range range) {
        // Uses only the range's power and ignores patch, strain and seed multipliers, so it
        // previews an unmodified cast.
        float p = range.power;
        return switch (b) {
            // Mirrors trigger's root length. FOCUSED gives round(80) = 80 ticks, shown as 4.0 s;
            // WIDE gives 24 ticks, shown as 1.2 s.
            case SNARE -> String.format("root %.1fs, then a slow", Math.max(20, Math.round(40f * p * 2f)) / 20f);
            // 6·p damage halved into hearts, so FOCUSED shows 3.0♥ and CONCENTRATED shows 7.5♥.
            // The 3-block figure matches trigger's horizontal box inflation.
            case BURST -> String.format("%.1f♥ burst in %.0fb", 6f * p / 2f, 3.0);
            // (0.5 + p) damage per pulse, doubled and then halved into hearts. FOCUSED shows
            // 1.5♥/s for 200 ticks, which is 10 s.
            case STINKHORN -> String.format("%.1f♥/s cloud for %.0fs", 1f * (0.5f + p) * 2f / 2f,
                    stinkhornCloudTicks(p) / 20f);
            case GROWTH -> "grows the plants on this land · focus only";
        };
    }

    // ---- infusion casting ---------------------------------------------------
    /** Whether the entity stands on the block, with extra horizontal reach. */
    public static boolean onBlock(LivingEntity e, BlockPos pos, double extraRadius) {
        // The 0.9-block base reach is measured from the block centre, hence the +0.5 on each axis.
        double reach = 0.9 + extraRadius;
        double dx = e.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = e.m_20189_() - (pos.m_123343_() + 0.5);
        if (dx * dx + dz * dz > reach * reach) return false;
        double fy = e.m_20186_();
        // The entity's height must lie between 0.35 and 2.2 above the block's y, so it counts only
        // when it stands roughly on top of the block.
        return fy >= pos.m_123342_() + 0.35 && fy <= pos.m_123342_() + 2.2;
    }

    /** The R turn — infuse the selected slot across the focus's range. */
    public static void infuseCast(ServerLevel sl, ServerPlayer p, IPlayerClassData data, BlockPos aim) {
        // Uses the currently selected focus slot; an empty or unknown slot stops the cast before
        // any Verdure is spent.
        String spell = data.getSporeFocusSpell(data.getSporeSelectedSlot());
        Behavior behavior = behaviorOf(spell);
        if (behavior == null) { msg(p, "§7The focus holds nothing in that slot. The Garden binds spells."); return; }
        Range range = rangeOf(spell);
        String venom = venomOf(spell);

        InfusedBlockData blocks = InfusedBlockData.get(sl);
        long now = sl.m_46467_();
        List<BlockPos> targets = new ArrayList<>();
        // Sweeps a square of columns centred on the aimed block, and each column is resolved to
        // its surface living block.
        for (int dx = -range.half; dx <= range.half; dx++)
            for (int dz = -range.half; dz <= range.half; dz++) {
                BlockPos pos = surfaceLivingBlock(sl, aim.m_7918_(dx, 0, dz));
                // Blocks that already hold an infusion or are still grey are skipped, so a new
                // cast never overwrites an existing spell.
                if (pos != null && blocks.get(pos) == null && !blocks.isGrey(pos, now)) targets.add(pos);
            }
        if (targets.isEmpty()) { msg(p, "§7Nothing lives there to take the rite."); return; }

        // Claimed ground remembers: cheaper to cast here and stronger when it lands.
        boolean onOwnPatch = InfusedLandSavedData.get(sl).ownedPatchAt(sl, aim, p.m_20148_()) != null;
        // Sporeburst costs 28 off-patch and 28 × 0.6 = 16.8 on the caster's own patch, or 12.6
        // with spec path 1.
        float cost = behavior.verdureCost * (onOwnPatch ? patchDiscount(data) : 1f);
        float verdure = data.getSporeVerdure();
        // A short store still casts: Verdure is floored at 0 and the cast becomes strained instead
        // of failing.
        boolean strained = verdure < cost;
        data.setSporeVerdure(Math.max(0f, verdure - cost));
        // Multipliers stack. FOCUSED on the caster's own patch gives 1.0 × 1.25 = 1.25, and a
        // strained CONCENTRATED cast off-patch gives 2.5 × 0.5 = 1.25.
        float power = range.power * (strained ? STRAINED_POWER : 1f) * (onOwnPatch ? patchEmpower(data) : 1f);
        // The cost is split evenly across targets, so draining every block returns the full cost.
        // For example, 28 over 9 blocks gives about 3.11 each, and a strained cast refunds
        // nothing.
        float refundEach = strained ? 0f : cost / targets.size();

        int uses = infusionUses(data);
        for (BlockPos pos : targets) {
            // The expiry argument is 0, the same value castSeed uses for a seed that never
            // expires.
            blocks.put(pos, new InfusedBlockData.Infusion(p.m_20148_(), (byte) behavior.ordinal(), venom,
                    power, refundEach, strained, now, 0, uses));
            sl.m_8767_(strained ? ParticleTypes.f_123783_ : ParticleTypes.f_123749_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 3, 0.25, 0.1, 0.25, 0.01);
        }
        sl.m_5594_(null, aim, SoundEvents.f_144190_, SoundSource.BLOCKS, 0.8f, strained ? 0.5f : 1.0f);
        msg(p, (strained ? "§8Strained: " : "§2✿ ") + behavior.displayName + " §7takes across "
                + targets.size() + " block" + (targets.size() == 1 ? "" : "s")
                + (onOwnPatch ? " §2(claimed ground — deeper, cheaper)" : "") + ".");
    }

    /** Walk-drain — stand on a tended block you own; strained blocks turn grey instead of refunding. */
    public static void drainBlock(ServerLevel sl, ServerPlayer p, IPlayerClassData data, BlockPos pos) {
        InfusedBlockData blocks = InfusedBlockData.get(sl);
        InfusedBlockData.Infusion inf = blocks.get(pos);
        if (inf == null || !p.m_20148_().equals(inf.owner())) return;   // not yours — not your magic to take
        blocks.remove(pos);
        if (inf.strained()) {
            // Until this game time, every casting method skips the block through isGrey.
            blocks.setGrey(pos, sl.m_46467_() + GREY_TICKS);
            sl.m_8767_(ParticleTypes.f_123790_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 10, 0.3, 0.2, 0.3, 0.01);
        } else {
            // The refund is clamped to the effective cap, so any Verdure above the cap is lost.
            data.setSporeVerdure(Math.min(effectiveVerdureMax(data), data.getSporeVerdure() + inf.refund()));
            sl.m_8767_(ParticleTypes.f_123749_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 8, 0.3, 0.2, 0.3, 0.02);
        }
        sl.m_5594_(null, pos, SoundEvents.f_144187_, SoundSource.BLOCKS, 0.5f, 1.3f);
    }

    // ---- seeding ------------------------------------------------------------
    /** Tier 1..4 from the held item, or 0 when it isn't a seed vessel. */
    public static int seedTier(ItemStack stack) {
        // Checks run in order and the first match wins, so an item matched earlier never reaches
        // the registry-name fallback.
        if (stack.m_41619_()) return 0;
        Item item = stack.m_41720_();
        if (item == Items.f_151014_ || item == Items.f_41951_) return 4;
        if (stack.m_204117_(ItemTags.f_13180_) || item == Items.f_220175_) return 3;
        if (item == Items.f_271133_ || item == Items.f_276594_ || item == Items.f_42588_) return 2;
        if (item == Items.f_42404_ || item == Items.f_42733_ || item == Items.f_42578_ || item == Items.f_42577_)
            return 1;
        // Registry-name fallback for modded saplings and seeds.
        String path = BuiltInRegistries.f_257033_.m_7981_(item).m_135815_();
        // The "_sapling" suffix is tested before the "seed" substring, so a path containing both
        // is treated as tier 3.
        if (path.endsWith("_sapling")) return 3;
        if (path.contains("seed")) return 1;
        return 0;
    }

    public static boolean isSeedVessel(ItemStack stack) {
        return seedTier(stack) > 0;
    }

    /** Seed tier multiplies power: weak ↔ strong (0.4 → 1.0). */
    public static final float[] SEED_TIER_POWER = {0.4f, 0.6f, 0.8f, 1.0f};

    public static float seedTierPower(int tier) {
        // The tier is clamped to 1..4 before indexing: tier 0 reads 0.4, tier 7 reads 1.0, and
        // tier 2 reads 0.6.
        return SEED_TIER_POWER[Math.max(1, Math.min(SEED_TIER_POWER.length, tier)) - 1];
    }

    public static final String NBT_SPELL = "SA_SpellSeed";

    public static boolean isSpellSeed(ItemStack stack) {
        // Requires a non-empty stack that has a tag containing the SA_SpellSeed key.
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128441_(NBT_SPELL);
    }

    /** Ground a plant: the spell lies dormant in the blocks for the seed's lifetime, then fades. */
    public static void castSeed(ServerLevel sl, ServerPlayer p, IPlayerClassData data, BlockPos center, String spell, int seedTier) {
        Behavior behavior = behaviorOf(spell);
        if (behavior == null || behavior.focusOnly) return;          // focus-only spells can't be seeded
        Range range = rangeOf(spell);
        // Wild Seeding augment: casts take a step up the range ladder.
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.SPORE_WILD_SEEDING)) {
            // The step is capped at WIDE, so BROAD becomes WIDE and WIDE stays WIDE.
            range = Range.values()[Math.min(Range.WIDE.ordinal(), range.ordinal() + 1)];
        }
        String venom = venomOf(spell);

        InfusedBlockData blocks = InfusedBlockData.get(sl);
        long now = sl.m_46467_();
        boolean onOwnPatch = InfusedLandSavedData.get(sl).ownedPatchAt(sl, center, p.m_20148_()) != null;
        // Old Growth: a seed planted on claimed ground never expires.
        long expire = (hasOldGrowth(data) && onOwnPatch) ? 0 : now + seedLifetime(data);
        // For example, FOCUSED with a tier 2 seed on spec path 0 gives 1.0 × 0.6 × 1.35 = 0.81.
        float power = range.power * seedTierPower(seedTier) * seedPowerBonus(data);

        int uses = infusionUses(data);
        int laid = 0;
        for (int dx = -range.half; dx <= range.half; dx++)
            for (int dz = -range.half; dz <= range.half; dz++) {
                BlockPos pos = surfaceLivingBlock(sl, center.m_7918_(dx, 0, dz));
                if (pos == null || blocks.get(pos) != null || blocks.isGrey(pos, now)) continue;
                // The refund is 0 and the strained flag is false, so seeding spends no Verdure
                // here, draining a seeded block returns nothing, and it never turns grey.
                blocks.put(pos, new InfusedBlockData.Infusion(p.m_20148_(), (byte) behavior.ordinal(),
                        venom, power, 0f, false, now, expire, uses));
                laid++;
            }
        // When no block was laid, only the message is sent; the sound and particles are skipped.
        if (laid == 0) { msg(p, "§7Nothing lives there for the seed to speak to."); return; }
        sl.m_5594_(null, center, SoundEvents.f_144190_, SoundSource.BLOCKS, 0.9f, 0.8f);
        sl.m_8767_(ParticleTypes.f_175833_, center.m_123341_() + 0.5, center.m_123342_() + 1.0,
                center.m_123343_() + 0.5, 14, range.half + 1.0, 0.4, range.half + 1.0, 0.01);
        msg(p, "§2🌱 " + behavior.displayName + " §7takes — quick and thin. §8(" + laid + " block"
                + (laid == 1 ? "" : "s") + ", fades in 30s)");
    }

    /** Topmost living block with a free space above, within ±3 of the anchor. */
    private static BlockPos surfaceLivingBlock(ServerLevel sl, BlockPos anchor) {
        // Scans from 3 above down to 3 below, so the highest qualifying block wins. A block
        // qualifies when it is living matter and the block above it fails the m_60804_ state test.
        // Returns null when none of the 7 positions qualify.
        for (int dy = 3; dy >= -3; dy--) {
            BlockPos pos = anchor.m_6630_(dy);
            if (InfusedLandManager.isLivingMatter(sl.m_8055_(pos))
                    && !sl.m_8055_(pos.m_7494_()).m_60804_(sl, pos.m_7494_())) return pos;
        }
        return null;
    }

    // ---- Land Answers (whole-land R turn) ------------------------------------
    /** Empty all Verdure into the land under your feet. */
    public static boolean castLandAnswers(ServerLevel sl, ServerPlayer p, IPlayerClassData data) {
        String spell = data.getSporeFocusSpell(data.getSporeSelectedSlot());
        Behavior behavior = behaviorOf(spell);
        if (behavior == null) { msg(p, "§7The focus holds no spell to pour into the land."); return false; }
        float verdure = data.getSporeVerdure();
        // Below the 10-point minimum the cast returns false and Verdure is left untouched.
        if (verdure < ULT_MIN_VERDURE) { msg(p, "§7The land has nothing left to give yet."); return false; }

        // Scales with investment — a full store takes the 21×21 at full power.
        float power = ULT_POWER_FLOOR + (1f - ULT_POWER_FLOOR) * (verdure / VERDURE_MAX);
        // The store is emptied before any block is laid, so the method returns true and the
        // Verdure is spent even when no block is laid.
        data.setSporeVerdure(0f);

        InfusedBlockData blocks = InfusedBlockData.get(sl);
        String venom = venomOf(spell);
        long now = sl.m_46467_();
        BlockPos feet = p.m_20183_();
        int laid = 0;
        // Base uses from the mastery choice, plus one with the Bloom Echo augment.
        int uses = infusionUses(data) + (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.SPORE_BLOOM_ECHO) ? 1 : 0);
        for (int dx = -ULT_RADIUS; dx <= ULT_RADIUS; dx++)
            for (int dz = -ULT_RADIUS; dz <= ULT_RADIUS; dz++) {
                // Each column is anchored one block below the feet, so the surface scan spans 4
                // below to 2 above the player's block. The area is 21×21, or 441 columns.
                BlockPos pos = surfaceLivingBlock(sl, feet.m_7918_(dx, -1, dz));
                if (pos == null || blocks.get(pos) != null || blocks.isGrey(pos, now)) continue;
                // The slot's range is not read here, and focusOnly is not checked, so a Verdant
                // Infusion slot can also be poured into the land.
                blocks.put(pos, new InfusedBlockData.Infusion(p.m_20148_(), (byte) behavior.ordinal(),
                        venom, power, 0f, false, now, 0, uses));
                laid++;
            }
        // The calling — the rite's sound, shockwave and light.
        sl.m_5594_(null, feet, SoundEvents.f_144057_, SoundSource.PLAYERS, 1.2f, 0.6f);
        VfxTrigger.play(sl, VfxEffects.SPORE_LAND_WAKES, Vec3.m_82539_(feet),
                new Vec3(0, 0, 1), null, 64.0, 10f);
        sl.m_8767_(ParticleTypes.f_175833_, p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(), 80, 7.0, 0.6, 7.0, 0.02);
        msg(p, "§a⚡ THE LAND ANSWERS §f— " + behavior.displayName + " wakes across " + laid + " blocks of ground.");
        return true;
    }

    // ---- springing the spell ---------------------------------------------------

    private static IPlayerClassData ownerData(ServerPlayer owner) {
        // Returns null when the owner lacks the capability; trigger and stinkhornPulse then apply
        // no choice bonuses.
        return owner.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
    }

    /**
     * Fire one infused block's spell at a disturbed entity.
     * Returns true when the block's magic was spent.
     */
    public static boolean trigger(ServerLevel sl, ServerPlayer owner, BlockPos pos,
                                  InfusedBlockData.Infusion inf, LivingEntity victim) {
        // Indexes the enum by the stored ordinal, so the byte must come from a Behavior.ordinal()
        // call.
        Behavior behavior = Behavior.values()[inf.behavior()];
        float power = inf.power();
        IPlayerClassData od = ownerData(owner);
        int ampBonus = od != null ? venomAmpBonus(od) : 0;                     // spec path — venom amp
        boolean nettle = od != null && hasNettleSpike(od);                     // passive II — spikes tag back
        switch (behavior) {
            case SNARE -> {
                // For example, power 1.25 roots for round(100) = 100 ticks, while power 0.15
                // computes 12 ticks and is raised to 20.
                int root = Math.max(20, Math.round(40f * power * 2f));   // at least 1 s
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, root, 6, false, true));
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19599_, root, 3, false, true));
                // This follow-up uses the same effect as the first line at a lower amplifier, 2
                // instead of 6, and lasts twice as long: 200 ticks at power 1.25.
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, Math.round(80f * power * 2f), 2, false, true));
                InfusedLandManager.applyVenom(owner, victim, inf.venomKey(), ampBonus, 60, 0f);
                if (nettle) victim.m_6469_(owner.m_269291_().m_269425_(), 4f);   // 2♥ back
                snapFx(sl, pos, ParticleTypes.f_175833_);
                return true;
            }
            case BURST -> {
                float dmg = 6f * power + (nettle ? 4f : 0f);   // spikes: +2♥
                // The amplifier follows power bands: 2 at power 1.25, 3 from 1.5 upward, and 1
                // below 1.0, plus 1 on spec path 2.
                int venomAmp = (power >= 1.5f ? 3 : power >= 1.0f ? 2 : 1) + ampBonus;
                // Hits every live entity in the block's box grown by 3 / 1.5 / 3 that passes the
                // hostility filter. The disturbing victim itself is damaged only if it passes that
                // filter.
                for (LivingEntity hit : sl.m_6443_(LivingEntity.class, new AABB(pos).m_82377_(3.0, 1.5, 3.0),
                        e -> e.m_6084_() && SpellTargetFilter.isHostile(owner, e))) {
                    hit.m_6469_(owner.m_269291_().m_269425_(), dmg);
                    InfusedLandManager.applyVenom(owner, hit, inf.venomKey(), venomAmp,
                            Math.round(100f * power), 0f);
                }
                sl.m_5594_(null, pos, SoundEvents.f_12290_, SoundSource.BLOCKS, 0.9f, 0.8f);
                snapFx(sl, pos, ParticleTypes.f_123763_);
                return true;
            }
            case STINKHORN -> {
                return false;   // the cloud works through stinkhornPulse, not here
            }
            case GROWTH -> {
                return false;   // patience spell — the block grows, never springs
            }
        }
        return true;
    }

    /**
     * One Verdant growth tick against a tended block: if what grows on/above it is
     * a BonemealableBlock, it may answer with one growth step.
     */
    public static void growPulse(ServerLevel sl, BlockPos pos, float power, float speedMult) {
        for (int dy = 0; dy <= 1; dy++) {                  // crop / sapling is the block above
            BlockPos here = pos.m_6630_(dy);
            BlockState state = sl.m_8055_(here);
            // One block type is excluded even though it is bonemealable. The growth check is made
            // with its flag argument set to false.
            if (state.m_60734_() instanceof BonemealableBlock grow
                    && !state.m_60713_(Blocks.f_50440_)
                    && grow.m_7370_(sl, here, state, false)) {
                // The chance of growing is 0.5 × power × speedMult: 0.8 for power 1.0 with passive
                // I, and certain from power 2.0 at speed 1.0.
                if (sl.f_46441_.m_188501_() < 0.5f * power * speedMult) {   // some crops wait a pass
                    state.m_222972_(sl, here, sl.f_46441_);
                    sl.m_8767_(ParticleTypes.f_123748_, here.m_123341_() + 0.5, here.m_123342_() + 0.5,
                            here.m_123343_() + 0.5, 3, 0.25, 0.25, 0.25, 0.02);
                }
                // Returns after the first eligible block even when the roll fails, so the block
                // above is not tried on that pass.
                return;
            }
        }
    }

    /** Stinkhorn cloud length in ticks — stronger casts last longer. */
    public static int stinkhornCloudTicks(float power) {
        // The result never falls below 60 ticks: power 0.25 computes 50 and is raised to 60, while
        // power 1.0 lasts 200 ticks.
        return Math.max(60, Math.round(200f * power));
    }

    /** Periodic cloud pulse while the stinkhorn endures: DoT + venom. */
    public static void stinkhornPulse(ServerLevel sl, ServerPlayer owner, BlockPos pos,
                                      InfusedBlockData.Infusion inf) {
        float power = inf.power();
        double r = STINKHORN_CLOUD_RADIUS;
        // Damage per pulse rises with power: 1.5 at power 1.0, and 0.8 at WIDE's 0.3.
        float dot = 1f * (0.5f + power);
        IPlayerClassData od = ownerData(owner);
        int ampBonus = od != null ? venomAmpBonus(od) : 0;
        for (LivingEntity hit : sl.m_6443_(LivingEntity.class, new AABB(pos).m_82377_(r, 1.5, r),
                e -> e.m_6084_() && SpellTargetFilter.isHostile(owner, e))) {
            hit.m_6469_(owner.m_269291_().m_269425_(), dot);
            // The venom amplifier is 1 at power 1.0 or higher and 0 below, plus the spec path 2
            // bonus. Each application lasts 40 ticks.
            InfusedLandManager.applyVenom(owner, hit, inf.venomKey(), (power >= 1.0f ? 1 : 0) + ampBonus, 40, 0f);
        }
        sl.m_8767_(ParticleTypes.f_123763_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8,
                pos.m_123343_() + 0.5, 3, r * 0.4, 0.3, r * 0.4, 0.005);
    }

    private static void snapFx(ServerLevel sl, BlockPos pos, SimpleParticleType particle) {
        sl.m_8767_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 14, 0.5, 0.4, 0.5, 0.03);
    }

    private static void msg(ServerPlayer p, String text) {
        p.m_5661_(Component.m_237113_(text), true);
    }
}
