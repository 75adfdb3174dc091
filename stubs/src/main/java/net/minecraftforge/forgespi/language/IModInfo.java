// Stand-in for Forge 47's net.minecraftforge.forgespi.language.IModInfo: a mod's entry in mods.toml.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
