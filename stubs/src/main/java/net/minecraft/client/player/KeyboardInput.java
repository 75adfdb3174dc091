// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.KeyboardInput: only what the mod calls.
package net.minecraft.client.player;

public class KeyboardInput extends Input {
    private final net.minecraft.client.Options options;

    public KeyboardInput(net.minecraft.client.Options options) { this.options = options; }

    @Override
    public void m_214106_(boolean isSneaking, float sneakingSpeedBonus) {
        f_108568_ = options.f_92085_.m_90857_();
        f_108569_ = options.f_92087_.m_90857_();
        f_108570_ = options.f_92086_.m_90857_();
        f_108571_ = options.f_92088_.m_90857_();
        f_108567_ = f_108568_ == f_108569_ ? 0.0F : (f_108568_ ? 1.0F : -1.0F);
        f_108566_ = f_108570_ == f_108571_ ? 0.0F : (f_108570_ ? 1.0F : -1.0F);
        f_108572_ = options.f_92089_.m_90857_();
        f_108573_ = options.f_92090_.m_90857_();
        if (isSneaking) {
            f_108566_ *= sneakingSpeedBonus;
            f_108567_ *= sneakingSpeedBonus;
        }
    }
}
