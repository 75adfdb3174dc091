package net.drarerix.sensoryabyss.capability.player;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Player Active Effects Capability
 * 
 * Tracks active spell effects on a player including:
 * - Which spells are currently active
 * - When they started and when they'll expire
 * - Grace period timers
 */
public interface IPlayerActiveEffects extends INBTSerializable<CompoundTag> {
    
    /**
     * Gets all active spell effects
     * 
     * @return Map of spell ID to active effect data
     */
    Map<ResourceLocation, ActiveSpellEffect> getActiveEffects();
    
    /**
     * Adds a new active spell effect
     * 
     * @param effect The effect data
     */
    void addEffect(ActiveSpellEffect effect);
    
    /**
     * Removes an active spell effect
     * 
     * @param spellId The spell to remove
     */
    void removeEffect(ResourceLocation spellId);
    
    /**
     * Checks if a spell is currently active
     * 
     * @param spellId The spell to check
     * @return true if active
     */
    boolean hasEffect(ResourceLocation spellId);
    
    /**
     * Gets the active effect data for a spell
     * 
     * @param spellId The spell
     * @return Effect data, or null if not active
     */
    @Nullable
    ActiveSpellEffect getEffect(ResourceLocation spellId);
    
    /**
     * Gets count of active effects
     * 
     * @return Number of active spells
     */
    int getEffectCount();
    
    /**
     * Clears all active effects
     */
    void clearAll();
    
    /**
     * Copies effects from another instance
     *
     * @param other The source to copy from
     */
    void copyFrom(IPlayerActiveEffects other);
    
    /**
     * Represents a single active spell effect
     */
    record ActiveSpellEffect(
        ResourceLocation spellId,      // Which spell
        long startTick,                 // When it started
        long expireTick,                // When it expires (for timed spells)
        long graceEndTick,              // When grace period ends
        float drainPerTick,             // Drain per tick
        boolean cancellable,            // Can be cancelled?
        @Nullable BlockPos anchorPos,   // Optional anchor position
        CompoundTag extra               // Spell-specific data
    ) {
        /**
         * Creates a simple timed effect
         */
        public static ActiveSpellEffect simple(ResourceLocation spellId, long start, long duration) {
            // Grace ends 20 ticks after start, and canCancel stays false until then.
            return new ActiveSpellEffect(
                spellId,
                start,
                start + duration,
                start + 20, // 1 second grace
                0f,         // No drain
                true,       // Cancellable
                null,       // No anchor
                new CompoundTag()
            );
        }
        
        /**
         * Creates an effect with drain
         */
        public static ActiveSpellEffect withDrain(ResourceLocation spellId, long start, long duration, float drain) {
            return new ActiveSpellEffect(
                spellId,
                start,
                start + duration,
                start + 20, // 1 second grace
                drain,
                true,
                null,
                new CompoundTag()
            );
        }
        
        /**
         * Creates an anchored effect
         */
        public static ActiveSpellEffect anchored(ResourceLocation spellId, long start, long duration, BlockPos anchor) {
            return new ActiveSpellEffect(
                spellId,
                start,
                start + duration,
                start + 20,
                0f,
                true,
                anchor,
                new CompoundTag()
            );
        }
        
        /**
         * Creates a continuous effect (no expiry)
         */
        public static ActiveSpellEffect channel(ResourceLocation spellId, long start, float drain) {
            // expireTick -1 marks no expiry. isExpired, getProgress and getRemainingTicks treat
            // any value of 0 or below that way.
            return new ActiveSpellEffect(
                spellId,
                start,
                -1, // Never expires
                start + 10, // Short grace for channels
                drain,
                true,
                null,
                new CompoundTag()
            );
        }
        
        /**
         * Creates a timed effect that cannot be cancelled (grace lasts the whole duration)
         */
        public static ActiveSpellEffect locked(ResourceLocation spellId, long start, long duration) {
            // Grace ends at expiry and cancellable is false, so canCancel is false for the whole
            // effect on either count.
            return new ActiveSpellEffect(
                spellId,
                start,
                start + duration,
                start + duration,
                0f,
                false,
                null,
                new CompoundTag()
            );
        }
        
        /**
         * Checks if this effect has expired
         * 
         * @param currentTick Current game time
         * @return true if expired
         */
        public boolean isExpired(long currentTick) {
            // Any expireTick of 0 or below never expires. A timed effect started at tick 0 with
            // duration 0 therefore also counts as continuous.
            return expireTick > 0 && currentTick >= expireTick;
        }
        
        /**
         * Checks if still in grace period
         * 
         * @param currentTick Current game time
         * @return true if in grace period
         */
        public boolean isInGracePeriod(long currentTick) {
            // Strict comparison: at graceEndTick itself the grace period is already over.
            return currentTick < graceEndTick;
        }
        
        /**
         * Checks if cancellable (not in grace period)
         * 
         * @param currentTick Current game time
         * @return true if can be cancelled
         */
        public boolean canCancel(long currentTick) {
            // Both conditions must hold, so a non-cancellable effect stays uncancellable after
            // grace ends.
            return cancellable && !isInGracePeriod(currentTick);
        }
        
        /**
         * Gets effect progress (0.0 to 1.0) for timed effects
         * 
         * @param currentTick Current game time
         * @return Progress, or -1 for continuous effects
         */
        public float getProgress(long currentTick) {
            if (expireTick <= 0) return -1f; // Continuous
            
            // Example: start 100, expire 300, current 200 gives 100 / 200 = 0.5. Only the top is
            // capped, so a currentTick before startTick gives a negative value.
            long elapsed = currentTick - startTick;
            long total = expireTick - startTick;
            
            // A total of 0 or less, when startTick is at or past expireTick, is reported as
            // complete instead of dividing by zero.
            return total > 0 ? Math.min(1f, (float) elapsed / total) : 1f;
        }
        
        /**
         * Gets remaining ticks
         * 
         * @param currentTick Current game time
         * @return Ticks remaining, or -1 for continuous
         */
        public long getRemainingTicks(long currentTick) {
            if (expireTick <= 0) return -1;
            // Floors at 0, so an effect past expiry reports 0 rather than a negative count.
            return Math.max(0, expireTick - currentTick);
        }
        
        // NBT Serialization
        
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            
            tag.m_128359_("spellId", spellId.toString());
            tag.m_128356_("startTick", startTick);
            tag.m_128356_("expireTick", expireTick);
            tag.m_128356_("graceEndTick", graceEndTick);
            tag.m_128350_("drainPerTick", drainPerTick);
            tag.m_128379_("cancellable", cancellable);
            
            // Absent anchors are omitted, and fromNBT reads a missing key back as null.
            if (anchorPos != null) {
                tag.m_128356_("anchorPos", anchorPos.m_121878_());
            }
            
            tag.m_128365_("extra", extra.m_6426_());
            
            return tag;
        }
        
        public static ActiveSpellEffect fromNBT(CompoundTag tag) {
            ResourceLocation spellId = new ResourceLocation(tag.m_128461_("spellId"));
            long startTick = tag.m_128454_("startTick");
            long expireTick = tag.m_128454_("expireTick");
            long graceEndTick = tag.m_128454_("graceEndTick");
            float drainPerTick = tag.m_128457_("drainPerTick");
            // Tags lacking the key load as cancellable, matching the default of every factory
            // except locked.
            boolean cancellable = tag.m_128441_("cancellable") ? tag.m_128471_("cancellable") : true;
            
            BlockPos anchorPos = tag.m_128441_("anchorPos") ? 
                BlockPos.m_122022_(tag.m_128454_("anchorPos")) : null;
            
            // A missing extra loads as an empty tag, so the field is never null after loading.
            CompoundTag extra = tag.m_128441_("extra") ? 
                tag.m_128469_("extra") : new CompoundTag();
            
            return new ActiveSpellEffect(
                spellId,
                startTick,
                expireTick,
                graceEndTick,
                drainPerTick,
                cancellable,
                anchorPos,
                extra
            );
        }
    }
}
