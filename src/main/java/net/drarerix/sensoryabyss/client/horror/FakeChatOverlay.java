package net.drarerix.sensoryabyss.client.horror;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side queue of fake system-message lines. At most four lines are kept; each is dropped once its
 * linger time has passed.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FakeChatOverlay {
    private FakeChatOverlay() {}

    private static final int MAX_LINES = 4;
    private static final Deque<Line> lines = new ArrayDeque<>();

    /** Queue a fake line to be displayed for {@code lingerTicks}. */
    public static void show(String text, int lingerTicks) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded world there is no clock to time the line against, so the line is
        // silently dropped.
        if (mc.f_91073_ == null) return;
        long expires = mc.f_91073_.m_46467_() + lingerTicks;
        // Once there are more than four lines, the oldest are evicted first.
        lines.addLast(new Line(text, expires));
        while (lines.size() > MAX_LINES) lines.pollFirst();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Every line in the queue is tested, so each goes once its own linger time has passed.
        // A line with zero linger goes at the next tick end.
        long now = mc.f_91073_.m_46467_();
        lines.removeIf(l -> l.expiresTick() <= now);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // As the chat draws its lines: newest at the bottom, 40 px above the screen's foot, each
        // 9 px high over a half-dark background.
        Minecraft mc = Minecraft.m_91087_();
        int y = event.getWindow().m_85446_() - 40;
        for (java.util.Iterator<Line> it = lines.descendingIterator(); it.hasNext(); y -= 9) {
            String text = it.next().text();
            event.getGuiGraphics().m_280509_(0, y - 9, mc.f_91062_.m_92895_(text) + 8, y, 0x80000000);
            event.getGuiGraphics().m_280488_(mc.f_91062_, text, 4, y - 8, 0xFFFFFF);
        }
    }

    private record Line(String text, long expiresTick) {}
}
