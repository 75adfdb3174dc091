package net.drarerix.sensoryabyss.magic.spell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side tick handler for active sustained spell effects.
 * <p>
 * Every server tick:
 * <ol>
 *   <li>For each online player, check their active effects capability</li>
 *   <li>Check expiration conditions (duration ended → EXPIRED, not enough mana for the drain → OUT_OF_MANA)</li>
 *   <li>Drain mana based on per-spell drain rate</li>
 *   <li>Call spell.onEffectTick per active effect for per-tick logic</li>
 * </ol>
 * <p>
 * Also handles cleanup on logout/death:
 * <ul>
 *   <li>PlayerLoggedOutEvent → end all active effects</li>
 *   <li>Cloned (death) → all effects cancelled</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class PlayerActiveEffectsTickHandler {
    
    // ========== SERVER TICK EVENTS ==========
    
    /**
     * Process active effects each server tick, in the END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases, so this check makes the loop run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        for (ServerLevel level : event.getServer().m_129785_()) {
            // Each player's effects are judged against the game time of the level they are in.
            long now = level.m_46467_();
            
            for (ServerPlayer player : level.m_6907_()) {
                tickPlayerEffects(player, level, now);
            }
        }
    }
    
    private static void tickPlayerEffects(ServerPlayer player, ServerLevel level, long now) {
        player.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS).ifPresent(cap -> {
            Map<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> effects = cap.getActiveEffects();
            
            if (effects.isEmpty()) return; // Fast path
            
            // Collect effects to remove (can't modify during iteration)
            List<ResourceLocation> toRemove = new ArrayList<>();
            // Kept index-aligned with toRemove. Every add to one list must pair with an add to the
            // other.
            List<AbstractSpell.EffectEndReason> removeReasons = new ArrayList<>();
            
            for (Map.Entry<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> entry : effects.entrySet()) {
                ResourceLocation spellId = entry.getKey();
                IPlayerActiveEffects.ActiveSpellEffect effect = entry.getValue();
                
                // Look up spell instance
                AbstractSpell spell = SpellRegistry.getSpell(spellId);
                // The spell is also missing at removal time, so an orphaned effect is dropped
                // without any end hook.
                if (spell == null) {
                    // Spell not found — remove orphaned effect
                    toRemove.add(spellId);
                    removeReasons.add(AbstractSpell.EffectEndReason.EXPIRED);
                    continue;
                }
                
                // Check expiration
                if (effect.isExpired(now)) {
                    toRemove.add(spellId);
                    removeReasons.add(AbstractSpell.EffectEndReason.EXPIRED);
                    continue;
                }
                
                // Check mana and drain
                if (effect.drainPerTick() > 0) {
                    // A player without the mana capability counts as out of mana, so draining
                    // effects end at once.
                    boolean hasMana = player.getCapability(ModCapabilities.PLAYER_MANA_DATA)
                        .map(mana -> {
                            if (mana.hasMana(effect.drainPerTick())) {
                                mana.consumeMana(effect.drainPerTick());
                                // This is reset every tick while the drain lasts, so regeneration
                                // resumes only 10 ticks after the last drain.
                                mana.setRegenCooldown(10); // Short regen delay while draining
                                return true;
                            }
                            return false;
                        })
                        .orElse(false);
                    
                    if (!hasMana) {
                        toRemove.add(spellId);
                        removeReasons.add(AbstractSpell.EffectEndReason.OUT_OF_MANA);
                        continue;
                    }
                }
                
                // Per-tick spell logic
                try {
                    // Failures are caught per effect, so one broken spell does not stop the other
                    // effects or players. Only the message is logged, not the stack trace.
                    spell.onEffectTick(player, level, effect);
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Error ticking active effect for spell {}: {}", spellId, e.getMessage());
                }
            }
            
            // Process removals
            for (int i = 0; i < toRemove.size(); i++) {
                ResourceLocation spellId = toRemove.get(i);
                AbstractSpell.EffectEndReason reason = removeReasons.get(i);
                
                // The effect is looked up again and skipped if absent, in case it was already
                // removed between collection and removal.
                IPlayerActiveEffects.ActiveSpellEffect effect = cap.getEffect(spellId);
                if (effect != null) {
                    AbstractSpell spell = SpellRegistry.getSpell(spellId);
                    if (spell != null) {
                        try {
                            spell.onEffectEnd(player, level, effect, reason);
                        } catch (Exception e) {
                            SensoryAbyss.LOGGER.error("Error ending effect for spell {}: {}", spellId, e.getMessage());
                        }
                    }
                    // Removal happens even when onEffectEnd throws, so a failing hook cannot keep
                    // an effect alive.
                    cap.removeEffect(spellId);
                }
            }
        });
    }
    
    // ========== LOGOUT / DEATH CLEANUP ==========
    
    /**
     * On logout: end all active effects with LOGOUT reason.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        cleanEndAllEffects(player, AbstractSpell.EffectEndReason.LOGOUT);
    }
    
    /**
     * On death: end all active effects with DEATH reason.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones end effects. Other clones, such as returning from the End, leave them
        // alone.
        if (!event.isWasDeath()) return;
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;
        // Effects are ended on the original entity that died, not the new player instance. Its
        // capabilities were invalidated at death, so they are revived for this and invalidated again.
        original.reviveCaps();
        cleanEndAllEffects(original, AbstractSpell.EffectEndReason.DEATH);
        original.invalidateCaps();
    }
    
    /**
     * Clean-end all effects for a player, calling onEffectEnd for each spell.
     */
    public static void cleanEndAllEffects(ServerPlayer player, AbstractSpell.EffectEndReason reason) {
        player.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS).ifPresent(cap -> {
            Map<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> effects = cap.getActiveEffects();
            
            for (Map.Entry<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> entry : effects.entrySet()) {
                AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
                if (spell != null) {
                    try {
                        // Each end hook runs while every effect is still registered. Only clearAll
                        // afterwards removes them.
                        spell.onEffectEnd(player, player.m_9236_(), entry.getValue(), reason);
                    } catch (Exception e) {
                        SensoryAbyss.LOGGER.error("Error ending effect {} during {}: {}",
                            entry.getKey(), reason, e.getMessage());
                    }
                }
            }
            
            // This clears effects whose spell is no longer registered, even though they got no end
            // hook.
            cap.clearAll();
        });
    }
    
    /**
     * Cancel the most recent cancellable active effect for a player.
     * @return true if an effect was cancelled
     */
    public static boolean cancelActiveEffect(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS).map(cap -> {
            long now = player.m_9236_().m_46467_();
            Map<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> effects = cap.getActiveEffects();
            
            // Find most recent cancellable effect
            IPlayerActiveEffects.ActiveSpellEffect toCancel = null;
            ResourceLocation cancelId = null;
            
            for (Map.Entry<ResourceLocation, IPlayerActiveEffects.ActiveSpellEffect> entry : effects.entrySet()) {
                IPlayerActiveEffects.ActiveSpellEffect effect = entry.getValue();
                if (effect.canCancel(now)) {
                    // Ties on start tick keep the first entry in map iteration order, because the
                    // comparison is strict.
                    if (toCancel == null || effect.startTick() > toCancel.startTick()) {
                        toCancel = effect;
                        cancelId = entry.getKey();
                    }
                }
            }
            
            if (toCancel != null && cancelId != null) {
                AbstractSpell spell = SpellRegistry.getSpell(cancelId);
                if (spell != null) {
                    try {
                        spell.onEffectEnd(player, player.m_9236_(), toCancel, AbstractSpell.EffectEndReason.CANCELLED);
                    } catch (Exception e) {
                        SensoryAbyss.LOGGER.error("Error cancelling effect {}: {}", cancelId, e.getMessage());
                    }
                }
                // The effect is removed even if its spell is missing or its end hook throws.
                cap.removeEffect(cancelId);
                return true;
            }
            
            return false;
        }).orElse(false);
    }
}
