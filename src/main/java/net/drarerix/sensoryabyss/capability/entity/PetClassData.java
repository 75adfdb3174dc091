/*
 * Holds the server-side state of one pet companion: its awakened class, tier, XP, augments,
 * ability cooldown tick, owner, stat rolls, HUD name, stance and current command. XP enters
 * through addXP, which derives the tier from the fixed XP thresholds and raises the
 * pending-augment flag when the tier goes up; the owner is then expected to pick an augment that
 * addAugment stores. Most setters replace null with a default value, so the getters give null only
 * for the owner UUID. The whole state is written to and restored from a compound tag under
 * SA_-prefixed keys, and syncToOwner sends it to the owning player in a sync packet tied to the
 * pet's entity id.
 */
package net.drarerix.sensoryabyss.capability.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.drarerix.sensoryabyss.classes.pet.PetStance;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncPetClassDataPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;

public class PetClassData implements IPetClassData {

    /**
     * NONE marks a creature that has not been awakened; addXP refuses XP while the class is NONE.
     */
    private PetClassType petClass = PetClassType.NONE;
    private int tier = 0;
    private int xp = 0;
    private final List<PetAugment> augments = new ArrayList<>();
    private long cooldownTick = 0L;
    private UUID ownerUUID = null;
    private boolean pendingAugmentChoice = false;
    private PetStatRolls statRolls = PetStatRolls.EMPTY;
    private String hudDisplayName = "";
    private PetStance stance = PetStance.CLASS_SIGNATURE;
    private PetCommand command = PetCommand.NONE;

    @Override
    public PetClassType getPetClass()          { return petClass; }
    @Override
    public void setPetClass(PetClassType type) { this.petClass = type != null ? type : PetClassType.NONE; }

    @Override
    public int getTier()               { return tier; }
    /**
     * Clamps to 0..3, the same bound as MAX_TIER; for example 5 is stored as 3 and -2 as 0.
     * Setting the tier does not touch XP or the pending-augment flag.
     */
    @Override
    public void setTier(int tier)      { this.tier = Math.max(0, Math.min(3, tier)); }

    @Override
    public int getXP()                 { return xp; }
    /**
     * Negative values are floored to 0, and the tier is not recomputed here, so tier and XP can
     * drift apart until the next addXP.
     */
    @Override
    public void setXP(int xp)          { this.xp = Math.max(0, xp); }

    @Override
    public boolean addXP(int amount) {
        // Zero or negative amounts and un-awakened pets leave all state unchanged and report no
        // tier-up.
        if (amount <= 0 || petClass == PetClassType.NONE) return false;
        int beforeTier = tier;
        this.xp += amount;
        // The tier is always derived from the total accumulated XP rather than from the previous
        // tier plus the amount added.
        int newTier = computeTierFromXP(this.xp);
        // Only a rise counts: a tier set by hand above what the XP supports is never lowered here.
        // Example: tier 0 with 100 XP plus 60 gives 160, which is at least 150, so the tier
        // becomes 1 and true is returned; a single gain from 0 to 850 jumps straight to tier 3 but
        // raises just one pending choice.
        if (newTier > beforeTier) {
            this.tier = newTier;
            this.pendingAugmentChoice = true;
            return true;
        }
        return false;
    }

    /**
     * Checks from the highest threshold down, so 800 or more gives 3, 400 to 799 gives 2, 150 to
     * 399 gives 1, and anything lower gives 0. XP above 800 keeps accumulating but cannot raise
     * the tier further.
     */
    private static int computeTierFromXP(int xp) {
        if (xp >= TIER_3_XP) return 3;
        if (xp >= TIER_2_XP) return 2;
        if (xp >= TIER_1_XP) return 1;
        return 0;
    }

    @Override
    public List<PetAugment> getAugments() { return Collections.unmodifiableList(augments); }
    @Override
    public void addAugment(PetAugment augment) {
        // Null and duplicate augments are ignored, so each augment appears at most once, in the
        // order it was added.
        if (augment != null && !augments.contains(augment)) augments.add(augment);
    }
    @Override
    public boolean hasAugment(PetAugment augment) { return augments.contains(augment); }
    @Override
    public void clearAugments() { augments.clear(); }

    @Override
    public long getCooldownTick()             { return cooldownTick; }
    @Override
    public void setCooldownTick(long tick)    { this.cooldownTick = tick; }

    @Override
    public UUID getOwnerUUID()                { return ownerUUID; }
    @Override
    public void setOwnerUUID(UUID uuid)       { this.ownerUUID = uuid; }

    @Override
    public boolean isPendingAugmentChoice()               { return pendingAugmentChoice; }
    @Override
    public void setPendingAugmentChoice(boolean pending)  { this.pendingAugmentChoice = pending; }

    @Override
    public PetStatRolls getStatRolls()                       { return statRolls; }
    @Override
    public void setStatRolls(PetStatRolls rolls)             { this.statRolls = rolls != null ? rolls : PetStatRolls.EMPTY; }

    @Override
    public String getHudDisplayName()                        { return hudDisplayName; }
    @Override
    public void setHudDisplayName(String name) {
        if (name == null) { this.hudDisplayName = ""; return; }
        // Names longer than 24 characters are cut to their first 24; for example a 30-character
        // name keeps characters 0 to 23.
        String trimmed = name.length() > 24 ? name.substring(0, 24) : name;
        this.hudDisplayName = trimmed;
    }

    @Override
    public PetStance getStance()                             { return stance; }
    @Override
    public void setStance(PetStance stance)                  { this.stance = stance != null ? stance : PetStance.CLASS_SIGNATURE; }

    @Override
    public PetCommand getCommand()                           { return command; }
    @Override
    public void setCommand(PetCommand command)               { this.command = command != null ? command : PetCommand.NONE; }

    @Override
    public void syncToOwner(ServerPlayer owner, int petEntityId) {
        // With no owner there is nowhere to send the packet, so the call does nothing.
        if (owner == null) return;
        ModNetworking.sendToPlayer(new SyncPetClassDataPacket(petEntityId, this), owner);
    }

    /**
     * Returns the pet to the un-awakened defaults but keeps the owner UUID and the HUD display
     * name.
     */
    @Override
    public void reset() {
        this.petClass = PetClassType.NONE;
        this.tier = 0;
        this.xp = 0;
        this.augments.clear();
        this.cooldownTick = 0L;
        this.pendingAugmentChoice = false;
        this.statRolls    = PetStatRolls.EMPTY;
        this.stance       = PetStance.CLASS_SIGNATURE;
        this.command      = PetCommand.NONE;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // The owner UUID, stat rolls, HUD name and command are written only when set or
        // non-default, so their keys may be absent from the tag that deserializeNBT reads back.
        tag.m_128359_("SA_PetClass", petClass.getId());
        tag.m_128405_("SA_PetTier", tier);
        tag.m_128405_("SA_PetXP", xp);
        tag.m_128356_("SA_PetCooldownTick", cooldownTick);
        tag.m_128379_("SA_PetPendingChoice", pendingAugmentChoice);
        if (ownerUUID != null) tag.m_128362_("SA_PetOwnerUUID", ownerUUID);
        ListTag list = new ListTag();
        for (PetAugment a : augments) list.add(StringTag.m_129297_(a.getId()));
        tag.m_128365_("SA_PetAugments", list);
        if (!statRolls.isEmpty()) tag.m_128365_("SA_PetStatRolls", statRolls.writeNbt());
        if (hudDisplayName != null && !hudDisplayName.isEmpty()) tag.m_128359_("SA_PetHudName", hudDisplayName);
        tag.m_128359_("SA_PetStance", stance.getId());
        if (!command.isNone()) tag.m_128365_("SA_PetCommand", command.writeNbt());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        petClass = PetClassType.fromId(tag.m_128461_("SA_PetClass"));
        tier     = tag.m_128451_("SA_PetTier");
        xp       = tag.m_128451_("SA_PetXP");
        cooldownTick   = tag.m_128454_("SA_PetCooldownTick");
        pendingAugmentChoice = tag.m_128471_("SA_PetPendingChoice");
        ownerUUID = tag.m_128403_("SA_PetOwnerUUID") ? tag.m_128342_("SA_PetOwnerUUID") : null;
        // The list is cleared before loading, so augments already held in memory never mix with
        // the stored ones.
        augments.clear();
        ListTag list = tag.m_128437_("SA_PetAugments", 8);
        for (int i = 0; i < list.size(); i++) {
            PetAugment a = PetAugment.fromId(list.m_128778_(i));
            // Ids that PetAugment.fromId resolves to null are skipped, so an unrecognised augment
            // id drops out instead of entering the list.
            if (a != null) augments.add(a);
        }
        // Absent stat rolls, stance or command keys fall back to the same defaults the setters and
        // reset use.
        statRolls    = tag.m_128441_("SA_PetStatRolls") ? PetStatRolls.readNbt(tag.m_128469_("SA_PetStatRolls")) : PetStatRolls.EMPTY;
        hudDisplayName = tag.m_128461_("SA_PetHudName");
        stance       = tag.m_128441_("SA_PetStance")  ? PetStance.fromId(tag.m_128461_("SA_PetStance")) : PetStance.CLASS_SIGNATURE;
        command      = tag.m_128441_("SA_PetCommand") ? PetCommand.readNbt(tag.m_128469_("SA_PetCommand")) : PetCommand.NONE;
    }
}
