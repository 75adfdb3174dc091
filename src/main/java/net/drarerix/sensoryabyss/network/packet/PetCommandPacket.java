/*
 * Carries out an owner's pet command on the server for every matching pet around the sender at
 * once, not for one selected pet. handle dispatches on the enum to one method per command. Each
 * method gathers pets with one of two helpers: recall uses a 64-block radius and includes sitting
 * pets, and every other command uses 16 blocks and leaves sitting pets out. It then changes
 * targeting or navigation, stores a PetCommand in the pet's capability, syncs it to the owner and
 * reports a count. On the wire the packet is the enum, an int entity id and a presence flag,
 * followed by the position only when the flag is true.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the owner issued a pet command.
 *
 * <ul>
 *   <li>{@link Command#RECALL}     — every tamed wolf/cat within 64 blocks of the sender
 *       drops its target, stops sitting, clears its command and moves back to the owner.</li>
 *   <li>{@link Command#ABILITY}    — every standing pet within 16 blocks fires its class's
 *       active ability, each on its own cooldown.</li>
 *   <li>{@link Command#MARK}       — the entity with the client-supplied id becomes the target
 *       of every nearby standing wolf/cat, which are set to a mark command on it.</li>
 *   <li>{@link Command#HOLD_AT}    — every nearby standing pet moves to and holds the
 *       client-supplied position.</li>
 *   <li>{@link Command#HOLD_HERE}  — stop the pet wherever it's standing right now.</li>
 *   <li>{@link Command#STAND_DOWN} — clear the pet's command.</li>
 * </ul>
 */
public class PetCommandPacket {

    /**
     * Used only by recall; every other command uses LOCAL_RADIUS.
     */
    private static final double RECALL_RADIUS = 64.0D;
    private static final double LOCAL_RADIUS = 16.0D;

    private final Command command;
    /** Entity id, only meaningful for {@link Command#MARK}. -1 otherwise. */
    private final int targetEntityId;
    /** World position, only meaningful for {@link Command#HOLD_AT}. Null otherwise. */
    private final BlockPos targetPos;

    /**
     * For commands that need neither an entity nor a position; -1 and null are the "unused" values
     * the field docs describe.
     */
    public PetCommandPacket(Command command) {
        this(command, -1, null);
    }

    public PetCommandPacket(Command command, int targetEntityId, BlockPos targetPos) {
        this.command = command;
        this.targetEntityId = targetEntityId;
        this.targetPos = targetPos;
    }

    /** Factory for a MARK packet. */
    public static PetCommandPacket mark(int entityId) {
        return new PetCommandPacket(Command.MARK, entityId, null);
    }

    /** Factory for a HOLD_AT packet. */
    public static PetCommandPacket holdAt(BlockPos pos) {
        return new PetCommandPacket(Command.HOLD_AT, -1, pos);
    }

    public static void encode(PetCommandPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.command);
        buf.writeInt(pkt.targetEntityId);
        // The flag lets decode restore a null position exactly; a non-null position is sent with
        // any command, even where handle ignores it.
        buf.writeBoolean(pkt.targetPos != null);
        if (pkt.targetPos != null) buf.m_130064_(pkt.targetPos);
    }

    public static PetCommandPacket decode(FriendlyByteBuf buf) {
        Command c = buf.m_130066_(Command.class);
        int eid = buf.readInt();
        BlockPos pos = buf.readBoolean() ? buf.m_130135_() : null;
        return new PetCommandPacket(c, eid, pos);
    }

    public static void handle(PetCommandPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // A switch statement over an enum need not be exhaustive, so a Command constant added
            // without a case here would be received and silently ignored.
            switch (pkt.command) {
                case RECALL     -> recallAll(player);
                case ABILITY    -> fireAbilityAll(player);
                case MARK       -> markAll(player, pkt.targetEntityId);
                case HOLD_AT    -> holdAtAll(player, pkt.targetPos);
                case HOLD_HERE  -> holdHereAll(player);
                case STAND_DOWN -> standDownAll(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // ------------------------------------------------------------------
    // Recall / ability — broadcast to all owned wolves/cats within range
    // ------------------------------------------------------------------

    private static void recallAll(ServerPlayer owner) {
        // Recall alone includes sitting pets, which is why each pet is explicitly un-sat with
        // m_21839_(false) before being sent back toward the owner.
        List<TamableAnimal> pets = nearbyOwnedPets(owner, RECALL_RADIUS);
        if (pets.isEmpty()) return;
        for (TamableAnimal pet : pets) {
            pet.m_6710_(null);
            pet.m_21573_().m_26573_();
            pet.m_21839_(false);
            // Steer the pet straight back to the owner immediately.
            pet.m_21573_().m_5624_(owner, 1.2D);
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                // Resets any stored hold or mark to NONE and syncs it, so the owner's view shows
                // the pet as uncommanded.
                data.setCommand(PetCommand.NONE);
                data.syncToOwner(owner, pet.m_19879_());
            });
        }
        // Counts every pet that was recalled: one pet reads "Recalled 1 pet", three read "Recalled
        // 3 pets".
        owner.m_5661_(
                Component.m_237113_("Recalled " + pets.size() + " pet" + (pets.size() == 1 ? "" : "s"))
                        .m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * A pet is skipped, and counted in neither tally, if it lacks the capability, has class NONE
     * or has no registered class. If every pet is skipped this way, no message is sent.
     */
    private static void fireAbilityAll(ServerPlayer owner) {
        List<TamableAnimal> pets = nearbyStandingPets(owner, LOCAL_RADIUS);
        if (pets.isEmpty()) return;

        int fired = 0;
        int onCd = 0;
        for (TamableAnimal pet : pets) {
            LazyOptional<IPetClassData> capOpt = pet.getCapability(ModCapabilities.PET_CLASS_DATA);
            if (!capOpt.isPresent()) continue;
            // This cannot throw, because isPresent was checked just above.
            IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
            if (data.getPetClass() == PetClassType.NONE) continue;
            AbstractPetClass cls = PetClassRegistry.get(data.getPetClass());
            if (cls == null) continue;
            long now = pet.m_9236_().m_46467_();
            // Example: a pet that last fired at tick 1000, with a 200-tick cooldown, is ready at
            // tick 1200. A command at tick 1150 only increments onCd, and one at tick 1200 fires
            // and restarts the cooldown from 1200.
            long readyAt = data.getCooldownTick() + cls.getActiveCooldownTicks();
            if (now < readyAt) { onCd++; continue; }
            cls.onActiveAbility(pet, data, owner);
            data.setCooldownTick(now);
            data.syncToOwner(owner, pet.m_19879_());
            fired++;
        }
        // The fired message takes priority: when some pets fire and others are on cooldown, only
        // the fired count is shown.
        if (fired > 0) {
            owner.m_5661_(
                    Component.m_237113_("Pet ability fired (" + fired + ")")
                            .m_130940_(ChatFormatting.GREEN), true);
        } else if (onCd > 0) {
            owner.m_5661_(
                    Component.m_237113_("All nearby pets on cooldown")
                            .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    // ------------------------------------------------------------------
    // Mark / Target — uses the client-supplied entity id
    // ------------------------------------------------------------------

    private static void markAll(ServerPlayer owner, int entityId) {
        // The id comes from the client, so it is looked up in the owner's own level. A missing or
        // non-living entity, or the owner, is rejected with feedback.
        Entity target = owner.m_284548_().m_6815_(entityId);
        if (!(target instanceof LivingEntity living) || target == owner) {
            owner.m_5661_(
                    Component.m_237113_("No valid target.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Applies the helpers' ownership test to refuse the sender's own tamed pet; pets owned by
        // other players can still be marked.
        if (target instanceof TamableAnimal t && t.m_21824_()
                && t.m_21805_() != null && t.m_21805_().equals(owner.m_20148_())) {
            owner.m_5661_(
                    Component.m_237113_("Can't mark your own pet.").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        List<TamableAnimal> pets = nearbyStandingPets(owner, LOCAL_RADIUS);
        if (pets.isEmpty()) return;

        int marked = 0;
        for (TamableAnimal pet : pets) {
            pet.m_6710_(living);
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                // The command stores the target's m_20148_() rather than the int id received from
                // the client.
                data.setCommand(PetCommand.mark(target.m_20148_()));
                data.syncToOwner(owner, pet.m_19879_());
            });
            marked++;
        }
        if (marked > 0) {
            owner.m_5661_(
                    Component.m_237113_("Marked target (" + marked + " pet" + (marked == 1 ? "" : "s") + ")")
                            .m_130940_(ChatFormatting.RED), true);
        }
    }

    // ------------------------------------------------------------------
    // Hold / Stand Down
    // ------------------------------------------------------------------

    private static void holdAtAll(ServerPlayer owner, BlockPos pos) {
        // A HOLD_AT packet decoded without a position ends here with no effect and no message.
        if (pos == null) return;
        List<TamableAnimal> pets = nearbyStandingPets(owner, LOCAL_RADIUS);
        if (pets.isEmpty()) return;
        for (TamableAnimal pet : pets) {
            pet.m_6710_(null);
            // For pos (10, 64, -3), each pet is sent to (10.5, 64, -2.5): 0.5 is added to the
            // first and third coordinates, and all pets share this one point.
            pet.m_21573_().m_26519_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 1.0D);
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                data.setCommand(PetCommand.hold(pos));
                data.syncToOwner(owner, pet.m_19879_());
            });
        }
        owner.m_5661_(
                Component.m_237113_("Holding position (" + pets.size()
                                + " pet" + (pets.size() == 1 ? "" : "s") + ")")
                        .m_130940_(ChatFormatting.YELLOW), true);
    }

    private static void holdHereAll(ServerPlayer owner) {
        List<TamableAnimal> pets = nearbyStandingPets(owner, LOCAL_RADIUS);
        if (pets.isEmpty()) return;
        for (TamableAnimal pet : pets) {
            // Read before navigation stops, so each pet holds its own current block, unlike
            // HOLD_AT's shared point.
            BlockPos here = pet.m_20183_();
            pet.m_6710_(null);
            pet.m_21573_().m_26573_();
            pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
                data.setCommand(PetCommand.hold(here));
                data.syncToOwner(owner, pet.m_19879_());
            });
        }
        owner.m_5661_(
                Component.m_237113_("Holding here (" + pets.size()
                                + " pet" + (pets.size() == 1 ? "" : "s") + ")")
                        .m_130940_(ChatFormatting.YELLOW), true);
    }

    /**
     * Pets whose command is already none are untouched, even their navigation and target. Only the
     * pets actually changed are counted, and the message is skipped when none changed.
     */
    private static void standDownAll(ServerPlayer owner) {
        List<TamableAnimal> pets = nearbyStandingPets(owner, LOCAL_RADIUS);
        if (pets.isEmpty()) return;
        int cleared = 0;
        for (TamableAnimal pet : pets) {
            LazyOptional<IPetClassData> capOpt = pet.getCapability(ModCapabilities.PET_CLASS_DATA);
            if (!capOpt.isPresent()) continue;
            IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
            if (data.getCommand().isNone()) continue;
            data.setCommand(PetCommand.NONE);
            pet.m_21573_().m_26573_();
            pet.m_6710_(null);
            data.syncToOwner(owner, pet.m_19879_());
            cleared++;
        }
        if (cleared > 0) {
            owner.m_5661_(
                    Component.m_237113_("Stand down (" + cleared
                                    + " pet" + (cleared == 1 ? "" : "s") + ")")
                            .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    /** Tamed wolf/cat owned by {@code owner}, sitting or not. */
    private static List<TamableAnimal> nearbyOwnedPets(ServerPlayer owner, double radius) {
        // Only Wolf or Cat instances pass, so other TamableAnimal types are never commanded, even
        // when the sender owns them.
        return owner.m_284548_().m_6443_(TamableAnimal.class,
                owner.m_20191_().m_82400_(radius),
                p -> p.m_21824_() && p.m_21805_() != null
                        && p.m_21805_().equals(owner.m_20148_())
                        && (p instanceof Wolf || p instanceof Cat));
    }

    /** Tamed wolf/cat owned by {@code owner}, currently NOT sitting. Local-range commands. */
    private static List<TamableAnimal> nearbyStandingPets(ServerPlayer owner, double radius) {
        // Same filter as nearbyOwnedPets plus !m_21827_(), which the doc describes as leaving out
        // sitting pets. ABILITY, MARK, HOLD_AT, HOLD_HERE and STAND_DOWN all use this helper.
        return owner.m_284548_().m_6443_(TamableAnimal.class,
                owner.m_20191_().m_82400_(radius),
                p -> p.m_21824_() && p.m_21805_() != null
                        && p.m_21805_().equals(owner.m_20148_())
                        && !p.m_21827_()
                        && (p instanceof Wolf || p instanceof Cat));
    }

    /**
     * Each constant maps to exactly one branch in handle's switch.
     */
    public enum Command {
        RECALL, ABILITY, MARK, HOLD_AT, HOLD_HERE, STAND_DOWN
    }
}
