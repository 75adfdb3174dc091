/*
 * Keeps the bodies of mobs killed by players around for a countdown so that an Unfed player can
 * consume them, and turns dragon and player deaths into essence orbs instead. A kill stamps three
 * persistent-data tags on the mob. Each tick, onLivingTick uses those tags to freeze the body at
 * its death height and count down. Consumption starts either from a right-click on the body or
 * from a right-click on a block while looking down, and both routes end in tryConsumeCorpse. A
 * per-player cooldown tag, set on consumption and counted down in onPlayerTick, stops the block
 * route from firing again right after a meal.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Comparator;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.apex.ApexGlut;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.entity.EssenceOrbEntity;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.unfed.EssenceItem;
import net.drarerix.sensoryabyss.unfed.EssenceScanner;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class CorpsePersistHandler {

    /**
     * 400 ticks at 20 ticks per second is the 20-second window shown in the chat notices.
     * onLivingTick subtracts one per tick, so this is also how many ticks the body is held in
     * place.
     */
    private static final int CORPSE_DURATION_TICKS = 400; // 20 seconds (Unfed window)
    /**
     * While this tag is present, the entity is treated as a held corpse; once it is removed,
     * onLivingTick leaves the entity alone.
     */
    private static final String TAG_TICKS = "SA_CorpseTicks";
    /**
     * The scanned essence data. Its presence is what makes a dead entity consumable in both
     * interaction handlers.
     */
    private static final String TAG_MOB_DATA = "SA_CorpseMobData";
    /**
     * The Y coordinate the mob died at, which is later used as the floor height for the frozen
     * body.
     */
    private static final String TAG_LOCKED_Y = "SA_CorpseLockedY";

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onMobKilledByPlayer(LivingDeathEvent event) {
        // Only deaths whose damage source resolves to a ServerPlayer are handled, so environmental
        // deaths and kills by other mobs never leave a corpse.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (event.getEntity() instanceof Player) return; // handled by onPlayerDeath
        LivingEntity mob = event.getEntity();
        if (!shouldLeaveCorpse(player, mob)) return;

        // The dragon gets an orb and returns before any tag is written, so onLivingTick never
        // holds its body.
        if (mob instanceof EnderDragon) {
            CompoundTag dragonData = EssenceScanner.scan(mob);
            EssenceOrbEntity orb = EssenceOrbEntity.create(
                    mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), dragonData);
            mob.m_9236_().m_7967_(orb);
            if (isUnfed(player)) {
                player.m_5661_(Component.m_237113_("§6☠ The dragon's essence lingers — §7devour it §8(20s)"), true);
            }
            return;
        }

        // All three tags are written before the message, which means the corpse is ready on the
        // very next tick whether or not any Unfed player is online.
        CompoundTag pd = mob.getPersistentData();
        pd.m_128405_(TAG_TICKS, CORPSE_DURATION_TICKS);
        pd.m_128347_(TAG_LOCKED_Y, mob.m_20186_());
        CompoundTag mobData = EssenceScanner.scan(mob);
        pd.m_128365_(TAG_MOB_DATA, mobData);
        // Only the killer is notified, and only if they are Unfed. Nearby Unfed players who made
        // the corpse appear get no message.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
            if (ForsakenHelper.hasUnfed(classData.getAfflictionClass())) {
                player.m_5661_(Component.m_237113_(
                        "§6☠ Corpse ready — §7right-click to consume §8(20s)"), true);
            }
        });
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (victim.m_9236_().m_5776_()) return;
        if (!Config.COMMON.unfedPlayerEssence.get()) return;
        // Player bodies are never held; a qualifying death always becomes an orb tagged with the
        // victim's UUID.
        if (!unfedCanClaimPlayer(victim, event)) return;

        CompoundTag mobData = EssenceScanner.scan(victim);
        mobData.m_128362_("victim_uuid", victim.m_20148_());

        EssenceOrbEntity orb = EssenceOrbEntity.create(
                victim.m_9236_(), victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), mobData);
        victim.m_9236_().m_7967_(orb);

        // The orb has already been spawned at this point. The notice only goes to a killer who is
        // a different player and is Unfed.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer && killer != victim) {
            if (isUnfed(killer)) {
                killer.m_5661_(Component.m_237113_(
                        "§6☠ Their essence lingers — §7hold right-click to consume §8(20s)"), true);
            }
        }
    }

    /**
     * Unfed player essence rules:
     * - A player killed by another, Unfed player always leaves an orb.
     * - Otherwise an orb is left when an Unfed player other than the victim is within
     *   the configured proximity radius of the victim.
     * - When the radius is 0 or less, every player death leaves an orb.
     */
    private static boolean unfedCanClaimPlayer(ServerPlayer victim, LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer killer
                && killer != victim
                && isUnfed(killer)) {
            return true;
        }
        int radius = Config.COMMON.unfedCorpseProximityRadius.get();
        if (radius <= 0) return true;
        // The radius is squared once so it can be compared against squared distances. For example,
        // a radius of 16 gives 256, so a player 15 blocks away (225) qualifies and one 17 blocks
        // away (289) does not. Casting to double avoids int overflow for large radii.
        double r2 = (double) radius * radius;
        for (var p : victim.m_9236_().m_6907_()) {
            if (p == victim) continue;
            if (victim.m_20280_(p) <= r2 && isUnfed(p)) return true;
        }
        return false;
    }

    private static boolean shouldLeaveCorpse(ServerPlayer killer, LivingEntity mob) {
        if (isUnfed(killer)) return true;
        int radius = Config.COMMON.unfedCorpseProximityRadius.get();
        if (radius <= 0) return true;
        double r2 = (double) radius * radius;
        for (var p : mob.m_9236_().m_6907_()) {
            if (p == killer) continue;
            if (mob.m_20280_(p) <= r2 && isUnfed(p)) return true;
        }
        return false;
    }

    private static boolean isUnfed(Player p) {
        // A one-element array lets the lambda write a result back. If the capability is absent the
        // answer stays false.
        boolean[] result = {false};
        p.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
            result[0] = ForsakenHelper.hasUnfed(classData.getAfflictionClass());
        });
        return result[0];
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.m_21224_()) return;
        if (entity.m_9236_().m_5776_()) return;
        // Don't touch player corpses — those are handled by onPlayerDeath
        if (entity instanceof Player) return;

        CompoundTag pd = entity.getPersistentData();
        // Entities without the tick tag were never marked in onMobKilledByPlayer, or have already
        // expired.
        if (!pd.m_128441_(TAG_TICKS)) return;

        int remaining = pd.m_128451_(TAG_TICKS);

        // When the count reaches zero, all three tags are dropped. From then on the death-time
        // clamp and position lock stop, and the entity is no longer consumable.
        if (remaining <= 0) {
            pd.m_128473_(TAG_TICKS);
            pd.m_128473_(TAG_MOB_DATA);
            pd.m_128473_(TAG_LOCKED_Y);
            return;
        }

        // Hold the death animation short of its end so the body isn't removed.
        if (entity.f_20919_ >= 18) entity.f_20919_ = 18;
        entity.m_20242_(true);
        // Motion is zeroed on every tick, not just once, so knockback or pushes cannot move a held
        // body.
        entity.m_20334_(0.0, 0.0, 0.0);

        // Freeze the body at the height it died at.
        if (pd.m_128441_(TAG_LOCKED_Y)) {
            double lockedY = pd.m_128459_(TAG_LOCKED_Y);
            double x = entity.m_20185_();
            double z = entity.m_20189_();
            // Half the entity width is used both as the vertical lift and as the box's
            // half-extent. For example, a width of 0.6 gives 0.3, so the body sits 0.3 above
            // lockedY inside a 0.6 by 0.6 footprint.
            float hw = entity.m_20205_() * 0.5f;
            // Offset Y so the body's bottom edge (not its center) sits on the ground.
            // This makes the lying-flat model render with its feet on the floor.
            double bodyY = lockedY + hw;
            entity.m_6034_(x, bodyY, z);
            // Match the previous-position fields to the new position so the client renderer
            // gets a clean snapshot instead of interpolating from the death position.
            entity.f_19854_ = x;
            entity.f_19855_ = bodyY;
            entity.f_19856_ = z;
            entity.f_19790_ = x;
            entity.f_19791_ = bodyY;
            entity.f_19792_ = z;
            // The box is a thin 0.25-high slab that starts at lockedY rather than bodyY, so the
            // clickable area lies flat on the floor under the lying model.
            entity.m_20011_(new AABB(x - hw, lockedY, z - hw, x + hw, lockedY + 0.25, z + hw));
        }

        // The count is decremented after the body is positioned, so a corpse stamped with 400 is
        // held on 400 ticks and cleared on the next one.
        pd.m_128405_(TAG_TICKS, remaining - 1);

        // At remaining 1 the value just written is 0, so these particles mark the body's final
        // held tick, one tick before the tags are cleared.
        if (remaining == 1 && entity.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5,
                    entity.m_20189_(), 10, 0.3, 0.2, 0.3, 0.02);
            sl.m_8767_(ParticleTypes.f_123746_,
                    entity.m_20185_(), entity.m_20186_() + 0.5,
                    entity.m_20189_(), 3, 0.1, 0.3, 0.1, 0.01);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The death check plus the mob-data tag limit this to held corpses. Player bodies never
        // carry that tag.
        if (!target.m_21224_()) return;

        CompoundTag pd = target.getPersistentData();
        if (!pd.m_128441_(TAG_MOB_DATA)) return;

        tryConsumeCorpse(sp, target);
        // The event is cancelled whenever a corpse was clicked, even when tryConsumeCorpse refuses
        // a non-Unfed player. This route ignores the consume cooldown.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Lets an Unfed player consume the nearest corpse within 4 blocks by right-clicking a block
     * while looking down, gated by the consume cooldown so it can't double-fire alongside
     * EntityInteract.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_146909_() < 15.0F) return; // Must be looking down
        if (tryConsumeNearbyCorpse(sp)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    private static boolean tryConsumeNearbyCorpse(ServerPlayer sp) {
        boolean[] isUnfed = {false};
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cd -> {
            isUnfed[0] = ForsakenHelper.hasUnfed(cd.getAfflictionClass());
        });
        if (!isUnfed[0]) return false;
        // A cooldown above zero means a corpse was consumed within the last 10 ticks, so this
        // route backs off.
        int consumeCd = sp.getPersistentData().m_128451_("SA_ConsumeCorpseCd");
        if (consumeCd > 0) return false;

        // The player's own box is grown by 4 in every direction, so the range is measured from the
        // box edges rather than the player's feet. The filter also excludes the player themselves.
        List<LivingEntity> corpses = sp.m_9236_().m_6443_(LivingEntity.class,
                sp.m_20191_().m_82400_(4.0),
                e -> e != sp && e.m_21224_() && e.getPersistentData().m_128441_(TAG_MOB_DATA));
        if (corpses.isEmpty()) return false;

        // Pick nearest
        LivingEntity nearest = corpses.stream()
                .min(Comparator.comparingDouble(e -> e.m_20270_(sp)))
                .orElse(null);
        // Because the list was already checked for emptiness, min always finds an entry here; the
        // null check only guards the Optional.
        if (nearest == null) return false;

        tryConsumeCorpse(sp, nearest);
        return true;
    }

    private static void tryConsumeCorpse(ServerPlayer sp, LivingEntity corpse) {
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {

            // This check is repeated because onEntityInteract calls this method without checking
            // the class first.
            if (!ForsakenHelper.hasUnfed(classData.getAfflictionClass())) {
                sp.m_5661_(Component.m_237113_("§cOnly The Unfed can consume corpses."), true);
                return;
            }

            // Ten ticks of cooldown, counted down by onPlayerTick, block tryConsumeNearbyCorpse
            // until it expires.
            sp.getPersistentData().m_128405_("SA_ConsumeCorpseCd", 10);

            CompoundTag pd = corpse.getPersistentData();
            CompoundTag mobData = pd.m_128469_(TAG_MOB_DATA);

            // ── Full Unfed class feed path ──
            // Mark the essence as just eaten before feeding.
            sp.getPersistentData().m_128379_("SA_UnfedEssenceJustAte", true);
            UnfedMastery.feedOnDevour(sp, classData);

            // ── Discovery tracking ──
            classData.addEssenceConsumed();
            classData.recordEssenceDiscovery(mobData.m_6426_());

            // ── Mastery ──
            UnfedMastery.addMastery(sp, classData, mobData);
            // A Corpse Eater's glut fills per corpse, plus per point of potency.
            if (classData.hasSubclass() && classData.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER) {
                // Glut grows with potency. For example, a potency of 2 adds twice
                // GLUT_FILL_PER_POTENCY on top of the flat GLUT_FILL_CORPSE.
                ApexGlut.feed(sp, classData, CorpseEaterSubclass.GLUT_FILL_CORPSE
                        + EssenceItem.potency(mobData) * CorpseEaterSubclass.GLUT_FILL_PER_POTENCY,
                        mobData.m_128461_("mob_id"));
            }
            UnfedMastery.syncToClient(sp, classData);

            // ── Absorb effect ──
            sp.m_9236_().m_6263_(null,
                    corpse.m_20185_(), corpse.m_20186_(), corpse.m_20189_(),
                    ModSoundEvents.ESSENCE_ABSORB.get(), SoundSource.PLAYERS, 0.7f,
                    0.9f + sp.m_9236_().m_213780_().m_188501_() * 0.2f);

            String mobName = mobData.m_128461_("mob_name");
            // The total is read after addMastery, so it already includes this meal.
            sp.m_5661_(Component.m_237113_("§6☠ §f" + mobName + " §7devoured "
                    + " §8(+1 mastery, " + classData.getMastery(mobName) + " total)"), true);

            // The full class data is sent after the mastery-only sync, so the client ends up with
            // the discovery count and glut changes as well.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(classData), sp);

            Level ml = corpse.m_9236_();
            if (ml instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123750_,
                        corpse.m_20185_(), corpse.m_20186_() + 0.5, corpse.m_20189_(),
                        5, 0.3, 0.3, 0.3, 0.05);
                sl.m_8767_(ParticleTypes.f_123746_,
                        corpse.m_20185_(), corpse.m_20186_() + 0.2, corpse.m_20189_(),
                        8, 0.3, 0.5, 0.3, 0.02);
            }
            // The count is zeroed before removal, so if the entity ticks once more, onLivingTick
            // clears its tags instead of holding it.
            pd.m_128405_(TAG_TICKS, 0);
            corpse.m_142687_(Entity.RemovalReason.KILLED);
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The cooldown is counted down only in the END phase and only on the server side, so it
        // drops by exactly one per tick and stops at zero.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        int cd = event.player.getPersistentData().m_128451_("SA_ConsumeCorpseCd");
        if (cd > 0) event.player.getPersistentData().m_128405_("SA_ConsumeCorpseCd", cd - 1);
    }
}
