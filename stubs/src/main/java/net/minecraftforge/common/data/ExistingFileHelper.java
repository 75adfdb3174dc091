// Stand-in for Forge 47's net.minecraftforge.common.data.ExistingFileHelper: only what the mod calls.
package net.minecraftforge.common.data;

public class ExistingFileHelper {

    public ExistingFileHelper() {
    }
}
