package net.drarerix.sensoryabyss.classes.deafened.score;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** NBT persistence for an arrangement. */
public final class ScoreCodec {
	private ScoreCodec() {
	}

	public static CompoundTag save(Score score) {
		CompoundTag tag = new CompoundTag();
		// A null score saves as an empty tag. Loading that tag gives an "Untitled" score in MAJOR
		// with no measures.
		if (score == null) return tag;
		tag.putString("name", score.name());
		tag.putString("scale", score.scale().id());
		ListTag bars = new ListTag();
		for (Measure m : score.measures()) {
			CompoundTag bt = new CompoundTag();
			bt.putString("tempo", m.tempo().id());
			bt.putString("time", m.time().id());
			ListTag ns = new ListTag();
			for (ScoreNote n : m.notes()) {
				CompoundTag nt = new CompoundTag();
				// Pitch is stored as a byte, so it only round-trips when it fits in -128..127.
				// REST (-1) does.
				nt.putByte("p", (byte) n.pitch());
				nt.putString("a", n.articulation().id());
				nt.putString("v", n.value().id());
				// The dot is written only when set; a missing key reads back as false.
				if (n.dotted()) nt.putBoolean("d", true);
				nt.putString("y", n.dynamic().id());
				ns.add(nt);
			}
			bt.put("notes", ns);
			bars.add(bt);
		}
		tag.put("measures", bars);
		return tag;
	}

	public static Score load(CompoundTag tag) {
		Score s = new Score(tag.getString("name"));
		s.setScale(Notation.Scale.byId(tag.getString("scale")));
		ListTag bars = tag.getList("measures", Tag.TAG_COMPOUND);
		// The cap is checked here too, so bars past MAX_MEASURES are never parsed.
		for (int i = 0; i < bars.size() && i < Score.MAX_MEASURES; i++) {
			CompoundTag bt = bars.getCompound(i);
			Measure m = new Measure(Notation.Tempo.byId(bt.getString("tempo")),
					Notation.TimeSignature.byId(bt.getString("time")));
			ListTag ns = bt.getList("notes", Tag.TAG_COMPOUND);
			for (int j = 0; j < ns.size(); j++) {
				CompoundTag nt = ns.getCompound(j);
				// Any null the byId lookups return is replaced by the ScoreNote defaults: POUR,
				// QUARTER, MF.
				m.add(new ScoreNote(nt.getByte("p"),
						Notation.Articulation.byId(nt.getString("a")),
						Notation.Value.byId(nt.getString("v")),
						nt.getBoolean("d"),
						Notation.Dynamic.byId(nt.getString("y"))));
			}
			s.addLoadedMeasure(m);
		}
		return s;
	}
}
