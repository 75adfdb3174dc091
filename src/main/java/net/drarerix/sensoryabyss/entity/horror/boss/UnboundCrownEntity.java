/*
 * Runs a two-phase boss that chases the player marked in the overworld's fractured-world data.
 * Every 20 ticks it saves its UUID and block position in this level's crown data and rebuilds its
 * bar. Each AI step picks a phase from health, paths to the marked player or to the last position
 * recorded for them, and attacks through the phase method. Phase two swaps an immune dream form
 * every 240 ticks; phase and form are synced and written to NBT. Near-lethal hits are shrunk,
 * distance never despawns it, and death records banishment and the monument position in overworld
 * crown data before building the monument.
 */
package net.drarerix.sensoryabyss.entity.horror.boss;

import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.SealedStoneBlock;
import net.drarerix.sensoryabyss.world.saved.UnboundCrownData;
import net.drarerix.sensoryabyss.world.saved.WorldFracturedData;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * "The Unbound Crown" boss. Hunts the player marked by the Fractured World and leaves a
 * sealed-stone monument where it dies.
 */
public class UnboundCrownEntity extends Monster {

    /**
     * Phase ordinal, clamped by getPhase.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(UnboundCrownEntity.class, EntityDataSerializers.f_135028_);
    /**
     * When true, m_6469_ rejects all damage and phase two swaps whispers for a steady 1-damage
     * pulse.
     */
    private static final EntityDataAccessor<Boolean> DATA_DREAM_FORM =
            SynchedEntityData.m_135353_(UnboundCrownEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Progress and viewers change only on the 20-tick refresh, so the bar can lag by up to a
     * second.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("The Unbound Crown"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    );

    private int whisperCooldown = 0;
    private int formSwapCooldown = 0;
    /**
     * Holds this entity's tick counter, not game time, at the last re-path.
     */
    private long lastPathRecalcTick = 0;

    public enum Phase { ONE, TWO }

    public UnboundCrownEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7005_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Max health 800 is not party-scaled; the attack damage of 14 sets the whisper damage.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 800.0)
                .m_22268_(Attributes.f_22279_, 0.12)
                .m_22268_(Attributes.f_22281_, 14.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, Phase.ONE.ordinal());
        this.f_19804_.m_135372_(DATA_DREAM_FORM, false);
    }

    public Phase getPhase() {
        Phase[] vals = Phase.values();
        return vals[Math.min(this.f_19804_.m_135370_(DATA_PHASE), vals.length - 1)];
    }

    public boolean isInDreamForm() {
        return this.f_19804_.m_135370_(DATA_DREAM_FORM);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().m_5776_()) return;
        // Besides the client check, this binds sl for all later server work.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        if (this.f_19797_ % 20 == 0) {
            // Persist our UUID + last pos in saved data.
            UnboundCrownData data =
                    UnboundCrownData.get(sl);
            // Crown data here comes from the boss's own level, while death writes to the
            // overworld's.
            data.setCrownEntityId(this.m_20148_());
            data.setLastKnownPos(this.m_20183_());

            // Boss bar updates.
            bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
            refreshBossBarViewers(sl);
        }

        // Phase transitions.
        float frac = this.m_21223_() / this.m_21233_();
        // Strict: exactly 400 of 800 is phase TWO, and healing above half switches back to ONE.
        Phase next = frac > 0.5f ? Phase.ONE : Phase.TWO;
        if (next != getPhase()) {
            this.f_19804_.m_135381_(DATA_PHASE, next.ordinal());
            SensoryAbyss.LOGGER.debug("[UnboundCrown] phase advanced to {}", next);
        }

        if (whisperCooldown > 0) whisperCooldown--;
        if (formSwapCooldown > 0) formSwapCooldown--;

        // Pathfind to the marked player if they are in this level, otherwise to their last
        // known position.
        Player marked = findMarkedPlayer(sl);
        // findMarkedPlayer returns null when the marked player is in another level or offline, or
        // when none is marked.
        if (marked != null) {
            // Strictly greater than 60: a path set at tick 100 is next renewed at tick 161, and
            // the first path comes after tick 60.
            if (this.f_19797_ - lastPathRecalcTick > 60) {
                // Re-path every 3 seconds.
                this.m_21573_().m_5624_(marked, 0.6);
                lastPathRecalcTick = this.f_19797_;
            }
        } else {
            UnboundCrownData data =
                    UnboundCrownData.get(sl);
            BlockPos lkp = data.getLastMarkedKnownPos();
            // A squared distance above 25 means more than 5 blocks away, and a new move is issued
            // on every tick while that holds.
            if (lkp != null && this.m_20275_(lkp.m_123341_(), lkp.m_123342_(), lkp.m_123343_()) > 25.0) {
                this.m_21573_().m_26519_(lkp.m_123341_(), lkp.m_123342_(), lkp.m_123343_(), 0.6);
            }
        }

        switch (getPhase()) {
            case ONE -> tickPhaseOne(sl, marked);
            case TWO -> tickPhaseTwo(sl, marked);
        }
    }

    private void tickPhaseOne(ServerLevel sl, Player marked) {
        // Whisper at the marked player on cooldown.
        if (marked instanceof ServerPlayer sp && whisperCooldown <= 0) {
            fireWhisperTelegraph(sp);
            whisperCooldown = 120; // 6s
        }
    }

    private void tickPhaseTwo(ServerLevel sl, Player marked) {
        // Toggle dream form (damage-immune) every 12s.
        if (formSwapCooldown <= 0) {
            this.f_19804_.m_135381_(DATA_DREAM_FORM, !isInDreamForm());
            formSwapCooldown = 240;
        }
        if (isInDreamForm() && marked instanceof ServerPlayer sp) {
            // Periodic magic damage to the marked player while in dream form.
            if (this.f_19797_ % 20 == 0) {
                sp.m_6469_(sp.m_269291_().m_269425_(), 1.0f);
            }
        } else if (marked instanceof ServerPlayer sp && whisperCooldown <= 0) {
            fireWhisperTelegraph(sp);
            whisperCooldown = 80; // denser whispers in phase 2
        }
    }

    private void fireWhisperTelegraph(ServerPlayer target) {
        // Magic damage equal to the attack damage attribute.
        target.m_6469_(this.m_269291_().m_269425_(), (float) this.m_21133_(Attributes.f_22281_));
    }

    private Player findMarkedPlayer(ServerLevel sl) {
        WorldFracturedData data =
                WorldFracturedData.get(sl.m_7654_().m_129783_());
        UUID marked = data.getMarkedPlayer();
        if (marked == null) return null;
        // Only players in this level are looked up, even though the mark comes from the overworld.
        Player p = sl.m_46003_(marked);
        if (p == null) return null;
        // Also persist the last-known position.
        UnboundCrownData crown =
                UnboundCrownData.get(sl);
        // Written on every successful lookup, so the fallback target in the AI step is the marked
        // player's last position seen in this level.
        crown.setLastMarkedKnownPos(p.m_20183_());
        return p;
    }

    private void refreshBossBarViewers(ServerLevel sl) {
        bossEvent.m_7706_();
        // Add anyone in this level within 96 blocks of the boss.
        for (ServerPlayer sp : sl.m_6907_()) {
            // Squared distance against 96 * 96 = 9216 takes in players within 96 blocks.
            if (sp.m_20280_(this) <= 96 * 96) bossEvent.m_6543_(sp);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // The refresh stops with the boss, so a player who stops seeing it (it unloads, is
        // discarded or its body goes after the death animation) is taken off the bar here.
        bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Immune while in dream form.
        if (isInDreamForm()) return false;
        // The check uses the damage as given. For example, at 100 of 800 HP a 30-damage hit gives
        // 70/800 ≈ 0.0875, below 0.10, so only 1.5 is applied. Once below 80 HP, every positive
        // hit is cut to 5%.
        float postFrac = (this.m_21223_() - amount) / this.m_21233_();
        // Hits that would drop it below 10% health are reduced to 5% of their damage.
        if (postFrac < 0.10f && amount > 0) {
            amount = amount * 0.05f;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6785_(double distanceSq) {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Defeated → place sealed stone monument at death position.
        if (this.m_9236_() instanceof ServerLevel sl) {
            UnboundCrownData data =
                    UnboundCrownData.get(sl.m_7654_().m_129783_());
            data.setBanished(true);
            data.setMonumentPos(this.m_20183_());

            SealedStoneBlock.buildMonument(
                    sl, this.m_20183_());
        }
        bossEvent.m_7706_();
        super.m_6667_(source);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The raw phase ordinal and form are saved, so dream-form immunity survives a reload.
        tag.m_128405_("phase", this.f_19804_.m_135370_(DATA_PHASE));
        tag.m_128379_("dreamForm", isInDreamForm());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A loaded out-of-range phase is clamped by getPhase, and the next AI step recomputes it
        // from health anyway.
        if (tag.m_128441_("phase")) this.f_19804_.m_135381_(DATA_PHASE, tag.m_128451_("phase"));
        if (tag.m_128441_("dreamForm")) this.f_19804_.m_135381_(DATA_DREAM_FORM, tag.m_128471_("dreamForm"));
    }
}
