/*
 * Carries a snapshot of one pet's class data from the server to the client and copies it onto that
 * pet's PET_CLASS_DATA capability. The public constructor reads the fields out of an
 * IPetClassData, and encode writes them in a fixed order. decode reads them back in that same
 * order into the private constructor. handle then queues work that finds the entity by id and
 * overwrites the capability field by field. Any field added to encode needs a matching read at the
 * same spot in decode, or every later field shifts.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.drarerix.sensoryabyss.classes.pet.PetStance;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: sync pet class/tier/XP/augments, stat rolls, HUD display name,
 * stance and current pet command to the client, where they are copied
 * into the pet entity's capability.
 */
public class SyncPetClassDataPacket {

    /**
     * Kept as a string id and turned back into a PetClassType only when getPetClass is called.
     */
    private final int         petEntityId;
    private final String      petClassId;
    private final int         tier;
    private final int         xp;
    private final boolean     pendingChoice;
    /**
     * Only augment ids travel; on the client each id is looked up again, and ids that don't
     * resolve are dropped.
     */
    private final List<String> augmentIds;

    /** Rolled stat distribution. Only written when present and not empty. */
    private final PetStatRolls statRolls;

    private final String      hudDisplayName;

    /** Active command-wheel stance id. */
    private final String      stanceId;

    /** Current pet command; {@link PetCommand#NONE} when there is none. */
    private final PetCommand  command;

    /**
     * The augment list here is a fresh list of ids built from the capability, not the capability's
     * own collection.
     */
    public SyncPetClassDataPacket(int petEntityId, IPetClassData data) {
        this.petEntityId    = petEntityId;
        this.petClassId     = data.getPetClass().getId();
        this.tier           = data.getTier();
        this.xp             = data.getXP();
        this.pendingChoice  = data.isPendingAugmentChoice();
        this.augmentIds     = new ArrayList<>();
        for (PetAugment a : data.getAugments()) {
            augmentIds.add(a.getId());
        }
        this.statRolls      = data.getStatRolls();
        // A null display name is stored as the empty string because encode writes this field with
        // no presence flag.
        this.hudDisplayName = data.getHudDisplayName() == null ? "" : data.getHudDisplayName();
        this.stanceId       = data.getStance().getId();
        this.command        = data.getCommand();
    }

    /** Internal canonical constructor used by decode. */
    private SyncPetClassDataPacket(int petEntityId, String petClassId, int tier, int xp,
                                   boolean pendingChoice, List<String> augmentIds,
                                   PetStatRolls statRolls, String hudDisplayName,
                                   String stanceId, PetCommand command) {
        this.petEntityId    = petEntityId;
        this.petClassId     = petClassId;
        this.tier           = tier;
        this.xp             = xp;
        this.pendingChoice  = pendingChoice;
        this.augmentIds     = augmentIds;
        this.statRolls      = statRolls;
        this.hudDisplayName = hudDisplayName;
        this.stanceId       = stanceId;
        this.command        = command;
    }

    public int         getPetEntityId() { return petEntityId; }
    /**
     * Resolves the id again on every call rather than caching the enum.
     */
    public PetClassType getPetClass()   { return PetClassType.fromId(petClassId); }
    public int         getTier()        { return tier; }
    public int         getXP()          { return xp; }
    public boolean     isPendingChoice(){ return pendingChoice; }
    public List<String> getAugmentIds() { return augmentIds; }

    public static void encode(SyncPetClassDataPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.petEntityId);
        buf.m_130070_(pkt.petClassId);
        buf.writeInt(pkt.tier);
        buf.writeInt(pkt.xp);
        buf.writeBoolean(pkt.pendingChoice);
        // The count goes first so decode knows how many ids follow and can size its list ahead of
        // the loop.
        buf.writeInt(pkt.augmentIds.size());
        for (String id : pkt.augmentIds) buf.m_130070_(id);
        // Stat rolls ride as an explicit present-flag + fixed floats.
        boolean hasRolls = pkt.statRolls != null && !pkt.statRolls.isEmpty();
        buf.writeBoolean(hasRolls);
        // The nine floats are read back in this order straight into the PetStatRolls constructor,
        // so that constructor's parameter order must match this write order.
        if (hasRolls) {
            buf.writeFloat(pkt.statRolls.getBuild());
            buf.writeFloat(pkt.statRolls.getMaxHp());
            buf.writeFloat(pkt.statRolls.getDamage());
            buf.writeFloat(pkt.statRolls.getSpeed());
            buf.writeFloat(pkt.statRolls.getArmor());
            buf.writeFloat(pkt.statRolls.getKbResist());
            buf.writeFloat(pkt.statRolls.getLifestealPct());
            buf.writeFloat(pkt.statRolls.getDmgReducePct());
            buf.writeFloat(pkt.statRolls.getAtkSpeedMult());
        }
        buf.m_130070_(pkt.hudDisplayName);
        buf.m_130070_(pkt.stanceId);
        // Command rides as an explicit present-flag + its CompoundTag form.
        boolean hasCmd = pkt.command != null && !pkt.command.isNone();
        // Both a null command and NONE send false here, and both decode as NONE, so the client
        // never receives a null command.
        buf.writeBoolean(hasCmd);
        if (hasCmd) buf.m_130079_(pkt.command.writeNbt());
    }

    public static SyncPetClassDataPacket decode(FriendlyByteBuf buf) {
        int petId    = buf.readInt();
        String pc    = buf.m_130277_();
        int tier     = buf.readInt();
        int xp       = buf.readInt();
        boolean pend = buf.readBoolean();
        int augCount = buf.readInt();
        List<String> augs = new ArrayList<>(augCount);
        for (int i = 0; i < augCount; i++) augs.add(buf.m_130277_());
        // If no rolls were sent, the result is EMPTY rather than null, so a server-side null or
        // empty roll set reaches the client as EMPTY.
        PetStatRolls rolls = PetStatRolls.EMPTY;
        if (buf.readBoolean()) {
            rolls = new PetStatRolls(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat());
        }
        String hudName = buf.m_130277_();
        String stance  = buf.m_130277_();
        PetCommand cmd = buf.readBoolean()
                ? PetCommand.readNbt(buf.m_130260_())
                : PetCommand.NONE;
        return new SyncPetClassDataPacket(petId, pc, tier, xp, pend, augs, rolls, hudName,
                stance, cmd);
    }

    public static void handle(SyncPetClassDataPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Returns quietly when either lookup gives null, for example if the entity id isn't
            // known on the client; the packet still counts as handled.
            if (mc.f_91073_ == null) return;
            Entity entity = mc.f_91073_.m_6815_(pkt.petEntityId);
            if (entity == null) return;

            // An entity without this capability is skipped with no error.
            entity.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(cap -> {
                cap.setPetClass(pkt.getPetClass());
                cap.setTier(pkt.tier);
                cap.setXP(pkt.xp);
                cap.setPendingAugmentChoice(pkt.pendingChoice);
                // Clearing first makes the sync replace the list instead of adding to it; a client
                // holding augments [a, b] that receives [b] ends with just [b].
                cap.clearAugments();
                for (String id : pkt.augmentIds) {
                    PetAugment aug = PetAugment.fromId(id);
                    if (aug != null) cap.addAugment(aug);
                }
                cap.setStatRolls(pkt.statRolls);
                cap.setHudDisplayName(pkt.hudDisplayName);
                // The stance id is resolved through PetStance.fromId on the client rather than
                // sent as an object.
                cap.setStance(PetStance.fromId(pkt.stanceId));
                cap.setCommand(pkt.command);
            });
        });
        // Runs right after the work is queued, before that work has run.
        ctx.get().setPacketHandled(true);
    }
}
