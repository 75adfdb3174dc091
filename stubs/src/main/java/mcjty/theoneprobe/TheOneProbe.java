// Stand-in for The One Probe's mod (mod id theoneprobe): counted as a loaded mod; at InterModProcessEvent it
// takes the IMC messages "getTheOneProbe" sent to it and applies each one's function to its API, and when asked
// about what the player looks at it sets up its config, lets each registered config provider change it, and
// gives the lines it would show. Draws nothing.
package mcjty.theoneprobe;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeConfig;
import mcjty.theoneprobe.api.IProbeConfigProvider;
import mcjty.theoneprobe.api.IProbeHitData;
import mcjty.theoneprobe.api.IProbeHitEntityData;
import mcjty.theoneprobe.api.ITheOneProbe;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class TheOneProbe implements ITheOneProbe {
    public static final String MODID = "theoneprobe";
    public static final TheOneProbe INSTANCE = new TheOneProbe();

    private final List<IProbeConfigProvider> configProviders = new ArrayList<>();

    private TheOneProbe() {
    }

    @Override
    public void registerProbeConfigProvider(IProbeConfigProvider provider) {
        configProviders.add(provider);
    }

    /** The IMC sent to the probe, taken at InterModProcessEvent. */
    @SuppressWarnings("unchecked")
    public void onImc(InterModProcessEvent event) {
        InterModComms.getMessages(MODID).forEach(message -> {
            if (message.method().equals("getTheOneProbe"))
                ((Function<ITheOneProbe, Void>) message.messageSupplier().get()).apply(this);
        });
    }

    /** The lines shown for a block: its name and, where the config shows it, its mod. */
    public List<String> probe(Player player, Level level, BlockState state) {
        Config config = new Config();
        for (IProbeConfigProvider provider : configProviders) provider.getProbeConfig(config, player, level, state, new IProbeHitData() {});
        List<String> lines = new ArrayList<>(List.of(state.m_60734_().m_49954_().getString()));
        if (config.shows(config.modName, player)) lines.add(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135827_());
        return lines;
    }

    /** The lines shown for an entity: its name, and where the config shows them its health, growth, effects and mod. */
    public List<String> probe(Player player, Level level, Entity entity) {
        Config config = new Config();
        for (IProbeConfigProvider provider : configProviders) provider.getProbeConfig(config, player, level, entity, new IProbeHitEntityData() {});
        List<String> lines = new ArrayList<>(List.of(entity.m_5446_().getString()));
        if (entity instanceof LivingEntity living) {
            if (config.shows(config.mobHealth, player)) lines.add("health " + living.m_21223_() + " / " + living.m_21233_());
            if (config.shows(config.mobGrowth, player) && living.m_6162_()) lines.add("growing");
            if (config.shows(config.mobEffects, player))
                living.m_21220_().forEach(effect -> lines.add(effect.m_19544_().m_19482_().getString()));
        }
        if (config.shows(config.modName, player)) lines.add(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).m_135827_());
        return lines;
    }

    /** What the probe shows: NORMAL always, EXTENDED while the player sneaks, NOT never. */
    private static final class Config implements IProbeConfig {
        ConfigMode modName = ConfigMode.NORMAL;
        ConfigMode mobHealth = ConfigMode.NORMAL;
        ConfigMode mobGrowth = ConfigMode.NORMAL;
        ConfigMode mobEffects = ConfigMode.EXTENDED;

        boolean shows(ConfigMode mode, Player player) {
            return mode == ConfigMode.NORMAL || mode == ConfigMode.EXTENDED && player.m_6047_();
        }

        @Override
        public IProbeConfig showModName(ConfigMode mode) {
            modName = mode;
            return this;
        }

        @Override
        public IProbeConfig showMobHealth(ConfigMode mode) {
            mobHealth = mode;
            return this;
        }

        @Override
        public IProbeConfig showMobGrowth(ConfigMode mode) {
            mobGrowth = mode;
            return this;
        }

        @Override
        public IProbeConfig showMobPotionEffects(ConfigMode mode) {
            mobEffects = mode;
            return this;
        }
    }
}
