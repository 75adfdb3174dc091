// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterShadersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.server.packs.resources.ResourceManager resourceProvider;
    private final java.util.List<net.minecraft.client.renderer.ShaderInstance> shaders = new java.util.ArrayList<>();

    public RegisterShadersEvent(net.minecraft.server.packs.resources.ResourceManager resourceProvider) { this.resourceProvider = resourceProvider; }

    public net.minecraft.server.packs.resources.ResourceManager getResourceProvider() { return resourceProvider; }

    public void registerShader(net.minecraft.client.renderer.ShaderInstance shader,
                               java.util.function.Consumer<net.minecraft.client.renderer.ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Calls onLoaded at once; Forge runs it only after every shader is loaded.
        onLoaded.accept(shader);
    }
}
