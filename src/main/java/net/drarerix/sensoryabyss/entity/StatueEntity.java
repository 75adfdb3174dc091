package net.drarerix.sensoryabyss.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Rotations;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A memorial statue of a player: an armor stand in a slumped pose that holds the player's stored
 * inventory and XP. It cannot be hurt, and its gear cannot be taken. The contents are handed back
 * through {@link #returnContentsTo(Player)}.
 *
 * This subclass of {@link ArmorStand} adds the owner, the stored inventory/XP, and the
 * disable-everything rules.
 */
public class StatueEntity extends ArmorStand {

    /**
     * Optional so that a statue loaded without "SA_Owner" has no owner, and isOwner is then false
     * for every player.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(StatueEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_OWNER_NAME =
            SynchedEntityData.m_135353_(StatueEntity.class, EntityDataSerializers.f_135030_);
    /** 0..2 — pose variant picked at random when the statue is created. */
    private static final EntityDataAccessor<Integer> DATA_POSE_VARIANT =
            SynchedEntityData.m_135353_(StatueEntity.class, EntityDataSerializers.f_135028_);

    private CompoundTag storedInventory = new CompoundTag();
    private int storedXp = 0;

    public StatueEntity(EntityType<? extends StatueEntity> type, Level level) {
        super(type, level);
        // Invulnerable.
        this.m_20331_(true);
    }

    // ------------------------------------------------------------ construction

    /**
     * Build a statue of {@code owner} at the given position, carrying the captured loadout as cosmetic armor.
     */
    public static StatueEntity create(Level level, double x, double y, double z, Player owner,
                                      CompoundTag inventory, int xp, ItemStack[] cosmetics) {
        StatueEntity statue = new StatueEntity(ModEntities.STATUE.get(), level);
        statue.m_6034_(x, y, z);
        statue.m_146922_(owner.m_146908_());

        statue.f_19804_.m_135381_(DATA_OWNER, Optional.of(owner.m_20148_()));
        statue.f_19804_.m_135381_(DATA_OWNER_NAME, owner.m_36316_().getName());
        // Random pose variant from the owner's random source.
        statue.f_19804_.m_135381_(DATA_POSE_VARIANT, owner.m_217043_().m_188503_(3));

        // returnContentsTo reads an "Items" list of compounds from this tag, each with an optional
        // "Slot" int.
        statue.storedInventory = inventory;
        statue.storedXp = xp;

        // Cosmetic loadout: main hand, off hand, then feet/legs/chest/head.
        if (cosmetics != null && cosmetics.length == 6) {
            statue.m_8061_(EquipmentSlot.MAINHAND, cosmetics[0]);
            statue.m_8061_(EquipmentSlot.OFFHAND, cosmetics[1]);
            statue.m_8061_(EquipmentSlot.FEET, cosmetics[2]);
            statue.m_8061_(EquipmentSlot.LEGS, cosmetics[3]);
            statue.m_8061_(EquipmentSlot.CHEST, cosmetics[4]);
            statue.m_8061_(EquipmentSlot.HEAD, cosmetics[5]);
        }

        statue.lockAllSlots();
        statue.applySlumpPose();
        return statue;
    }

    /** Disable every equipment slot — the statue's gear is display-only and can never be taken. */
    private void lockAllSlots() {
        int locked = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Each slot sets three bits, offset by 0, 8 and 16. A slot with index 2 sets bits 2,
            // 10 and 18.
            int flag = slot.m_20750_();
            locked |= 1 << flag;          // all interaction
            locked |= 1 << (flag + 8);    // taking
            locked |= 1 << (flag + 16);   // placing
        }
        // The field is assigned, not OR'd, so any earlier lock value is replaced.
        this.f_31541_ = locked;
    }

    /** A limp, slumped pose. */
    private void applySlumpPose() {
        this.m_31597_(new Rotations(20f, 0f, 0f));   // head slung forward/down
        this.m_31616_(new Rotations(8f, 0f, 0f));    // chest slouched
        this.m_31623_(new Rotations(-35f, 0f, -15f)); // one arm hanging low
        this.m_31628_(new Rotations(-35f, 0f, 15f));  // other arm (mirrored)
        this.m_31639_(new Rotations(-20f, 0f, -5f));  // one leg
        this.m_31651_(new Rotations(-20f, 0f, 5f));   // other leg (mirrored)
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        this.f_19804_.m_135372_(DATA_OWNER_NAME, "");
        this.f_19804_.m_135372_(DATA_POSE_VARIANT, 0);
    }

    // ------------------------------------------------------------ accessors

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(DATA_OWNER);
    }

    public String getOwnerName() {
        return this.f_19804_.m_135370_(DATA_OWNER_NAME);
    }

    public int getPoseVariant() {
        return this.f_19804_.m_135370_(DATA_POSE_VARIANT);
    }

    public int getStoredXp() {
        return storedXp;
    }

    public CompoundTag getStoredInventory() {
        return storedInventory;
    }

    /**
     * True if {@code player} is the statue's owner, by UUID.
     */
    public boolean isOwner(Player player) {
        return this.getOwnerUUID().map(id -> id.equals(player.m_20148_())).orElse(false);
    }

    /** Hand all stored items and XP back to {@code player}, emptying the statue. */
    public void returnContentsTo(Player player) {
        if (!storedInventory.m_128456_()) {
            Inventory inv = player.m_150109_();
            ListTag items = storedInventory.m_128437_("Items", 10);
            List<ItemStack> unplaced = new ArrayList<>();
            // Items whose saved slot is in range and still empty go straight back there. The rest
            // wait until every slotted item is placed, so they cannot take those slots first.
            for (int i = 0; i < items.size(); i++) {
                CompoundTag entry = items.m_128728_(i);
                ItemStack stack = ItemStack.m_41712_(entry);
                if (stack.m_41619_()) continue;
                // An entry with no "Slot" counts as -1 and always goes to the unplaced list.
                int slot = entry.m_128441_("Slot") ? entry.m_128451_("Slot") : -1;
                if (slot >= 0 && slot < inv.m_6643_() && inv.m_8020_(slot).m_41619_()) {
                    inv.m_6836_(slot, stack);
                } else {
                    unplaced.add(stack);
                }
            }
            for (ItemStack stack : unplaced) {
                // Whatever the inventory cannot take is dropped at the player.
                if (!inv.m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
            }
            // The store is emptied after handing back, so a second call gives nothing; XP is
            // zeroed the same way.
            storedInventory = new CompoundTag();
        }
        if (storedXp > 0) {
            player.m_6756_(storedXp);
            storedXp = 0;
        }
    }

    // ------------------------------------------------------------ contracts

    /** A statue ignores all damage. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Refuses every hit without calling super, so the armor stand's own damage handling never
        // runs.
        return false;
    }

    /** Invulnerable to every damage source. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    /** Interacting with the statue does nothing here. */
    @Override
    public InteractionResult m_7111_(Player player, net.minecraft.world.phys.Vec3 hitPos, InteractionHand hand) {
        // Returns PASS without calling super, so the armor stand's equipment swapping never runs;
        // the slot locks cover the same ground.
        return InteractionResult.PASS;
    }

    /** Cannot be pushed. */
    @Override
    public boolean m_6094_() {
        return false;
    }

    /** Does not push other entities. */
    @Override
    protected void m_6138_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The owner is set only when the tag has one; otherwise the default empty owner stays.
        if (tag.m_128403_("SA_Owner")) {
            this.f_19804_.m_135381_(DATA_OWNER, Optional.of(tag.m_128342_("SA_Owner")));
        }
        this.f_19804_.m_135381_(DATA_OWNER_NAME, tag.m_128461_("SA_OwnerName"));
        this.f_19804_.m_135381_(DATA_POSE_VARIANT, tag.m_128451_("SA_PoseVariant"));
        // A missing key gives an empty compound, which returnContentsTo treats as nothing stored.
        this.storedInventory = tag.m_128469_("SA_StoredInventory");
        this.storedXp = tag.m_128451_("SA_StoredXp");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.getOwnerUUID().ifPresent(id -> tag.m_128362_("SA_Owner", id));
        tag.m_128359_("SA_OwnerName", this.getOwnerName());
        tag.m_128405_("SA_PoseVariant", this.getPoseVariant());
        tag.m_128365_("SA_StoredInventory", this.storedInventory.m_6426_());
        tag.m_128405_("SA_StoredXp", this.storedXp);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the client create this mod entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
