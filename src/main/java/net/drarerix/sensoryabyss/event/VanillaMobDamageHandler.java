/*
 * Reroutes hits from vanilla mobs: onLivingHurt picks one branch by the direct entity or the
 * attacker, and that branch may cancel the hit and resend it with a mod damage source through
 * convert, add a mod effect through apply, and spawn particles through spawnHitParticles. A
 * thread-local REENTRANT flag is raised around each nested damage call, so onLivingHurt ignores
 * the hits it causes itself. Creepers get a persistent boolean tag when they join a level.
 * onCreeperTick and onExplosionDetonate read that tag to emit spores and, on detonation, drop the
 * block list, spawn an area effect cloud and deal direct gas damage.
 */
package net.drarerix.sensoryabyss.event;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Converts vanilla mob hits into themed damage types and attaches small
 * extra effects (bleeding, corruption, frostbite, deafness, void-touched).
 * Also turns a share of creepers into poison-gas creepers.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class VanillaMobDamageHandler {

	/**
	 * Persistent-data key written once per creeper by onEntitySpawn, as true or false, and read by
	 * the tick and detonation handlers.
	 */
	private static final String TAG_GAS_CREEPER = "SensoryAbyssGasCreeper";

	/**
	 * Per-thread guard that is true only while this class is inside its own m_6469_ call. The
	 * try/finally blocks reset it even if that call throws, so later hits are not silently
	 * skipped.
	 */
	private static final ThreadLocal<Boolean> REENTRANT = ThreadLocal.withInitial(() -> false);
	/**
	 * Shared random source used only for the gas creeper roll. Hit-effect chances use the victim's
	 * own random source instead.
	 */
	private static final RandomSource RNG = RandomSource.m_216327_();

	// -------------------------------------------------------------------------
	// Hit classification
	// -------------------------------------------------------------------------

	@SubscribeEvent(priority = EventPriority.NORMAL)
	public static void onLivingHurt(LivingHurtEvent event) {
		// Bail out first when the event comes from a nested call made by this class, so a
		// converted or extra hit is never classified a second time.
		if (REENTRANT.get()) return;
		if (event.isCanceled()) return;
		if (event.getAmount() <= 0.0f) return;

		LivingEntity victim = event.getEntity();
		Level level = victim.m_9236_();
		if (level.f_46443_) return;

		DamageSource source = event.getSource();
		// Hits that already carry a mod damage source are left alone, so a converted hit cannot
		// loop back into another conversion.
		if (ModDamageSources.isSensoryDamage(source)) return;

		Entity direct = source.m_7640_();
		Entity attacker = source.m_7639_();

		// ---- Evoker fangs ----
		if (direct instanceof EvokerFangs) {
			// Checked on the direct entity and before the attacker null check, so fangs apply
			// corruption even when the source names no attacker.
			apply(victim, ModEffects.CORRUPTION, 120, 0);
			return;
		}

		if (attacker == null) return;

		// ---- Melee and mob-specific signature routing ----

		if (attacker instanceof EnderMan) {
			spawnHitParticles(level, victim, ModParticleTypes.VOID_SPARK.get(), 10);
			convert(event, ModDamageSources.voidDamage(level, attacker));
			apply(victim, ModEffects.VOID_TOUCHED, 160, 0);
			return;
		}

		if (attacker instanceof EnderDragon) {
			spawnHitParticles(level, victim, ModParticleTypes.VOID_TENDRIL.get(), 16);
			convert(event, ModDamageSources.voidDamage(level, attacker));
			apply(victim, ModEffects.VOID_TOUCHED, 300, 1);
			return;
		}

		if (attacker instanceof Shulker) {
			spawnHitParticles(level, victim, ModParticleTypes.VOID_SPARK.get(), 8);
			convert(event, ModDamageSources.voidDamage(level, attacker));
			apply(victim, ModEffects.VOID_TOUCHED, 120, 0);
			return;
		}

		if (attacker instanceof Phantom) {
			spawnHitParticles(level, victim, ModParticleTypes.SHADOW_WISP.get(), 8);
			convert(event, ModDamageSources.voidDamage(level, attacker));
			apply(victim, ModEffects.VOID_TOUCHED, 80, 0);
			return;
		}

		if (attacker instanceof Endermite) {
			// No particles or effect, only the void damage type.
			convert(event, ModDamageSources.voidDamage(level, attacker));
			return;
		}

		if (attacker instanceof Warden) {
			spawnHitParticles(level, victim, ModParticleTypes.SONIC_RING.get(), 12);
			// For a source of type DamageTypes.f_268679_, the original damage is kept unconverted
			// and only the stronger deafness is applied (300 ticks, amplifier 2). Any other Warden
			// hit becomes sonic damage with a weaker deafness.
			if (event.getSource().m_276093_(DamageTypes.f_268679_)) {
				apply(victim, ModEffects.DEAFENED, 300, 2);
				return;
			}
			convert(event, ModDamageSources.sonic(level, attacker));
			apply(victim, ModEffects.DEAFENED, 200, 1);
			return;
		}

		if (attacker instanceof ElderGuardian) {
			spawnHitParticles(level, victim, ModParticleTypes.SONIC_SPARK.get(), 10);
			convert(event, ModDamageSources.sonic(level, attacker));
			apply(victim, ModEffects.DEAFENED, 160, 1);
			return;
		}

		if (attacker instanceof Guardian) {
			spawnHitParticles(level, victim, ModParticleTypes.SONIC_SPARK.get(), 6);
			convert(event, ModDamageSources.sonic(level, attacker));
			apply(victim, ModEffects.DEAFENED, 80, 0);
			return;
		}

		if (attacker instanceof CaveSpider) {
			// Blood leech: heal attacker for half the damage dealt.
			float heal = event.getAmount() * 0.5f;
			((CaveSpider) attacker).m_5634_(heal);
			// The heal is taken from the pre-conversion amount, before convert cancels the event.
			// For example, 4.0 damage passes 2.0 to m_5634_.
			spawnHitParticles(level, victim, ModParticleTypes.BLOOD_MIST.get(), 8);
			convert(event, ModDamageSources.bloodDrain(level, (CaveSpider) attacker));
			apply(victim, ModEffects.BLEEDING, 120, 0);
			return;
		}

		if (attacker instanceof Stray) {
			spawnHitParticles(level, victim, ModParticleTypes.IRON_SHARD.get(), 6);
			convert(event, ModDamageSources.frostbite(level, attacker));
			apply(victim, ModEffects.FROSTBITE, 160, 0);
			return;
		}

		if (attacker instanceof WitherSkeleton) {
			spawnHitParticles(level, victim, ModParticleTypes.CORRUPTION.get(), 8);
			convert(event, ModDamageSources.corruption(level));
			apply(victim, ModEffects.CORRUPTION, 160, 0);
			return;
		}

		if (attacker instanceof AbstractSkeleton) {
			// Other skeletons: a short bleed chance.
			if (victim.m_217043_().m_188501_() < 0.3f) {
				apply(victim, ModEffects.BLEEDING, 60, 0);
			}
			return;
		}

		if (attacker instanceof Zombie) {
			// Husk and Drowned are tested inside the Zombie branch. A husk always bleeds, a
			// drowned bleeds when the roll is below 0.35, and any other zombie when it is below
			// 0.3.
			if (attacker instanceof Husk) {
				apply(victim, ModEffects.BLEEDING, 100, 0);
				return;
			}
			if (attacker instanceof Drowned) {
				if (victim.m_217043_().m_188501_() < 0.35f) {
					apply(victim, ModEffects.BLEEDING, 80, 0);
				}
				return;
			}
			if (victim.m_217043_().m_188501_() < 0.3f) {
				apply(victim, ModEffects.BLEEDING, 60, 0);
			}
			return;
		}

		if (attacker instanceof PolarBear) {
			convert(event, ModDamageSources.frostbite(level, attacker));
			apply(victim, ModEffects.FROSTBITE, 100, 0);
			return;
		}

		if (attacker instanceof Ghast) {
			apply(victim, ModEffects.CORRUPTION, 120, 0);
			return;
		}

		if (attacker instanceof Vex) {
			apply(victim, ModEffects.CORRUPTION, 80, 0);
			return;
		}

		if (attacker instanceof WitherBoss) {
			spawnHitParticles(level, victim, ModParticleTypes.CORRUPTION.get(), 12);
			convert(event, ModDamageSources.corruption(level));
			apply(victim, ModEffects.CORRUPTION, 200, 1);
			return;
		}

		// Unlike convert, this does not cancel the event. The witch's original hit still lands,
		// and a separate 1.0 poison gas hit is added on top of it.
		if (attacker instanceof Witch) {
			// Poison gas: strip invincibility frames and deal an extra hit of poison gas damage.
			victim.f_19802_ = 0;
			REENTRANT.set(true);
			try {
				victim.m_6469_(ModDamageSources.poisonGas(level, attacker), 1.0f);
			} finally {
				REENTRANT.set(false);
			}
			return;
		}

		if (attacker instanceof Spider) {
			if (victim.m_217043_().m_188501_() < 0.4f) {
				apply(victim, ModEffects.BLEEDING, 80, 0);
			}
			return;
		}

		if (attacker instanceof Ravager) {
			apply(victim, ModEffects.BLEEDING, 160, 1);
			return;
		}

		if (attacker instanceof Vindicator || attacker instanceof PiglinBrute) {
			apply(victim, ModEffects.BLEEDING, 100, 0);
			return;
		}

		if (attacker instanceof Pillager) {
			if (victim.m_217043_().m_188501_() < 0.3f) {
				apply(victim, ModEffects.BLEEDING, 60, 0);
			}
			return;
		}

		if (attacker instanceof Hoglin || attacker instanceof Zoglin) {
			apply(victim, ModEffects.BLEEDING, 100, 0);
			return;
		}

		if (attacker instanceof Piglin) {
			if (victim.m_217043_().m_188501_() < 0.25f) {
				apply(victim, ModEffects.BLEEDING, 60, 0);
			}
		}
	}

	// -------------------------------------------------------------------------
	// Gas creepers: ~20% of spawned creepers are tagged. Tagged ones emit toxic
	// spore particles and, on detonation, leave a lingering poison cloud plus
	// immediate poison gas damage, instead of a crater.
	// -------------------------------------------------------------------------

	@SubscribeEvent
	public static void onEntitySpawn(EntityJoinLevelEvent event) {
		// Each creeper is rolled at most once. The tag is stored even when the roll fails, so a
		// reload or rejoin keeps its earlier result.
		if (event.getLevel().f_46443_) return;
		if (!(event.getEntity() instanceof Creeper creeper)) return;
		// Don't re-roll creepers that already carry the tag.
		CompoundTag pd = creeper.getPersistentData();
		if (pd.m_128441_(TAG_GAS_CREEPER)) return;
		// A 20% roll: values below 0.2 mark a gas creeper.
		pd.m_128379_(TAG_GAS_CREEPER, RNG.m_188501_() < 0.2f);
	}

	@SubscribeEvent
	public static void onCreeperTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof Creeper creeper)) return;
		if (!(creeper.m_9236_() instanceof ServerLevel server)) return;
		if (!creeper.getPersistentData().m_128471_(TAG_GAS_CREEPER)) return;
		// Emits only on ticks divisible by 6 (0, 6, 12, and so on): three spores at half height
		// with a 0.25 spread.
		if ((creeper.f_19797_ % 6) != 0) return;
		server.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
			creeper.m_20185_(), creeper.m_20186_() + creeper.m_20206_() * 0.5, creeper.m_20189_(),
			3, 0.25, 0.25, 0.25, 0.01);
	}

	@SubscribeEvent
	public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		Entity source = event.getExplosion().m_253049_();
		if (!(source instanceof Creeper creeper)) return;
		if (!creeper.getPersistentData().m_128471_(TAG_GAS_CREEPER)) return;
		Level level = event.getLevel();
		// The tag check runs before this level check, so untagged creeper explosions pass through
		// untouched on either side.
		if (level.f_46443_) return;

		// No crater for gas creepers.
		event.getAffectedBlocks().clear();

		AreaEffectCloud cloud = new AreaEffectCloud(level, creeper.m_20185_(), creeper.m_20186_(), creeper.m_20189_());
		cloud.m_19718_(creeper);
		cloud.m_19712_(5.0F);
		cloud.m_19738_(-0.005F);
		cloud.m_19734_(300);
		cloud.m_19740_(10);
		// Configures the lingering cloud's MobEffects.f_19614_ instance (140 ticks, amplifier 1)
		// and its spore particle, then adds the cloud to the level.
		cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 140, 1));
		cloud.m_19714_(0x4CAF50);
		cloud.m_19724_(ModParticleTypes.TOXIC_SPORE.get());
		level.m_7967_(cloud);

		// Immediate poison gas damage on every living entity caught in the blast, except the creeper.
		for (Entity e : event.getAffectedEntities()) {
			// The creeper itself may appear in the affected list, so it is skipped. Non-living
			// entities are skipped as well.
			if (e == creeper) continue;
			if (!(e instanceof LivingEntity living)) continue;
			REENTRANT.set(true);
			try {
				living.m_6469_(ModDamageSources.poisonGas(level, creeper), 2.0f);
			} finally {
				REENTRANT.set(false);
			}
			// Added after the 2.0 gas hit, with a lower amplifier (0) than the cloud's effect.
			living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 0));
		}
	}

	// -------------------------------------------------------------------------
	// Helpers
	// -------------------------------------------------------------------------

	private static void convert(LivingHurtEvent event, DamageSource newSource) {
		// The amount is read before cancelling, because the same value is resent with the new
		// source.
		LivingEntity victim = event.getEntity();
		float amount = event.getAmount();
		// Cancelling drops the original hit. Zeroing f_19802_ keeps the resent hit from being
		// swallowed just after the first. The REENTRANT flag stops onLivingHurt from handling the
		// resent hit.
		event.setCanceled(true);
		victim.f_19802_ = 0;
		REENTRANT.set(true);
		try {
			victim.m_6469_(newSource, amount);
		} finally {
			REENTRANT.set(false);
		}
	}

	private static void apply(LivingEntity victim, Supplier<MobEffect> effect, int durationTicks, int amplifier) {
		MobEffect e = effect.get();
		// Returns quietly when the supplier yields null.
		if (e == null) return;
		MobEffectInstance existing = victim.m_21124_(e);
		// Skips reapplying when the existing instance's m_19564_ is at least amplifier and its
		// m_19557_ is at least half of durationTicks (integer division). For a request of 120
		// ticks at amplifier 0, an existing instance with 70 left is kept (70 >= 60), while one
		// with 50 left is replaced.
		if (existing != null && existing.m_19564_() >= amplifier && existing.m_19557_() >= durationTicks / 2) return;
		victim.m_7292_(new MobEffectInstance(e, durationTicks, amplifier));
	}

	private static void spawnHitParticles(Level level, LivingEntity victim, SimpleParticleType particle, int count) {
		// Does nothing outside a ServerLevel. Particles are centred at half of m_20206_ above
		// m_20186_, with a 0.3 spread and a 0.05 speed.
		if (!(level instanceof ServerLevel server)) return;
		server.m_8767_(particle,
			victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5, victim.m_20189_(),
			count, 0.3, 0.3, 0.3, 0.05);
	}
}
