/*
 * A thrown projectile that carries a damage value, adds random jitter and a small speed-up to its
 * motion on the server, and draws layered particle trails on the client. m_5790_ damages a living
 * target, spawns particle bursts through SightImpactHelper and plays two sounds before removing
 * itself. m_8060_ spawns a shatter beside the block it hit and removes itself. The projectile also
 * removes itself once f_19797_ passes 40. The client trail and the nested helper share the same
 * static dust presets.
 */
package net.drarerix.sensoryabyss.entity.projectile;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class EthericSparkEntity extends ThrowableItemProjectile {

    /**
     * Stays at 4.0 when built with the (type, level) constructor; only the shooter constructor
     * replaces it, and only m_5790_ reads it.
     */
    private float damage = 4.0f;

    // ── Particle presets ────────────────────────────────────────────────────
    private static final DustParticleOptions SPECTRAL_WHITE = new DustParticleOptions(new Vector3f(0.92f, 0.90f, 0.96f), 1.0f);
    private static final DustParticleOptions COLD_SILVER    = new DustParticleOptions(new Vector3f(0.75f, 0.78f, 0.88f), 0.7f);
    private static final DustParticleOptions VOID_PURPLE    = new DustParticleOptions(new Vector3f(0.25f, 0.05f, 0.35f), 1.0f);
    /**
     * The largest preset (scale 1.4); the periodic trail flash and every shatter spoke use it.
     */
    private static final DustParticleOptions FLASH_WHITE    = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f),    1.4f);
    private static final DustParticleOptions ETHEREAL_CYAN  = new DustParticleOptions(new Vector3f(0.6f, 0.85f, 0.95f),  0.6f);

    // ── Constructors ─────────────────────────────────────────────────────────
    public EthericSparkEntity(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public EthericSparkEntity(Level level, LivingEntity shooter, float damage) {
        // Uses the registered ETHERIC_SPARK type, so sparks fired by a shooter share the type the
        // other constructor receives.
        super(ModEntities.ETHERIC_SPARK.get(), shooter, level);
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
        // Only delegates, so this class adds no synced data of its own.
        super.m_8097_();
    }

    @Override
    public void m_8119_() {
        // The superclass runs first, so the jitter and particles below act on the position and
        // motion it has just updated.
        super.m_8119_();

        // Server: slight random wobble with a small speed-up each tick
        if (!m_9236_().f_46443_) {
            Vec3 motion = this.m_20184_();
            // Each axis gets (r - 0.5) * 0.04 for a random r, so r = 0.75 adds 0.01. The whole
            // vector is then scaled by 1.01, which compounds: ignoring jitter, speed grows about
            // 1.01^40 ≈ 1.49 times before removal.
            this.m_20256_(motion.m_82520_(
                (this.f_19796_.m_188501_() - 0.5) * 0.04,
                (this.f_19796_.m_188501_() - 0.5) * 0.04,
                (this.f_19796_.m_188501_() - 0.5) * 0.04
            ).m_82490_(1.01));
        }

        if (m_9236_().f_46443_) {
            double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
            Vec3 motion = this.m_20184_();
            // This is the length of the motion vector; only the helix below depends on it.
            double speed = motion.m_82553_();

            // ── Core: particle + SPECTRAL_WHITE composite ─────────────────
            m_9236_().m_7106_(ParticleTypes.f_123810_, x, y, z, 0, 0, 0);
            m_9236_().m_7106_(ParticleTypes.f_123745_,
                x + (f_19796_.m_188500_() - 0.5) * 0.05,
                y + (f_19796_.m_188500_() - 0.5) * 0.05,
                z + (f_19796_.m_188500_() - 0.5) * 0.05,
                0, 0.01, 0);
            m_9236_().m_7106_(SPECTRAL_WHITE,
                x + (f_19796_.m_188500_() - 0.5) * 0.06,
                y + (f_19796_.m_188500_() - 0.5) * 0.06,
                z + (f_19796_.m_188500_() - 0.5) * 0.06,
                0, 0, 0);

            // ── Double-helix trail: COLD_SILVER and ETHEREAL_CYAN strands ─
            if (speed > 0.05) {
                // Builds a frame of three mutually perpendicular unit vectors around the flight
                // direction, so the helix circles the path whatever way it points.
                Vec3 dir = motion.m_82541_();
                Vec3 up = new Vec3(0, 1, 0);
                Vec3 right = dir.m_82537_(up).m_82541_();
                // A direction close to vertical gives right almost no length against up, so the x
                // axis is used instead.
                if (right.m_82556_() < 0.01) right = dir.m_82537_(new Vec3(1, 0, 0)).m_82541_();
                Vec3 actualUp = right.m_82537_(dir).m_82541_();

                // The phase advances 0.9 radians per step of f_19797_, so each strand completes a
                // turn about every 7 steps (2π / 0.9 ≈ 6.98).
                double time = this.f_19797_ * 0.9;
                double radius = 0.3;

                double ax = Math.cos(time) * radius;
                double ay = Math.sin(time) * radius;
                Vec3 pA = this.m_20182_().m_82549_(right.m_82490_(ax)).m_82549_(actualUp.m_82490_(ay));
                m_9236_().m_7106_(COLD_SILVER, pA.f_82479_, pA.f_82480_, pA.f_82481_, 0, 0, 0);

                // Offsetting by π puts strand B opposite strand A, on a smaller radius of 0.24. At
                // time 0, A sits +0.3 along right and B sits -0.24.
                double bx = Math.cos(time + Math.PI) * radius * 0.8;
                double by = Math.sin(time + Math.PI) * radius * 0.8;
                Vec3 pB = this.m_20182_().m_82549_(right.m_82490_(bx)).m_82549_(actualUp.m_82490_(by));
                m_9236_().m_7106_(ETHEREAL_CYAN, pB.f_82479_, pB.f_82480_, pB.f_82481_, 0, 0, 0);
            }

            // ── Sparkle aura ───────────────────────────────────────────────
            for (int i = 0; i < 2; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123760_,
                    x + (f_19796_.m_188500_() - 0.5) * 0.12,
                    y + (f_19796_.m_188500_() - 0.5) * 0.12,
                    z + (f_19796_.m_188500_() - 0.5) * 0.12,
                    0, -0.1, 0);
            }

            // ── Void wake: VOID_PURPLE drifting against momentum ──────────
            if (this.f_19797_ % 2 == 0) {
                // Emitted only on even f_19797_. Its velocity is -0.1 times the motion, so motion
                // (0.5, 0, 0) gives a drift of (-0.05, 0, 0) backward.
                m_9236_().m_7106_(VOID_PURPLE,
                    x + (f_19796_.m_188500_() - 0.5) * 0.15,
                    y + (f_19796_.m_188500_() - 0.5) * 0.15,
                    z + (f_19796_.m_188500_() - 0.5) * 0.15,
                    -motion.f_82479_ * 0.1, -motion.f_82480_ * 0.1, -motion.f_82481_ * 0.1);
            }

            // ── Flash every 5 ticks ────────────────────────────────────────
            if (this.f_19797_ % 5 == 0) {
                // Fires whenever f_19797_ % 5 is 0, which includes 0, so a flash appears on the
                // first such step.
                m_9236_().m_7106_(FLASH_WHITE, x, y, z,
                    (f_19796_.m_188500_() - 0.5) * 0.1,
                    (f_19796_.m_188500_() - 0.5) * 0.1,
                    (f_19796_.m_188500_() - 0.5) * 0.1);
                m_9236_().m_7106_(ParticleTypes.f_123746_, x, y, z,
                    (f_19796_.m_188500_()-0.5)*0.03, 0.04, (f_19796_.m_188500_()-0.5)*0.03);
            }
        }

        // Checked after the particles, so the removal step still draws its trail.
        if (this.f_19797_ > 40) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Non-living hits do nothing here, and the projectile is not removed by this method for
        // them.
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target) {
            target.m_6469_(ModDamageSources.spellMagicIndirect(this, this.m_19749_()), damage);
            target.m_146915_(true);

            if (m_9236_() instanceof ServerLevel sl) {
                // The burst is centred at half the target's height rather than at its feet.
                Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                SightImpactHelper.crystallineShatter(sl, pos);
                SightImpactHelper.impactBurst(sl, pos);
            }

            // Both sounds play at the projectile's block position with high pitches (1.8 and 2.0),
            // the second quieter at 0.4.
            m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_144050_, SoundSource.PLAYERS, 1f, 1.8f);
            m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 0.4f, 2.0f);
            // Removal happens only inside the server branch for living targets.
            this.m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (!m_9236_().f_46443_) {
            if (m_9236_() instanceof ServerLevel sl) {
                // The centre comes from the hit block moved by the hit face, so the shatter
                // appears on the side the spark struck.
                Vec3 pos = Vec3.m_82512_(result.m_82425_().m_121945_(result.m_82434_()));
                SightImpactHelper.crystallineShatter(sl, pos);
            }
            // This sits outside the ServerLevel check, so removal happens even when no particles
            // are sent.
            this.m_146870_();
        }
    }

    /**
     * Returns 0.0 in place of the superclass value.
     */
    @Override
    protected float m_7139_() { return 0.0f; }

    /**
     * Returns Items.f_41852_ as this projectile's item.
     */
    @Override
    protected Item m_7881_() { return Items.f_41852_; }

    // ── Sight impact visual ──────────────────────────────────────────────────
    private static final class SightImpactHelper {

        /**
         * Sends 12 spokes spaced 30° apart around the vertical axis (2π / 12), each with a random
         * pitch within ±0.3π and a speed of 0.08 to 0.2. Each spoke passes a count of 0 with its
         * own vx, vy, vz, unlike the counted afterglow calls.
         */
        static void crystallineShatter(ServerLevel sl, Vec3 center) {
            int count = 12;
            for (int i = 0; i < count; i++) {
                double angle = (2 * Math.PI * i) / count;
                double pitchAngle = (Math.random() - 0.5) * Math.PI * 0.6;
                double sp = 0.08 + Math.random() * 0.12;
                double vx = Math.cos(angle) * Math.cos(pitchAngle) * sp;
                double vy = Math.sin(pitchAngle) * sp;
                double vz = Math.sin(angle) * Math.cos(pitchAngle) * sp;
                sl.m_8767_(FLASH_WHITE,
                    center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, vy, vz, 1.0);
            }
            // Trailing afterglow
            sl.m_8767_(ETHEREAL_CYAN, center.f_82479_, center.f_82480_, center.f_82481_,
                6, 0.2, 0.2, 0.2, 0.05);
            // Adds 3 particles with a 0.1 spread after the 6 cyan ones, giving the afterglow two
            // layers.
            sl.m_8767_(ParticleTypes.f_123746_, center.f_82479_, center.f_82480_, center.f_82481_,
                3, 0.1, 0.1, 0.1, 0.03);
        }

        /**
         * Called only from entity hits, always after crystallineShatter at the same centre, so
         * entity hits show both effects.
         */
        static void impactBurst(ServerLevel sl, Vec3 center) {
            // Sharp bright star
            sl.m_8767_(ParticleTypes.f_123747_,
                center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
            // The numeric arguments are count, x/y/z spread and speed: 6 particles within 0.15 and
            // speed 0.08 here.
            sl.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                6, 0.15, 0.15, 0.15, 0.08);
            // White heat bloom
            sl.m_8767_(SPECTRAL_WHITE, center.f_82479_, center.f_82480_, center.f_82481_,
                8, 0.1, 0.1, 0.1, 0.1);
            // Void signature
            sl.m_8767_(VOID_PURPLE, center.f_82479_, center.f_82480_, center.f_82481_,
                4, 0.3, 0.3, 0.3, 0.04);
        }
    }
}
