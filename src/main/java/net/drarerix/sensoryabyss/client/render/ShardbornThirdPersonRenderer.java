package net.drarerix.sensoryabyss.client.render;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.item.ShardbornWeaponItem;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * Shows a Shardborn's drawn weapon in third person.
 *
 * A player model draws its hands from the main- and off-hand slots. When the player being
 * drawn has a Shardborn weapon out, the weapon's stacks are put into those slots for the
 * render and the original items are put back in Post.
 *
 * Pre runs at the lowest priority and Post at the highest, so the swap wraps the render as
 * tightly as possible.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShardbornThirdPersonRenderer {

    private ShardbornThirdPersonRenderer() {}

    /** What was in the hands before we put the weapon in them. */
    private static ItemStack savedMain = ItemStack.f_41583_;
    private static ItemStack savedOff = ItemStack.f_41583_;
    /** Whether this frame actually swapped anything, so Post undoes only its own. */
    private static boolean swapped = false;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        ShardbornArsenal.Shape shape = drawnWeapon(player);
        // No weapon drawn returns before swapped is set, so Post leaves this player's hands alone.
        if (shape == null) return;

        ItemStack held = ShardbornWeaponItem.stackFor(shape);
        // An empty weapon stack also bails out here, keeping the player's own items in hand.
        if (held.m_41619_()) return;

        // Saved before setItemSlot overwrites the slots; Post puts exactly these stacks back.
        savedMain = player.m_21205_();
        savedOff = player.m_21206_();
        // Only one pair of saved stacks exists, so each swapping Pre must reach its Post before
        // another player's Pre swaps.
        swapped = true;

        player.m_8061_(EquipmentSlot.MAINHAND, held);
        // The off hand is always replaced, whatever offStackFor returns for this shape.
        player.m_8061_(EquipmentSlot.OFFHAND, ShardbornWeaponItem.offStackFor(shape));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        if (!swapped) return;
        // Cleared before restoring, so a second Post with no Pre between does nothing.
        swapped = false;

        Player player = event.getEntity();
        player.m_8061_(EquipmentSlot.MAINHAND, savedMain);
        player.m_8061_(EquipmentSlot.OFFHAND, savedOff);
        // Dropping the references keeps the saved stacks from outliving the frame.
        savedMain = ItemStack.f_41583_;
        savedOff = ItemStack.f_41583_;
    }

    /**
     * The weapon this player is holding, or null if they are not holding one.
     *
     * For the local player we read the loadout directly. For anyone else we read
     * the shape ordinal cached for their entity id.
     */
    @Nullable
    private static ShardbornArsenal.Shape drawnWeapon(Player player) {
        if (player == Minecraft.m_91087_().f_91074_) {
            // The local player needs the SHARDBORN subclass and an active stance before primary is
            // asked for a shape.
            if (ClientCache.subclass != IPlayerClassData.Subclass.SHARDBORN) return null;
            if (!ShardbornLoadout.inStance(player)) return null;
            return ShardbornLoadout.primary(player);
        }

        Integer ordinal = ClientCache.shardHeld.get(player.m_19879_());
        // A missing, negative or too-large cached ordinal gives null instead of an index error;
        // with N shapes only 0 to N-1 are accepted.
        if (ordinal == null || ordinal < 0 || ordinal >= ShardbornArsenal.Shape.values().length) {
            return null;
        }
        return ShardbornArsenal.Shape.values()[ordinal];
    }
}
