package net.drarerix.sensoryabyss.magic.spell;

import java.util.Optional;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.item.accessory.necklace.VoidLocketItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfMendingItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfShadowsItem;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncSpellCooldownPacket;
import net.drarerix.sensoryabyss.progression.Augment;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.corruption.CorruptionTuning;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for all spells
 */
public abstract class AbstractSpell {
    
    protected final ResourceLocation id;
    protected final String name;
    protected final SpellSchool school;
    protected final SpellTier tier;
    public final float baseManaCost;
    public final int baseCooldownTicks;
    protected final String description;
    
    // ========== CONSTRUCTOR ==========
    
    public AbstractSpell(String name, SpellSchool school, SpellTier tier, float baseManaCost, int cooldownTicks, String description) {
        // Builds the id by lowercasing, removing apostrophes and turning spaces into underscores.
        // For example, "Void's Echo" becomes sensoryabyss:voids_echo. Two names that differ only
        // in case or apostrophes get the same id, and the id keys cooldowns, mastery, knowledge
        // and active effects. Any other character stays in the path, so it must be one
        // ResourceLocation accepts.
        this.id = new ResourceLocation("sensoryabyss", name.toLowerCase(java.util.Locale.ROOT).replace("'", "").replace(" ", "_"));
        this.name = name;
        this.school = school;
        this.tier = tier;
        this.baseManaCost = baseManaCost;
        this.baseCooldownTicks = cooldownTicks;
        this.description = description;
    }
    
    // ========== GETTERS ==========
    
    public ResourceLocation getId() { return id; }
    public String getName() { return name; }
    public SpellSchool getSchool() { return school; }
    public SpellTier getTier() { return tier; }
    public String getDescription() { return description; }

    // ========== UNIFORM STAT ACCESSORS ==========
    // A negative value means the stat does not apply.
    // Subclasses override only the ones their spell actually uses.

    public float getRange() { return -1f; }
    public float getDamage() { return -1f; }
    public float getRadius() { return -1f; }
    public int getEffectDuration() { return -1; }
    public float getDamagePerSecond() { return -1f; }

    /**
     * Per-spell extra stat rows. Default empty; spells with extra fields
     * override this.
     */
    public String[] getExtraTags() { return new String[0]; }
    
    // ========== CASTING LOGIC ==========
    
    /**
     * Attempts to cast the spell.
     *
     * @param caster The player casting the spell
     * @param targetPos The position to target (for AOE or directed spells)
     * @return true if spell was cast successfully
     */
    public boolean cast(ServerPlayer caster, Vec3 targetPos) {
        // Recasts skip mana, cooldown and cast corruption
        if (skipResourceConsumptionForRecast(caster)) {
            // A recast still has to pass the learned check. It then runs with no mana, cooldown or
            // corruption.
            if (!hasLearnedSpell(caster)) {
                caster.m_5661_(Component.m_237113_("§cYou haven't learned this spell!"), true);
                return false;
            }
            boolean success = execute(caster, caster.m_9236_(), targetPos);
            if (success) {
                onCastSuccess(caster, targetPos);
            }
            return success;
        }

        // The cost is computed once, so the amount checked is exactly the amount consumed below.
        float manaCost = getManaCost(caster);
        
        // Check mana
        boolean hasMana = caster.getCapability(ModCapabilities.PLAYER_MANA_DATA)
            .map(mana -> mana.hasMana(manaCost))
            .orElse(false);
        
        // Checks run in the order mana, cooldown, learned. A spell that is both unaffordable and
        // on cooldown reports the mana failure and plays the fail sound. Nothing is spent until
        // all three checks pass.
        if (!hasMana) {
            caster.m_5661_(Component.m_237113_("§cNot enough mana!"), true);
            caster.m_9236_().m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                ModSoundEvents.SPELL_FAIL.get(), SoundSource.PLAYERS, 0.5f, 0.8f);
            return false;
        }
        
        // Check cooldown
        if (isOnCooldown(caster)) {
            caster.m_5661_(Component.m_237113_("§cSpell on cooldown!"), true);
            return false;
        }
        
        // Check if spell is learned
        if (!hasLearnedSpell(caster)) {
            caster.m_5661_(Component.m_237113_("§cYou haven't learned this spell!"), true);
            return false;
        }
        
        // Consume mana
        caster.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(mana -> {
            mana.consumeMana(manaCost);
            // 40 ticks is 2 seconds.
            mana.setRegenCooldown(40); // 2 second regen delay after casting
        });
        
        // Set cooldown
        setCooldown(caster);
        
        // Execute spell effect
        boolean success = execute(caster, caster.m_9236_(), targetPos);
        
        if (success) {
            onCastSuccess(caster, targetPos);
            awardCorruptionForCast(caster);
        }
        
        return success;
    }
    
    /**
     * Corruption accumulates from spell casting
     */
    private void awardCorruptionForCast(ServerPlayer caster) {
        SenseCorruption.add(caster, CorruptionTuning.senseFor(school), CorruptionTuning.castGain(tier));
    }

    /**
     * Override to return true when the cast that's about to happen should
     * NOT consume mana, cooldown, or trigger cast corruption. Checked before
     * any resource is touched.
     */
    protected boolean skipResourceConsumptionForRecast(ServerPlayer caster) {
        return false;
    }
    
    /**
     * Gets the actual mana cost for a specific player (considering mastery,
     * the Arcane Mastery augment (flat -10), and Ring of Mending's cost
     * multiplier).
     */
    public float getManaCost(ServerPlayer caster) {
        // Steps are mastery, then the flat augment, then the ring. The ring therefore scales the
        // already reduced cost. Example: base 30 with mastery 0.9 gives 27, the augment brings it
        // to 17, and a ring at 0.8 gives 13.6. Base 8 with the augment drops to -2 and is clamped
        // to 0.
        float cost = baseManaCost * SpellMastery.getManaMultiplier(caster, id);
        if (hasAugment(caster, Augment.ARCANE_MASTERY)) cost -= 10f;
        cost *= RingOfMendingItem.getCostMultiplier(caster);
        return Math.max(0f, cost);
    }

    /**
     * Effective damage multiplier for a spell this player casts: Ring of
     * Shadows bonus, spell mastery and the school's corruption bonus,
     * applied per-player.
     */
    protected float spellDamageMult(ServerPlayer caster) {
        // Positive corruption of the school's sense boosts power
        float corruptionBonus = 1.0f;
        // Without the corruption capability the bonus stays at 1.0.
        SenseType sense = CorruptionTuning.senseFor(school);
        Optional<IPlayerCorruptionData> corrOpt = caster.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve();
        if (corrOpt.isPresent()) {
            float intensity = CorruptionTuning.positiveIntensity(corrOpt.get().getCorruption(sense));
            // The bonus grows linearly with intensity. For example, 0.5 gives 1.175 and 1.0 gives
            // 1.35.
            corruptionBonus = 1.0f + (intensity * 0.35f);
        }
        return RingOfShadowsItem.getDamageMultiplier(caster)
                * SpellMastery.getDamageMultiplier(caster, id)
                * corruptionBonus;
    }
    
    // ========== ABSTRACT SPELL EXECUTION ==========
    
    /**
     * The actual spell effect. Override this for each spell.
     * 
     * @param caster The player casting
     * @param level The world
     * @param targetPos Target position
     * @return true if spell executed successfully
     */
    protected abstract boolean execute(ServerPlayer caster, Level level, Vec3 targetPos);
    
    /**
     * Called when spell is successfully cast (for VFX, sounds, etc.)
     */
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Default spell cast sound
        caster.m_9236_().m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
            ModSoundEvents.SPELL_CAST.get(),
            SoundSource.PLAYERS, 0.8f, 0.9f + caster.m_9236_().m_213780_().m_188501_() * 0.2f);
    }

    public boolean usesNewVfx() { return false; }
    
    // ========== DURATION/CHANNELING SYSTEM ==========
    
    /**
     * Whether this spell creates a sustained effect while active.
     * Override to return true for channeling spells.
     */
    public boolean hasActiveEffect() { return false; }
    
    /**
     * Duration of the active effect in ticks. A value of 0 or less means the
     * effect does not expire on its own (mana-sustained).
     */
    public int getEffectDurationTicks() { return 0; }
    
    /**
     * Mana drain per tick while effect is active. 0 = no per-tick drain.
     * Override for spells that drain mana each tick while active.
     */
    public float getManaDrainPerTick() { return 0f; }
    
    /**
     * Cancel grace period in ticks, counted from the start of the effect.
     */
    public int getGracePeriodTicks() { return 20; }
    
    /**
     * Whether this spell's active effect can be cancelled after the grace period.
     * If false, the effect lasts the full duration.
     */
    public boolean isCancellable() { return true; }
    
    /**
     * Called when a sustained effect first begins (right after cast).
     * Override to set up anchors, apply initial flags, etc.
     * The effect is already registered in the capability.
     *
     * @param caster The player that cast the spell
     * @param level The world
     * @param effect The newly created effect
     */
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {}
    
    /**
     * Called periodically while a sustained effect is active.
     * Override to implement per-tick effects like drag, drain mana, discharge damage.
     * The effect parameter provides access to the caster's tracking data.
     *
     * @param caster The player with the active effect
     * @param level The world
     * @param effect The active effect data
     */
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {}
    
    /**
     * Called when a sustained effect ends (expired, cancelled, out of mana, etc).
     * Override to clean up anchors, strip flags, apply resource denial, show notifications.
     *
     * @param caster The player whose effect ended
     * @param level The world
     * @param effect The effect that ended
     * @param reason Why the effect ended
     */
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {}
    
    /**
     * Optional per-instance metadata for the effect. Default empty.
     * Stored on the ActiveSpellEffect record itself.
     */
    protected CompoundTag buildEffectExtra(ServerPlayer caster, Vec3 targetPos) {
        return new CompoundTag();
    }

    @Nullable
    protected IPlayerActiveEffects.ActiveSpellEffect registerActiveEffect(ServerPlayer caster,
                                                                          @Nullable BlockPos anchorPos,
                                                                          Vec3 targetPos) {
        // Returns null when the player lacks the active-effects capability. In that case no hook
        // is called.
        return caster.getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS).map(cap -> {
            long now = caster.m_9236_().m_46467_();

            // If there's already an effect for this spell, end it
            IPlayerActiveEffects.ActiveSpellEffect existing = cap.getEffect(id);
            // The old instance gets its REPLACED end hook and is removed before the new one is
            // built. This happens whether or not it is cancellable or past its grace period.
            if (existing != null) {
                onEffectEnd(caster, caster.m_9236_(), existing, EffectEndReason.REPLACED);
                cap.removeEffect(id);
            }

            int duration = getEffectDurationTicks();
            // -1 marks an effect with no expiry tick, used for durations of 0 or less.
            long expireTick = duration > 0 ? now + duration : -1L;

            // The grace end counts from the cast tick, independently of duration. A grace period
            // longer than the duration never elapses before expiry.
            long graceEnd = now + getGracePeriodTicks();

            float drain = getManaDrainPerTick();

            // Capture per-instance metadata via subclass override (defaults
            // to an empty CompoundTag).
            CompoundTag extra = buildEffectExtra(caster, targetPos);

            IPlayerActiveEffects.ActiveSpellEffect effect = new IPlayerActiveEffects.ActiveSpellEffect(
                id, now, expireTick, graceEnd, drain, isCancellable(), anchorPos, extra
            );

            cap.addEffect(effect);
            onEffectStart(caster, caster.m_9236_(), effect);
            return effect;
        }).orElse(null);
    }

    @Nullable
    protected IPlayerActiveEffects.ActiveSpellEffect registerActiveEffect(ServerPlayer caster, Vec3 targetPos) {
        return registerActiveEffect(caster, null, targetPos);
    }
    
    // ========== COOLDOWN SYSTEM ==========
    
    /**
     * Check if spell is on cooldown for this player.
     * Uses PersistentData to store cooldown.
     * 
     * @param player The player to check
     * @return true if on cooldown
     */
    protected boolean isOnCooldown(ServerPlayer player) {
        // The same key string is rebuilt in setCooldown, clearCooldown and getRemainingCooldown.
        // All four must stay identical, for example spell_cooldown_sensoryabyss_fireball.
        String cooldownKey = "spell_cooldown_" + id.toString().replace(":", "_");
        long lastCast = player.getPersistentData().m_128454_(cooldownKey);

        // If lastCast is 0 or negative, spell is not on cooldown (just learned or cleared)
        if (lastCast <= 0) {
            return false;
        }

        long currentTime = player.m_9236_().m_46467_();
        // The cooldown length is recomputed on every check. Gaining or losing mastery, the augment
        // or the locket changes a cooldown that is already running.
        int cooldownTicks = getCooldownTicks(player);

        return (currentTime - lastCast) < cooldownTicks;
    }
    
    /**
     * Set the cooldown timer for this spell.
     * 
     * @param player The player who cast the spell
     */
    protected void setCooldown(ServerPlayer player) {
        String cooldownKey = "spell_cooldown_" + id.toString().replace(":", "_");
        long now = player.m_9236_().m_46467_();
        // The client gets the cast tick, not the remaining time.
        player.getPersistentData().m_128356_(cooldownKey, now);

        // Sync cooldown to client
        ModNetworking.sendToPlayer(
            new SyncSpellCooldownPacket(id, now),
            player
        );
    }
    
    /**
     * Reset (clear) the cooldown for this spell.
     * 
     * @param player The player whose cooldown to reset
     */
    protected void clearCooldown(ServerPlayer player) {
        String cooldownKey = "spell_cooldown_" + id.toString().replace(":", "_");
        // Writing 0 reuses the "never cast" value that the readers treat as ready.
        player.getPersistentData().m_128356_(cooldownKey, 0L);

        // Sync to client
        ModNetworking.sendToPlayer(
            new SyncSpellCooldownPacket(id, 0L),
            player
        );
    }
    
    /**
     * Get remaining cooldown in ticks.
     * For display in GUI.
     * 
     * @param player The player to check
     * @return Remaining cooldown in ticks, or 0 if ready
     */
    public int getRemainingCooldown(ServerPlayer player) {
        String cooldownKey = "spell_cooldown_" + id.toString().replace(":", "_");
        long lastCast = player.getPersistentData().m_128454_(cooldownKey);

        // If lastCast is 0 or negative, spell is not on cooldown (just learned or cleared)
        if (lastCast <= 0) {
            return 0;
        }

        long currentTime = player.m_9236_().m_46467_();
        int cooldownTicks = getCooldownTicks(player);
        // Example: a 100-tick cooldown cast at 1000 and read at 1030 leaves 70. Reading after 1100
        // goes negative and is clamped to 0.
        int remaining = (int)(cooldownTicks - (currentTime - lastCast));

        return Math.max(0, remaining);
    }
    
    /**
     * Spell mastery cooldown + the Swift Casting augment (-20% CD) + Void
     * Locket reduction. Returned value is the FINAL cooldown in ticks.
     */
    private int getCooldownTicks(ServerPlayer player) {
        // Example: base 200 with mastery 0.9 gives 180, Swift Casting gives 144, and the result is
        // rounded and then passed to the locket. Rounding is to nearest, so 0.5 of a tick rounds
        // up.
        float cd = (float) baseCooldownTicks * SpellMastery.getCooldownMultiplier(player, id);
        if (hasAugment(player, Augment.SWIFT_CASTING)) cd *= 0.8f;
        int finalCd = Math.max(0, Math.round(cd));
        // Void Locket CDR applies last and only affects positive cooldowns.
        if (finalCd > 0) finalCd = VoidLocketItem.applyReduction(player, finalCd);
        return finalCd;
    }

    /** True if this player has the given augment equipped. */
    private static boolean hasAugment(ServerPlayer player, Augment target) {
        Optional<IPlayerClassData> opt =
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (opt.isEmpty()) return false;
        IPlayerClassData data = opt.get();
        for (int i = 0; i < data.getAugmentCount(); i++) {
            String id = data.getAugment(i);
            // Skip empty slots and "SC:" entries.
            if (id == null || id.isEmpty() || id.startsWith("SC:")) continue;
            if (target.name().equals(id)) return true;
        }
        return false;
    }
    
    // ========== UTILITY ==========
    
    protected boolean hasLearnedSpell(ServerPlayer player) {
        return PlayerSpellKnowledge.knowsSpell(player, id);
    }
    
    // ========== ENUMS ==========
    
    public enum SpellSchool {
        SIGHT("sight", 0xFFFFFF, "White"),
        SOUND("sound", 0xCCA8E9, "Lavender"),
        SMELL("smell", 0x00FF00, "Green"),
        TOUCH("touch", 0x4A90D9, "Blue"),
        TASTE("taste", 0xFF0000, "Red");
        
        private final String id;
        private final int color;
        private final String chalkColor;
        
        SpellSchool(String id, int color, String chalkColor) {
            this.id = id;
            this.color = color;
            this.chalkColor = chalkColor;
        }
        
        public String getId() { return id; }
        public int getColor() { return color; }
        public String getChalkColor() { return chalkColor; }
    }
    
    public enum EffectEndReason {
        EXPIRED,        // Duration ran out
        CANCELLED,      // Player cancelled the effect
        OUT_OF_MANA,    // Not enough mana for the per-tick drain
        LOGOUT,         // Player logged out
        DEATH,          // Player died
        REPLACED        // Same spell re-cast, old effect replaced
    }

    public enum SpellTier {
        TIER_1(1, 1.0f),
        TIER_2(2, 1.5f),
        TIER_3(3, 2.0f);
        
        private final int level;
        private final float powerMultiplier;
        
        SpellTier(int level, float powerMultiplier) {
            this.level = level;
            this.powerMultiplier = powerMultiplier;
        }
        
        public int getLevel() { return level; }
        public float getPowerMultiplier() { return powerMultiplier; }
    }
    
    // ========== DISPLAY ==========
    
    public Component getDisplayName() {
        // The switch has no default. A new SpellSchool constant needs a case here or this will not
        // compile. These chat codes are chosen separately from SpellSchool colors.
        String colorCode = switch (school) {
            case SIGHT -> "§f";
            case SOUND -> "§7";
            case SMELL -> "§a";
            case TOUCH -> "§8";
            case TASTE -> "§c";
        };
        
        return Component.m_237113_(colorCode + name);
    }
    
    /**
     * The player is cast to ServerPlayer, so this must only be called with a server-side player.
     */
    public Component[] getTooltip(Player player) {
        return new Component[]{
            getDisplayName(),
            Component.m_237113_("§7School: §e" + school.name()),
            Component.m_237113_("§7Tier: §e" + tier.getLevel()),
            Component.m_237113_("§7Mana: §b" + String.format("%.1f", getManaCost((ServerPlayer) player))),
            Component.m_237113_("§7Cooldown: §e" + (getCooldownTicks((ServerPlayer) player) / 20) + "s"),
            Component.m_237113_("§8" + description)
        };
    }
    
    @Override
    public String toString() {
        return "Spell[" + id + ", " + school + ", Tier " + tier.getLevel() + "]";
    }
}
