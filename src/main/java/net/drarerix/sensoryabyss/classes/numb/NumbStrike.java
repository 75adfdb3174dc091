package net.drarerix.sensoryabyss.classes.numb;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * The impact effects of a Numb's melee blows, chosen by the block the strike
 * is loaded with.
 *
 * A block maps to a strike through an exact id override first, then a keyword
 * in its path, then the default for its {@link BlockType}. Non-absorbable
 * blocks map to {@link #NONE}. Results are cached per block.
 */
public enum NumbStrike {
    /** Nothing worth the throwing. */
    NONE("—", "Nothing worth the throwing."),

    /** VERDANT — the target loses track of the striker for a while. */
    BLINDING_DUST("Blinding Dust", "They lose you in the dirt."),
    /** ORGANIC — a lingering wound; striking it again mends the striker's shell. */
    FESTER("Fester", "The wound will not close, and it feeds you."),
    /** FROST — stacks that freeze the target once enough build up. */
    RIME("Rime", "Cold enough, often enough, and they stop."),
    /** STONE — knocks the target away, launching it at high potency. */
    CONCUSS("Concuss", "What you hit, moves."),
    /** CRYSTAL — part of the blow carries to the nearest other hostile. */
    REFRACT("Refract", "The blow does not stop at one of them."),
    /** INFERNAL — sets the target on fire and marks it for spreading. */
    IGNITE("Ignite", "It catches, and it spreads."),
    /** METAL — strips armour, stacking up to {@link #SHEAR_MAX}. */
    SHEAR("Shear", "You are taking their armour off a strip at a time."),
    /** HOLLOW — pulls the target toward the striker and marks it. */
    DRAW("Draw", "They come to you. So does what they were carrying.");
    private final String display;
    private final String description;
    NumbStrike(String display, String description) { this.display = display; this.description = description; }
    public String displayName() { return display; }
    public String description() { return description; }


    // ---------------------------------------------------------------- balance

    // Blinding Dust

    private static final int DUST_BLIND_TICKS = 30;
    /** Ticks before the same target can be dusted again. */
    private static final int DUST_COOLDOWN_TICKS = 100;

    // Fester
    private static final int FESTER_TICKS = 120;
    public static final float FESTER_HEAL_KEPT = 0.5f;
    /** Shell fraction restored per potency when striking an already-festering target. */
    private static final float FESTER_SHELL_MEND = 0.01f;

    // Rime
    private static final int RIME_PER_POTENCY = 100;
    /** 4 hits at potency 1. */
    public static final int RIME_FREEZE_AT = 400;
    /** Calm ticks before the stacks begin to fade. */
    public static final int RIME_DECAY_GRACE = 40;
    /** Stacks shed per calm second once the grace runs out. */
    public static final int RIME_DECAY_PER_SECOND = 100;

    public static final int RIME_FREEZE_TICKS = 30;
    /** Extra ticks after a freeze before rime can build again. */
    public static final int RIME_LOCKOUT_TICKS = 60;

    // Concuss


    private static final double CONCUSS_PUSH = 0.35;


    private static final float CONCUSS_LAUNCH_AT = 2.0f;

    // Refract
    private static final float REFRACT_SHARE = 0.25f;
    private static final double REFRACT_RANGE = 5.0;

    // Ignite
    private static final float IGNITE_SECONDS = 3.0f;
    private static final int IGNITE_SPREAD_TICKS = 60;
    public static final double IGNITE_SPREAD_RANGE = 1.5;

    // Shear
    private static final double SHEAR_PER_POTENCY = 1.5;
    public static final double SHEAR_MAX = 8.0;
    private static final int SHEAR_TICKS = 100;

    // Draw
    private static final double DRAW_PULL = 0.3;
    private static final double DRAW_PULL_MAX = 0.9;
    private static final int DRAW_MARK_TICKS = 100;


    // ---------------------------------------------------------------- mapping
    private static final Map<Block, NumbStrike> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, NumbStrike> BESPOKE = new HashMap<>();
    private static final Map<String, NumbStrike> BESPOKE_KEYWORD = new LinkedHashMap<>();

    static {
        keyword(DRAW, "sculk");
        keyword(SHEAR, "cobweb", "web");
        bespoke(IGNITE, "minecraft:magma_block", "minecraft:lava");
        bespoke(REFRACT, "minecraft:redstone_block");
        bespoke(CONCUSS, "minecraft:slime_block");
    }

    /**
     * A repeated id overwrites the earlier mapping.
     */
    private static void bespoke(NumbStrike s, String... ids) {
        for (String id : ids) BESPOKE.put(id, s);
    }

    private static void keyword(NumbStrike s, String... keys) {
        for (String k : keys) BESPOKE_KEYWORD.put(k, s);
    }

    /** Default strike for a block type; {@link #NONE} for null. */
    public static NumbStrike defaultFor(BlockType type) {
        if (type == null) return NONE;
        // This switch expression must cover every BlockType, so adding a constant there stops this
        // from compiling until it is mapped here.
        return switch (type) {
            case HOLLOW -> DRAW;
            case METAL -> SHEAR;
            case VERDANT -> BLINDING_DUST;
            case ORGANIC -> FESTER;
            case FROST -> RIME;
            case INFERNAL -> IGNITE;
            case STONE -> CONCUSS;
            case CRYSTAL -> REFRACT;
        };
    }

    /** Strike of a block, cached; non-absorbable blocks give {@link #NONE}. */
    public static NumbStrike of(Block block) {
        if (block == null) return NONE;
        // Each block is computed once and kept until invalidate(), so a later change to a block's
        // profile is not seen until then.
        return CACHE.computeIfAbsent(block, NumbStrike::compute);
    }

    /** Strike of a block id such as {@code "minecraft:stone"}; unknown ids give {@link #NONE}. */
    public static NumbStrike of(String blockId) {
        if (blockId == null || blockId.isEmpty()) return NONE;
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        // Without the containsKey check, an unknown id would resolve to the registry's default
        // block rather than giving NONE.
        if (rl == null || !BuiltInRegistries.f_256975_.m_7804_(rl)) return NONE;
        return of(BuiltInRegistries.f_256975_.m_7745_(rl));
    }

    private static NumbStrike compute(Block block) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
        String id = key.toString();
        BlockProfile profile = BlockProfile.of(block);
        // Absorbability is checked before the overrides, so an id or keyword override never gives
        // a strike to a non-absorbable block.
        if (!profile.absorbable()) return NONE;
        NumbStrike exact = BESPOKE.get(id);
        if (exact != null) return exact;
        String path = key.m_135815_().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, NumbStrike> e : BESPOKE_KEYWORD.entrySet()) {
            // Keywords are tested in insertion order and the first match wins, so a path
            // containing both "sculk" and "web" gives DRAW. Register more specific keywords before
            // broader ones such as "web".
            if (path.contains(e.getKey())) return e.getValue();
        }
        return defaultFor(profile.type());
    }

    /** Clears the cached block mappings. */
    public static void invalidate() { CACHE.clear(); }


    // ----------------------------------------------------------------- apply

    /**
     * Applies the strike of {@code blockId} to a target hit by {@code source}.
     * Only acts server-side, on a living target, with positive potency.
     */
    public static void apply(ServerPlayer source, LivingEntity target, String blockId,
                             float potency, float damage) {
        if (source == null || target == null || !target.m_6084_()) return;
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        // Every duration and push below scales with potency, so zero or negative potency is
        // rejected here.
        if (potency <= 0f) return;
        NumbStrike strike = of(blockId);
        if (strike == NONE) return;

        switch (strike) {
            case BLINDING_DUST -> blindingDust(source, target, level, potency);
            case FESTER -> fester(source, target, level, potency);
            case RIME -> rime(target, level, potency);
            case CONCUSS -> concuss(source, target, level, potency);
            case REFRACT -> refract(source, target, level, potency, damage);
            case IGNITE -> ignite(target, level, potency);
            case SHEAR -> shear(target, level, potency);
            case DRAW -> draw(source, target, level, potency);
            case NONE -> { /* unreachable */ }
        }
    }

    // ---------------------------------------------------------- the effects
    private static void blindingDust(ServerPlayer source, LivingEntity target,
                                     ServerLevel level, float potency) {
        long now = level.m_46467_();
        CompoundTag pd = target.getPersistentData();
        // A missing key reads as 0, so the first dusting always passes.
        if (now < pd.m_128454_("SA_DustCd")) return;
        // The cooldown is fixed at 100 ticks regardless of potency, while the blind lasts 30 ×
        // potency, e.g. 45 ticks at potency 1.5.
        pd.m_128356_("SA_DustCd", now + DUST_COOLDOWN_TICKS);
        pd.m_128356_("SA_DustUntil", now + (long) (DUST_BLIND_TICKS * potency));
        pd.m_128362_("SA_DustWho", source.m_20148_());
        NumbStrikeHandler.mark(target);
        // A mob targeting the striker loses its target.
        if (target instanceof Mob mob && mob.m_5448_() == source) mob.m_6710_(null);
        puff(level, target, ModParticleTypes.EARTH_DUST.get(), 14, 0.35, 0.9);
        level.m_5594_(null, target.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.sand.break")),
                SoundSource.PLAYERS, 0.7f, 1.3f);
    }

    private static void fester(ServerPlayer source, LivingEntity target,
                               ServerLevel level, float potency) {
        long now = level.m_46467_();
        CompoundTag pd = target.getPersistentData();
        // This must be read before the expiry is rewritten below; otherwise every hit would count
        // as already festering.
        boolean already = now < pd.m_128454_("SA_FesterUntil");
        if (already) {
            // Striking a target that is still festering mends the striker's shell.
            PlayerClassData data = (PlayerClassData) source.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data != null) NumbShell.restoreFraction(data, FESTER_SHELL_MEND * potency);
        }
        // The expiry is replaced, not extended: potency 1 gives 120 ticks from now, whatever was
        // left.
        pd.m_128356_("SA_FesterUntil", now + (long) (FESTER_TICKS * potency));
        NumbStrikeHandler.mark(target);
        puff(level, target, ModParticleTypes.PLAGUE_DRIP.get(), 10, 0.3, 0.5);
    }

    private static void rime(LivingEntity target, ServerLevel level, float potency) {
        long now = level.m_46467_();
        CompoundTag pd = target.getPersistentData();
        if (now < pd.m_128454_("SA_RimeLock")) return; // no rime builds during the post-freeze lockout
        // The cast truncates: potency 1 adds 100 stacks, so four hits reach 400; potency 1.5 adds
        // 150 and freezes on the third hit.
        int stacks = pd.m_128451_("SA_Rime") + (int) (RIME_PER_POTENCY * potency);
        pd.m_128356_("SA_RimeAt", now); // last rime time, for the decay grace
        NumbStrikeHandler.mark(target);
        // Stacks past the threshold are discarded, not carried into the next build.
        if (stacks >= RIME_FREEZE_AT) {
            pd.m_128405_("SA_Rime", 0);
            // Locked for the freeze itself plus the lockout.
            pd.m_128356_("SA_RimeLock", now + RIME_FREEZE_TICKS + RIME_LOCKOUT_TICKS);
            NumbStrikeHandler.freeze(target, RIME_FREEZE_TICKS);
            level.m_8767_(ModParticleTypes.CRYO_SNAP.get(),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    1, 0, 0, 0, 0);
            puff(level, target, ModParticleTypes.ICE_CRYSTAL.get(), 24, 0.4, 1.1);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11983_,
                    SoundSource.PLAYERS, 0.9f, 0.7f);
            return;
        }
        pd.m_128405_("SA_Rime", stacks);
        // More mist as the rime thickens.
        int n = 2 + stacks * 8 / RIME_FREEZE_AT;
        puff(level, target, ModParticleTypes.FROST_MIST.get(), n, 0.3, 0.4);
    }

    private static void concuss(ServerPlayer source, LivingEntity target,
                                ServerLevel level, float potency) {
        Vec3 away = target.m_20182_().m_82546_(source.m_20182_()).m_82542_(1, 0, 1);
        // When the striker stands nearly over the target, the horizontal push is zero and only the
        // vertical lift applies, avoiding normalising a near-zero vector.
        away = away.m_82556_() < 0.01 ? Vec3.f_82478_ : away.m_82541_();
        boolean launch = potency >= CONCUSS_LAUNCH_AT;
        // At potency 2, the horizontal push is 0.7 and the target launches with 0.9 upward.
        double h = CONCUSS_PUSH * potency;
        target.m_5997_(away.f_82479_ * h, launch ? 0.9 : 0.15, away.f_82481_ * h);
        // Without this flag, the server does not send the pushed velocity to the client.
        target.f_19864_ = true;
        level.m_8767_(ModParticleTypes.FORCE_WAVE.get(), target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                launch ? 3 : 1, 0.1, 0.1, 0.1, 0);
        if (launch) {
            level.m_5594_(null, target.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.land")),
                    SoundSource.PLAYERS, 0.8f, 0.8f);
        }
    }

    private static void refract(ServerPlayer source, LivingEntity target,
                                ServerLevel level, float potency, float damage) {
        if (damage <= 0f) return;
        LivingEntity other = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level.m_45976_(LivingEntity.class,
                target.m_20191_().m_82400_(REFRACT_RANGE))) {
            if (e == target || e == source || !e.m_6084_()) continue;
            if (!SpellTargetFilter.isHostile(source, e)) continue;
            // Distance is measured from the struck target, not from the striker.
            double d = e.m_20280_(target);
            if (d < best) { best = d; other = e; }
        }
        if (other == null) return;
        // Capped at the full damage: with 10 damage, potency 2 carries 5, and potency 4 or more
        // carries all 10.
        float split = Math.min(damage, damage * REFRACT_SHARE * potency);
        // Effectively final copy so the lambda can capture it.
        LivingEntity victim = other;
        NumbBending.asMassDamage(() ->
                victim.m_6469_(source.m_269291_().m_269075_(source), split));
        beam(level, target.m_146892_(), other.m_146892_(),
                ModParticleTypes.AMETHYST_GLOW.get());
        level.m_5594_(null, other.m_20183_(), net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.amethyst_block.chime")),
                SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    private static void ignite(LivingEntity target, ServerLevel level, float potency) {
        long now = level.m_46467_();
        // At least 2 seconds of fire: potency 0.5 gives 2 seconds, potency 2 gives 6.
        target.m_20254_(Math.max(2, (int) (IGNITE_SECONDS * potency)));
        target.getPersistentData().m_128356_("SA_IgniteUntil",
                now + (long) (IGNITE_SPREAD_TICKS * potency));
        NumbStrikeHandler.mark(target);
        puff(level, target, ModParticleTypes.EMBER_FLOAT.get(), 12, 0.3, 0.6);
    }

    private static void shear(LivingEntity target, ServerLevel level, float potency) {
        CompoundTag pd = target.getPersistentData();
        double now = pd.m_128459_("SA_ShearAmount");
        // At potency 1, each hit adds 1.5; the sixth hit reaches the cap of 8 instead of 9.
        double amount = Math.min(SHEAR_MAX, now + SHEAR_PER_POTENCY * potency);
        pd.m_128347_("SA_ShearAmount", amount);
        // The duration does not scale with potency and restarts on every hit, so the stacked
        // amount lasts as long as hits keep landing within 100 ticks.
        pd.m_128356_("SA_ShearUntil", level.m_46467_() + SHEAR_TICKS);
        NumbStrikeHandler.mark(target);
        NumbStrikeHandler.applyShear(target, amount);
        // At the full 8 shear, this gives 4 + 12 = 16 particles.
        puff(level, target, ModParticleTypes.IRON_SHARD.get(),
                4 + (int) (amount * 1.5), 0.35, 0.5);
    }

    private static void draw(ServerPlayer source, LivingEntity target,
                             ServerLevel level, float potency) {
        Vec3 toward = source.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
        if (toward.m_82556_() > 0.01) {
            // The pull reaches its cap of 0.9 at potency 3. When the two nearly overlap, there is
            // no pull, but the mark is still applied.
            double p = Math.min(DRAW_PULL_MAX, DRAW_PULL * potency);
            toward = toward.m_82541_().m_82490_(p);
            target.m_5997_(toward.f_82479_, 0.05, toward.f_82481_);
            target.f_19864_ = true;
        }
        CompoundTag pd = target.getPersistentData();
        pd.m_128356_("SA_DrawUntil", level.m_46467_() + DRAW_MARK_TICKS);
        pd.m_128362_("SA_DrawWho", source.m_20148_());
        NumbStrikeHandler.mark(target);
        puff(level, target, ModParticleTypes.VOID_TENDRIL.get(), 10, 0.3, 0.5);
    }

    // --------------------------------------------------------------- helpers

    private static void puff(ServerLevel level, LivingEntity at,
                             SimpleParticleType type,
                             int count, double spread, double speed) {
        // The speed argument is scaled down by 0.05, so a speed of 1.0 becomes 0.05.
        level.m_8767_(type, at.m_20185_(), at.m_20186_() + at.m_20206_() * 0.5,
                at.m_20189_(), count, spread, spread, spread, speed * 0.05);
    }

    private static void beam(ServerLevel level, Vec3 from, Vec3 to,
                             SimpleParticleType type) {
        Vec3 delta = to.m_82546_(from);
        // At least 4 steps; a 5-block gap gives 15 steps and 16 particles, including both ends.
        int steps = Math.max(4, (int) (delta.m_82553_() * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(delta.m_82490_((double) i / steps));
            level.m_8767_(type, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
    }
}
