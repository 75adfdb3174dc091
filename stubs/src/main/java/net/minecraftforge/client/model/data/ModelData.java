// Stand-in for Forge 47's net.minecraftforge.client.model.data.ModelData: only what the mod calls.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
