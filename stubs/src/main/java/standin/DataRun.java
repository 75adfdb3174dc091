// Stand-in host's data run (`standin.Host --data OUT`): loads the mod as Forge's data run does, posts GatherDataEvent
// on its mod bus (server and client data both), and runs every provider the mod added, writing under OUT.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

final class DataRun {
    private DataRun() {
    }

    static void run(Path output) throws Exception {
        FMLPaths.setGameDir(Files.createTempDirectory("datagen"));
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        List<ModContainer> mods = Host.loadMods();
        if (mods == null) System.exit(1);
        DataGenerator generator = new DataGenerator(output);
        CompletableFuture<HolderLookup.Provider> lookup = CompletableFuture.completedFuture(RegistryAccess.inMemory());
        for (ModContainer mod : mods) {
            ModLoadingContext.get().setActiveContainer(mod);
            mod.getEventBus().post(new GatherDataEvent(generator, new ExistingFileHelper(), lookup, true, true));
        }
        generator.m_123917_();
    }
}
