package net.drarerix.sensoryabyss.classes.necro;

import java.util.List;

import net.drarerix.sensoryabyss.block.BloodPoolBlock;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.NecromancerSubclass;
import net.drarerix.sensoryabyss.event.RitualAltarHandler;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Necromancer — the binding rite at the ritual altar. {@link #tryBegin} checks the
 * ring, the blood pool and the vial and starts the ritual; {@link #complete}
 * spends the vial, the pool and any charge reagent and resolves the binding.
 *
 * Offering: the deepest Blood Pool within 2 blocks of the altar on its level.
 * Optional charge reagent from a pedestal: sword, axe or trident → 0,
 * the two charge items → 1, tagged items → 2; none leaves 0.
 */
public final class NecroAltarRite {

    private static final int POOL_SEARCH_RADIUS = 2;

    private NecroAltarRite() {}

    /** The data the binding ritual carries as its outcome. */
    public record Binding(BlockPos pool, byte charge, @Nullable BlockPos reagentPedestal) {}

    /** Begin-gate for the rite; returns true when the press was handled by it. */
    public static boolean tryBegin(ServerLevel sl, ServerPlayer sp, BlockPos altarPos) {
        // Every false return means the press was not handled by this rite: no altar, no class
        // data, not a Necromancer, or no filled vial with a build.
        if (!(sl.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)) return false;
        var cap = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (cap == null) return false;
        if (!cap.hasSubclass() || cap.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return false;
        ItemStack vial = altar.getAltarItem();
        if (!(vial.m_41720_() instanceof NecromancersVialItem) || !NecromancersVialItem.isFilled(vial)) return false;
        CompoundTag build = NecromancersVialItem.getBuild(vial);
        if (build == null) return false;

        // The consecrated ring must be closed first.
        if (!NecroRiteHandler.consecratedRingAt(sl, altarPos)) {
            deny(sl, sp, altarPos, "§8Bare ground. The altar wants its ring closed around it.");
            return true;
        }

        // A missing pool is checked before the fill, because fill is read from the pool's block
        // state.
        BlockPos pool = deepestPool(sl, altarPos);
        if (pool == null) {
            deny(sl, sp, altarPos, "§8Nothing of you has been given yet.");
            return true;
        }
        int requiredFill = requiredFill(build, cap);
        int fill = sl.m_8055_(pool).m_61143_(BloodPoolBlock.FILL);
        // Fill is only checked here. complete() later checks only that the pool block still
        // exists.
        if (fill < requiredFill) {
            deny(sl, sp, altarPos, "§8The pool is too shallow. It wants more of you.");
            return true;
        }

        // The first pedestal holding a charge reagent sets the charge.
        List<RitualPedestalBlockEntity> pedestals = RitualAltarHandler.scanPedestals(sl, altarPos);
        // With no reagent, charge stays 0 (the same as a weapon) and nothing on a pedestal is
        // spent.
        byte charge = 0;
        BlockPos reagentPedestal = null;
        // Pedestal order from scanPedestals decides: the first item that gives a charge wins and
        // later ones are ignored. Empty pedestals are skipped.
        for (var ped : pedestals) {
            if (!ped.hasItem()) continue;
            Byte c = chargeOf(ped.getDisplayItem());
            if (c != null) {
                charge = c;
                reagentPedestal = ped.m_58899_();
                break;
            }
        }

        // The vial, pool and reagent are not spent at start. The Binding record carries the pool,
        // charge and pedestal positions to complete().
        RitualDefinition def = RitualDefinition.builder("minion_binding",
                        RitualDefinition.RitualType.MINION_BINDING)
                .duration(240)
                .outcome(new Binding(pool, charge, reagentPedestal))
                .build();
        RitualManager.startRitual(sp, altarPos, def, pedestals);
        return true;
    }

    /** Completion half: spends the vial, the pool and the reagent, then resolves the binding. */
    public static boolean complete(ServerLevel level, ServerPlayer player, RitualManager.ActiveRitual ritual) {
        BlockPos altarPos = ritual.altarPos;
        // False if the ritual carries no Binding or the altar block entity is gone.
        if (!(ritual.definition.outcomeData() instanceof Binding binding)) return false;
        if (!(level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)) return false;
        ItemStack vial = altar.getAltarItem();
        // A build that is null, or an altar item that is not a vial, fails without spending
        // anything.
        CompoundTag build = vial.m_41720_() instanceof NecromancersVialItem
                ? NecromancersVialItem.getBuild(vial) : null;
        if (build == null) return false;
        var cap = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (cap == null) return false;

        // Without the pool the rite fails and the vial stays on the altar.
        var poolState = level.m_8055_(binding.pool());
        // Fails if the pool block was removed or replaced during the ritual; nothing is spent and
        // the vial stays.
        if (!poolState.m_60713_(ModBlocks.BLOOD_POOL.get())) {
            player.m_5661_(Component.m_237113_("§8The blood was spilled before the altar could drink it."), false);
            return false;
        }
        // On success the vial, the pool and any charge reagent are spent.
        altar.consumeItem();
        level.m_7471_(binding.pool(), false);
        // The reagent is spent only if its pedestal still exists and still holds an item.
        if (binding.reagentPedestal() != null
                && level.m_7702_(binding.reagentPedestal()) instanceof RitualPedestalBlockEntity ped
                && ped.hasItem()) {
            ped.consumeItem();
            // Flag 3 pushes the emptied pedestal to clients and neighbours.
            level.m_7260_(ped.m_58899_(), ped.m_58900_(), ped.m_58900_(), 3);
        }
        // The binding is resolved at the centre of the pool block that was just removed.
        NecroRiteHandler.resolveBinding(level, player, cap, build, Vec3.m_82539_(binding.pool()),
                binding.charge(), true);
        return true;
    }

    /** Pool fill the blood cost needs: ⌈hearts / 3⌉, at least 1, capped at 4. */
    private static int requiredFill(CompoundTag build, IPlayerClassData cap) {
        float hearts = NecromancerSubclass.bloodCostHearts(build.m_128451_("weight"),
                true, cap.getSubclassPassiveChoice() == 2);
        // Example: 7 hearts gives ⌈2.33⌉ = 3. 0 hearts gives 0, raised to 1. 15 hearts gives 5,
        // capped to 4.
        return Math.min(4, Math.max(1, (int) Math.ceil(hearts / 3f)));
    }

    @Nullable
    private static BlockPos deepestPool(ServerLevel sl, BlockPos altarPos) {
        BlockPos best = null;
        int bestFill = -1;
        // Searches a 5×5 square on the altar's own Y level only. The strict > keeps the first pool
        // found on equal fill.
        for (int dx = -POOL_SEARCH_RADIUS; dx <= POOL_SEARCH_RADIUS; dx++)
            for (int dz = -POOL_SEARCH_RADIUS; dz <= POOL_SEARCH_RADIUS; dz++) {
                BlockPos p = altarPos.m_7918_(dx, 0, dz);
                BlockState s = sl.m_8055_(p);
                // Null when no Blood Pool is in range; any pool, even at its lowest fill, beats
                // bestFill -1.
                if (!s.m_60713_(ModBlocks.BLOOD_POOL.get())) continue;
                int f = s.m_61143_(BloodPoolBlock.FILL);
                if (f > bestFill) { bestFill = f; best = p; }
            }
        return best;
    }

    /** The charge a pedestal item gives, or null if it gives none. */
    @Nullable
    private static Byte chargeOf(ItemStack stack) {
        // Weapons are tested first, so a weapon that also matches a later test still gives 0.
        if (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem) return (byte) 0;
        if (stack.m_150930_(Items.f_42777_) || stack.m_150930_(Items.f_42500_)) return (byte) 1;
        // The tag is tested last and only reached by items matching neither earlier test.
        if (stack.m_204117_(ItemTags.f_144319_)) return (byte) 2;
        return null;
    }

    /**
     * Feedback only: a chat line, particles above the altar and a fail sound. It changes no world
     * or player state.
     */
    private static void deny(ServerLevel sl, ServerPlayer sp, BlockPos altarPos, String reason) {
        sp.m_5661_(Component.m_237113_(reason), false);
        double x = altarPos.m_123341_() + 0.5, y = altarPos.m_123342_() + 1.0, z = altarPos.m_123343_() + 0.5;
        sl.m_8767_(ModParticleTypes.VOID_SPARK.get(), x, y, z, 8, 0.3, 0.3, 0.3, 0.01);
        sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(), x, y + 0.2, z, 5, 0.15, 0.2, 0.15, 0.01);
        sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
    }
}
