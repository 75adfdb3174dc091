/*
 * Tracks, for each server player, a timed session in which the player steers either a spawned mote
 * eye or one of their shadow clones while their body stays behind. beginMote and beginShadow open
 * a session, or close the one already running, store it in SESSIONS and send the client a start
 * packet. handleMove then passes client movement to the controlled entity within leash and step
 * limits. Every session closes through end, which drops the map entry, discards the eye or
 * releases the clone and sends a stop packet. The Forge handlers time sessions out, cancel the
 * body's actions and end sessions on damage, death, logout or dimension change.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.MoteEyeEntity;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PossessionStartPacket;
import net.drarerix.sensoryabyss.network.packet.PossessionStopPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BlindedPossessionManager {

    /** Max distance of the controlled entity from the body. */
    public static final double LEASH = 128.0;
    /** Largest step the controlled entity may take per move update. */
    public static final double MAX_STEP = 4.0;
    /** Session lengths in ticks. */
    public static final int MOTE_SESSION_TICKS = 20 * 45;
    /**
     * A mote session runs 900 ticks (45 s at 20 ticks per second) and a shadow session 600 ticks;
     * beginShadow doubles the latter to 1200 for spec path 2.
     */
    public static final int SHADOW_SESSION_TICKS = 20 * 30;

    /**
     * Type tags sent to the client in PossessionStartPacket; end, handleMove and onPlayerTick also
     * branch on them.
     */
    private static final byte ENTITY_MOTE = 0;
    private static final byte ENTITY_CLONE = 1;

    /**
     * Immutable record of one possession: the controlled entity is kept by UUID, and until is an
     * absolute world tick, not a remaining count.
     */
    private static final class Session {
        final byte type;
        final UUID entityId;
        final long until;

        Session(byte type, UUID entityId, long until) {
            this.type = type;
            this.entityId = entityId;
            this.until = until;
        }
    }

    /**
     * Static and shared by all players, keyed by the player's UUID, so each player has at most one
     * session; begin methods add entries and only end removes them.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private BlindedPossessionManager() {
    }

    public static boolean isPossessing(ServerPlayer sp) {
        return SESSIONS.containsKey(sp.m_20148_());
    }

    // ─── Begin ───────────────────────────────────────────────────────

    public static void beginMote(ServerPlayer sp, IPlayerClassData cd) {
        // Using the ability again while possessing acts as a toggle: the session ends and no new
        // one starts.
        if (isPossessing(sp)) {
            end(sp, true);
            return;
        }
        // The eye spawns 1.5 blocks out along the player's view, and the wanderer mote is placed
        // at the same spot.
        Vec3 spot = sp.m_146892_().m_82549_(sp.m_20154_().m_82490_(1.5));
        MotecraftHandler.Mote mote = MotecraftHandler.ensureWandererFor(sp, cd, spot);
        // A null mote means none could be set aside, so nothing spawns and no session is recorded.
        if (mote == null) {
            sp.m_5661_(Component.m_237113_("§8Your sight is already scattered — pop some of it back."), true);
            return;
        }
        MoteEyeEntity eye = new MoteEyeEntity(ModEntities.MOTE_EYE.get(), sp.m_284548_());
        eye.setOwner(sp.m_20148_());
        eye.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, sp.m_146908_(), sp.m_146909_());
        sp.m_284548_().m_7967_(eye);

        // The session stores the eye's UUID for server lookups, while the packet below carries its
        // numeric entity id for the client.
        SESSIONS.put(sp.m_20148_(), new Session(ENTITY_MOTE, eye.m_20148_(),
                sp.m_9236_().m_46467_() + MOTE_SESSION_TICKS));
        ModNetworking.sendToPlayer(new PossessionStartPacket(eye.m_19879_(), ENTITY_MOTE), sp);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 2.0f);
        sp.m_5661_(Component.m_237113_("§7You pour yourself into the light. §8Your body waits — [V] returns you."), true);
    }

    public static void beginShadow(ServerPlayer sp, IPlayerClassData cd) {
        if (isPossessing(sp)) {
            end(sp, true);
            return;
        }
        // A null clone ends the call without a message or session.
        ShadowCloneEntity clone = ShadowcraftHandler.chooseOrCastForSending(sp, cd);
        if (clone == null) return;
        // Stance 3 is set for the possessed clone; end switches it to stance 2.
        clone.setStance((byte) 3);
        clone.setPossessed(true);
        // Spec path 2 doubles the session length
        int maxTicks = cd.getSpecPathChoice() == 2
                ? SHADOW_SESSION_TICKS * 2 : SHADOW_SESSION_TICKS;

        SESSIONS.put(sp.m_20148_(), new Session(ENTITY_CLONE, clone.m_20148_(),
                sp.m_9236_().m_46467_() + maxTicks));
        ModNetworking.sendToPlayer(new PossessionStartPacket(clone.m_19879_(), ENTITY_CLONE), sp);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_11897_, SoundSource.PLAYERS, 0.8f, 0.4f);
        sp.m_5661_(Component.m_237113_("§7You pour yourself into the shadow. §8Your body waits — [V] returns you."), true);
    }

    // ─── End ─────────────────────────────────────────────────────────

    public static void end(ServerPlayer sp, boolean announce) {
        // Removing the entry first makes end a no-op on a second call, so handleMove and
        // onPlayerTick can call it even if the session is already gone.
        Session s = SESSIONS.remove(sp.m_20148_());
        if (s == null) return;

        // The entity is looked up in the player's level first, then in every server level, so an
        // entity in another dimension is still released or discarded.
        Entity ent = sp.m_284548_().m_8791_(s.entityId);
        if (ent == null && sp.m_20194_() != null) {
            for (ServerLevel level : sp.m_20194_().m_129785_()) {
                ent = level.m_8791_(s.entityId);
                if (ent != null) break;
            }
        }
        if (s.type == ENTITY_MOTE) {
            if (ent != null) ent.m_146870_();
        } else if (ent instanceof ShadowCloneEntity clone) {
            clone.setPossessed(false);
            clone.setStance((byte) 2);
        }
        // The stop packet is sent even when the entity was not found, so the client always leaves
        // possession mode.
        ModNetworking.sendToPlayer(new PossessionStopPacket(), sp);
        if (announce) {
            sp.m_5661_(Component.m_237113_("§8You are one again."), true);
        }
    }

    // ─── Movement relay ──────────────────────────────────────────────

    /** Movement from the client, applied to the controlled entity within bounds. */
    public static void handleMove(ServerPlayer sp, double x, double y, double z, float yRot, float xRot) {
        // Movement from a player with no session is ignored.
        Session s = SESSIONS.get(sp.m_20148_());
        if (s == null) return;
        Entity ent = sp.m_284548_().m_8791_(s.entityId);
        // Unlike end, this looks only in the player's current level; a missing entity ends the
        // session.
        if (ent == null) {
            end(sp, true);
            return;
        }
        // Non-finite coordinates are dropped without moving the entity or ending the session.
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) return;
        Vec3 target = new Vec3(x, y, z);
        // Clamp to the leash range around the body, then to one step from the entity
        if (target.m_82557_(sp.m_20182_()) > LEASH * LEASH) {
            Vec3 dir = target.m_82546_(sp.m_20182_()).m_82541_();
            target = sp.m_20182_().m_82549_(dir.m_82490_(LEASH));
        }
        if (target.m_82557_(ent.m_20182_()) > MAX_STEP * MAX_STEP) {
            Vec3 dir = target.m_82546_(ent.m_20182_()).m_82541_();
            target = ent.m_20182_().m_82549_(dir.m_82490_(MAX_STEP));
        }
        // Rotation comes from the client unchanged; only the position is clamped.
        ent.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, yRot, xRot);

        // The wanderer mote follows the eye
        if (s.type == ENTITY_MOTE) {
            MotecraftHandler.moveWanderer(sp, target);
        }
    }

    // ─── Session timeout + server-side lockdown ──────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END, and only for server-side players who have a session.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        Session s = SESSIONS.get(sp.m_20148_());
        if (s == null) return;

        long now = sp.m_9236_().m_46467_();
        Entity ent = sp.m_284548_().m_8791_(s.entityId);
        // A mote session breaks early once the wanderer mote is gone
        boolean moteGone = s.type == ENTITY_MOTE
                && MotecraftHandler.motesOf(sp).stream().noneMatch(m -> m.kind == 2);
        // A session also ends when its entity is missing from the player's level or is no longer
        // alive, not only at timeout.
        boolean expired = now >= s.until || ent == null || !ent.m_6084_()
                || moteGone;
        if (expired) {
            end(sp, true);
            if (moteGone) {
                // Only the mote-lost case adds this 60-tick effect at amplifier 1 and the extra
                // message.
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
                sp.m_5661_(Component.m_237113_("§cSomething swatted your eye. §7You snap back, stung."), true);
            }
            return;
        }
        // Keep the body slowed while possessing
        if (sp.f_19797_ % 10 == 0) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 9, false, false));
        }
    }

    @SubscribeEvent
    public static void onBodyHurt(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Any damage on the server side ends an active session without the usual message and shows
        // its own line instead.
        if (sp.m_9236_().m_5776_() || !isPossessing(sp)) return;
        end(sp, false);
        sp.m_5661_(Component.m_237113_("§cPain drags you back into your body."), true);
    }

    // ─── Body lockdown ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // While possessing, the body cannot attack, use items or blocks, or interact with
        // entities; each handler below cancels one such event.
        if (event.getEntity() instanceof ServerPlayer sp && isPossessing(sp)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer sp && isPossessing(sp)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer sp && isPossessing(sp)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer sp && isPossessing(sp)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer sp && isPossessing(sp)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Death, logout and dimension change end the session silently; end does nothing if the
        // player had no session.
        if (event.getEntity() instanceof ServerPlayer sp && !sp.m_9236_().m_5776_()) end(sp, false);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) end(sp, false);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) end(sp, false);
    }
}
