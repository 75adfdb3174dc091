/*
 * Marks a nearby passive mob as peeled for one player and reacts to that mark when the mob drops
 * loot or dies. register() builds the SpawnGate and a HorrorEvent. The event's canFire checks the
 * config flags and then the gate, and its onTryFire runs attemptTrigger, which picks a mob, writes
 * the tag and marks the gate as fired. All state lives in a compound in the mob's persistent data.
 * isPeeled compares level game time with the stored expiry, so the mark lapses on its own without
 * any cleanup.
 */
package net.drarerix.sensoryabyss.event.horror;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncPeelingTagPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event-side glue for the Peeling Ones. The trigger is a HorrorEvent gated by
 * a SpawnGate, registered here with the global HorrorEventRegistry.
 *
 * Responsibilities:
 *  1. Trigger registration (config and phase gate plus per-player cooldown
 *     via SpawnGate).
 *  2. Stretch persistence (NBT key sa_peeling on the mob's persistent data).
 *  3. Drop suppression, and a sanity event plus whisper for the marked player
 *     when a tagged mob dies.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PeelingOnesHandler {

    /**
     * TAG_KEY names the compound under the mob's persistent data; the other keys are entries
     * inside that compound.
     */
    public static final String TAG_KEY = "sa_peeling";
    public static final String TAG_STRETCH = "stretch";
    public static final String TAG_TWITCH = "twitch";
    public static final String TAG_EXPIRES = "expires_tick";
    /** UUID of the player the peeling was applied for. */
    public static final String TAG_TARGET = "target_player";

    /**
     * Assigned only in register(); canFire and attemptTrigger read it, so register() must run
     * before the event can fire.
     */
    private static SpawnGate gate;

    private PeelingOnesHandler() {}

    public static void register() {
        // The gate admits players whose sanity is in 0-60 and gives each player a cooldown between
        // 7200 and 18000 ticks.
        gate = SpawnGate.builder("peeling_ones")
            .weight(12).priority(2)
            .requirePhase6Enabled()
            .targetSanityRange(0, 60)
            .perPlayerCooldownTicks(7_200, 18_000) // 6-15 minutes
            .build();

        // The event's own cooldown of 7200 ticks matches the lower bound of the gate's per-player
        // cooldown.
        HorrorEvent event = HorrorEvent.builder("peeling_ones_trigger")
            .category(HorrorEventCategory.PRESENCE)
            .phases(ThreatPhase.UNEASE, ThreatPhase.DREAD)
            .weight(12)
            .cooldownTicks(7_200)
            .floorHoldTicks(40)
            .canFire(sp -> Config.COMMON.enableHorrorSystem.get()
                && Config.COMMON.enablePhase6Entities.get()
                && Config.COMMON.enablePeelingOnes.get()
                && gate.evaluate(sp))
            .onTryFire(PeelingOnesHandler::attemptTrigger)
            .build();
        // canFire reads the static gate when it is evaluated, not when the lambda is built, so it
        // sees the value assigned above.
        HorrorEventRegistry.register(event);
    }

    public static void removePlayer(UUID id) {
        // The null check lets this run safely before register() has assigned the gate.
        if (gate != null) gate.removePlayer(id);
    }

    /* ==================================================================
     * Public API
     * ================================================================== */

    public static boolean isPeeled(LivingEntity mob) {
        if (mob == null) return false;
        CompoundTag tag = mob.getPersistentData();
        // Only a compound stored under TAG_KEY counts; a missing key or a tag of another type
        // means the mob is not peeled.
        if (!tag.m_128425_(TAG_KEY, Tag.TAG_COMPOUND)) return false;
        long expires = tag.m_128469_(TAG_KEY).m_128454_(TAG_EXPIRES);
        // The comparison is strict. Applied at game time 1000 with 600 ticks, expires is 1600: the
        // mob is peeled at 1599 and not at 1600. The NBT stays on the mob after expiry.
        return mob.m_9236_().m_46467_() < expires;
    }

    public static float getStretchFactor(LivingEntity mob) {
        // Unpeeled or expired mobs get 1.0, meaning no stretch.
        if (!isPeeled(mob)) return 1.0F;
        CompoundTag sub = mob.getPersistentData().m_128469_(TAG_KEY);
        return sub.m_128457_(TAG_STRETCH);
    }

    /** Apply the peeled-one tag to a mob. Used by the trigger handler. */
    public static void applyPeelingTag(Mob mob, ServerPlayer target, long durationTicks) {
        ServerLevel level = (ServerLevel) mob.m_9236_();
        RandomSource rng = level.f_46441_;
        float stretch = 1.3F + rng.m_188501_() * 0.4F;       // 1.3-1.7x
        int twitch = 20 + rng.m_188503_(60);                  // brief twitch interval
        // The expiry is absolute level game time, not a countdown, so isPeeled needs no per-tick
        // update.
        long expiresAt = level.m_46467_() + durationTicks;

        CompoundTag root = mob.getPersistentData();
        CompoundTag sub = new CompoundTag();
        sub.m_128350_(TAG_STRETCH, stretch);
        sub.m_128405_(TAG_TWITCH, twitch);
        sub.m_128356_(TAG_EXPIRES, expiresAt);
        sub.m_128362_(TAG_TARGET, target.m_20148_());
        // This replaces any earlier peeling compound on the mob, so reapplying resets the stretch,
        // twitch, expiry and target.
        root.m_128365_(TAG_KEY, sub);

        // Remember the peeled mob on the player's capability.
        target.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data ->
            data.setPeelingMobMemory(mob.m_20148_()));

        // Only the target player receives the sync, which carries the entity id, stretch and
        // expiry; twitch is not sent.
        ModNetworking.sendToPlayer(
            new SyncPeelingTagPacket(mob.m_19879_(), stretch, expiresAt), target);
    }

    /* ==================================================================
     * Trigger glue
     * ================================================================== */

    private static boolean attemptTrigger(ServerPlayer sp) {
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return false;
        Mob target = pickPassiveMob(sl, sp);
        if (target == null) return false;
        // The duration is 20 × (30 + 0..30), which gives 600 to 1200 ticks, or 30 to 60 seconds.
        applyPeelingTag(target, sp, 20L * (30 + sl.f_46441_.m_188503_(31)));
        // The gate is marked only after a mob was tagged; when no candidate exists this returns
        // false and the cooldown is not started.
        gate.markFired(sp, sl.f_46441_);
        return true;
    }

    /** Find a passive mob (animal or villager) 16-32 blocks away for tagging. */
    private static Mob pickPassiveMob(ServerLevel sl, ServerPlayer sp) {
        // Inflating the bounding box by 32 gives a cube. The distance filter then keeps mobs
        // between 16 and 32 blocks, which cuts off the cube's corners and its inner core.
        AABB box = sp.m_20191_().m_82400_(32.0);
        List<Mob> candidates = new ArrayList<>(sl.m_6443_(Mob.class, box, m ->
            m != null
                && m.m_20270_(sp) >= 16.0 && m.m_20270_(sp) <= 32.0
                && (m instanceof Animal
                    || m instanceof Villager)));
        if (candidates.isEmpty()) return null;
        // Prefer villagers, then sheep, cows, pigs and chickens.
        candidates.sort((a, b) -> Integer.compare(preferenceRank(b), preferenceRank(a)));
        return candidates.get(0);
    }

    private static int preferenceRank(Mob m) {
        if (m instanceof Villager) return 4;
        if (m instanceof Sheep) return 3;
        if (m instanceof Cow) return 2;
        if (m instanceof Pig) return 1;
        if (m instanceof Chicken) return 0;
        return -1;
    }

    /* ==================================================================
     * Drop suppression + death -> sanity hit
     * ================================================================== */

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!isPeeled(event.getEntity())) return;
        // Suppress drops — the peeled one drops nothing.
        event.getDrops().clear();
        // The drops are cleared and the event is also cancelled, so nothing spawns even if a later
        // listener ignores the cancellation.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!isPeeled(event.getEntity())) return;
        CompoundTag sub = event.getEntity().getPersistentData().m_128469_(TAG_KEY);
        // Without a stored target player there is nobody to affect, so the death passes silently.
        if (!sub.m_128403_(TAG_TARGET)) return;
        UUID targetId = sub.m_128342_(TAG_TARGET);
        if (!(event.getEntity().m_9236_() instanceof ServerLevel sl)) return;
        // The target is looked up among online players; if that player is offline, nothing
        // happens.
        ServerPlayer sp = sl.m_7654_().m_6846_().m_11259_(targetId);
        if (sp == null) return;
        // Calls SanityLoss.remove for the target with the PREDATION source and an amount of 5.0.
        SanityLoss.remove(sp,
            SanityLossSource.PREDATION, 5.0F);
        // Private whisper to the marked player.
        sp.m_213846_(Component
            .m_237113_("\u00a78\"...you were here...\"\u00a7r"));
        // HorrorPrivateAudio.playFor is given only the target player, along with the whisper
        // sound, the HOSTILE source, volume 0.7 and pitch 0.5.
        HorrorPrivateAudio.playFor(sp,
            ModSoundEvents.HORROR_WHISPER.get(),
            SoundSource.HOSTILE, 0.7F, 0.5F);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!isPeeled(event.getEntity())) return;
    }
}
