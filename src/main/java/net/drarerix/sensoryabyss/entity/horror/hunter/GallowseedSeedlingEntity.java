package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.TransientMaladyPacket;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.drarerix.sensoryabyss.sense.mind.MaladyFamily;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A small, fast runner that chases its target and, once close enough for long enough, <b>bursts</b> - a
 * Gallowseed spore-burst ({@link VfxEffects#GALLOWSEED_SPORE_BURST}) that sends an UNSEEN-family malady to
 * players caught in it, after which the seedling is removed. {@link #LIFETIME_TICKS} is a hard despawn.
 */
public class GallowseedSeedlingEntity extends Monster {

    /** 45s - a hard despawn so an out-of-reach seedling cannot linger forever. */
    public static final int LIFETIME_TICKS = 900;

    /** Ticks spent in range before the burst fires. */
    public static final int FUSE_TICKS = 14;

    /** Distance to the target within which the seedling counts as committed to a burst. */
    private static final double FUSE_RANGE = 1.9;

    /** The burst reaches players within this radius. */
    private static final double BURST_RADIUS = 4.0;

    /**
     * A byte is enough because the stored value is capped at FUSE_TICKS (14).
     */
    private static final EntityDataAccessor<Byte> DATA_FUSE =
            SynchedEntityData.defineId(GallowseedSeedlingEntity.class, EntityDataSerializers.BYTE);

    /**
     * Saved as SeedlingAge, so the lifetime survives a reload. The fuse is not saved and restarts
     * at 0.
     */
    private int ageTicks = 0;

    /** Ticks spent committed in range; on reaching {@link #FUSE_TICKS} the burst fires. Synced to the
     *  client. Drains if it backs off. */
    private int fuse = 0;

    public GallowseedSeedlingEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Runs at the target without landing a hit. The attack is overridden to a no-op; the burst (in tick)
        // is the real effect.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            protected void checkAndPerformAttack(LivingEntity target) {
                // No melee damage - the burst is what hurts.
            }
        });
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.targetSelector.addGoal(0, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FUSE, (byte) 0);
    }

    /** 0..1 fuse progress. */
    public float getFuseProgress() {
        // Example: a synced fuse of 7 gives 7 / 14 = 0.5.
        return Mth.clamp(entityData.get(DATA_FUSE) / (float) FUSE_TICKS, 0f, 1f);
    }

    /** Sets the given player as the target, if there is one. */
    public void inheritTarget(@Nullable ServerPlayer target) {
        if (target != null) setTarget(target);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        // Hard despawn after the lifetime runs out.
        if (++ageTicks >= LIFETIME_TICKS) {
            // Sent before discard so clients get the event while the entity still exists.
            level().broadcastEntityEvent(this, (byte) 60);
            discard();
            return;
        }

        // The fuse: while the target is in range the fuse counts up; at FUSE_TICKS the burst fires.
        // Backing off drains it.
        LivingEntity target = getTarget();
        // Squared distances avoid a sqrt. 1.9 squared is 3.61.
        boolean committed = target != null && target.isAlive()
                && distanceToSqr(target) <= FUSE_RANGE * FUSE_RANGE;
        if (committed) {
            fuse++;
            // Capped so the synced value never exceeds FUSE_TICKS.
            entityData.set(DATA_FUSE, (byte) Math.min(FUSE_TICKS, fuse));
            if (fuse >= FUSE_TICKS) {
                burst();
            }
        } else if (fuse > 0) {
            // Drains at two per tick, twice the fill rate. Example: a fuse of 13 empties in 7
            // ticks.
            fuse = Math.max(0, fuse - 2);
            entityData.set(DATA_FUSE, (byte) fuse);
        }
    }

    /**
     * The spore-burst: sends a random UNSEEN-family malady to non-spectator, non-creative players in range,
     * plays {@link VfxEffects#GALLOWSEED_SPORE_BURST}, then removes the seedling.
     */
    private void burst() {
        if (!(level() instanceof ServerLevel sl)) return;

        List<Malady> unseen = new ArrayList<>();
        for (Malady m : Malady.values()) {
            if (m.getFamily() == MaladyFamily.UNSEEN) unseen.add(m);
        }
        // With no UNSEEN malady, the seedling is removed without any effect or VFX.
        if (unseen.isEmpty()) { discard(); return; }

        // The inflated box is a cube, so corner players can be farther than BURST_RADIUS. They get
        // the 0.25 floor.
        AABB cloud = this.getBoundingBox().inflate(BURST_RADIUS);
        for (Player p : sl.getEntitiesOfClass(Player.class, cloud)) {
            if (p.isSpectator() || p.isCreative()) continue;
            if (!(p instanceof ServerPlayer sp)) continue;
            // Rolled per player, so players hit by the same burst can get different maladies.
            Malady rolled = unseen.get(getRandom().nextInt(unseen.size()));
            // Strength by distance: full at the seedling, fading toward the edge.
            double d = Math.sqrt(sp.distanceToSqr(this));
            // Example: d = 2 gives 0.5, so strength is 0.425. At d ≥ 3 the floor of 0.25 gives
            // 0.2125.
            float falloff = (float) Mth.clamp(1.0 - (d / BURST_RADIUS), 0.25, 1.0);
            ModNetworking.sendToPlayer(new TransientMaladyPacket(rolled, 0.85f * falloff, 220, 18), sp);
        }

        // The spore-burst VFX at half height, then the seedling is removed.
        VfxTrigger.play(sl, VfxEffects.GALLOWSEED_SPORE_BURST,
                this.position().add(0, this.getBbHeight() * 0.5, 0),
                new Vec3(1, 0, 0), (float) BURST_RADIUS);
        // Only after every player has been sent a malady and the VFX has played.
        discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SeedlingAge", ageTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ageTicks = tag.getInt("SeedlingAge");
    }
}
