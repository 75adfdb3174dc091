/*
 * Converts a Score to and from an NBT compound. save writes the name, the scale id and a
 * "measures" list whose entries hold tempo and time ids and a "notes" list of per-note compounds;
 * load reads the same keys back, building each Measure and ScoreNote and handing it to the Score.
 */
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
		// A null score gives an empty compound.
		if (score == null) return tag;
		tag.m_128359_("name", score.name());
		tag.m_128359_("scale", score.scale().id());
		ListTag bars = new ListTag();
		for (Measure m : score.measures()) {
			CompoundTag bt = new CompoundTag();
			bt.m_128359_("tempo", m.tempo().id());
			bt.m_128359_("time", m.time().id());
			ListTag ns = new ListTag();
			for (ScoreNote n : m.notes()) {
				CompoundTag nt = new CompoundTag();
				// Pitch fits in a byte, including REST as -1, and load reads it back as a byte.
				nt.m_128344_("p", (byte) n.pitch());
				nt.m_128359_("a", n.articulation().id());
				nt.m_128359_("v", n.value().id());
				// The dot is written only when set; a missing flag loads as false.
				if (n.dotted()) nt.m_128379_("d", true);
				nt.m_128359_("y", n.dynamic().id());
				ns.add(nt);
			}
			bt.m_128365_("notes", ns);
			bars.add(bt);
		}
		tag.m_128365_("measures", bars);
		return tag;
	}

	public static Score load(CompoundTag tag) {
		Score s = new Score(tag.m_128461_("name"));
		s.setScale(Notation.Scale.byId(tag.m_128461_("scale")));
		ListTag bars = tag.m_128437_("measures", Tag.TAG_COMPOUND);
		// Bars past MAX_MEASURES are skipped before they are parsed.
		for (int i = 0; i < bars.size() && i < Score.MAX_MEASURES; i++) {
			CompoundTag bt = bars.m_128728_(i);
			Measure m = new Measure(Notation.Tempo.byId(bt.m_128461_("tempo")),
					Notation.TimeSignature.byId(bt.m_128461_("time")));
			ListTag ns = bt.m_128437_("notes", Tag.TAG_COMPOUND);
			for (int j = 0; j < ns.size(); j++) {
				CompoundTag nt = ns.m_128728_(j);
				m.add(new ScoreNote(nt.m_128445_("p"),
						Notation.Articulation.byId(nt.m_128461_("a")),
						Notation.Value.byId(nt.m_128461_("v")),
						nt.m_128471_("d"),
						Notation.Dynamic.byId(nt.m_128461_("y"))));
			}
			s.addLoadedMeasure(m);
		}
		return s;
	}
}
