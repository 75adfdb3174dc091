/*
 * Drives timed spell states that are stored as absolute end times in each entity's persistent
 * data, and reacts to three Forge events. The living-tick handler repeats damage, the m_146915_
 * flag, particles and area pulses while gameTime is before each stored end, and drops the keys
 * once that time is reached. The damage handler scales incoming damage under a resonance mark and
 * strikes back at whoever hurts a player whose toxic_apotheosis_end is still ahead. The death
 * handler spawns a cloud and a sound if any such player is within 24 blocks. Every check compares
 * a stored end against the level's current game time.
 */
package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.magic.spell.smell.SmellVisualHelper;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles countdown/tick effects for active Smell spell system:
 * - Toxic Trail Bleed Marker (hemorrhage)
 * - Resonance Marked (amplify damage)
 * - Whisper Link (periodic pulse on nearby entities)
 * - ToxicApotheosis retaliation against attackers and death clouds while active
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SpellEffectTickHandler {

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Nothing below runs when m_5776_ on the entity's level is true, so the persistent-data
        // bookkeeping happens only in the other case.
        if (entity.m_9236_().m_5776_()) return;

        // All four effects read this single time value, so they compare against the same tick and
        // their 20-tick and 40-tick cadences stay in step.
        long gameTime = entity.m_9236_().m_46467_();

        // --- Toxic Trail bleed tick ---
        long bleedEnd = entity.getPersistentData().m_128454_("hemorrhage_end");
        // A stored value of 0 is taken to mean no bleed is set. A positive end time either drives
        // damage or, once it is reached, is cleared together with its damage amount.
        if (bleedEnd > 0) {
            if (gameTime < bleedEnd) {
                // Damage lands on ticks that are multiples of 20, not 20 ticks after the bleed
                // began. A bleed ending 100 ticks from now gives five hits, but the first may come
                // anywhere from 0 to 19 ticks in.
                if (gameTime % 20 == 0) { // once per second
                    float amp = entity.getPersistentData().m_128457_("hemorrhage_damage");
                    // A stored amount of 0 or less skips both the damage and the particles, and
                    // the timer simply runs out.
                    if (amp > 0) {
                        entity.m_6469_(entity.m_269291_().m_269425_(), amp);
                        if (entity.m_9236_() instanceof ServerLevel sl) {
                            sl.m_8767_(ParticleTypes.f_123798_,
                                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                                    3, 0.2, 0.3, 0.2, 0.05);
                            // The x and z of this second particle are each offset by (draw - 0.5)
                            // * 0.5 from two separate m_188500_ draws, so it scatters near the
                            // feet instead of stacking at the body center.
                            sl.m_8767_(ParticleTypes.f_123786_,
                                    entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * 0.5,
                                    entity.m_20186_() + 0.1,
                                    entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * 0.5,
                                    1, 0, 0, 0, 0);
                        }
                    }
                }
            } else {
                entity.getPersistentData().m_128473_("hemorrhage_end");
                entity.getPersistentData().m_128473_("hemorrhage_damage");
            }
        }

        // --- Resonance Marked: subtle glow + potency amplifies damage taken ---
        long mark = entity.getPersistentData().m_128454_("resonance_mark_end");
        // This block only keeps the flag and the particles going every 40 ticks. The damage
        // scaling itself happens in onLivingDamage, which reads the same end key together with
        // resonance_mark_amp.
        if (mark > 0) {
            if (gameTime < mark) {
                if (gameTime % 40 == 0) {
                    // The flag is set again on every 40-tick pulse rather than once. This restores
                    // it when the scent-mark expiry below clears it while a resonance mark is
                    // still running.
                    entity.m_146915_(true);
                    if (entity.m_9236_() instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123758_,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.3, entity.m_20189_(),
                                2, 0.1, 0.0, 0.1, 0.05);
                    }
                }
            } else {
                entity.getPersistentData().m_128473_("resonance_mark_end");
                entity.getPersistentData().m_128473_("resonance_mark_amp");
                // The glowing flag is shared with the scent mark below, so it is only cleared here
                // when no scent mark is still active.
                if (gameTime >= entity.getPersistentData().m_128454_("scent_tracked_until")) {
                    entity.m_146915_(false);
                }
            }
        }

        // --- Scent Mark: on expiry clear the glowing tag ---
        long markEnd = entity.getPersistentData().m_128454_("scent_tracked_until");
        // The scent expiry clears the flag without looking at the resonance mark. When both marks
        // end on the same tick, the flag ends up cleared either way, because this block runs after
        // the resonance block.
        if (markEnd > 0 && gameTime >= markEnd) {
            entity.getPersistentData().m_128473_("scent_tracked_until");
            entity.m_146915_(false);
        }

        // --- Whisper Link: periodic pulse on nearby entities with a ghostly burst ---
        if (entity instanceof ServerPlayer player) {
            // Whisper Link is only checked on server players: the end time and the radius are
            // stored on the caster, and the pulse goes out to whoever is near them.
            long whisperEnd = player.getPersistentData().m_128454_("whisper_link_end");
            if (whisperEnd > 0) {
                if (gameTime < whisperEnd) {
                if (gameTime % 20 == 0) {
                    float radius = player.getPersistentData().m_128457_("whisper_link_radius");
                    // A missing or non-positive radius falls back to 20. That gives a cube 40
                    // blocks on each side centered on the player, so its corners reach about 34.6
                    // blocks away diagonally.
                    if (radius <= 0) radius = 20f;
                    // Apply pulse within radius every second
                    net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(
                            player.m_20185_() - radius, player.m_20186_() - radius, player.m_20189_() - radius,
                            player.m_20185_() + radius, player.m_20186_() + radius, player.m_20189_() + radius
                    );
                    // The filter leaves out the caster and keeps only entities passing m_6084_, so
                    // each pulse reaches every other qualifying entity in the box once.
                    java.util.List<LivingEntity> nearby = player.m_9236_().m_6443_(
                            LivingEntity.class, area,
                            e -> e != player && e.m_6084_()
                    );
                    for (LivingEntity target : nearby) {
                        // The effect lasts 25 ticks, five more than the 20-tick gap between
                        // pulses, so a target that stays in range keeps it without a break. It
                        // uses amplifier 0 and both flags false.
                        target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.f_19619_, 25, 0, false, false));
                        if (player.m_9236_() instanceof ServerLevel sl) {
                            // subtle eerie highlight
                            sl.m_8767_(ParticleTypes.f_123758_,
                                    target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.2, target.m_20189_(),
                                    1, 0.0, 0.0, 0.0, 0.0);
                        }
                    }
                    // Ghostly burst at player
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        // Twelve particles spaced 2π/12 apart (30 degrees) form a ring of radius
                        // 1.5 around the player. For example, i = 3 gives angle π/2, which places
                        // a particle 1.5 blocks along +z.
                        for (int i = 0; i < 12; i++) {
                            double angle = (2 * Math.PI * i) / 12.0;
                            double x = player.m_20185_() + Math.cos(angle) * 1.5;
                            double z = player.m_20189_() + Math.sin(angle) * 1.5;
                            sl.m_8767_(ParticleTypes.f_123758_, x, player.m_20186_() + 0.1, z, 1, 0, 0, 0, 0);
                        }
                    }
                }
                } else {
                    player.getPersistentData().m_128473_("whisper_link_end");
                    player.getPersistentData().m_128473_("whisper_link_radius");
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        // Amplify damage while resonance mark active
        long mark = target.getPersistentData().m_128454_("resonance_mark_end");
        // This checks the end time directly instead of relying on the tick cleanup, so
        // amplification stops on the exact tick gameTime reaches the end.
        if (mark > 0 && target.m_9236_().m_46467_() < mark) {
            float amp = target.getPersistentData().m_128457_("resonance_mark_amp");
            // Only a factor above 1.0 is applied. For example, amp 1.5 turns 8 damage into 12,
            // while a stored 0 or 0.8 leaves the amount unchanged and spawns no particles.
            if (amp > 1.0F) {
                event.setAmount(event.getAmount() * amp);
                if (target.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_235902_,
                            target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                            1, 0.1, 0.1, 0.1, 0.0);
                    sl.m_8767_(ParticleTypes.f_123758_,
                            target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.5, target.m_20189_(),
                            3, 0.2, 0.1, 0.2, 0.1);
                }
            }
        }

        if (target instanceof ServerPlayer player) {
            long apoEnd = player.getPersistentData().m_128454_("toxic_apotheosis_end");
            // Amplification above has already run by this point, so a player who is both marked
            // and under apotheosis takes the scaled damage and still retaliates.
            if (apoEnd > 0 && player.m_9236_().m_46467_() < apoEnd) {
                // Retaliation: the attacker takes poison gas damage and debuffs
                LivingEntity attacker = (event.getSource().m_7639_() instanceof LivingEntity le) ? le : null;
                // There is no retaliation when the attacker is not a living entity, or when the
                // damage is attributed to the player itself.
                if (attacker != null && attacker != player) {
                    // The attacker takes a flat 3 damage from a poisonGas source tied to the
                    // player, plus three effects lasting 100, 60 and 80 ticks, no matter how much
                    // damage the player took.
                    attacker.m_6469_(ModDamageSources.poisonGas(player.m_9236_(), player), 3.0F);
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20 * 5, 1, false, false));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 20 * 3, 0, false, false));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * 4, 1, false, false));
                    // Visual burst around attacker
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        // The burst is centered at the attacker's feet y plus half of m_20206_.
                        Vec3 attackerPos = new Vec3(attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() * 0.5, attacker.m_20189_());
                        SmellVisualHelper.apotheosisBurst(sl, attackerPos);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_()) return;
        // If any nearby player has the ToxicApotheosis active, unleash a death cloud at the death location
        Vec3 deathPos = dead.m_20182_();
        // A half-width of 24 gives a 48-block cube around the death position. The predicate keeps
        // only players whose toxic_apotheosis_end is still ahead of the current game time.
        double scanRadius = 24.0;
        AABB area = new AABB(deathPos.m_82492_(scanRadius, scanRadius, scanRadius), deathPos.m_82520_(scanRadius, scanRadius, scanRadius));
        java.util.List<ServerPlayer> nearbyPlayers = dead.m_9236_().m_6443_(ServerPlayer.class, area,
                p -> {
                    long apoEnd = p.getPersistentData().m_128454_("toxic_apotheosis_end");
                    return apoEnd > 0 && (dead.m_9236_().m_46467_() < apoEnd);
                });
        // One cloud and one sound play per death, however many qualifying players are nearby. The
        // cloud sits half of m_20206_ above the death position, while the sound plays at the
        // position itself.
        if (!nearbyPlayers.isEmpty() && dead.m_9236_() instanceof ServerLevel sl) {
            SmellVisualHelper.deathCloud(sl, deathPos.m_82520_(0, dead.m_20206_() * 0.5, 0), 1.2);
            sl.m_6263_(null, deathPos.f_82479_, deathPos.f_82480_, deathPos.f_82481_,
                    SoundEvents.f_11937_, SoundSource.NEUTRAL, 0.6F, 0.5F);
        }
    }
}
