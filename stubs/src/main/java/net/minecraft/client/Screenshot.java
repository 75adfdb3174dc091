// Stand-in for Minecraft 1.20.1's net.minecraft.client.Screenshot: only what the mod calls.
package net.minecraft.client;

public class Screenshot {
    public static void m_92295_(java.io.File gameDirectory, String name, com.mojang.blaze3d.pipeline.RenderTarget target,
                                java.util.function.Consumer<net.minecraft.network.chat.Component> messageConsumer) {}
}
