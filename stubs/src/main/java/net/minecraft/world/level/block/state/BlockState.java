// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState: only what the mod calls; written as its
// block's id ("Name") and its property values ("Properties"), as the game writes a state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends net.minecraft.world.level.block.state.BlockBehaviour.BlockStateBase {
    private static final Codec<Map<String, String>> PROPERTIES = Codec.unboundedMap(Codec.STRING, Codec.STRING);

    /** CODEC */
    public static final Codec<BlockState> f_61039_ = Codec.of(new Codec.Encode<>() {
        public <T> DataResult<T> encode(BlockState state, com.mojang.serialization.DynamicOps<T> ops) {
            Map<String, String> properties = new LinkedHashMap<>();
            state.m_61148_().forEach((property, value) -> properties.put(property.m_61708_(), valueName(value)));
            DataResult<T> map = ops.mergeToMap(ops.emptyMap(), ops.createString("Name"),
                    ops.createString(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()))));
            if (properties.isEmpty()) return map;
            return map.flatMap(m -> PROPERTIES.encodeStart(ops, properties).flatMap(p -> ops.mergeToMap(m, ops.createString("Properties"), p)));
        }
    }, new Codec.Parse<>() {
        public <T> DataResult<BlockState> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            T name = ops.getField(input, "Name");
            if (name == null) return DataResult.error(() -> "No key Name in " + input);
            T properties = ops.getField(input, "Properties");
            return BuiltInRegistries.f_256975_.m_194605_().parse(ops, name).flatMap(block -> properties == null
                    ? DataResult.success(block.m_49966_())
                    : PROPERTIES.parse(ops, properties).map(values -> withValues(block.m_49966_(), values)));
        }
    });

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    private static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable named ? named.m_7912_() : String.valueOf(value);
    }

    /** The state with each named property set to its named value (unknown names are left as they are). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withValues(BlockState state, Map<String, String> values) {
        for (Property property : state.m_61148_().keySet()) {
            String wanted = values.get(property.m_61708_());
            for (Object value : property.m_6908_()) {
                if (valueName((Comparable<?>) value).equals(wanted)) state = state.m_61124_(property, (Comparable) value);
            }
        }
        return state;
    }
}
