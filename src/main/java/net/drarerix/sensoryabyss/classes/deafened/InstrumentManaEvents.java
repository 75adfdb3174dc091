/*
 * Turns nearby world activity into instrument mana for Deafened players. Handlers for sounds,
 * block breaks, hurts, explosions and lightning pick whom to credit, withDeafened keeps only
 * players with the Deafened affliction, and gain adds the amount to every instrument slot. gain
 * also counts whole points as sounds absorbed for class XP and resyncs at most once a second. The
 * budget window, used budget, fractional carry and last-sync tick live in each player's persistent
 * data. tickPassive fills every instrument on its first qualifying run and afterwards adds passive
 * mana every 20 ticks.
 */
package net.drarerix.sensoryabyss.classes.deafened;

import java.util.function.Consumer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class InstrumentManaEvents {

    /**
     * Squared radii compared against squared distances: 16, 32 and 64 blocks.
     */
    private static final double AMBIENT_RANGE_SQ   = 16 * 16;  // sounds / hits / breaks
    private static final double EXPLOSION_RANGE_SQ = 32 * 32;
    private static final double LIGHTNING_RANGE_SQ = 64 * 64;

    private static final String NBT_BUDGET_WINDOW = "SA_DeafAmbWindow";
    private static final String NBT_BUDGET_USED   = "SA_DeafAmbUsed";
    private static final String NBT_MANA_CARRY    = "SA_DeafManaCarry";
    private static final String NBT_LAST_SYNC     = "SA_DeafInstSync";

    // While set, sound events are not credited as ambient mana.
    public static boolean SUPPRESS_OWN_BEAT = false;

    private InstrumentManaEvents() {}

    public static void tickPassive(ServerPlayer player, IPlayerClassData data) {
        if (player.f_19797_ % 20 != 0) return;
        CompoundTag pd = player.getPersistentData();
        // The init flag lives in persistent data, so the fill to cap happens once; that first run
        // grants no passive mana.
        if (!pd.m_128471_("SA_DeafInstInit")) {
            // First run: every instrument starts full.
            pd.m_128379_("SA_DeafInstInit", true);
            for (InstrumentRole role : InstrumentRole.values()) {
                InstrumentState st = data.getInstrument(role);
                if (st != null) st.setMana(st.manaCap());
            }
            InstrumentSync.sync(player, data);
            return;
        }
        // Passive mana is unbudgeted, so it never uses up the per-second ambient budget.
        gain(player, data, (float) InstrumentTuning.passiveManaPerSecond(), true);
    }

    @SubscribeEvent
    public static void onLevelSound(PlayLevelSoundEvent.AtPosition event) {
        if (SUPPRESS_OWN_BEAT) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        creditNearby(sl, event.getPosition(), AMBIENT_RANGE_SQ, 1, false, null);
    }

    @SubscribeEvent
    public static void onEntitySound(PlayLevelSoundEvent.AtEntity event) {
        if (SUPPRESS_OWN_BEAT) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (event.getEntity() == null) return;
        creditNearby(sl, event.getEntity().m_20182_(), AMBIENT_RANGE_SQ, 1, false, null);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        withDeafened(sp, data -> gain(sp, data, 2f, true));
        if (sp.m_9236_() instanceof ServerLevel sl) {
            // The breaker is skipped here because they were already credited 2 above; other nearby
            // Deafened players draw 1 from their ambient budget.
            creditNearby(sl, Vec3.m_82512_(event.getPos()), AMBIENT_RANGE_SQ, 1, false, sp);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Client-side and zero-damage hurts credit nothing.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getAmount() <= 0f) return;

        // Outgoing hit: 2.0 to the hitter.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            withDeafened(attacker, data -> gain(attacker, data, 2f, true));
        }
        // Incoming hit: 1.0 to a Deafened victim.
        if (event.getEntity() instanceof ServerPlayer victim) {
            withDeafened(victim, data -> gain(victim, data, 1f, true));
        }
        // Players nearby: 1.0 each from the ambient budget, never double-crediting the hitter.
        if (event.getEntity().m_9236_() instanceof ServerLevel sl) {
            // Only the attacker is skipped, so a Deafened player who is hurt gets 1 unbudgeted
            // above and another budgeted 1 here, being at distance 0 from their own position.
            ServerPlayer skip = event.getSource().m_7639_() instanceof ServerPlayer sp ? sp : null;
            creditNearby(sl, event.getEntity().m_20182_(), AMBIENT_RANGE_SQ, 1, false, skip);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        Vec3 pos = event.getExplosion().getPosition();
        // Explosions and lightning bypass the budget: 15 to each Deafened player within 32 blocks,
        // 20 within 64.
        creditNearby(sl, pos, EXPLOSION_RANGE_SQ, 15, true, null);
    }

    @SubscribeEvent
    public static void onLightning(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        // A bolt counts when its entity joins a server level.
        if (!(event.getEntity() instanceof LightningBolt bolt)) return;
        creditNearby(sl, bolt.m_20182_(), LIGHTNING_RANGE_SQ, 20, true, null);
    }

    // ── shared accrual ─────────────────────────────────────────────────

    private static void creditNearby(ServerLevel sl, Vec3 pos, double rangeSq, int manaEach,
                                     boolean unbudgeted, ServerPlayer skip) {
        if (pos == null) return;
        // Walks every player in this level, measuring squared distance from their position to pos.
        for (Player p : sl.m_6907_()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            if (sp == skip) continue;
            if (sp.m_20182_().m_82557_(pos) > rangeSq) continue;
            withDeafened(sp, data -> gain(sp, data, manaEach, unbudgeted));
        }
    }

    private static void withDeafened(ServerPlayer sp, Consumer<IPlayerClassData> action) {
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (ForsakenHelper.hasDeafened(data.getAfflictionClass())) action.accept(data);
        });
    }

    /**
     * Award mana to every instrument slot, capped by the per-second ambient
     * budget unless {@code unbudgeted}.  Each whole point of accrued mana counts
     * as one sound absorbed and re-checks the class-loop XP.
     */
    private static void gain(ServerPlayer sp, IPlayerClassData data, float amount, boolean unbudgeted) {
        if (amount <= 0f) return;
        CompoundTag pd = sp.getPersistentData();
        long now = sp.m_9236_().m_46467_();

        if (!unbudgeted) {
            // The window is the whole second of game time: ticks 0–19 are window 0 and 20–39
            // window 1; a new window resets the used count to 0.
            long window = now / 20L;
            if (pd.m_128454_(NBT_BUDGET_WINDOW) != window) {
                pd.m_128356_(NBT_BUDGET_WINDOW, window);
                pd.m_128405_(NBT_BUDGET_USED, 0);
            }
            int used = pd.m_128451_(NBT_BUDGET_USED);
            int budget = InstrumentTuning.ambientManaBudgetPerSecond();
            if (used >= budget) return;
            // With budget 5 and 4 used, an amount of 1 passes whole and used becomes 5; a later
            // ambient credit in the same second returns early.
            amount = Math.min(amount, budget - used);
            pd.m_128405_(NBT_BUDGET_USED, used + Math.round(amount));
        }

        // Every role slot present in the data gets the same amount, retired roles included.
        for (InstrumentRole role : InstrumentRole.values()) {
            InstrumentState state = data.getInstrument(role);
            if (state != null) state.addMana(amount);
        }

        // Fractions build up in a carry: at 0.4 per call, the third call reaches 1.2, logs 1
        // absorbed sound and keeps 0.2.
        float carry = pd.m_128457_(NBT_MANA_CARRY) + amount;
        int whole = (int) carry;
        if (whole > 0) {
            pd.m_128350_(NBT_MANA_CARRY, carry - whole);
            data.setTotalSoundsAbsorbed(data.getTotalSoundsAbsorbed() + whole);
            // XP is rechecked once for each call that crosses a whole point, however many points
            // it adds.
            ClassProgressionHandler.awardClassLoopXP(sp);
        } else {
            pd.m_128350_(NBT_MANA_CARRY, carry);
        }

        // At most one mana resync per second.
        if (now - pd.m_128454_(NBT_LAST_SYNC) >= 20L) {
            pd.m_128356_(NBT_LAST_SYNC, now);
            InstrumentSync.sync(sp, data);
        }
    }
}
