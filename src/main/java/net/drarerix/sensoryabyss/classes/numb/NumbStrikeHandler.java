package net.drarerix.sensoryabyss.classes.numb;

import java.util.UUID;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Server-side consequences of Numb strikes. A struck entity carries a
 * persistent mark plus timer tags; the tick loop keeps the mark while any
 * timer is still running and clears every tag once all have expired.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbStrikeHandler {

    private NumbStrikeHandler() {}

    public static final String NBT_MARK = "SA_Struck";
    public static final String NBT_DUST_CD = "SA_DustCd";
    public static final String NBT_DUST_UNTIL = "SA_DustUntil";
    public static final String NBT_DUST_WHO = "SA_DustWho";
    public static final String NBT_FESTER_UNTIL = "SA_FesterUntil";
    public static final String NBT_RIME = "SA_Rime";
    public static final String NBT_RIME_AT = "SA_RimeAt";
    public static final String NBT_RIME_LOCK = "SA_RimeLock";
    public static final String NBT_FREEZE_UNTIL = "SA_FreezeUntil";
    public static final String NBT_IGNITE_UNTIL = "SA_IgniteUntil";
    public static final String NBT_SHEAR_AMOUNT = "SA_ShearAmount";
    public static final String NBT_SHEAR_UNTIL = "SA_ShearUntil";
    public static final String NBT_DRAW_UNTIL = "SA_DrawUntil";
    public static final String NBT_DRAW_WHO = "SA_DrawWho";

    /**
     * Fixed id, so a re-hit finds and replaces the same armour modifier, and clearShear can remove
     * it later.
     */
    private static final UUID SHEAR_UUID = UUID.fromString("7c1f4a2e-9b30-4d55-8e61-2f0a6d3b7c14");

    /** Mark as struck without a hard freeze. */
    public static void mark(LivingEntity target) {
        target.getPersistentData().m_128379_(NBT_MARK, true);
    }

    /**
     * Hard freeze: strong slowness plus a jump effect for the given ticks,
     * and the tick loop zeroes horizontal and upward motion until the
     * freeze timer runs out.
     */
    public static void freeze(LivingEntity target, int ticks) {
        // Both effects are non-ambient and hidden, so the freeze shows no effect particles.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 6, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19603_, ticks, 128, false, false));
        // Stored as an absolute game time. Struck at tick 1000 for 60 ticks gives 1060.
        target.getPersistentData().m_128356_(NBT_FREEZE_UNTIL, target.m_9236_().m_46467_() + ticks);
        // Required, because the tick loop ignores unmarked entities and the freeze would never be
        // enforced.
        mark(target);
    }

    public static void applyShear(LivingEntity target, double amount) {
        AttributeInstance armour = target.m_21051_(Attributes.f_22284_);
        if (armour == null) return;
        // Refresh rather than stack on a re-hit.
        if (armour.m_22111_(SHEAR_UUID) != null) {
            armour.m_22120_(SHEAR_UUID);
        }
        // The old modifier is removed before this check, so an amount of zero or less just clears
        // an existing shear.
        if (amount <= 0) return;
        // Flat subtraction, so amount 4 on armour 10 leaves 6. Transient, so it is not written to
        // save data. applyShear sets no timer tags itself.
        armour.m_22118_(new AttributeModifier(SHEAR_UUID, "numb_shear", -amount,
                AttributeModifier.Operation.ADDITION));
    }

    private static void clearShear(LivingEntity target) {
        AttributeInstance armour = target.m_21051_(Attributes.f_22284_);
        if (armour != null && armour.m_22111_(SHEAR_UUID) != null) {
            armour.m_22120_(SHEAR_UUID);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag pd = entity.getPersistentData();
        // Unmarked entities leave after one boolean read, before any other work.
        if (!pd.m_128471_(NBT_MARK)) return;
        // Timers advance only on the server.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        boolean live = false;

        // An absent key reads as 0, so an unset timer never counts as running.
        if (now < pd.m_128454_(NBT_FREEZE_UNTIL)) {
            Vec3 v = entity.m_20184_();
            // Downward speed is kept, so a frozen entity still falls.
            entity.m_20334_(0.0, Math.min(0.0, v.f_82480_), 0.0);
            live = true;
        }

        // Rime decays by 100 once per second after the target has gone more
        // than 40 ticks without a fresh charge.
        int rime = pd.m_128451_(NBT_RIME);
        if (rime > 0) {
            // A missing charge time reads as 0, which gives a huge idle and immediate decay.
            // Charged at 100, the first decay lands at 160. Rime 250 then goes to 150, then 50,
            // then is removed.
            long idle = now - pd.m_128454_(NBT_RIME_AT);
            if (idle > 40 && now % 20 == 0) {
                rime -= 100;
                if (rime <= 0) pd.m_128473_(NBT_RIME); else pd.m_128405_(NBT_RIME, rime);
            }
            // Tested after decay, so the tick that empties rime no longer holds the mark.
            if (rime > 0) live = true;
        }

        // While burning, the ignition spreads every 10 ticks to nearby
        // non-player mobs, each getting half the remaining ignite duration.
        long igniteUntil = pd.m_128454_(NBT_IGNITE_UNTIL);
        if (now < igniteUntil) {
            live = true;
            // The timer alone keeps the mark. Spreading also needs real fire and a tick divisible
            // by 10.
            if (entity.m_6060_() && now % 10 == 0) {
                long remaining = igniteUntil - now;
                for (LivingEntity other : level.m_45976_(LivingEntity.class,
                        entity.m_20191_().m_82400_(1.5))) {
                    if (other == entity || !other.m_6084_() || other instanceof Player) continue;
                    CompoundTag od = other.getPersistentData();
                    // Mobs already igniting are skipped, so burning mobs never refresh each other.
                    // Each hop halves the timer: 200 remaining gives a neighbour 100.
                    if (now < od.m_128454_(NBT_IGNITE_UNTIL)) continue;
                    // Remaining fire ticks divided by 40, taken as seconds, with a minimum of 2.
                    // 200 fire ticks gives 5 seconds.
                    other.m_20254_(Math.max(2, entity.m_20094_() / 40));
                    od.m_128356_(NBT_IGNITE_UNTIL, now + remaining / 2);
                    mark(other);
                    level.m_8767_(ModParticleTypes.EMBER_FLOAT.get(),
                            other.m_20185_(), other.m_20186_() + other.m_20206_() * 0.5, other.m_20189_(),
                            8, 0.25, 0.3, 0.25, 0.03);
                }
            }
        } else if (pd.m_128441_(NBT_IGNITE_UNTIL)) {
            // An expired ignite tag is dropped at once, even while other timers keep the mark.
            pd.m_128473_(NBT_IGNITE_UNTIL);
        }

        if (pd.m_128441_(NBT_SHEAR_UNTIL)) {
            if (now < pd.m_128454_(NBT_SHEAR_UNTIL)) {
                live = true;
            } else {
                // Shear is undone as soon as its own timer ends, not at full cleanup.
                clearShear(entity);
                pd.m_128473_(NBT_SHEAR_UNTIL);
                pd.m_128473_(NBT_SHEAR_AMOUNT);
            }
        }

        // These timers only keep the mark alive. Their tags, plus the WHO and RIME_AT tags, stay
        // until full cleanup.
        if (now < pd.m_128454_(NBT_FESTER_UNTIL)) live = true;
        if (now < pd.m_128454_(NBT_DUST_UNTIL)) live = true;
        if (now < pd.m_128454_(NBT_DUST_CD)) live = true;
        if (now < pd.m_128454_(NBT_RIME_LOCK)) live = true;
        if (now < pd.m_128454_(NBT_DRAW_UNTIL)) live = true;

        // Everything expired: drop the mark and every leftover timer tag so
        // struck entities revert to pristine.
        if (!live) {
            // Also removes a shear modifier that was applied without a shear timer tag.
            clearShear(entity);
            // Every tag key must be listed here, or that tag outlives the mark.
            for (String k : new String[]{NBT_MARK, NBT_DUST_CD, NBT_DUST_UNTIL, NBT_DUST_WHO,
                    NBT_FESTER_UNTIL, NBT_RIME, NBT_RIME_AT, NBT_RIME_LOCK, NBT_FREEZE_UNTIL,
                    NBT_IGNITE_UNTIL, NBT_SHEAR_AMOUNT, NBT_SHEAR_UNTIL, NBT_DRAW_UNTIL, NBT_DRAW_WHO}) {
                pd.m_128473_(k);
            }
        }
    }

    /** Fester: healing on struck targets is halved while the fester timer runs. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag pd = entity.getPersistentData();
        if (!pd.m_128471_(NBT_MARK)) return;
        // Runs at LOWEST priority, so it halves whatever other handlers left: 4 becomes 2.
        if (entity.m_9236_().m_46467_() >= pd.m_128454_(NBT_FESTER_UNTIL)) return;
        event.setAmount(event.getAmount() * 0.5f);
    }

    /**
     * Dust: the struck mob cannot target its thrower. Only the exact player
     * stored in the tag is denied - every other target still registers.
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // A null or non-player new target is never blocked, so clearing the target still works.
        if (!(event.getNewTarget() instanceof Player who)) return;
        LivingEntity mob = event.getEntity();
        CompoundTag pd = mob.getPersistentData();
        if (!pd.m_128471_(NBT_MARK)) return;
        if (mob.m_9236_().m_46467_() >= pd.m_128454_(NBT_DUST_UNTIL)) return;
        if (!pd.m_128403_(NBT_DUST_WHO)) return;
        if (!pd.m_128342_(NBT_DUST_WHO).equals(who.m_20148_())) return;
        // Cancelling keeps the mob's current target.
        event.setCanceled(true);
    }

    /**
     * Draw: anything dropped by a still-struck mob killed by the player in
     * its tag is moved onto that player and made instantly pickable. XP is
     * left alone.
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        CompoundTag pd = dead.getPersistentData();
        if (!pd.m_128471_(NBT_MARK)) return;
        if (dead.m_9236_().m_46467_() >= pd.m_128454_(NBT_DRAW_UNTIL)) return;
        if (!pd.m_128403_(NBT_DRAW_WHO)) return;
        if (!(dead.m_9236_() instanceof ServerLevel level)) return;
        // The killer is the source's causing entity, so a projectile shot by the stored player
        // also counts.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer owner)) return;
        if (!owner.m_20148_().equals(pd.m_128342_(NBT_DRAW_WHO))) return;
        for (ItemEntity item : event.getDrops()) {
            // Items are placed 0.4 above the player's feet and can be picked up immediately.
            item.m_6034_(owner.m_20185_(), owner.m_20186_() + 0.4, owner.m_20189_());
            item.m_20256_(Vec3.f_82478_);
            item.m_32010_(0);
        }
        // Particles play whenever every check passes, even with an empty drop list.
        level.m_8767_(ModParticleTypes.VOID_TENDRIL.get(),
                dead.m_20185_(), dead.m_20186_() + dead.m_20206_() * 0.5, dead.m_20189_(),
                20, 0.3, 0.4, 0.3, 0.12);
    }
}
