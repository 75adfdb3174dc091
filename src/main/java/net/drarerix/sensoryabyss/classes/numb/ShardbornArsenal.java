package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncShardCooldownPacket;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Shardborn Warrior: fights with the shell it is wearing.
 *
 * <p>{@link ShardbornLoadout} holds a pair of weapon shapes. The <b>primary</b> sets the
 * autoattack and the signature move of the ability; the <b>secondary</b> is the payload
 * that ability lands on every target it hits. Shardstorm throws the shell itself as a
 * ring of splinters.</p>
 */
public final class ShardbornArsenal {

    // ── persistent-data keys ───────────────────────────────────────────
    public static final String NBT_AUTO_CD      = "Shard_AutoCd";
    /**
     * The key is this prefix plus the enum constant's name, so renaming a constant orphans any
     * cooldown already stored under the old name.
     */
    public static final String NBT_ABILITY_CD_PREFIX = "Shard_AbilityCd_";
    public static final String NBT_COMMIT       = "Shard_Commit";
    public static final String NBT_WHET_WINDOW  = "Shard_WhetWindow";
    public static final String NBT_WHET_REARM   = "Shard_WhetRearm";
    public static final String NBT_FRENZY       = "Shard_FrenzyTicks";

    /** Shardstorm's cooldown, in ticks. */
    public static final int CD_SHARDSTORM = 1800;

    /** Fraction of the shell an overstrike costs. */
    public static final float OVERSTRIKE_COST = 0.10f;

    /** Multiplier on unarmed damage that every strike is read off. */
    public static final float DRAWN_EDGE = 3.0f;

    private ShardbornArsenal() {}

    // ── the shapes ────────────────────────────────────────────────────

    public enum Shape {
        /** Two blades. Inside the commit window the second strike lands again.
         *  Signature: a cross-cut dash that damages everyone it passes. */
        TWIN_SHARDS("Twin Shards",
                "Two blades. Land the commit and both bite.",
                1.00f, 11, "Cross-Cut",
                "dash through, both edges landing"),
        /** Many small strikes. Fastest, thinnest. Signature: a lunge that closes the gap. */
        FANG_DAGGERS("Fang Daggers",
                "Four short edges. Faster than thought, and thinner.",
                0.55f, 6, "Lunge",
                "close the gap and open them up"),
        /** One slow weight; the blow splashes to whatever is close and mends the shell a
         *  sliver. Signature: slam that lifts and throws nearby foes. */
        GREATMAUL("Greatmaul",
                "One weight, swung once. What it touches, it moves.",
                2.05f, 20, "Slam",
                "everything around you leaves the ground"),
        /** Ranged. Autoattack throws chips instead of swinging. Signature: one heavy
         *  splinter that pins. */
        SPLINTER_THROWER("Splinter Thrower",
                "Chips of yourself, thrown in threes.",
                0.80f, 13, "Pin",
                "one heavy splinter nails them where they stand");

        /** Fraction of the shell a landed autoattack of this shape mends. Only the Maul mends. */
        public float shellMend() {
            // Greatmaul only. Applied once per landed melee autoattack, so 0.03 mends 3% of the
            // shell each swing that connects.
            return this == GREATMAUL ? 0.03f : 0.0f;
        }

        /** Chips thrown per ranged autoattack. */
        public int throwCount() {
            return 3;
        }

        /** Item texture for this shape. */
        public ResourceLocation sprite() {
            return switch (this) {
                case TWIN_SHARDS     -> SensoryAbyss.id("textures/item/twin_shards.png");
                case FANG_DAGGERS    -> SensoryAbyss.id("textures/item/fang_daggers.png");
                case GREATMAUL       -> SensoryAbyss.id("textures/item/greatmaul.png");
                case SPLINTER_THROWER -> SensoryAbyss.id("textures/item/splinter_thrower.png");
            };
        }

        /** Twin Shards' texture is 32 pixels square; the others are 64. */
        public int spriteW() {
            return this == TWIN_SHARDS ? 32 : 64;
        }

        public int spriteH() {
            return this == TWIN_SHARDS ? 32 : 64;
        }

        /** Strike potency of this shape when it is the primary. */
        public float strikePotency() {
            // These values are kept apart from the constructor's autoDamageMult and do not match
            // it for every shape. For example, Greatmaul is 2.20 here and 2.05 there.
            return switch (this) {
                case TWIN_SHARDS      -> 1.00f;
                case FANG_DAGGERS     -> 0.55f;
                case GREATMAUL        -> 2.20f;
                case SPLINTER_THROWER -> 0.85f;
            };
        }

        /** Per-shape autoattack effect. */
        public ResourceLocation autoVfx() {
            return switch (this) {
                case TWIN_SHARDS      -> VfxEffects.SHARD_AUTO_TWIN;
                case FANG_DAGGERS     -> VfxEffects.SHARD_AUTO_FANG;
                case GREATMAUL        -> VfxEffects.SHARD_AUTO_MAUL;
                case SPLINTER_THROWER -> VfxEffects.SHARD_AUTO_THROW;
            };
        }

        private final String display;
        private final String flavour;
        private final float  autoDamageMult;   // of unarmed strength — see `bareHit`
        private final int    autoInterval;     // ticks
        private final String abilityName;
        private final String abilityText;

        Shape(String display, String flavour, float autoDamageMult, int autoInterval,
              String abilityName, String abilityText) {
            this.display        = display;
            this.flavour        = flavour;
            this.autoDamageMult = autoDamageMult;
            this.autoInterval   = autoInterval;
            this.abilityName    = abilityName;
            this.abilityText    = abilityText;
        }

        public String displayName()   { return display; }
        public String flavour()       { return flavour; }
        public float  autoDamageMult(){ return autoDamageMult; }
        public int    autoInterval()  { return autoInterval; }
        public String abilityName()   { return abilityName; }
        public String abilityText()   { return abilityText; }

        /** Ranged autoattacks throw a chip rather than register a melee hit. */
        public boolean autoIsRanged() { return this == SPLINTER_THROWER; }

        /** Whether this is a paired weapon. */
        public boolean dualWielded() {
            return this == TWIN_SHARDS || this == FANG_DAGGERS;
        }

        /** Twin Shards only: inside this many ticks of the last strike, the next one
         *  lands again. */
        public int commitWindow() {
            // This must stay above zero for the commit logic in autoAttack to run at all. Every
            // other shape returns 0 and never commits.
            return this == TWIN_SHARDS ? 11 : 0;
        }

        /** The Greatmaul splashes its hit to whatever is close. */
        public float autoSplash() {
            return this == GREATMAUL ? 2.2f : 0.0f;
        }

        /** Persistent-data key of this shape's ability cooldown. */
        public String abilityCdKey() {
            // Example: "Shard_AbilityCd_GREATMAUL". clearCooldowns, tickCooldowns and
            // syncCooldowns all rebuild keys this way, so they stay in step with ability().
            return NBT_ABILITY_CD_PREFIX + name();
        }

        /** Ability cooldown, in ticks. */
        public int abilityCooldown() {
            return switch (this) {
                case TWIN_SHARDS      -> 140;
                case FANG_DAGGERS     -> 110;
                case GREATMAUL        -> 170;
                case SPLINTER_THROWER -> 150;
            };
        }
    }

    // ── read helpers ──────────────────────────────────────────────────
    public static Shape primary(ServerPlayer player)   { return ShardbornLoadout.primary(player); }
    public static Shape secondary(ServerPlayer player) { return ShardbornLoadout.secondary(player); }

    /**
     * The primary's strike potency, raised by
     * {@link SubclassAugment#SHARDBORN_ELEMENT_BURST}.
     */
    public static float strikePotency(ServerPlayer player, IPlayerClassData data) {
        float p = primary(player).strikePotency();
        // Multiplicative. A Greatmaul primary at 2.20 becomes 3.30.
        if (aug(data, SubclassAugment.SHARDBORN_ELEMENT_BURST)) p *= 1.5f;
        return p;
    }

    private static boolean aug(IPlayerClassData data, SubclassAugment a) {
        return SubclassAugmentEffectHandler.hasAugment(data, a);
    }

    // ── VFX ───────────────────────────────────────────────────────────

    /** Size multiplier on every beat, on top of {@link VfxTrigger#grandeur}. */
    private static final float BEAT_REACH = 1.25f;

    /** One beat of material, drawn in the absorbed block. */
    private static void beat(ServerLevel level, ServerPlayer player, ResourceLocation id,
                             Vec3 at, Vec3 dir, BlockProfile bp, float scale) {
        // Scaled by the player's grandeur.
        VfxTrigger.playOf(level, id, at, dir, visual(bp), 64.0,
                scale * BEAT_REACH * VfxTrigger.grandeur(player));
    }

    /** The block state to draw; an air or unrecognised id falls back to
     *  {@link NumbBending#buildable}. */
    private static BlockState visual(BlockProfile bp) {
        // An unparsable id, an unregistered id and a block whose default state is air all end up
        // at the fallback.
        ResourceLocation rl = ResourceLocation.m_135820_(bp.blockId());
        if (rl != null) {
            Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
            BlockState s = block.m_49966_();
            if (!s.m_60795_()) return s;
        }
        return NumbBending.buildable(bp.blockId());
    }

    private static Vec3 flat(ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82542_(1.0, 0.0, 1.0);
        // Looking straight up or down leaves almost no horizontal part, so this falls back to +X
        // instead of normalising a near-zero vector.
        return look.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : look.m_82541_();
    }

    private static Vec3 chest(LivingEntity e) {
        // Aims effects at 55% of the entity's height, not at its feet.
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.55, 0);
    }

    // ── Autoattack ────────────────────────────────────────────────────

    /** Unarmed attack damage, the base every strike is read off. */
    private static float bareHit(ServerPlayer player) {
        return (float) player.m_21133_(Attributes.f_22281_);
    }

    /** Autoattack — your primary's shape, but only while the shell answers to you. */
    public static void autoAttack(ServerPlayer player, IPlayerClassData data) {
        // Outside the stance this does nothing. A stance whose shell has dropped is left here, so
        // no attack fires from a broken shell.
        if (!ShardbornLoadout.inStance(player)) return;
        if (!NumbShell.isUp(data)) {
            ShardbornLoadout.leaveStance(player);
            return;
        }
        CompoundTag pd = player.getPersistentData();
        // The cooldown check comes before everything else, and NBT_AUTO_CD is set below before any
        // target is found. A swing that misses still costs the full interval.
        if (pd.m_128451_(NBT_AUTO_CD) > 0) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        Shape shape = primary(player);
        BlockProfile bp = BlockProfile.of(data.getAbsorbedMaterial());
        AutoProfile prof = AutoProfile.of(bp, shape);
        // Example: attack damage 1.0, damageMult 2.05 and DRAWN_EDGE 3.0 give 6.15 before the
        // damage picks.
        float base = bareHit(player) * prof.damageMult() * DRAWN_EDGE;
        base = applyDamagePicks(player, data, base);
        pd.m_128405_(NBT_AUTO_CD, prof.interval());

        // Ranged shapes leave here. They never commit, splash or mend, and the chips carry the
        // damage.
        if (shape.autoIsRanged()) {
            // Ranged shapes throw chips of the shell instead of swinging.
            throwChips(level, player, data, bp, prof, base, shape.throwCount());
            return;
        }

        // Melee only reaches the nearest hostile along the look line within prof.range().
        LivingEntity target = lookTarget(level, player, prof.range());
        if (target == null) {
            // Nothing to cut — the swing still shows, on its own shape.
            beat(level, player, shape.autoVfx(),
                    player.m_146892_().m_82549_(player.m_20154_().m_82490_(prof.range() * 0.55)),
                    flat(player), bp, 1f);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            return;
        }

        // ── The commit. Twin Shards' second strike inside the window lands twice.
        boolean committed = false;
        // This toggles. The first strike arms the window, and a strike that lands while it is
        // still open fires twice and disarms it. At most every other strike doubles, and a third
        // strike re-arms.
        int window = shape.commitWindow();
        if (window > 0) {
            if (pd.m_128451_(NBT_COMMIT) > 0) {
                committed = true;
                pd.m_128405_(NBT_COMMIT, 0);
            } else {
                pd.m_128405_(NBT_COMMIT, window);
            }
        }

        landAuto(level, player, data, target, base, prof);
        beat(level, player, shape.autoVfx(), chest(target), flat(player), bp, 1f);
        if (committed) {
            // The repeat goes through landAuto again, so the material's signature effect also
            // fires a second time.
            landAuto(level, player, data, target, base, prof);
            beat(level, player, shape.autoVfx(), chest(target), flat(player), bp, 1.35f);
            player.m_5661_(Component.m_237113_("§6⚔ Dual strike!"), true);
        }

        // Splash — the Greatmaul touches more than its target.
        if (shape.autoSplash() > 0f) {
            // The box grows around the target, not the player. The player and the target are both
            // skipped so neither takes splash, and each other hostile takes 45% of the base.
            for (LivingEntity e : level.m_45976_(LivingEntity.class,
                    target.m_20191_().m_82400_(shape.autoSplash()))) {
                if (e != player && e != target && e.m_6084_()
                        && SpellTargetFilter.isHostile(player, e)) {
                    landAuto(level, player, data, e, base * 0.45f, prof);
                }
            }
        }

        // Material put back into the shell as you use it.
        if (shape.shellMend() > 0f) NumbShell.restoreFraction(data, shape.shellMend());

        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    private static void landAuto(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                                 LivingEntity target, float damage, AutoProfile prof) {
        dealWithPierce(player, target, damage, prof.pierce());
        signature(level, player, data, target, prof, damage);
    }

    /** Pierce is honoured by splitting damage between the normal channel and the
     *  bypassing one. */
    private static void dealWithPierce(ServerPlayer player, LivingEntity target,
                                       float damage, float pierce) {
        // Example: damage 10 with pierce 0.3 gives 7 as a player attack and 3 as magic.
        float through = damage * pierce;
        float normal  = damage - through;
        if (normal > 0f) {
            // invulnerableTime is cleared before each hurt so the second channel, and any repeated
            // hit in the same tick, is not eaten by hurt immunity.
            target.f_19802_ = 0;
            NumbBending.asMassDamage(() -> target.m_6469_(player.m_269291_().m_269075_(player), normal));
        }
        if (through > 0f) {
            target.f_19802_ = 0;
            NumbBending.asMassDamage(() -> target.m_6469_(player.m_269291_().m_269425_(), through));
        }
    }

    /** The material's own side effect on a landed blow. */
    private static void signature(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                                  LivingEntity target, AutoProfile prof, float damage) {
        switch (prof.signature()) {
            case SLOW -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 0, false, false));
            // Restores 0.4% of the shell per landed blow, including each hit of a double strike or
            // payload.
            case DRAIN -> NumbShell.restoreFraction(data, 0.004f);
            case BURN -> target.m_20254_(2);
            case DRAG -> {
                Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
                // A target standing within about 0.1 blocks of the player is not pulled, which
                // avoids normalising a near-zero vector.
                if (pull.m_82556_() > 0.01) {
                    pull = pull.m_82541_().m_82490_(0.18);
                    target.m_5997_(pull.f_82479_, 0.04, pull.f_82481_);
                    target.f_19864_ = true;
                }
            }
            default -> { }
        }
    }

    /** Throw chips of your own armour, spread slightly around the look direction;
     *  the damage is split between them. */
    private static void throwChips(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                                   BlockProfile bp, AutoProfile prof, float damage, int shots) {
        // The augment adds a chip but not damage. The total is split across the chips, so 9 damage
        // is 3 per chip over three, or 2.25 per chip over four. Math.max keeps a zero count from
        // dividing by zero.
        if (aug(data, SubclassAugment.SHARDBORN_SHRAPNEL_PLUS)) shots += 1;
        float each = damage / Math.max(1, shots);
        for (int i = 0; i < shots; i++) {
            Vec3 dir = player.m_20154_();
            // A single chip flies true. Otherwise each axis is nudged by up to ±0.07 before
            // renormalising.
            if (shots > 1) {
                dir = dir.m_82520_((player.m_217043_().m_188500_() - 0.5) * 0.14,
                              (player.m_217043_().m_188500_() - 0.5) * 0.14,
                              (player.m_217043_().m_188500_() - 0.5) * 0.14).m_82541_();
            }
            fireChip(level, player, data, dir, each, bp, prof.range());
        }
        beat(level, player, VfxEffects.SHARD_AUTO_THROW,
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.6)),
                player.m_20154_(), bp, 1f);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    private static void fireChip(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                                 Vec3 dir, float damage, BlockProfile bp, double range) {
        BoulderEntity thrown = new BoulderEntity(level);
        Vec3 from = player.m_146892_().m_82549_(dir.m_82490_(0.6));
        // The chip spawns 0.6 blocks ahead of the eye and 0.2 below it.
        thrown.m_6034_(from.f_82479_, from.f_82480_ - 0.2, from.f_82481_);
        thrown.configureSplinter(player, NumbBending.buildable(bp.blockId()),
                dir, range, damage, 0.4f, 1.9f);
        // Tolerates a null data. The chip then carries no material strike.
        if (data != null) thrown.strikeAs(data.getAbsorbedMaterial());
        level.m_7967_(thrown);
    }

    /** The nearest hostile you are looking at, within {@code range}. */
    private static LivingEntity lookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 from = player.m_146892_();
        Vec3 to = from.m_82549_(player.m_20154_().m_82490_(range));
        LivingEntity best = null;
        // Candidates come from the box spanning the ray, grown by 1. Each hitbox is grown by 0.35
        // for the clip test, and the winner is the one whose entry point is closest to the eye,
        // not the closest centre.
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : level.m_45976_(LivingEntity.class,
                new AABB(from, to).m_82400_(1.0))) {
            if (e == player || !e.m_6084_() || !SpellTargetFilter.isHostile(player, e)) continue;
            Optional<Vec3> clip = e.m_20191_().m_82400_(0.35).m_82371_(from, to);
            if (clip.isEmpty()) continue;
            double d = from.m_82557_(clip.get());
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    // ── modifiers ─────────────────────────────────────────────────────

    private static float applyDamagePicks(ServerPlayer player, IPlayerClassData data, float damage) {
        // Every pick multiplies. With all four active the factor is 1.15 × 1.25 × 1.15 × 1.5 ≈
        // 2.48.
        if (data.getSubclassPassiveChoice() == 0) damage *= 1.15f;                 // passive choice 0: +15%
        if (player.getPersistentData().m_128451_(NBT_WHET_WINDOW) > 0) damage *= 1.25f; // whetstone window +25%
        if (aug(data, SubclassAugment.SHARDBORN_KEEN_EDGE)) damage *= 1.15f;
        if (aug(data, SubclassAugment.SHARDBORN_CRIT_FORGE)
                && player.m_217043_().m_188501_() < 0.25f) {
            damage *= 1.5f;
            player.m_5661_(Component.m_237113_("§e✦ Critical Forge!"), true);
        }
        return damage;
    }

    // ── Abilities ─────────────────────────────────────────────────────

    /** The primary's signature move, with the secondary's shape as the payload on
     *  every target it hits. */
    public static void ability(ServerPlayer player, IPlayerClassData data) {
        if (!ShardbornLoadout.inStance(player)) return;
        if (!NumbShell.isUp(data)) {
            ShardbornLoadout.leaveStance(player);
            return;
        }
        CompoundTag pd = player.getPersistentData();
        // The stance and shell are checked before the cooldown, as in autoAttack.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        Shape lead = primary(player);
        Shape partner = secondary(player);
        if (pd.m_128451_(lead.abilityCdKey()) > 0) return;

        BlockProfile bp = BlockProfile.of(data.getAbsorbedMaterial());
        // The ability base skips the shape's damageMult and the damage picks. It is only unarmed
        // damage × 3.
        float base = bareHit(player) * DRAWN_EDGE;

        // Sneaking overstrikes: the payload lands twice.
        boolean overstruck = player.m_6144_() && chargeOverstrike(player, data);
        if (overstruck) {
            beat(level, player, VfxEffects.SHARD_OVERSTRIKE,
                    player.m_20182_().m_82520_(0, 0.9, 0), flat(player), bp, 1f);
        }

        List<LivingEntity> hit = switch (lead) {
            case TWIN_SHARDS      -> crossCut(level, player, base, bp);
            case FANG_DAGGERS     -> lunge(level, player, base, bp);
            case GREATMAUL        -> slam(level, player, data, base, bp);
            case SPLINTER_THROWER -> pin(level, player, base, bp);
        };

        // The cooldown is set whether or not anything was hit, and only for the primary.
        pd.m_128405_(lead.abilityCdKey(), lead.abilityCooldown());
        if (hit.isEmpty()) {
            msg(player, "§6✦ " + lead.abilityName());
            return;
        }

        // The secondary's shape pushes INTO the effect.
        int passes = overstruck ? 2 : 1;
        for (int i = 0; i < passes; i++) {
            for (LivingEntity e : hit) {
                // Checked on every pass, because the first payload pass may kill.
                if (e.m_6084_()) payload(level, player, data, partner, e, base, bp);
            }
        }

        // The worn material's strike under the cast, at the lead's potency.
        float potency = strikePotency(player, data);
        // The worn strike lands once per target, even when overstruck. Without an absorbed
        // material it is skipped.
        String worn = data.getAbsorbedMaterial();
        if (worn != null && !worn.isEmpty()) {
            for (LivingEntity e : hit) {
                if (e.m_6084_()) NumbStrike.apply(player, e, worn, potency, base);
            }
        }
        msg(player, "§6✦ " + lead.abilityName() + " §8+ §7" + partner.displayName()
                + (overstruck ? " §e×2" : ""));
    }

    /** One payload beat of the secondary, against one target. */
    private static void payload(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                                Shape partner, LivingEntity target, float base, BlockProfile bp) {
        AutoProfile prof = AutoProfile.of(bp, partner);
        // The totals per target, as multiples of this damage, are: Twin 2 × 0.6 = 1.2, Fang 5 ×
        // 0.34 = 1.7 and Maul 1.5. Splinter fires 3 × 0.4 = 1.2 as projectiles, which must still
        // hit.
        float damage = base * prof.damageMult();

        switch (partner) {
            case TWIN_SHARDS -> {
                dealWithPierce(player, target, damage * 0.6f, prof.pierce());
                dealWithPierce(player, target, damage * 0.6f, prof.pierce());
            }
            case FANG_DAGGERS -> {
                for (int i = 0; i < 5; i++) {
                    dealWithPierce(player, target, damage * 0.34f, prof.pierce());
                }
            }
            case GREATMAUL -> {
                dealWithPierce(player, target, damage * 1.5f, prof.pierce());
                // "What it touches, it moves."
                Vec3 away = target.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
                // A target that stands almost on the player gets only the vertical lift.
                away = away.m_82556_() < 0.01 ? Vec3.f_82478_ : away.m_82541_().m_82490_(0.5);
                target.m_5997_(away.f_82479_, 0.55, away.f_82481_);
                target.f_19864_ = true;
            }
            case SPLINTER_THROWER -> {
                for (int i = 0; i < 3; i++) {
                    Vec3 dir = target.m_20182_().m_82520_(0, 0.4, 0)
                            .m_82546_(player.m_146892_()).m_82541_()
                            .m_82520_((player.m_217043_().m_188500_() - 0.5) * 0.12,
                                 (player.m_217043_().m_188500_() - 0.5) * 0.12,
                                 (player.m_217043_().m_188500_() - 0.5) * 0.12).m_82541_();
                    fireChip(level, player, data, dir, damage * 0.4f, bp, 26.0);
                }
            }
        }
        Vec3 incoming = chest(target).m_82546_(player.m_146892_());
        // The effect for ranged payloads points along the incoming line. Melee payloads use the
        // flat facing, as does a target at the eye position itself.
        beat(level, player, partner.autoVfx(), chest(target),
                partner.autoIsRanged() && incoming.m_82556_() > 0.0001
                        ? incoming.m_82541_() : flat(player), bp, 1.0f);
        // The signature fires once per payload with the unsplit damage, not once per sub-hit.
        signature(level, player, data, target, prof, damage);
    }

    private static boolean chargeOverstrike(ServerPlayer player, IPlayerClassData data) {
        // Mastery choice 1 with frenzy active charges for free.
        if (data.getMasteryChoice() == 1 && player.getPersistentData().m_128451_(NBT_FRENZY) > 0) return true;
        float cost = OVERSTRIKE_COST;
        // 0.10 of the shell becomes 0.08.
        if (aug(data, SubclassAugment.SHARDBORN_SHRAPNEL_PLUS)) cost *= 0.8f;
        return NumbBending.spendShell(player, data, cost, false);
    }

    // ── the shapes, as abilities ──────────────────────────────────────
    // Span in blocks; cones as a facing dot-product.

    /** Twin Shards — Cross-Cut: a flat dash, cutting everyone around you. */
    private static List<LivingEntity> crossCut(ServerLevel level, ServerPlayer p, float base, BlockProfile bp) {
        // Dash velocity is only queued here, so collect below still measures from the pre-dash
        // position.
        Vec3 dir = p.m_20154_().m_82542_(1, 0, 1).m_82541_();
        Vec3 from = p.m_20182_().m_82520_(0, 1, 0);
        p.m_5997_(dir.f_82479_ * 1.7, 0.2, dir.f_82481_ * 1.7);
        p.f_19864_ = true;
        // A cone of 1.0 turns off the facing test, so Cross-Cut hits all around within the box.
        List<LivingEntity> hit = collect(level, p, 4.2, 1.0);
        for (LivingEntity e : hit) {
            NumbBending.asMassDamage(() -> e.m_6469_(p.m_269291_().m_269075_(p), base * 1.4f));
        }
        beat(level, p, VfxEffects.SHARD_CROSSCUT, from, dir, bp, 1f);
        return hit;
    }

    /** Fang Daggers — Lunge: a dash along the look direction, striking what is in front. */
    private static List<LivingEntity> lunge(ServerLevel level, ServerPlayer p, float base, BlockProfile bp) {
        Vec3 dir = p.m_20154_();
        Vec3 from = p.m_20182_().m_82520_(0, 1, 0);
        // Rises at least 0.25 even when looking down.
        p.m_5997_(dir.f_82479_ * 2.1, Math.max(0.25, dir.f_82480_ * 1.2), dir.f_82481_ * 2.1);
        p.f_19864_ = true;
        // Cleared so a lunge off a ledge does not carry earlier fall distance into fall damage.
        p.m_183634_();
        // A cone of 0.55 keeps targets within about 57° of the look direction.
        List<LivingEntity> hit = collect(level, p, 4.5, 0.55);
        for (LivingEntity e : hit) {
            NumbBending.asMassDamage(() -> e.m_6469_(p.m_269291_().m_269075_(p), base * 0.9f));
        }
        beat(level, p, VfxEffects.SHARD_LUNGE, from, dir, bp, 1f);
        return hit;
    }

    /** Greatmaul — Slam: one absolute swing, everything around leaves the ground. */
    private static List<LivingEntity> slam(ServerLevel level, ServerPlayer p,
            IPlayerClassData data, float base, BlockProfile bp) {
        // Lift is 0.95 + within × 0.35. Density 1.0 gives 1.30. A non-absorbable material counts
        // as 0.2, which gives 1.02.
        double within = bp.absorbable() ? bp.density() : 0.2;
        List<LivingEntity> hit = collect(level, p, 5.0, 1.0);
        for (LivingEntity e : hit) {
            NumbBending.asMassDamage(() -> e.m_6469_(p.m_269291_().m_269075_(p), base * 1.3f));
            Vec3 away = e.m_20182_().m_82546_(p.m_20182_()).m_82542_(1, 0, 1);
            away = away.m_82556_() < 0.01 ? Vec3.f_82478_ : away.m_82541_().m_82490_(0.55);
            // Denser material lifts higher.
            e.m_5997_(away.f_82479_, 0.95 + within * 0.35, away.f_82481_);
            e.f_19864_ = true;
        }
        beat(level, p, VfxEffects.SHARD_SLAM, p.m_20182_(), flat(p), bp, 1f);
        return hit;
    }

    /** Splinter Thrower — Pin: one heavy shard through them, nailed in place. */
    private static List<LivingEntity> pin(ServerLevel level, ServerPlayer p, float base, BlockProfile bp) {
        // The pin reaches 26 blocks, the same reach the Splinter payload gives its chips.
        LivingEntity target = lookTarget(level, p, 26.0);
        List<LivingEntity> hit = new ArrayList<>();
        if (target == null) {
            // Nothing in the sights — the bolt still flies.
            Vec3 from = p.m_146892_();
            Vec3 to = from.m_82549_(p.m_20154_().m_82490_(26.0));
            VfxTrigger.projectileOf(level, VfxEffects.SHARD_PIN_BOLT, from, to, visual(bp));
            return hit;
        }
        hit.add(target);
        NumbBending.asMassDamage(() -> target.m_6469_(p.m_269291_().m_269075_(p), base * 1.25f));
        // Heavy slowness, and a jump amplifier high enough to stop jumping.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 128, false, false));
        VfxTrigger.projectileOf(level, VfxEffects.SHARD_PIN_BOLT, p.m_146892_(),
                target, visual(bp));
        return hit;
    }

    /** Hostile living entities within {@code radius}; a {@code cone} below 1 also
     *  requires them to be in front of the player. */
    private static List<LivingEntity> collect(ServerLevel level, ServerPlayer player, double radius, double cone) {
        List<LivingEntity> out = new ArrayList<>();
        Vec3 look = player.m_20154_().m_82541_();
        // The search area is a box grown by radius on every side, so corners reach further than
        // radius.
        for (LivingEntity e : level.m_45976_(LivingEntity.class,
                player.m_20191_().m_82400_(radius))) {
            if (e == player || !e.m_6084_() || !SpellTargetFilter.isHostile(player, e)) continue;
            if (cone < 1.0) {
                Vec3 to = e.m_20182_().m_82546_(player.m_20182_());
                // Entities within about 0.1 blocks of the player always pass the facing test.
                if (to.m_82556_() > 0.01 && look.m_82526_(to.m_82541_()) < cone) continue;
            }
            out.add(e);
        }
        return out;
    }

    private static void msg(ServerPlayer p, String text) {
        p.m_5661_(Component.m_237113_(text), true);
    }

    /** Throws a ring of {@code shots} splinters of the given block around the player. */
    public static void splinterBurst(ServerPlayer player, IPlayerClassData data, String blockId,
                                     int shots, float damageMult) {
        BlockProfile bp = BlockProfile.of(blockId);
        // A zero or negative shot count, or a non-absorbable block, does nothing: no chips and no
        // sound.
        if (!bp.absorbable() || shots <= 0) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        float damage = bareHit(player) * DRAWN_EDGE * damageMult;
        ring(level, player, data, bp, shots, damage);
        level.m_5594_(null, player.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.stone.break")),
                SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    /** Fires {@code shots} chips evenly around the player, each with a random tilt. */
    private static void ring(ServerLevel level, ServerPlayer player, IPlayerClassData data,
                             BlockProfile bp, int shots, float damage) {
        for (int i = 0; i < shots; i++) {
            // The chips are spread evenly. Eight shots sit 45° apart.
            double yaw = 2.0 * Math.PI * ((double) i / shots);
            // The tilt ranges from -0.245 to 0.455, so it leans upward.
            double pitch = (player.m_217043_().m_188500_() - 0.35) * 0.7;
            Vec3 dir = new Vec3(Math.cos(yaw), pitch, Math.sin(yaw)).m_82541_();
            fireChip(level, player, data, dir, damage, bp, 22.0);
        }
    }

    /**
     * Shardstorm — the shell leaves as a ring of splinters, more of them the more shell
     * is left. Without the eruption mastery the shell is shed entirely; with it, the
     * shots double and the shell is cut down to 15% instead.
     */
    public static void shardstorm(ServerPlayer player, IPlayerClassData data) {
        if (!NumbShell.isUp(data)) {
            player.m_5661_(Component.m_237113_("§7Nothing to throw."), true);
            return;
        }
        BlockProfile bp = BlockProfile.of(data.getAbsorbedMaterial());
        if (!bp.absorbable()) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Math.max keeps a zero max HP from dividing by zero. Example: 60/100 gives 8 + round(9.6)
        // = 18 shots. A full shell gives 24.
        float remaining = data.getCurrentMaterialHp()
                / Math.max(1f, data.getCurrentMaterialMaxHp());
        // 8 shots, plus up to 16 more for the shell left.
        int shots = 8 + Math.round(remaining * 16f);
        float damage = bareHit(player) * DRAWN_EDGE * 0.7f;
        boolean eruption = data.getMasteryChoice() == 0;
        // Doubling gives 36 for the example above and 48 for a full shell.
        if (eruption) shots = Math.round(shots * 2.0f);

        ring(level, player, data, bp, shots, damage);
        beat(level, player, VfxEffects.SHARD_STORM, player.m_20182_(), flat(player), bp, 1f);

        if (eruption) {
            // min never raises HP. A shell already under 15% keeps what it has.
            float kept = data.getCurrentMaterialMaxHp() * 0.15f;
            data.setCurrentMaterialHp(Math.min(data.getCurrentMaterialHp(), kept));
            NumbShell.markStruck(player);
            MaterialStatApplier.apply(player, data);
            player.m_5661_(Component
                    .m_237113_("\u00a76\u2726 ERUPTION \u00a77\u2014 you throw nearly all of it."), true);
            return;
        }
        // Finite: everything you absorbed is spent.
        String shed = data.getAbsorbedMaterial();
        ShatteredEffectHandler.onMaterialShatterBurst(player, data, shed);
        BlockGiftHandler.onShellBroken(player, data, shed);
        NumbWearDamageHandler.shedMaterial(player, data, true);
        ShardbornLoadout.leaveStance(player);
        player.m_5661_(Component
                .m_237113_("\u00a76\u2726 SHARDSTORM \u00a77\u2014 you throw all of it."), true);
    }

    // ── residual timers ───────────────────────────────────────────────
    /** Clear the autoattack and every ability cooldown. */
    public static void clearCooldowns(ServerPlayer p) {
        CompoundTag pd = p.getPersistentData();
        pd.m_128405_(NBT_AUTO_CD, 0);
        // Only the autoattack and ability cooldowns are cleared. The commit and whetstone timers
        // keep running.
        for (Shape s : Shape.values()) pd.m_128405_(s.abilityCdKey(), 0);
    }

    public static void tickCooldowns(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // Each timer counts down by one per call and stops at zero.
        for (String k : new String[]{NBT_AUTO_CD, NBT_COMMIT, NBT_WHET_WINDOW, NBT_WHET_REARM}) {
            int v = pd.m_128451_(k);
            if (v > 0) pd.m_128405_(k, v - 1);
        }
        for (Shape s : Shape.values()) {
            int v = pd.m_128451_(s.abilityCdKey());
            if (v > 0) pd.m_128405_(s.abilityCdKey(), v - 1);
        }
        syncCooldowns(player);
    }

    /** Send the {@link Shape#ordinal()}-indexed ability cooldowns to the player's client,
     *  every 4th tick rather than every tick. */
    private static void syncCooldowns(ServerPlayer player) {
        // The array index is the Shape ordinal, so the order of the enum constants decides which
        // slot each cooldown fills on the receiving side.
        if (player.f_19797_ % 4 != 0) return;
        CompoundTag pd = player.getPersistentData();
        Shape[] shapes = Shape.values();
        int[] cds = new int[shapes.length];
        for (int i = 0; i < shapes.length; i++) cds[i] = pd.m_128451_(shapes[i].abilityCdKey());
        ModNetworking.sendToPlayer(new SyncShardCooldownPacket(cds), player);
    }

    /** Open the whetstone window (spec path 2), unless it is still rearming. */
    public static void armWhetstone(ServerPlayer player, IPlayerClassData data) {
        if (data.getSpecPathChoice() != 2) return;
        CompoundTag pd = player.getPersistentData();
        if (pd.m_128451_(NBT_WHET_REARM) > 0) return;
        // The +25% window lasts 40 ticks. Rearming takes 80, so after the window closes it cannot
        // reopen for another 40 ticks.
        pd.m_128405_(NBT_WHET_WINDOW, 40);
        pd.m_128405_(NBT_WHET_REARM, 80);
    }

}
