/*
 * Runs a three-phase labyrinth boss on the server side. Each AI step syncs the bar's progress and
 * then needs a player within 48 blocks inside the labyrinth dimension. Every 20 ticks after that
 * it rebuilds bar viewers and rescales max health to the level's player count, and the first time
 * it also sends a fight-start packet to nearby players and records them as participants. The
 * health fraction picks the phase, which is kept in synced data, and the phase method moves toward
 * or damages the nearest player. Damage is refused in the first phase unless someone gazes at it.
 * Death marks the closest player, sets the fractured flag in overworld saved data, notifies every
 * online player and recalls labyrinth players.
 */
package net.drarerix.sensoryabyss.entity.horror.boss;

import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.event.dimension.LabyrinthEntryHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.CrownlessOneFightStartPacket;
import net.drarerix.sensoryabyss.network.packet.FracturedWorldEffectsPacket;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.drarerix.sensoryabyss.world.saved.WorldFracturedData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CrownlessOneEntity extends Monster {

    /**
     * Phase is stored as its enum ordinal; getPhase clamps it, so a value above 2 reads as
     * HALLUCINATION.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(CrownlessOneEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Viewer list is rebuilt every 20 ticks by refreshBossBarViewers and emptied whenever no
     * labyrinth player is near, on death, and per player when it stops being seen.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("The Crownless One"),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Cooldowns count server AI steps: the claw is reset to 60 in WATCHING and 40 in
     * HALLUCINATION, and the wrench to 240.
     */
    private int clawCooldown = 0;
    private int wrenchCooldown = 0;
    private long lastPartyScaleTick = 0;
    // Ensures the fight start is only broadcast once.
    private boolean fightStartBroadcast = false;

    /**
     * Declaration order is the stored ordinal and runs from most to least health, matching the
     * thresholds in the AI step.
     */
    public enum Phase {
        WATCHING,
        DISTORTION,
        HALLUCINATION
    }

    public CrownlessOneEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.bossEvent.m_7003_(true);
        this.bossEvent.m_7005_(false);
    }

    /**
     * Max health 200 equals the per-player base in applyPartyScaling, so a one-player level keeps
     * it unchanged; the attack damage of 8 is what the claw deals.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 200.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A new boss reads as WATCHING until the first server AI step recomputes the phase from
        // health.
        this.f_19804_.m_135372_(DATA_PHASE, Phase.WATCHING.ordinal());
    }

    public Phase getPhase() {
        int o = this.f_19804_.m_135370_(DATA_PHASE);
        Phase[] vals = Phase.values();
        return vals[Math.min(o, vals.length - 1)];
    }

    private void setPhase(Phase phase) {
        this.f_19804_.m_135381_(DATA_PHASE, phase.ordinal());
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client copies return here; cooldowns, phases and attacks run only on the server, which
        // keeps the ServerLevel cast below valid.
        if (this.m_9236_().m_5776_()) return;

        // Updated before the player check, so the bar tracks health even while idle; e.g. 150 of
        // 200 HP shows 0.75.
        bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        // Cooldowns keep counting with no player near, so an attack can be ready as soon as one
        // arrives.
        if (clawCooldown > 0) clawCooldown--;
        if (wrenchCooldown > 0) wrenchCooldown--;

        ServerLevel sl = (ServerLevel) this.m_9236_();

        // Phase checks only matter while there's a labyrinth player to fight.
        Player nearest = this.m_9236_().m_45930_(this, 48.0);
        // Without a nearby labyrinth player, all viewers are dropped and no scaling, phase change
        // or attack happens this tick.
        if (nearest == null || !LabyrinthDimensionType.is(this.m_9236_())) {
            bossEvent.m_7706_();
            return;
        }

        // Runs once every 20 ticks of this entity's own tick counter.
        if (this.f_19797_ % 20 == 0) {
            refreshBossBarViewers(sl);
            applyPartyScaling(sl);
            if (!fightStartBroadcast) {
                fightStartBroadcast = true;
                broadcastFightStart(sl);
            }
        }

        // Phase transitions by health fraction.
        float frac = this.m_21223_() / this.m_21233_();
        Phase next;
        // Comparisons are strict: 134 of 200 HP is exactly 0.67 and gives DISTORTION, while 66 of
        // 200 is exactly 0.33 and gives HALLUCINATION. Nothing stops the phase from moving back if
        // health rises.
        if (frac > 0.67f) next = Phase.WATCHING;
        else if (frac > 0.33f) next = Phase.DISTORTION;
        else next = Phase.HALLUCINATION;
        if (next != getPhase()) {
            setPhase(next);
            SensoryAbyss.LOGGER.debug("[Crownless] phase advanced to {}", next);
        }

        switch (getPhase()) {
            case WATCHING -> tickWatching(sl, nearest);
            case DISTORTION -> tickDistortion(sl, nearest);
            case HALLUCINATION -> tickHallucination(sl, nearest);
        }
    }

    private void tickWatching(ServerLevel sl, Player primary) {
        // Frozen while any nearby player is looking at it.
        boolean anyLooking = isGazedByAnyPlayer(sl);
        // Stopping navigation and zeroing velocity together keep the boss from sliding on leftover
        // motion while it is watched.
        if (anyLooking) {
            // Halt movement (no server entity AI navigation while gazed).
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        // Allowed to step. Nudge toward the nearest player as an "angel step" — a discrete jump.
        if (this.f_19797_ % 40 == 0) {
            tryAngelStep(sl, primary);
        }

        // Telegraph claw attack at close range.
        if (clawCooldown <= 0 && this.m_20280_(primary) <= 16.0 && primary instanceof ServerPlayer sp) {
            fireClawTelegraph(sp);
            clawCooldown = 60;
        }
    }

    private boolean isGazedByAnyPlayer(ServerLevel sl) {
        // Gaze is checked for every player in a 32-block box, not just the nearest one, and any
        // one of them freezes it.
        AABB box = this.m_20191_().m_82400_(32);
        List<Player> nearby = sl.m_45976_(Player.class, box);
        for (Player p : nearby) {
            if (PlayerPerception.lookingAt(p, this, 25.0)) return true;
        }
        return false;
    }

    private void tryAngelStep(ServerLevel sl, Player target) {
        // Teleport 3.5 blocks closer to the target; keeps the current height if the surface
        // there is more than 4 blocks off.
        Vec3 to = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(3.5);
        double nx = this.m_20185_() + to.f_82479_;
        double nz = this.m_20189_() + to.f_82481_;
        double ny = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(nx), (int) Math.floor(nz));
        // A surface more than 4 blocks from the current height (a wall top or a drop) keeps the
        // old y, so it teleports level.
        if (Math.abs(ny - this.m_20186_()) > 4) ny = this.m_20186_();
        this.m_6021_(nx, ny, nz);
    }

    private void tickDistortion(ServerLevel sl, Player primary) {
        // Wrench attack on cooldown.
        if (wrenchCooldown <= 0 && primary instanceof ServerPlayer sp) {
            fireWrenchTelegraph(sp);
            wrenchCooldown = 240;
        }
        // Slow drift toward the player.
        if (this.f_19797_ % 8 == 0) {
            // Horizontal velocity of 0.35 is added to the current velocity every 8 ticks rather
            // than replacing it; y is left alone.
            Vec3 to = primary.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.35);
            this.m_20256_(this.m_20184_().m_82520_(to.f_82479_, 0, to.f_82481_));
        }
    }

    private void tickHallucination(ServerLevel sl, Player primary) {
        // Faster claws with slightly longer reach.
        if (clawCooldown <= 0 && this.m_20280_(primary) <= 25.0 && primary instanceof ServerPlayer sp) {
            fireClawTelegraph(sp);
            clawCooldown = 40;
        }
        // Occasional lurch toward player.
        if (this.f_19797_ % 6 == 0) {
            // Same additive push as DISTORTION, but 0.45 every 6 ticks.
            Vec3 to = primary.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(0.45);
            this.m_20256_(this.m_20184_().m_82520_(to.f_82479_, 0, to.f_82481_));
        }
    }

    /**
     * Damage lands at once from a mob-attack source naming this boss, and reads the live
     * attack-damage attribute.
     */
    private void fireClawTelegraph(ServerPlayer target) {
        // Melee hit for the entity's attack damage.
        target.m_6469_(this.m_269291_().m_269333_(this),
                (float) this.m_21133_(Attributes.f_22281_));
    }

    /**
     * The 10 is fixed and is not affected by attributes or party scaling.
     */
    private void fireWrenchTelegraph(ServerPlayer target) {
        // Flat magic damage.
        target.m_6469_(this.m_269291_().m_269425_(), 10.0f);
    }

    private void refreshBossBarViewers(ServerLevel sl) {
        // Re-add all players within 64 blocks.
        bossEvent.m_7706_();
        AABB box = this.m_20191_().m_82400_(64);
        for (Player p : sl.m_45976_(Player.class, box)) {
            if (p instanceof ServerPlayer sp) bossEvent.m_6543_(sp);
        }
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // The refresh stops with the boss, so a player who stops seeing it (it unloads, is
        // discarded or its body goes after the death animation) is taken off the bar here.
        bossEvent.m_6539_(player);
    }

    private void applyPartyScaling(ServerLevel sl) {
        // Max health scales with the number of players in the level (minimum 1).
        int partySize = sl.m_6907_().size();
        if (partySize < 1) partySize = 1;
        // Base 200 HP per party member.
        double baseHp = 200.0 * partySize;
        AttributeInstance attr = this.m_21051_(Attributes.f_22276_);
        if (attr != null) {
            // The 0.5 tolerance skips rewriting a base that already matches.
            if (Math.abs(attr.m_22115_() - baseHp) > 0.5) {
                // The fraction is read before the base changes because changing it also changes
                // m_21233_. For example, 100 of 200 HP (0.5) with a second player becomes 200 of
                // 400.
                float frac = this.m_21223_() / this.m_21233_();
                attr.m_22100_(baseHp);
                this.m_21153_(this.m_21233_() * frac);
            }
        }
    }

    private void broadcastFightStart(ServerLevel sl) {
        // Only players within 64 blocks at that moment get the packet and are recorded, and this
        // happens once per entity instance.
        for (Player p : sl.m_45976_(Player.class, this.m_20191_().m_82400_(64))) {
            if (p instanceof ServerPlayer sp) {
                ModNetworking.sendToPlayer(
                        new CrownlessOneFightStartPacket(
                                this.m_19879_()), sp);
                // Record that this player is a fight participant.
                WorldFracturedData data =
                        WorldFracturedData
                                .get(sp.f_8924_.m_129783_());
                data.addFightParticipant(sp.m_20148_());
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While WATCHING, damage only lands when some player is looking at it.
        if (getPhase() == Phase.WATCHING && this.m_9236_() instanceof ServerLevel sl) {
            if (!isGazedByAnyPlayer(sl)) {
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Dropping the Crownless One starts the Fractured World curse.
        if (this.m_9236_() instanceof ServerLevel sl) {
            MinecraftServer server = sl.m_7654_();
            ServerLevel overworld = server.m_129783_();
            WorldFracturedData data =
                    WorldFracturedData.get(overworld);

            // Mark the player closest to the boss.
            ServerPlayer marked = sl.m_6907_().stream()
                    .min(java.util.Comparator.comparingDouble(p -> this.m_20280_(p)))
                    .orElse(null);
            if (marked != null) {
                data.setMarkedPlayer(marked.m_20148_());
            }

            // The overworld's game time is stored with the flag.
            data.setFractured(true, overworld.m_46467_());

            // Broadcast fractured-world effects to everyone on the server.
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                boolean isMarked = marked != null && p.m_20148_().equals(marked.m_20148_());
                ModNetworking.sendToPlayer(
                        new FracturedWorldEffectsPacket(true, isMarked),
                        p);
                if (isMarked) {
                    p.m_5661_(Component
                            .m_237113_("§4§oYou weren't supposed to see this.")
                            .m_130940_(ChatFormatting.DARK_RED), false);
                }
            }

            // Recall all labyrinth players back to their pre-labyrinth positions.
            for (ServerPlayer p : sl.m_6907_()) {
                LabyrinthEntryHandler.recallToPreEntry(p);
            }
        }
        // Clearing the bar before the superclass death handling removes all viewers even though
        // the refresh has already stopped.
        bossEvent.m_7706_();
        super.m_6667_(source);
    }
}
