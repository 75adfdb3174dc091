package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Periodic per-pet enforcement of an active {@link PetCommand}, dispatched
 * every 4 ticks (5 Hz).
 *
 * <ul>
 *   <li>{@code HOLD}   — keep the pet within ~4 blocks of the
 *       anchor by issuing a fresh
 *       {@link net.minecraft.world.entity.ai.navigation.PathNavigation#moveTo}
 *       once the current path is done.</li>
 *   <li>{@code RECALL} — clear the command once the pet is within 3 blocks
 *       of its owner.</li>
 *   <li>{@code MARK}   — clear the command once the marked entity is gone,
 *       dead or more than 64 blocks away.</li>
 * </ul>
 *
 * Runs server-side only; cleans up stale state by setting the command back
 * to {@code NONE} and re-syncing.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PetCommandEnforcer {

    private static final double HOLD_DRIFT_THRESHOLD = 4.0;
    private static final double RECALL_ARRIVAL_DISTANCE = 3.0;

    private PetCommandEnforcer() {}

    @SubscribeEvent
    public static void onPetTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        if (!pet.m_21824_()) return;
        // Enforcement runs only on ticks where the tick count is a multiple of 4.
        if ((pet.f_19797_ % 4) != 0) return;

        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            if (data.getPetClass() == PetClassType.NONE) return;
            PetCommand cmd = data.getCommand();
            switch (cmd.getType()) {
                case HOLD:   enforceHold(pet, data, cmd);   break;
                case RECALL: enforceRecall(pet, data);      break;
                case MARK:   enforceMark(pet, data, cmd);   break;
                default: break;
            }
        });
    }

    private static void enforceHold(TamableAnimal pet, IPetClassData data, PetCommand cmd) {
        BlockPos anchor = cmd.getHoldPos();
        if (anchor == null) {
            data.setCommand(PetCommand.NONE);
            syncToOwner(pet, data);
            return;
        }
        // X and Z are measured to the block centre (+0.5), Y to the block's bottom face. The
        // distance is three-dimensional, so height difference alone can count as drift.
        double dx = pet.m_20185_() - (anchor.m_123341_() + 0.5);
        double dz = pet.m_20189_() - (anchor.m_123343_() + 0.5);
        double dy = pet.m_20186_() - anchor.m_123342_();
        double distSq = dx * dx + dy * dy + dz * dz;
        // Compared squared against 16 (4 * 4). A new path is issued only once the current one is
        // done, so a walking pet is not re-pathed every 4 ticks.
        if (distSq > HOLD_DRIFT_THRESHOLD * HOLD_DRIFT_THRESHOLD
                && pet.m_21573_().m_26571_()) {
            pet.m_21573_().m_26519_(anchor.m_123341_() + 0.5, anchor.m_123342_(),
                                       anchor.m_123343_() + 0.5, 1.0);
        }
    }

    private static void enforceRecall(TamableAnimal pet, IPetClassData data) {
        Entity owner = pet.m_269323_();
        // If the owner is not a ServerPlayer, the recall stays active until one is.
        if (!(owner instanceof ServerPlayer player)) return;
        double distSq = pet.m_20280_(player);
        if (distSq <= RECALL_ARRIVAL_DISTANCE * RECALL_ARRIVAL_DISTANCE) {
            data.setCommand(PetCommand.NONE);
            syncToOwner(pet, data);
        }
    }

    private static void enforceMark(TamableAnimal pet, IPetClassData data, PetCommand cmd) {
        if (cmd.getTargetUUID() == null) {
            data.setCommand(PetCommand.NONE);
            syncToOwner(pet, data);
            return;
        }
        if (!(pet.m_9236_() instanceof ServerLevel sl)) return;
        Entity target = sl.m_8791_(cmd.getTargetUUID());
        // 64 blocks squared is 4096. A missing, dead or farther target ends the mark.
        boolean stillValid = target instanceof LivingEntity le
                && le.m_6084_()
                && le.m_20280_(pet) <= 64.0 * 64.0;
        if (!stillValid) {
            data.setCommand(PetCommand.NONE);
            // Drop a dead target; let vanilla re-acquire naturally.
            if (pet.m_5448_() != null && !pet.m_5448_().m_6084_()) {
                pet.m_6710_(null);
            }
            syncToOwner(pet, data);
        }
    }

    private static void syncToOwner(TamableAnimal pet, IPetClassData data) {
        if (pet.m_269323_() instanceof ServerPlayer player) {
            data.syncToOwner(player, pet.m_19879_());
        }
    }
}
