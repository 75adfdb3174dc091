package net.drarerix.sensoryabyss.event.cursed;

import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "Draw blood" interaction: Sneak + Right-Click with Glass Bottle drains 2 health points and
 * turns the bottle into a Blood Vial.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodDrawHandler {

    /** 2 health points = one heart in display. One blood vial per draw. */
    private static final float HEART_COST = 2.0F;

    /** Minimum health the player needs to be allowed to draw. */
    private static final float MIN_HEALTH_TO_DRAW = 3.0F;

    private BloodDrawHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;

        Player player = event.getEntity();
        if (!player.m_6144_()) return;

        ItemStack stack = event.getItemStack();
        // Any other item is ignored without cancelling the event.
        if (!stack.m_150930_(Items.f_42590_)) return;

        // Check min-health gate before draining
        if (player.m_21223_() < MIN_HEALTH_TO_DRAW) {
            player.m_5661_(
                Component.m_237113_("Too weak to draw more.").m_130940_(ChatFormatting.DARK_RED),
                true
            );
            event.setCanceled(true);
            return;
        }

        // The health gate applies to any Player, but draining and the vial only happen for a
        // ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return;

        // Drain health
        if (!sp.m_6469_(sp.m_269291_().m_269264_(), HEART_COST)) {
            event.setCanceled(true);
            return;
        }

        // Consume the glass bottle
        stack.m_41774_(1);

        // Give blood vial
        ItemStack vial = new ItemStack(ModItems.BLOOD_VIAL.get());
        // When the add call returns false, the vial goes through m_36176_ instead.
        if (!sp.m_150109_().m_36054_(vial)) {
            sp.m_36176_(vial, false);
        }

        // Feedback: sound + particles
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
            SoundEvents.f_11970_, SoundSource.PLAYERS, 0.6F, 0.7F);
        if (sp.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_,
                sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(),
                6, 0.2, 0.3, 0.2, 0.02);
        }

        sp.m_5661_(
            Component.m_237113_("You drew your blood. The bottle is warm.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC),
            true
        );

        // Cancelling keeps the bottle's normal right-click use from also running after a draw.
        event.setCanceled(true);
    }
}
