package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.death.DeathRemnants;
import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.item.AbyssRecallItem;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Death Remnants — when a player dies (feature enabled, keepInventory off), their
 * inventory, worn gear and experience are captured. The vanilla death drops are
 * moved into a {@link StatueEntity} bound to the player, who is handed an attuned
 * {@link AbyssRecallItem} token on respawn.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class DeathRemnantHandler {

    private static final String PENDING_BINDING = "SA_RemnantBinding";

    private record PendingCapture(ItemStack[] cosmetic, int xp, List<DeathRemnants.SlottedStack> inventory) {}

    /** Death snapshots keyed by player, taken on death and consumed when the drops event fires. */
    private static final Map<UUID, PendingCapture> CAPTURES = new ConcurrentHashMap<>();

    /**
     * HIGH priority captures the inventory before normal-priority death handlers run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enableDeathRemnants.get()) return;
        // With keepInventory on, nothing drops, so no snapshot is taken. The drops handler then
        // finds no capture and leaves vanilla drops alone.
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;

        // Gear is copied in a fixed order: main hand, off hand, feet, legs, chest, head.
        // spawnStatue receives the array in this order.
        ItemStack[] cosmetic = {
                player.m_6844_(EquipmentSlot.MAINHAND).m_41777_(),
                player.m_6844_(EquipmentSlot.OFFHAND).m_41777_(),
                player.m_6844_(EquipmentSlot.FEET).m_41777_(),
                player.m_6844_(EquipmentSlot.LEGS).m_41777_(),
                player.m_6844_(EquipmentSlot.CHEST).m_41777_(),
                player.m_6844_(EquipmentSlot.HEAD).m_41777_(),
        };

        // The total must be read before the experience fields are zeroed below.
        int xp = DeathRemnants.totalExperience(player);

        // Only non-empty slots are recorded, each with its container index so drops can be mapped
        // back.
        List<DeathRemnants.SlottedStack> snapshot = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) snapshot.add(new DeathRemnants.SlottedStack(i, s.m_41777_()));
        }

        // The captured experience goes to the statue, so clear it from the player.
        player.f_36078_ = 0;
        player.f_36080_ = 0;
        player.f_36079_ = 0;

        // Keyed by UUID. A later death of the same player before the drops fire replaces the
        // earlier snapshot.
        CAPTURES.put(player.m_20148_(), new PendingCapture(cosmetic, xp, snapshot));
    }

    /**
     * LOWEST priority runs after other drop handlers, so the drops list already holds whatever
     * they added or removed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // remove() consumes the snapshot, so each capture builds at most one statue.
        PendingCapture cap = CAPTURES.remove(player.m_20148_());
        if (cap == null) return; // no capture for this death

        // Map each vanilla-dropped stack back to the inventory slot it came from.
        List<DeathRemnants.SlottedStack> snapshot = cap.inventory();
        // Marks snapshot entries already matched. Two identical stacks then map to two different
        // slots instead of both taking the first.
        boolean[] used = new boolean[snapshot.size()];
        List<DeathRemnants.SlottedStack> items = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            ItemStack s = drop.m_32055_();
            if (s.m_41619_()) continue;
            items.add(new DeathRemnants.SlottedStack(matchSlot(snapshot, used, s), s.m_41777_()));
        }

        // Returning before the clear below leaves the vanilla drops in place when there is nothing
        // to store.
        if (items.isEmpty() && cap.xp() <= 0) return; // nothing worth remembering

        // Everything goes to the statue — strip the drops so nothing is left lying around.
        event.getDrops().clear();

        StatueEntity statue = DeathRemnants.spawnStatue(player, items, cap.xp(), cap.cosmetic());

        // Bind the player to this statue; they receive an attuned recall token on respawn.
        CompoundTag binding = new CompoundTag();
        binding.m_128362_("id", statue.m_20148_());
        binding.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());
        // Flooring gives the block coordinate. For example, -3.4 becomes -4, while a cast alone
        // would give -3.
        binding.m_128405_("x", (int) Math.floor(statue.m_20185_()));
        binding.m_128405_("y", (int) Math.floor(statue.m_20186_()));
        binding.m_128405_("z", (int) Math.floor(statue.m_20189_()));
        binding.m_128362_("owner", player.m_20148_());
        // Stored on the dying entity; onPlayerClone carries it to the respawned one.
        player.getPersistentData().m_128365_(PENDING_BINDING, binding);
    }

    /** Finds the captured container slot for a dropped stack, preferring the matching stack with an equal count. */
    private static int matchSlot(List<DeathRemnants.SlottedStack> snapshot, boolean[] used, ItemStack drop) {
        // First pass: same item and equal count. For example, with 64 arrows in slot 0 and 10 in
        // slot 5, a dropped stack of 10 maps to slot 5. The second pass accepts any unused
        // matching stack.
        for (int j = 0; j < snapshot.size(); j++) {
            if (used[j]) continue;
            ItemStack snap = snapshot.get(j).stack();
            if (ItemStack.m_150942_(snap, drop) && snap.m_41613_() == drop.m_41613_()) {
                used[j] = true;
                return snapshot.get(j).slot();
            }
        }
        for (int j = 0; j < snapshot.size(); j++) {
            if (used[j]) continue;
            ItemStack snap = snapshot.get(j).stack();
            if (ItemStack.m_150942_(snap, drop)) {
                used[j] = true;
                return snapshot.get(j).slot();
            }
        }
        // Drops that match no snapshot entry get slot -1.
        return -1; // not found in the pre-death inventory
    }

    /** Carry the binding across death/respawn, which creates a fresh entity. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only a death clone carries the binding. Other clones leave it behind.
        if (!event.isWasDeath()) return;
        CompoundTag oldData = event.getOriginal().getPersistentData();
        if (oldData.m_128441_(PENDING_BINDING)) {
            event.getEntity().getPersistentData().m_128365_(PENDING_BINDING, oldData.m_128469_(PENDING_BINDING).m_6426_());
        }
    }

    /** On respawn, hand the player an item attuned to their remnant. */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag pd = player.getPersistentData();
        if (!pd.m_128441_(PENDING_BINDING)) return;

        CompoundTag b = pd.m_128469_(PENDING_BINDING);
        // Removed before the token is built, so each binding yields exactly one token.
        pd.m_128473_(PENDING_BINDING);

        ItemStack token = new ItemStack(ModItems.ABYSS_RECALL.get());
        AbyssRecallItem.boundTo(token,
                b.m_128342_("id"), b.m_128461_("dim"),
                b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z"),
                b.m_128342_("owner"));

        if (!player.m_150109_().m_36054_(token)) {
            player.m_36176_(token, false);
        }
        player.m_5661_(
                Component.m_237113_("§8Something of you stayed behind. The Abyss kept the way back.").m_130940_(ChatFormatting.ITALIC),
                false);
    }

    /**
     * Right-clicking the statue reclaims its contents — only for its owner, and only
     * with the Abyss Recall in hand.
     */
    @SubscribeEvent
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        tryClaim(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    /** Same handling for the general entity interaction event. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        tryClaim(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    private static void tryClaim(Player player, Entity target,
                                 InteractionHand hand, PlayerInteractEvent event) {
        // Interaction events fire once per hand. Handling only the main hand keeps one claim per
        // click.
        if (hand != InteractionHand.MAIN_HAND) return;
        if (!(target instanceof StatueEntity statue)) return;

        ItemStack held = player.m_21120_(hand);
        boolean holdingToken = held.m_41720_() instanceof AbyssRecallItem;

        // Cancelled on both sides, before any check, so the statue's normal interaction never
        // runs. This holds even when the claim is then refused.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        if (!statue.isOwner(sp)) {
            sp.m_5661_(Component.m_237113_("§8This remnant is not yours."), true);
            return;
        }
        if (!holdingToken) {
            sp.m_5661_(Component.m_237113_("§8You need the Abyss Recall to take this back."), true);
            return;
        }

        // Contents are claimed before the token is consumed.
        DeathRemnants.claim(sp, statue, false);
        if (!sp.m_150110_().f_35937_) held.m_41774_(1);
    }
}
