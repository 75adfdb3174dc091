// Stand-in for Forge 47's net.minecraftforge.fml.config.IConfigSpec: a config's shape, which takes
// the file's data when the host loads it.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Fills in missing or invalid values with their defaults; returns how many it changed. */
    int correct(CommentedConfig config);

    /** From now on the spec's values read from (and write to) this data. */
    void acceptConfig(CommentedConfig data);
}
