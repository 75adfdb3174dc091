// Stand-in for Minecraft 1.20.1's net.minecraft.data.DataGenerator (with Forge's additions): the providers of one data
// run, each run in turn into the output folder.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.output = new PackOutput(outputFolder);
    }

    /** Forge: the output every provider writes to. */
    public PackOutput getPackOutput() {
        return output;
    }

    /** Forge: adds the provider when run is true. */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** run: every provider, in the order added. */
    public void m_123917_() {
        for (DataProvider provider : providers) {
            provider.m_213708_(CachedOutput.f_236016_).join();
            System.err.println("Data provider " + provider.m_6055_() + " done");
        }
    }
}
