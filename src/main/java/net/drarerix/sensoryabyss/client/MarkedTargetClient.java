/*
 * Keeps one client-side marked entity id and makes the marked entity, plus any entity
 * EchoVisionHighlight reports, glow for each of its living renders. The Pre handler sets the glow
 * flag on the entity just before it is drawn, and the Post handler clears it right after, so the
 * flag only covers that draw. An id of -1 means nothing is marked.
 */
package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.client.echo.EchoVisionHighlight;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class MarkedTargetClient {

    private static int markedEntityId = -1;

    public static void setMarkedEntityId(int entityId) {
        MarkedTargetClient.markedEntityId = entityId;
    }

    public static int getMarkedEntityId() {
        return markedEntityId;
    }

    /**
     * Testing -1 first keeps isMarked(-1) false when nothing is marked.
     */
    public static boolean isMarked(int entityId) {
        return markedEntityId != -1 && markedEntityId == entityId;
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // An entity an echo pulse reached glows as well, while its highlight lasts.
        if (EchoVisionHighlight.shouldGlow(event.getEntity().m_19879_())) event.getEntity().m_146915_(true);
        if (markedEntityId == -1) return;
        if (event.getEntity().m_19879_() == markedEntityId) {
            event.getEntity().m_146915_(true);
        }
    }

    /**
     * Undoes what onRenderLiving set, so the glow does not outlast this draw; an echo-highlighted
     * entity has its flag cleared here too.
     */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        if (EchoVisionHighlight.shouldGlow(event.getEntity().m_19879_())) event.getEntity().m_146915_(false);
        if (markedEntityId == -1) return;
        if (event.getEntity().m_19879_() == markedEntityId) {
            event.getEntity().m_146915_(false);
        }
    }
}
