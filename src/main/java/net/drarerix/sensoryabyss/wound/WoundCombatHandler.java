package net.drarerix.sensoryabyss.wound;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncBodyWoundsPacket;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The damage-driven side of wounding. A hit that
 * {@link WoundSources#opensSkin opens the skin} leaves a surface wound (and a
 * blood spray where the body bleeds); other hits on a player are filed as an
 * internal injury. It also heals and prunes the wound ledger, loads and clears
 * it across joins, respawns, deaths and logouts, and puts it on the wire.
 *
 * <p>A wound never changes how a hit resolves: damage is only read from
 * {@link LivingDamageEvent.Pre}, capped at the target's remaining health.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class WoundCombatHandler {

    /** Ticks between healing/pruning passes over the wounded bodies. */
    private static final int PRUNE_INTERVAL = 20;
    /**
     * Counts server ticks across all levels. Passes run when it reaches PRUNE_INTERVAL, so with 20
     * a pass happens on every 20th tick.
     */
    private static int tickCounter = 0;

    private WoundCombatHandler() {
    }

    // ---- Surface wounds --------------------------------------------------

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null || victim.m_9236_().f_46443_) return;

        // Overkill does not count. A 20-damage hit on a target with 6 health left is read as 6, so
        // neither the threshold nor the wound size nor the cost can exceed what the body actually
        // lost.
        float damage = Math.min(event.getAmount(), victim.m_21223_());
        if (damage <= 0f) return; // would have broken nothing

        // Whether the hit opens the skin is a question about the damage;
        // whether the body keeps a wound is a separate question about the body.
        if (!WoundSources.opensSkin(event.getSource(), damage)) {
            // Not surface-opening, but it can still injure from the inside.
            fileInternal(victim, event.getSource(), damage);
            return;
        }

        // The aim point is random on every hit, so two identical blows land at different places on
        // the body.
        Vec3 aim = WoundSources.aimPointOf(victim);
        Vec3 travel = WoundSources.travelOf(event.getSource(), victim, aim);
        Vec3 hit = impactPoint(event.getSource(), victim, travel, aim);

        // The burst is a blood effect and follows the blood, not the wound.
        if (victim.m_9236_() instanceof ServerLevel sl && WoundSources.bleedsVisibly(event.getSource()) && WoundSources.hasBlood(victim)) {
            VfxTrigger.play(sl,
                    VfxEffects.WOUND_SPRAY,
                    hit,
                    sprayNormal(victim, hit, travel));
        }

        if (!isWoundable(victim)) return; // not a body that keeps wounds: spray only.

        // Re-project into model units so the wound survives the entity moving,
        // then lay it along the travel of the blow. The wound grows with the
        // hit — a sting is a prick, not a divot.
        float[] p = WoundTransform.worldToModel(victim, hit, 1.0f);
        // d is unit length, or +Z when the travel is degenerate, so back and reach below are
        // distances in model units along it.
        float[] d = WoundTransform.worldDirToModel(victim, travel, 1.0f);
        Wound.Kind kind = WoundSources.kindOf(event.getSource());
        float radius = radiusFor(damage);
        float reach = penetrationFor(damage, kind);

        // The slashing length runs across the travel, not along it.
        float length = WoundSources.slashLength(event.getSource(), damage);
        // Always horizontal in model space. For a blow straight up or down it falls back to model
        // +X.
        float[] across = perpendicular(d);

        // The segment starts a little before the impact point and runs
        // inward along the travel of the blow.
        float back = radius * 0.35f;
        // Each end is pushed the full length sideways in opposite directions, so a slash spans 2 ×
        // length across. With length 0 the segment lies on the travel line alone. Example: radius
        // 2 starts the segment 0.7 units before the impact point.
        Wound wound = new Wound(
                p[0] - d[0] * back - across[0] * length,
                p[1] - d[1] * back - across[1] * length,
                p[2] - d[2] * back - across[2] * length,
                p[0] + d[0] * reach + across[0] * length,
                p[1] + d[1] * reach + across[1] * length,
                p[2] + d[2] * reach + across[2] * length,
                radius, kind);

        // Only a stored wound is synced. When add reports no change, nothing is sent or saved.
        if (BodyWoundServerState.add(victim, wound.costing(damage))) broadcast(victim);
    }

    /**
     * Internal injury: damage that does not open the skin is filed against a
     * body region instead — a fracture for falls and wall impacts, a bruise
     * otherwise. Only players carry internal injuries, and only while
     * inspection healing is enabled.
     */
    private static void fileInternal(LivingEntity victim, DamageSource source, float damage) {
        // A non-player returns here before the config is read, so mobs never get internal injuries
        // whatever the setting.
        if (!(victim instanceof ServerPlayer player)) return;
        if (!Config.inspectionHealingEnabled()) return;
        if (source == null) return;

        Wound.Kind kind;
        BodyRegion region;

        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            // A fall breaks things; which side takes it is a coin-flip.
            kind = Wound.Kind.FRACTURE;
            region = BodyRegion.forFall(player.m_217043_().m_188499_());
        } else if (source.m_276093_(DamageTypes.f_268576_)) {
            kind = Wound.Kind.FRACTURE;
            region = BodyRegion.CHEST;
        } else if (source.m_7640_() != null) {
            // A struck blow lands somewhere; its weight sinks to the region under it.
            Vec3 aim = WoundSources.aimPointOf(victim);
            Vec3 travel = WoundSources.travelOf(source, victim, aim);
            Vec3 hit = impactPoint(source, victim, travel, aim);
            float[] p = WoundTransform.worldToModel(victim, hit, 1.0f);
            kind = Wound.Kind.BRUISE;
            region = BodyRegion.of(p[0], p[1], p[2]);
        } else {
            // No point of impact: the bruise goes to an inner region.
            kind = Wound.Kind.BRUISE;
            region = BodyRegion.inner();
        }

        if (BodyWoundServerState.add(player, Wound.internal(region, kind, damage))) {
            broadcast(player);
        }
    }

    // ---- Healing ---------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Pre-increment: the pass runs when the counter reaches 20, not 21.
        if (++tickCounter < PRUNE_INTERVAL) return;
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Each id is searched for in every level, and the first living match wins. A body not
        // loaded in any level is skipped and its record is left untouched until it reappears.
        for (UUID id : BodyWoundServerState.woundedIds()) {
            LivingEntity body = null;
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(id);
                if (e instanceof LivingEntity le) {
                    body = le;
                    break;
                }
            }
            if (body == null) continue;

            // Statues never heal or prune, but they still drip below.
            if (!(body instanceof StatueEntity)) {
                boolean changed;
                // With healing disabled, players fall back to pruning like any other body.
                // tickCare is given PRUNE_INTERVAL because that many ticks have passed since the
                // last pass.
                if (body instanceof Player && Config.inspectionHealingEnabled()) {
                    // Players heal through care over the elapsed ticks.
                    changed = BodyWoundServerState.tickCare(body, PRUNE_INTERVAL);
                } else {
                    changed = BodyWoundServerState.prune(body);
                }
                // Any change is pushed to the body and its trackers.
                if (changed) broadcast(body);
            }
            // Runs on every pass for every body found, whether or not anything changed.
            dripFrom(body);
        }
    }

    /**
     * An open wound drops blood beneath it, on the server's clock, so the
     * drip falls whether or not anyone is looking.
     */
    private static void dripFrom(LivingEntity body) {
        if (!(body.m_9236_() instanceof ServerLevel sl)) return;

        List<Wound> wounds = BodyWoundServerState.get(body.m_20148_());
        if (wounds.isEmpty()) return;

        // More open wounds -> more blood, capped.
        float chance = Math.min(0.55f, 0.12f * wounds.size());
        // One roll per pass. 1 wound gives 0.12, 3 give 0.36, 4 give 0.48, and from 5 wounds on
        // the 0.55 cap applies (5 × 0.12 = 0.6).
        if (body.m_217043_().m_188501_() > chance) return;

        // Burns and void wounds don't bleed, internal injuries don't break
        // the skin, and a dressed wound is held shut: none of these drip.
        Wound any = wounds.get(body.m_217043_().m_188503_(wounds.size()));
        // Only one randomly chosen wound is checked. If it cannot drip, this pass drops nothing
        // even when another wound could.
        if (any.kind() == Wound.Kind.BURN || any.kind() == Wound.Kind.VOID) return;
        if (any.isInternal()) return;
        if (any.isDressed()) return;

        // Midpoint of the segment, at its lower end (model Y grows downward).
        float mx = (any.ax() + any.bx()) * 0.5f;
        // Max rather than min, because worldToModel flips Y and a larger model Y lies lower in the
        // world.
        float my = Math.max(any.ay(), any.by());
        float mz = (any.az() + any.bz()) * 0.5f;

        Vec3 at = WoundTransform.modelToWorld(body, mx, my, mz, 1.0f);

        VfxTrigger.play(sl,
                VfxEffects.WOUND_DRIP, at, new Vec3(0, -1, 0));
    }

    // ---- Sync to players -------------------------------------------------

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        // An unwounded target sends nothing. Its record is pushed later by broadcast once it gains
        // a wound.
        if (!BodyWoundServerState.isWounded(target.m_20148_())) return;
        ModNetworking.sendToPlayer(new SyncBodyWoundsPacket(target.m_20148_(),
                BodyWoundServerState.get(target.m_20148_())), watcher);
    }

    // ---- Persistence -----------------------------------------------------
    //
    // Wounds are loaded when a body joins a level or a player logs in, kept
    // when a player leaves the End, and cleared on death, respawn, logout and
    // server stop.

    /** A woundable non-player entity entered a level: load its saved wounds. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (event.getEntity() instanceof Player) return; // handled in onLogin
        if (!(event.getEntity() instanceof LivingEntity body)) return;
        if (!isWoundable(body)) return;
        BodyWoundServerState.loadFrom(body);
    }

    /** Login: restore the player's own saved wounds. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The player and trackers are only sent data when loadFrom reports it restored something.
        if (BodyWoundServerState.loadFrom(player)) broadcast(player);
    }

    /**
     * Respawn: leaving the End keeps the wound record; any other respawn
     * wipes it, both in memory and in the saved copy.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only the End exit keeps the record. Every other respawn falls through to the wipe.
        if (event.isEndConquered()) {
            // Leaving the End: save the record and keep it in memory.
            if (event.getEntity() instanceof ServerPlayer sp) {
                BodyWoundServerState.saveTo(sp);
                if (BodyWoundServerState.isWounded(sp.m_20148_())) broadcast(sp);
            }
            return;
        }
        // Respawn after death: forget the wounds and wipe the saved copy.
        BodyWoundServerState.clear(event.getEntity().m_20148_());
        if (event.getEntity() instanceof ServerPlayer sp) {
            BodyWoundServerState.wipeSaved(sp);
            broadcast(sp);
        }
    }

    /** A non-player body died: forget its wounds. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A dying player keeps the record until the respawn handler clears it.
        if (event.getEntity() instanceof Player) return; // players are cleared on respawn
        BodyWoundServerState.clear(event.getEntity().m_20148_());
    }

    /** Logout: forget the player's wounds in memory. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only memory is cleared here. broadcast has already saved the record on every change, so
        // onLogin can restore it.
        BodyWoundServerState.clear(event.getEntity().m_20148_());
    }

    /** Server stopped: drop every in-memory record. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        BodyWoundServerState.clearAll();
    }

    /** Push a wounded body's full set to its own player + every tracker. */
    public static void broadcast(LivingEntity body) {
        // Saving comes before sending, so the persisted copy always matches what clients were last
        // told.
        BodyWoundServerState.saveTo(body); // mirror to NBT so it persists
        SyncBodyWoundsPacket pkt = new SyncBodyWoundsPacket(body.m_20148_(), BodyWoundServerState.get(body.m_20148_()));
        ModNetworking.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> body), pkt);
    }

    // ---- Geometry --------------------------------------------------------

    /**
     * Where the blow touches the body: the ray from the source's origin along
     * the travel, clipped against the bounding box.
     */
    private static Vec3 impactPoint(DamageSource source, LivingEntity victim, Vec3 travel, Vec3 aim) {
        AABB box = victim.m_20191_();
        Vec3 from = WoundSources.originOf(source);
        if (from != null) {
            // travel is unit length, so this ray reaches 64 blocks from the origin toward the body
            // and beyond it. A miss falls through to the aim-based clip.
            Optional<Vec3> clip = box.m_82371_(from, from.m_82549_(travel.m_82490_(64.0)));
            if (clip.isPresent()) return clip.get();
        }
        // No usable ray: walk a few blocks back along the travel from the aim
        // point to find the face that faced the blow.
        Optional<Vec3> back = box.m_82371_(aim.m_82546_(travel.m_82490_(8.0)), aim);
        return back.orElse(aim);
    }

    /** The spray fans out from the wound, back toward the attacker. */
    private static Vec3 sprayNormal(LivingEntity victim, Vec3 hit, Vec3 travel) {
        Vec3 back = travel.m_82490_(-1.0);
        // Horizontal offset of the hit from the body's centre line. The vertical part is dropped.
        Vec3 radial = new Vec3(hit.f_82479_ - victim.m_20185_(), 0.0, hit.f_82481_ - victim.m_20189_());
        // A hit on the centre line has no outward direction, so the spray goes straight back along
        // the blow.
        if (radial.m_82556_() < 1.0e-6) return back;
        // Weighted 65% outward from the body and 35% back toward the source.
        Vec3 mixed = radial.m_82541_().m_82490_(0.65).m_82549_(back.m_82490_(0.35));
        return mixed.m_82556_() < 1.0e-6 ? radial.m_82541_() : mixed.m_82541_();
    }

    /** Unit vector across {@code d} (model space), roughly horizontal. */
    private static float[] perpendicular(float[] d) {
        float[] up = {0f, 1f, 0f};
        // d × (0,1,0) reduces to (−dz, 0, dx), which is why the result is always level. Example: d
        // = (0,0,1) gives (−1,0,0).
        float[] c = {
                d[1] * up[2] - d[2] * up[1],
                d[2] * up[0] - d[0] * up[2],
                d[0] * up[1] - d[1] * up[0]
        };
        float len = (float) Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]);
        // Zero when d points straight along model Y.
        if (len < 1.0e-4f) return new float[]{1f, 0f, 0f};
        return new float[]{c[0] / len, c[1] / len, c[2] / len};
    }

    private static float radiusFor(float damage) {
        return Wound.radiusFor(damage);
    }

    private static float penetrationFor(float damage, Wound.Kind kind) {
        return Wound.penetrationFor(damage, kind);
    }

    /**
     * The bodies that can hold a wound: players, and living entities
     * registered by this mod.
     */
    public static boolean isWoundable(Entity entity) {
        if (!(entity instanceof LivingEntity)) return false;
        if (entity instanceof Player) return true;
        // Only living entities from this mod's namespace qualify; other mods' and vanilla mobs
        // never keep wounds.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Anything else must be one of ours by registry namespace.
        return key != null && "sensoryabyss".equals(key.m_135827_());
    }
}
