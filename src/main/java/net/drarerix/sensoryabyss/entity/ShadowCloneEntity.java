package net.drarerix.sensoryabyss.entity;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.classes.blinded.ShadowcraftHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A shadow double cast by the Shadowcraft. Depending on its stance it:
 *
 * <ul>
 *   <li>STALK — watches and follows the nearest hostile mob within range.</li>
 *   <li>LURKER — roots the first hostile mob that comes within reach, then dissolves.</li>
 *   <li>SENTINEL — stays where it is.</li>
 *   <li>SENT — walks along a given bearing until its distance runs out, then becomes a sentinel;
 *       with no distance left to send, it walks where its owner is looking.</li>
 * </ul>
 *
 * While possessed, the stance behaviour is skipped. Bright light slowly burns the clone away.
 *
 * Synced data carries the owner and the stance.
 */
public class ShadowCloneEntity extends Mob {

    /**
     * Owner is kept as a string so an unowned clone can carry an empty value; getOwnerUUID turns
     * empty or malformed text into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Byte> DATA_STANCE =
            SynchedEntityData.m_135353_(ShadowCloneEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Any other stance value falls through the tick switch and behaves like SENTINEL.
     */
    public static final byte STANCE_STALK = 0;   // follows the nearest hostile mob
    public static final byte STANCE_LURKER = 1;  // grabs a nearby mob and is spent
    public static final byte STANCE_SENTINEL = 2;// holds its ground on its own
    public static final byte STANCE_SENT = 3;    // scouting a bearing

    /**
     * Light at or above this level counts as bright. At +20 smolder per bright second,
     * LIGHT_LIFE_TICKS of 300 burns an unprotected clone after 15 straight seconds.
     */
    public static final int BURN_LIGHT = 12;
    public static final int LIGHT_LIFE_TICKS = 300;

    public static final double STALK_RANGE = 10.0;
    public static final double LURKER_GRAB_RANGE = 2.5;
    public static final int LURKER_ROOT_TICKS = 60;

    /** Cosmetic species id ("" for none). Set when the clone is cast. */
    private String tintSpecies = "";

    /** Game time at which the clone dissolves. */
    private long expiresAtGameTime = Long.MAX_VALUE;

    private boolean ephemeral = false;

    /** While possessed, the stance behaviour is skipped. */
    private boolean possessed = false;

    private Vec3 sendBearing = Vec3.f_82478_;
    private double sendRemaining = 0;

    private LivingEntity stalkTarget;

    /** Accumulated bright-light exposure; at LIGHT_LIFE_TICKS the clone burns away. */
    private int smolderTicks = 0;

    public ShadowCloneEntity(EntityType<? extends ShadowCloneEntity> type, Level level) {
        super(type, level);
        this.m_20225_(true);
        this.m_21530_(); // never despawns
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * Places a clone in the world: owned, stanced, and ticking down.
     */
    public static ShadowCloneEntity cast(ServerLevel level, ServerPlayer owner, Vec3 pos,
                                         byte stance, String tintSpecies, int ttlTicks) {
        ShadowCloneEntity clone = new ShadowCloneEntity(ModEntities.SHADOW_CLONE.get(), level);
        clone.f_19804_.m_135381_(DATA_OWNER_UUID, owner.m_20148_().toString());
        clone.f_19804_.m_135381_(DATA_STANCE, stance);
        clone.tintSpecies = tintSpecies == null ? "" : tintSpecies;
        // Lifetime is at least 20 ticks, so a zero or negative ttl still gives the clone one
        // second.
        clone.expiresAtGameTime = level.m_46467_() + Math.max(20, ttlTicks);
        clone.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, owner.m_146908_(), 0);
        level.m_7967_(clone);
        level.m_8767_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 16,
                0.25, 0.5, 0.25, 0.02);
        return clone;
    }

    // ---- synced data ----

    @Override
    protected void m_8099_() {
        // No AI goals; behaviour is driven from the tick.
    }

    @Override
    protected void m_6138_() {
        // Does not push other entities.
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_STANCE, STANCE_STALK);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Client: a little smoke curling off the clone.
            if (this.f_19797_ % 8 == 0 && this.f_19796_.m_188499_()) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                        this.m_20186_() + this.f_19796_.m_188500_() * 1.6,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                        0, 0.01, 0);
            }
            return;
        }

        long now = this.m_9236_().m_46467_();
        // Expiry is checked before light and stance, so an expired clone never acts on its last
        // tick.
        if (now >= this.expiresAtGameTime) {
            dissolve(false);
            return;
        }

        // Once a second, bright light either shortens the clone's life (burn-proof) or builds up
        // smolder until it burns away; in the dark the smolder slowly fades.
        if (this.f_19797_ % 20 == 0) {
            if (this.m_9236_().m_46803_(this.m_20183_()) >= BURN_LIGHT) {
                if (isBurnProof()) {
                    // Midnight understudy: the light only shortens its life.
                    expiresAtGameTime -= 40L;
                    if (this.m_9236_() instanceof ServerLevel s) {
                        s.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1,
                                this.m_20189_(), 4, 0.2, 0.5, 0.2, 0.01);
                    }
                } else {
                    smolderTicks += 20;
                    if (smolderTicks >= LIGHT_LIFE_TICKS) {
                        burnAway();
                        return;
                    }
                    if (this.m_9236_() instanceof ServerLevel s) {
                        // Puffs grow with smolder. At 20 smolder it is 2 + 160/300 = 2; at 280 it
                        // is 2 + 2240/300 = 9.
                        int puffs = 2 + smolderTicks * 8 / LIGHT_LIFE_TICKS;
                        s.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1,
                                this.m_20189_(), puffs, 0.2, 0.5, 0.2, 0.01);
                    }
                }
            } else if (smolderTicks > 0) {
                // A dark second sheds 10 smolder, so each bright second takes two dark ones to
                // undo.
                smolderTicks = Math.max(0, smolderTicks - 10);
            }
        }

        // Possession only skips the stances; expiry and light above still apply.
        if (possessed) return; // you do the walking

        switch (getStance()) {
            case STANCE_STALK -> tickStalk();
            case STANCE_LURKER -> tickLurker();
            case STANCE_SENT -> tickSent();
            default -> {}
        }
    }

    // ---- stances ----

    private void tickStalk() {
        if (this.f_19797_ % 10 == 0) {
            stalkTarget = null;
            // Starting at range squared (100) means only mobs strictly closer than 10 blocks are
            // picked, not those in the corners of the search box. Between rescans the old target
            // is kept and only rechecked for being alive.
            double best = STALK_RANGE * STALK_RANGE;
            for (Monster m : this.m_9236_().m_6443_(Monster.class,
                    this.m_20191_().m_82400_(STALK_RANGE), LivingEntity::m_6084_)) {
                double d = this.m_20280_(m);
                if (d < best) { best = d; stalkTarget = m; }
            }
        }
        if (stalkTarget == null || !stalkTarget.m_6084_()) {
            this.m_21573_().m_26573_();
        } else {
            this.m_21563_().m_24960_(stalkTarget, 30, 30); // it stares, even while standing still
            // 4.0 is a squared distance, so the clone closes to about 2 blocks and then stops. It
            // repaths only every 10 ticks.
            if (this.m_20280_(stalkTarget) > 4.0) {
                if (this.f_19797_ % 10 == 0) this.m_21573_().m_5624_(stalkTarget, speedMult());
            } else {
                this.m_21573_().m_26573_();
            }
        }
    }

    private void tickLurker() {
        // Scans four times a second. Only the first mob returned is held, and one grab spends the
        // clone.
        if (this.f_19797_ % 5 != 0) return;
        List<Monster> near = this.m_9236_().m_6443_(Monster.class,
                this.m_20191_().m_82400_(LURKER_GRAB_RANGE), LivingEntity::m_6084_);
        if (!near.isEmpty()) {
            Monster m = near.get(0);
            // Both effects last LURKER_ROOT_TICKS, 60 ticks or 3 seconds.
            m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, LURKER_ROOT_TICKS, 9, false, true));
            m.m_7292_(new MobEffectInstance(MobEffects.f_19613_, LURKER_ROOT_TICKS, 0, false, false));
            if (this.m_9236_() instanceof ServerLevel s) {
                s.m_8767_(ParticleTypes.f_123765_, m.m_20185_(), m.m_20186_() + 0.5, m.m_20189_(),
                        18, 0.3, 0.5, 0.3, 0.03);
                s.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11897_, SoundSource.PLAYERS, 0.8F, 0.4F);
            }
            ServerPlayer owner = ownerPlayer();
            if (owner != null) {
                owner.m_5661_(Component.m_237113_(
                        "\u00a77Your shadow has hold of something."), true);
            }
            dissolve(true); // spent
            return;
        }
    }

    private void tickSent() {
        ServerPlayer owner = ownerPlayer();
        // A SENT clone needs an online owner to steer it; without one it dissolves at once.
        if (owner == null) { dissolve(false); return; }
        if (sendRemaining > 0) {
            // Walk the bearing in 4-block steps until the send distance is used up.
            if (this.f_19797_ % 5 == 0) {
                Vec3 step = this.m_20182_().m_82549_(sendBearing.m_82490_(4.0));
                boolean moved = this.m_21573_().m_26519_(step.f_82479_, step.f_82480_, step.f_82481_,
                        speedMult());
                // A failed path still uses up 4 blocks, so a blocked clone runs out of distance
                // instead of retrying forever.
                if (!moved) sendRemaining -= 4.0; // no path; count the step as spent
            }
            if (this.f_19797_ % 20 == 0) {
                // Once a second, the distance moved is subtracted, never less than 0.5. A clone
                // sent 16 blocks with no path uses it all up in four failed steps, within one
                // second.
                sendRemaining -= Math.max(0.5, this.m_20184_().m_165924_() * 20);
            }
            if (sendRemaining <= 0) {
                // The clone becomes a sentinel when the distance is gone. Sending it again needs
                // setStance(STANCE_SENT) as well as beginSend, because tickSent only runs in that
                // stance.
                this.f_19804_.m_135381_(DATA_STANCE, STANCE_SENTINEL);
            }
        } else if (this.f_19797_ % 5 == 0) {
            // Steered: walk where the owner is looking.
            Vec3 look = owner.m_20154_();
            // Only the horizontal part of the owner's look is used, so looking up or down does not
            // raise or lower the target.
            Vec3 behind = this.m_20182_().m_82549_(
                    new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(4.0));
            this.m_21573_().m_26519_(behind.f_82479_, behind.f_82480_, behind.f_82481_,
                    speedMult() * 1.1);
        }
    }

    // ---- contracts ----

    /** Damage per hit is capped at 6. */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (this.m_9236_().m_5776_()) return super.m_6469_(source, amount);
        // The cap applies only on the server; the client branch above passes the full amount.
        amount = Math.min(amount, 6.0F);
        boolean result = super.m_6469_(source, amount);
        // The struck callback fires only when the hit landed and the attacker is still alive.
        if (result && source.m_7639_() instanceof LivingEntity attacker && attacker.m_6084_()) {
            ShadowcraftHandler.onShadowStruck(this, attacker);
        }
        // The handler is told before dissolve, while the clone is still in the world.
        if (this.m_21224_()) {
            // Report the killer, if any, then dissolve.
            ShadowcraftHandler.onShadowDestroyed(this,
                    source.m_7639_() instanceof LivingEntity la ? la : null);
            dissolve(true);
        }
        return result;
    }

    private void burnAway() {
        if (this.m_9236_() instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                    16, 0.2, 0.5, 0.2, 0.02);
            s.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6F, 0.7F);
        }
        ServerPlayer owner = ownerPlayer();
        if (owner != null) owner.m_5661_(Component.m_237113_("\u00a78The light found one of you."), true);
        // A burn reports no killer.
        ShadowcraftHandler.onShadowDestroyed(this, null);
        dissolve(true);
    }

    public void dissolve(boolean violent) {
        // Particles appear only for violent ends on the server; the entity is removed either way.
        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel s && violent) {
            s.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                    20, 0.3, 0.6, 0.3, 0.04);
        }
        this.m_146870_();
    }

    // ---- accessors ----

    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public ServerPlayer ownerPlayer() {
        UUID id = getOwnerUUID();
        // Returns null on the client, and when the owner is not on this server's player list.
        if (id == null || this.m_9236_().m_5776_() || this.m_9236_().m_7654_() == null) return null;
        return this.m_9236_().m_7654_().m_6846_().m_11259_(id);
    }

    public byte getStance() {
        return this.f_19804_.m_135370_(DATA_STANCE);
    }

    public void setStance(byte stance) {
        this.f_19804_.m_135381_(DATA_STANCE, stance);
    }

    public String getTintSpecies() {
        return tintSpecies;
    }

    public boolean isEphemeral() {
        return ephemeral;
    }

    public void setEphemeral(boolean value) {
        this.ephemeral = value;
    }

    public boolean isPossessed() {
        return possessed;
    }

    public void setPossessed(boolean value) {
        this.possessed = value;
    }

    public void setExpiry(long gameTime) {
        this.expiresAtGameTime = gameTime;
    }

    public long getExpiry() {
        return expiresAtGameTime;
    }

    public void beginSend(Vec3 bearing, double distance) {
        // The bearing is flattened to horizontal. A distance of zero or less leaves a SENT clone
        // in steered mode.
        this.sendBearing = new Vec3(bearing.f_82479_, 0, bearing.f_82481_).m_82541_();
        this.sendRemaining = distance;
    }

    /** Ends any ongoing send; a SENT clone then walks where its owner is looking. */
    public void beginControl() {
        this.sendRemaining = 0;
    }

    // ---- body odds & ends ----

    /** True when the owner has Midnight Understudy. */
    private boolean isBurnProof() {
        ServerPlayer owner = ownerPlayer();
        return owner != null && ShadowcraftHandler.hasMidnightUnderstudy(owner);
    }

    private double speedMult() {
        // A cat tint walks 1.6 times faster. Steered movement adds a further 1.1, giving 1.76 in
        // all.
        return "minecraft:cat".equals(tintSpecies) ? 1.6 : 1.0;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns by distance
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6573_(Player player) {
        return false; // cannot be leashed
    }

    @Override
    public LivingEntity m_5448_() {
        return null; // never has a target
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The save method does not write expiry, so a reloaded clone dissolves 40 ticks (two
        // seconds) after loading.
        this.expiresAtGameTime = this.m_9236_().m_46467_() + 40L; // don't carry a stale lifespan
    }

    public int localLight() {
        // Samples the block above the clone's position, while the burn check in the tick samples
        // the block at its position.
        return this.m_9236_().m_46803_(BlockPos.m_274446_(this.m_20182_()).m_7494_());
    }
}
