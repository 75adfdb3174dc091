/*
 * Bouncing projectile that hits a living entity other than its owner, deals its damage and credits
 * a Frequency Rider shooter. It then either re-aims at the nearest valid target it can see within
 * a 6-block cube, losing one bounce and a quarter of its damage, or discards itself. The
 * entity-hit handler drives the flow: it calls findBounceTarget, which filters candidates and then
 * checks hasLineOfSight, and it calls grantFrequencyStacks once for the hit and again for a
 * bounce. The damage, bouncesRemaining and lastHitId fields carry state from hit to hit. The tick
 * counter, reset on each bounce, ends the flight after 40 ticks, and any block hit ends it too.
 */
package net.drarerix.sensoryabyss.entity.projectile;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.DeafenedClass;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.event.SubclassEventBridge;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Echo Shot — a projectile that <b>bounces</b> between enemies.
 *
 * <p>On hit it damages the target, then, while bounces remain, redirects to the nearest enemy
 * <b>within 6 blocks with line of sight</b>, with damage falling off on each bounce. A direct hit
 * grants +1 Frequency and a bounce +2 to a Frequency Rider shooter.
 *
 * <p>With no valid target in range, the shot simply ends.
 */
public class EchoShotEntity extends ThrowableItemProjectile {

    /**
     * Damage dealt to the next struck entity. It is multiplied by 0.75 on each bounce, so 3.5
     * becomes 2.625 after one bounce and about 1.97 after two.
     */
    private float damage;
    /**
     * A hit only redirects while this is above zero, and each redirect lowers it by one. A value
     * of zero or below makes the first hit final.
     */
    private int   bouncesRemaining;
    private UUID  lastHitId;          // last struck entity, excluded from bounce targeting

    /**
     * Constructor that takes only the entity type and no shooter; it defaults to 3.5 damage and
     * one bounce.
     */
    public EchoShotEntity(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.damage = 3.5f;
        this.bouncesRemaining = 1;
    }

    /**
     * The shooter becomes the owner. The owner decides hostility filtering for bounces and which
     * player receives Frequency.
     */
    public EchoShotEntity(Level level, LivingEntity shooter, float damage, int bounces) {
        super(ModEntities.ECHO_SHOT.get(), shooter, level);
        this.damage = damage;
        this.bouncesRemaining = bounces;
    }

    @Override
    protected void m_8097_() { super.m_8097_(); }

    @Override
    protected float m_7139_() { return 0.0f; }   // straight shot, no arc

    @Override
    protected Item m_7881_() {
        return Items.f_41852_;
    }

    @Override
    public void m_8119_() {
        // On the client, a spark spawns on every even tick with up to ±0.05 jitter per axis.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
            if (this.f_19797_ % 2 == 0) {
                this.m_9236_().m_7106_(ModParticleTypes.SONIC_SPARK.get(),
                        x + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                        y + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                        z + (this.f_19796_.m_188500_() - 0.5) * 0.1,
                        0.0, 0.0, 0.0);
            }
        }
        // Runs on both sides, so the shot is discarded on tick 41 after launch or after the last
        // bounce.
        if (this.f_19797_ > 40) this.m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Everything below runs only on the server and only for a living entity that is not the
        // owner. Striking the shooter does nothing here and does not end the shot.
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) return;
        if (!(result.m_82443_() instanceof LivingEntity struck)) return;
        if (struck == this.m_19749_()) return;

        // The damage source is this shot, with the owner as cause only when the owner is a
        // LivingEntity; otherwise the cause is null.
        struck.m_6469_(this.m_269291_().m_269299_(this, this.m_19749_() instanceof LivingEntity le ? le : null), damage);

        // Every valid hit grants +1 here. A hit that bounces also gets a second call below, so it
        // grants +3 in total, up to the cap.
        if (m_19749_() instanceof Player shooter) {
            grantFrequencyStacks(shooter, false);
        }
        // Recorded before targeting, so the bounce filter also excludes this entity by UUID.
        lastHitId = struck.m_20148_();

        // Bounce onward if any bounces remain.
        if (bouncesRemaining > 0) {
            // With no qualifying target, bouncesRemaining and damage stay unchanged and the shot
            // ends below.
            LivingEntity next = findBounceTarget(struck);
            if (next != null) {
                bouncesRemaining--;
                damage *= 0.75f;          // slight falloff per bounce
                // Redirect toward the next target.
                Vec3 from = this.m_20182_();
                // Aims at the target's mid-height; for a 1.8-tall target that is 0.9 above its
                // feet.
                Vec3 to   = next.m_20182_().m_82520_(0, next.m_20206_() * 0.5, 0);
                Vec3 dir  = to.m_82546_(from).m_82541_();
                // The normalised direction is scaled to a speed of 1.6 blocks per tick.
                this.m_20256_(dir.m_82490_(1.6f));
                this.f_19797_ = 0;            // refresh discard timer

                if (this.m_9236_() instanceof ServerLevel sl) {
                    // Six ring particles at the struck entity mark a bounce; eight sparks mark the
                    // end of the shot below.
                    sl.m_8767_(ModParticleTypes.SONIC_RING.get(),
                            struck.m_20185_(), struck.m_20186_() + struck.m_20206_() * 0.5, struck.m_20189_(),
                            6, 0.2, 0.2, 0.2, 0.05);
                }
                this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 0.5f, 1.6f);
                if (m_19749_() instanceof Player shooter) {
                    grantFrequencyStacks(shooter, true);
                }
                return;        // keep flying instead of dying here
            }
        }

        // No (further) bounce target — end the shot with an echo ring.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(),
                    struck.m_20185_(), struck.m_20186_() + struck.m_20206_() * 0.5, struck.m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.05);
        }
        this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 0.6f, 2.0f);
        // Discards the shot after the final hit, including when bounces remained but no target
        // qualified.
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (!this.m_9236_().f_46443_) {
            if (this.m_9236_() instanceof ServerLevel sl) {
                // Sparks appear at the centre of the block next to the hit face, not inside the
                // struck block.
                Vec3 pos = Vec3.m_82512_(result.m_82425_().m_121945_(result.m_82434_()));
                sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.1, 0.1, 0.1, 0.02);
            }
            this.m_146870_();
        }
    }

    // ── Bounce targeting ──────────────────────────────────────────────────────

    /** Nearest enemy within 6 blocks of the shot with line of sight, not the struck one. */
    private LivingEntity findBounceTarget(LivingEntity justHit) {
        // The search area is a cube, not a sphere, so its corners reach about 10.4 blocks away
        // (the square root of 108).
        double r = 6.0;
        AABB box = new AABB(this.m_20185_() - r, this.m_20186_() - r, this.m_20189_() - r,
                            this.m_20185_() + r, this.m_20186_() + r, this.m_20189_() + r);
        Entity owner = this.m_19749_();
        // Excludes the owner, the entity just hit, the last hit UUID and dead entities. With a
        // player owner, SpellTargetFilter.isHostile decides the rest; with any other owner or no
        // owner, every living entity that is not a player qualifies.
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != owner && e != justHit
                        && (lastHitId == null || !e.m_20148_().equals(lastHitId))
                        && e.m_6084_()
                        && (owner instanceof Player p ? SpellTargetFilter.isHostile(p, e)
                                                       : !(e instanceof Player)));
        // Line of sight is tested before taking the minimum squared distance from the shot, so a
        // nearer target behind a wall loses to a farther visible one. An empty result yields null.
        return candidates.stream()
                .filter(this::hasLineOfSight)
                .min(Comparator.comparingDouble(e -> e.m_20280_(this)))
                .orElse(null);
    }

    private boolean hasLineOfSight(LivingEntity target) {
        Vec3 from = this.m_20182_();
        Vec3 to   = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Casts a ray from the shot to the target's mid-height against block collision shapes and
        // ignores fluids. Water does not block a bounce, but any solid block in between does.
        ClipContext ctx = new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
        HitResult hr = this.m_9236_().m_45547_(ctx);
        return hr.m_6662_() != HitResult.Type.BLOCK;
    }

    /** +1 Frequency per direct hit, +2 per bounce, capped to the rider's maximum. */
    private static void grantFrequencyStacks(Player shooter, boolean wasBounce) {
        // Nothing happens unless the shooter has the class-data capability and the Frequency Rider
        // subclass.
        shooter.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(d -> {
            if (!d.hasSubclass()) return;
            if (d.getSubclass() != IPlayerClassData.Subclass.FREQUENCY_RIDER) return;

            CompoundTag pd = shooter.getPersistentData();
            // Use the subclass helper for max scale; fallback to 10 if not on server
            int max = shooter instanceof ServerPlayer ? SubclassEventBridge.getRiderMaxFrequency(d) : 10;

            // A missing Rider_Freq key reads as 0. For example, with max 10 and cur 9, a bounce
            // stores min(10, 11) = 10.
            int cur = pd.m_128451_("Rider_Freq");
            // Bounces grant +2, direct hits +1
            int gain = wasBounce ? 2 : 1;
            int next = Math.min(max, cur + gain);
            pd.m_128405_("Rider_Freq", next);
            // Stores the game time of this gain under Rider_FreqLast.
            pd.m_128356_("Rider_FreqLast", shooter.m_9236_().m_46467_());

            // Chain Reaction — 50% chance for Resonance +3 on bounce
            if (wasBounce && shooter instanceof ServerPlayer sp2) {
                // Only bounces by a ServerPlayer with the Chain Reaction augment roll. A random
                // float below 0.5 adds 3 Resonance and syncs it.
                if (SubclassAugmentEffectHandler.hasAugment(d, SubclassAugment.RIDER_CHAIN_REACTION)) {
                    if (shooter.m_217043_().m_188501_() < 0.5f) {
                       DeafenedClass.addResonance(sp2, d, 3f);
                       SubclassEventBridge.syncResonance(sp2, d);
                    }
                }
            }
        });
    }
}
