package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Numb's material guard.
 *
 * While the guard is up and the absorbed material can brace, blocked hits
 * from the front go to shell HP first and only the overflow reaches the
 * player. Each blocked hit adds stress surcharge; when it reaches
 * {@link #SHATTER_AT} the guard shatters and is locked out for a while.
 *
 * Only raises while the shell is up, with a braceable material absorbed and
 * both hands empty.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BlockShield {

    /**
     * Guard state and lockout live in the player's persistent NBT, not in the class data. The
     * lockout is an absolute game time in ticks.
     */
    private static final String NBT_GUARD_UP     = "NumbGuardUp";
    private static final String NBT_GUARD_LOCK   = "NumbGuardLockedUntil";

    /** Surcharge at which the guard breaks under the hit that pushes it over. */
    public static final float SHATTER_AT = 60.0F;
    /** Stress recovered per decay call while the guard is down. */
    private static final float DECAY_PER_SECOND = 10.0F;
    /** Guard lockout after a guard shatter. */
    private static final int SHATTER_LOCK_TICKS = 3 * 20;

    /** Share of a blocked hit that goes to the shell. */
    private static final float BRACE_TO_SHELL = 1.0F;

    private BlockShield() {}

    public static boolean isGuardUp(Player player) {
        // A missing key reads as false, so a player who has never raised the guard starts with it
        // down.
        return player != null && player.getPersistentData().m_128471_(NBT_GUARD_UP);
    }

    /**
     * Whether the shell can brace at all right now: shell up, a braceable
     * material absorbed, both hands empty, and guard not locked out.
     */
    public static boolean canGuard(Player player, IPlayerClassData data) {
        if (player == null || data == null) return false;
        if (!NumbShell.isUp(data)) return false;
        if (!BlockProfile.of(data.getAbsorbedMaterial()).canBrace()) return false;
        if (!player.m_21205_().m_41619_()) return false;
        if (!player.m_21206_().m_41619_()) return false;
        // A missing lock key reads as 0, so a player whose guard has never shattered is never
        // locked out.
        return player.m_9236_().m_46467_() >= player.getPersistentData().m_128454_(NBT_GUARD_LOCK);
    }

    /** Sets guard up/down. Up is refused when {@link #canGuard} fails. */
    public static void setGuard(ServerPlayer player, IPlayerClassData data, boolean up) {
        // Calls for non-Numb players are ignored entirely, including a request to lower the guard.
        if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        // Lowering always goes through. Only raising has to pass canGuard.
        if (up && !canGuard(player, data)) {
            // Say why while the shell is up but doesn't brace — quiet once the
            // shell itself is down.
            if (NumbShell.isUp(data)
                    && !BlockProfile.of(data.getAbsorbedMaterial()).canBrace()) {
                player.m_5661_(
                        Component.m_237113_("§8This block has nothing to brace with."), true);
            }
            return;
        }

        // The old state is read before the write so the raise sound plays only on a down-to-up
        // change, not when the guard is already up.
        boolean was = isGuardUp(player);
        player.getPersistentData().m_128379_(NBT_GUARD_UP, up);

        if (up && !was) {
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 0.4F, 0.6F);
        }
    }

    // ----------------------------------------------------------------
    //  Blocking incoming damage
    // ----------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlocked(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isGuardUp(player)) return;
        // Zero or negative hits are skipped, so they never pick up the 6-point surcharge floor.
        if (event.getAmount() <= 0) return;

        // The guard braces against physical blows: it cannot catch what
        // bypasses armor or what bypasses invulnerability.
        if (event.getSource().m_269533_(DamageTypeTags.f_268490_)) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;

        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null || !ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

        // The guard flag can outlive the shell. In that case drop the flag and let this hit
        // through untouched.
        if (!NumbShell.isUp(data)) {
            setGuard(player, data, false);
            return;
        }

        BlockProfile profile = BlockProfile.of(data.getAbsorbedMaterial());
        if (!profile.canBrace()) {
            setGuard(player, data, false);
            return;
        }

        // Facing check — the guard only catches what comes from in front:
        // a dot below 0 lands behind the shell and goes to the player in full.
        Entity attacker = event.getSource().m_7640_();
        // Hits with no direct entity skip the facing check and are always braced.
        if (attacker != null) {
            Vec3 toAttacker = attacker.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // A dot of exactly 0 (attacker square to the side) still counts as in front. So does
            // an attacker at the same position, because the zero vector stays zero after
            // normalize.
            if (player.m_20154_().m_82541_().m_82526_(toAttacker) < 0) return;
        }

        float incoming = event.getAmount();
        float toShell  = incoming * BRACE_TO_SHELL;

        float shellHp = data.getCurrentMaterialHp();
        // Example: 8 incoming against 5 shell HP leaves the shell at 0 and 3 bleeds through.
        // Against 20 shell HP, the shell drops to 12 and 0 bleeds through.
        float bleed   = Math.max(0.0F, toShell - shellHp); // what the shell can't hold goes through

        data.setCurrentMaterialHp(Math.max(0.0F, shellHp - toShell));
        // Only the bleed-through reaches the player; the hit is flagged so the
        // shell isn't charged for it a second time.
        event.setAmount(bleed);
        NumbShell.markStruck(player);
        player.getPersistentData().m_128379_("NumbGiftSkipShell", true);

        // This branch returns before any surcharge is added, so a broken shell drops the guard
        // without the shatter lockout.
        if (data.getCurrentMaterialHp() <= 0) {
            // Shell broke on the hit itself: fire the break effects, shed the
            // material and drop the guard.
            ShatteredEffectHandler.onMaterialShatterBurst(player, data, data.getAbsorbedMaterial());
            BlockGiftHandler.onShellBroken(player, data, data.getAbsorbedMaterial());
            NumbWearDamageHandler.shedMaterial(player, data, true);
            setGuard(player, data, false);
            player.m_5661_(
                    Component.m_237113_("§7Your shell gives out under the blow."), true);
            return;
        }

        // A blocked blow stresses at twice its damage, floored so glancing
        // hits still register.
        NumbStress.addSurcharge(data, Math.max(6.0F, incoming * 2.0F));
        MaterialStatApplier.apply(player, data);

        ServerLevel sl = player.m_284548_();
        // Pitch runs from 0.9 at density 0 down to 0.5 at density 1.
        if (sl != null) {
            // Denser materials clang lower.
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_,
                    SoundSource.PLAYERS, 0.8F, 0.5F + 0.4F * (1.0F - (float) profile.density()));
        }

        // The hit that crosses the threshold has already been braced and charged; only later hits
        // meet a lowered guard.
        if (NumbStress.surcharge(data) >= SHATTER_AT) {
            shatter(player, data);
        }
    }

    private static void shatter(ServerPlayer player, IPlayerClassData data) {
        // Writes the flag directly instead of calling setGuard, so no Numb or canGuard check runs
        // and no raise sound plays.
        player.getPersistentData().m_128379_(NBT_GUARD_UP, false);
        // With SHATTER_LOCK_TICKS at 60, canGuard refuses raises for the next 60 game ticks.
        player.getPersistentData().m_128356_(NBT_GUARD_LOCK,
                player.m_9236_().m_46467_() + SHATTER_LOCK_TICKS);
        player.m_5661_(Component.m_237113_("§7Your guard gives out."), true);

        ServerLevel sl = player.m_284548_();
        if (sl != null) {
            sl.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0F, 0.7F);
        }
        // Stress stays at its crest; decay takes over once the guard is down.
        MaterialStatApplier.apply(player, data);
    }

    // ----------------------------------------------------------------
    //  Recovery
    // ----------------------------------------------------------------

    /** Passive recovery of the guard stress surcharge while the guard is down. */
    public static void tickDecay(ServerPlayer player, IPlayerClassData data) {
        if (NumbStress.surcharge(data) <= 0) return;
        // Surcharge drains only while the guard is down. Holding the guard freezes it.
        if (isGuardUp(player)) return;

        NumbStress.addSurcharge(data, -DECAY_PER_SECOND);
        MaterialStatApplier.apply(player, data);
    }

    // ----------------------------------------------------------------
    //  Vanilla shield input interception
    // ----------------------------------------------------------------

    /** Numb's hands can't tell they're holding a shield: raising it does nothing. */
    @SubscribeEvent
    public static void onRaiseVanillaShield(PlayerInteractEvent.RightClickItem event) {
        // Only the vanilla shield item is matched.
        if (!event.getItemStack().m_150930_(Items.f_42740_)) return;
        IPlayerClassData data = event.getEntity().getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null || !ForsakenHelper.hasNumb(data.getAfflictionClass())) return;
        event.setCanceled(true);
        // The cancel applies on both sides, but the message is sent only from the server, so it
        // shows once.
        if (!event.getLevel().m_5776_()) {
            event.getEntity().m_5661_(
                    Component.m_237113_("§8Your hands can't tell they're holding it."), true);
        }
    }

}
