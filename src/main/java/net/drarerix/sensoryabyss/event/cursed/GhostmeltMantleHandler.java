/*
 * Applies the Ghostmelt Mantle binding through Forge event handlers that each check isBound first
 * and share one static Random. Once per 20 counts of f_19797_, a bound player who passes the mode
 * and state checks has an 8% chance to be moved a few blocks down. The move happens only if the
 * landing spot passes the fluid, block and isOpen checks, and a successful move plays a sound to
 * that player alone and damages their boots. Right-clicks on blocks and items and left-clicks on
 * blocks each fail 5% of the time on their own roll, and every interaction with a villager is
 * cancelled.
 */
package net.drarerix.sensoryabyss.event.cursed;

import java.util.Random;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforces the GHOSTMELT_MANTLE cursed binding: reality thins around you.
 * You occasionally phase through the ground, and your interactions with the world miss more often.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class GhostmeltMantleHandler {

    /**
     * One Random serves every handler, and each handler draws its own roll.
     */
    private static final Random RNG = new Random();

    /** Chance per second of phasing downward. */
    private static final double PHASE_CHANCE_PER_SECOND = 0.08;
    /** Chance that a right-click / block-break interaction misses. */
    private static final double MISS_CHANCE_PER_INTERACTION = 0.05;
    /** Max blocks to drop when phasing. */
    private static final int MAX_PHASE_DROP = 3;
    /** Minimum Y level to prevent falling into the void. */
    private static final int MIN_Y = -64;

    private GhostmeltMantleHandler() {}

    public static boolean isBound(net.minecraft.world.entity.player.Player player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(data -> data.hasCursedBinding(ModCurses.GHOSTMELT_MANTLE))
                .orElse(false);
    }

    // ------------------------------------------------------------------ //
    // Phasing — force the player downward through surfaces                //
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.f_19797_ % 20 != 0) return; // once per second
        // Players for which m_5833_ or m_7500_ holds are skipped before the capability lookup.
        if (sp.m_5833_() || sp.m_7500_()) return;
        if (!isBound(sp)) return;
        if (sp.m_21255_() || sp.m_5803_()) return; // not while gliding or sleeping

        // Passes with probability 0.08, which averages about one phase per 12.5 qualifying
        // seconds.
        if (RNG.nextDouble() >= PHASE_CHANCE_PER_SECOND) return;

        // drop is 1 to 3. target sits drop + 1 below the current position, and the teleport lands
        // one above target, so the net descent equals drop. For example, drop 2 from Y 70 gives
        // target 67 and a landing at 68.
        int drop = 1 + RNG.nextInt(MAX_PHASE_DROP);
        BlockPos current = sp.m_20183_();
        BlockPos target = current.m_6625_(drop + 1);
        // Aborts instead of clamping when target falls below MIN_Y.
        if (target.m_123342_() < MIN_Y) return;

        Level level = sp.m_9236_();
        // Never phase into fluid
        BlockState below = level.m_8055_(target);
        // m_76178_ must hold for target's fluid state, so any fluid there cancels the phase.
        if (!below.m_60819_().m_76178_()) return;
        if (level.m_8055_(target.m_7494_()).m_60713_(Blocks.f_49991_)) return;
        if (level.m_8055_(target.m_7494_()).m_60713_(Blocks.f_50083_)) return;
        // Both cells above target, where the player will stand, must pass isOpen.
        if (!isOpen(level, target.m_7494_()) || !isOpen(level, target.m_6630_(2))) return;

        // Drop the player down through the floor
        sp.m_6021_(sp.m_20185_(), target.m_123342_() + 1, sp.m_20189_());

        // The packet goes over sp's own connection, so only this player hears it, and each packet
        // gets a fresh seed.
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_11689_.m_203334_()),
                sp.m_5720_(),
                sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                0.6f, 0.7f,
                RNG.nextLong()
        ));

        // Phasing wears down the boots
        ItemStack boots = sp.m_6844_(EquipmentSlot.FEET);
        // Only present stacks for which m_41763_ holds take 4 damage. The lambda calls m_21166_ on
        // FEET if the damage call invokes it.
        if (!boots.m_41619_() && boots.m_41763_()) {
            boots.m_41622_(4, sp, p -> p.m_21166_(EquipmentSlot.FEET));
        }
    }

    // ------------------------------------------------------------------ //
    // Interaction misses                                                   //
    // ------------------------------------------------------------------ //

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        // In 5% of right-clicks on blocks, the event is cancelled with result FAIL and a quieter
        // sound is sent to this player.
        if (RNG.nextDouble() < MISS_CHANCE_PER_INTERACTION) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12490_.m_203334_()),
                    sp.m_5720_(),
                    sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    0.4f, 0.5f,
                    RNG.nextLong()
            ));
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        // Item use misses on its own 5% roll, with no sound and no cancellation result set.
        if (RNG.nextDouble() < MISS_CHANCE_PER_INTERACTION) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        if (RNG.nextDouble() < MISS_CHANCE_PER_INTERACTION) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isBound(sp)) return;

        // There is no roll here: every interaction a bound player makes with a Villager is
        // cancelled, and other entities are left alone.
        if (event.getTarget() instanceof Villager) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * True when m_83281_ holds for the shape that m_60812_ returns for the block at pos.
     */
    private static boolean isOpen(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    @SuppressWarnings("unused")
    private static Event _keepImports() {
        return null;
    }
}
