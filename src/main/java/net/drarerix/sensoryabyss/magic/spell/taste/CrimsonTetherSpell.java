/*
 * Creates a 30-second bond between the caster and the first other living player found along the
 * caster's line of sight, charging HP only after such a player is found. The bond is stored twice.
 * It is stored as a partner UUID in the active effect's extra tag, which onEffectTick reads to
 * draw ambient visuals. It is also stored as matching end-tick and partner keys in both players'
 * persistent data. onEffectEnd removes those persistent keys from the caster and, when the partner
 * can still be found in the level, from the partner too.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CrimsonTetherSpell extends AbstractSpell {

    /**
     * Deducted only after a partner is found, so a miss costs nothing; the caster needs HP
     * strictly above this, so a cast at exactly 3 HP fails.
     */
    private static final float HP_COST = 3f;
    /**
     * In ticks; it is both the active-effect length and the offset for the shared end tick written
     * to both players.
     */
    private static final int DURATION  = 600; // 30s
    /**
     * Ticks between ambient visuals, counted from the effect's start tick, which gives 60 visual
     * pulses over 600 ticks.
     */
    private static final int VISUAL_INTERVAL = 10;

    public CrimsonTetherSpell() {
        super("Crimson Tether", SpellSchool.TASTE, SpellTier.TIER_2,
            22f, 500,
            "Bind yourself to an ally for 30s: their damage dealt heals you, and your healing spills over to them. Costs HP up front for a long, mutual sustain buff.");
    }

    /**
     * Matches the 18-block limit in execute's raycast loop, but the loop uses its own literal, so
     * changing this value alone does not change the reach.
     */
    @Override public float getRange()          { return 18f; }
    @Override public int   getEffectDuration() { return DURATION; }
    @Override public String[] getExtraTags()   { return new String[]{"Buff", "Support", "Symbiosis", "Blood Cost"}; }

    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return DURATION; }
    @Override public float getManaDrainPerTick()  { return 0f; }
    @Override public int getGracePeriodTicks()    { return 40; }
    @Override public boolean isCancellable()      { return true; }

    /**
     * The extra tag starts empty; execute adds partnerUUID to it after registration.
     */
    @Override
    protected CompoundTag buildEffectExtra(ServerPlayer caster, Vec3 targetPos) { return new CompoundTag(); }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Validate caster HP before consuming
        if (caster.m_21223_() <= HP_COST) return false;

        // Raycast to find the ally being targeted
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();
        Player targetPlayer = null;
        // Walks the look vector in 0.5-block steps, giving 36 samples from 0 to 17.5 blocks. A
        // sample inside a projectile-blocking block ends the search, so players behind walls are
        // not reached.
        for (float dist = 0; dist < 18f; dist += 0.5f) {
            var cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // A 1.6-block cube around each sample lets a player slightly off the crosshair still
            // be caught.
            var hb = new net.minecraft.world.phys.AABB(
                cur.m_82492_(0.8, 0.8, 0.8), cur.m_82520_(0.8, 0.8, 0.8));
            // Any living player other than the caster qualifies, since no ally check is made here,
            // and the first entry of the result list is used.
            var hits = level.m_6443_(
                Player.class, hb,
                e -> e != caster && e.m_6084_()
            );
            if (!hits.isEmpty()) { targetPlayer = hits.get(0); break; }
        }
        // A miss returns before the HP cost, registration and persistent writes, so nothing
        // changes.
        if (targetPlayer == null) return false;

        // HP cost
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);

        // Register as active effect
        var effect = registerActiveEffect(caster, targetPos);
        // If registration returns null, no partner UUID is stored, so onEffectTick reads an empty
        // string and draws nothing, while the persistent keys below are still written.
        if (effect != null) {
            effect.extra().m_128359_("partnerUUID", targetPlayer.m_20148_().toString());
        }

        // Write bond to both players' persistent data
        long endTime = level.m_46467_() + DURATION;
        caster.getPersistentData().m_128356_("crimson_tether_end", endTime);
        caster.getPersistentData().m_128359_("crimson_tether_partner", targetPlayer.m_20148_().toString());
        targetPlayer.getPersistentData().m_128356_("crimson_tether_end", endTime);
        targetPlayer.getPersistentData().m_128359_("crimson_tether_partner", caster.m_20148_().toString());

        if (level instanceof ServerLevel sl) TasteVfxHelper.tetherLash(sl, caster, targetPlayer);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects.ActiveSpellEffect effect) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        // Visuals fire only on ticks that are a multiple of VISUAL_INTERVAL after the start, e.g.
        // a start at 1003 fires at 1003, 1013, 1023 and so on.
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;

        String partnerUUID = effect.extra().m_128461_("partnerUUID");
        if (partnerUUID.isEmpty()) return;

        // Attempt to find partner in level; gracefully handle if they left
        try {
            // A malformed UUID string throws IllegalArgumentException, which is swallowed, so a
            // bad tag only skips the visual.
            java.util.UUID uuid = java.util.UUID.fromString(partnerUUID);
            var partner = level.m_46003_(uuid);
            // A partner who is missing from this level or dead gets no tether visual, but the
            // effect itself keeps running.
            if (partner != null && partner.m_6084_() && level instanceof ServerLevel sl) {
                TasteVfxHelper.tetherAmbient(sl, caster, partner);
            }
        } catch (IllegalArgumentException ignored) {}
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        // Clear caster bond
        caster.getPersistentData().m_128473_("crimson_tether_end");
        // The partner UUID is read before its key is removed because it is needed afterwards to
        // clear the partner's side.
        String partnerUUID = caster.getPersistentData().m_128461_("crimson_tether_partner");
        caster.getPersistentData().m_128473_("crimson_tether_partner");

        // Clear partner bond if they're still in the level
        if (!partnerUUID.isEmpty()) {
            try {
                java.util.UUID uuid = java.util.UUID.fromString(partnerUUID);
                var partner = level.m_46003_(uuid);
                // A partner not found in this level keeps both of their persistent keys as execute
                // wrote them.
                if (partner != null) {
                    partner.getPersistentData().m_128473_("crimson_tether_end");
                    partner.getPersistentData().m_128473_("crimson_tether_partner");
                }
            } catch (IllegalArgumentException ignored) {}
        }
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 0.7f, 0.8f);
    }

    /**
     * Plays nothing on a successful cast; the bond's sound comes from onEffectStart instead.
     */
    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
    }
}
