package net.drarerix.sensoryabyss.classes.deafened.score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An arrangement: the song itself, up to {@value #MAX_MEASURES} measures plus a key and a
 * name. Pure data, persisted by {@link ScoreCodec}.
 */
public final class Score {
	public static final int MAX_MEASURES = 16;

	private String name;
	private Notation.Scale scale = Notation.Scale.MAJOR;
	private final List<Measure> measures = new ArrayList<>();

	public Score() {
		this("Untitled");
	}

	public Score(String name) {
		// A null or blank name becomes "Untitled", while setName ignores null or blank and keeps
		// the old name.
		this.name = name == null || name.isBlank() ? "Untitled" : name;
	}

	public String name() { return name; }
	public void setName(String n) { if (n != null && !n.isBlank()) name = n; }

	public Notation.Scale scale() { return scale; }
	public void setScale(Notation.Scale s) { if (s != null) scale = s; }

	/**
	 * Read-only view, so the measure cap can only be reached through addMeasure and
	 * addLoadedMeasure. The measures themselves are still mutable.
	 */
	public List<Measure> measures() { return Collections.unmodifiableList(measures); }
	public int measureCount() { return measures.size(); }
	/**
	 * True when every measure is empty, even if measureCount is above zero.
	 */
	public boolean isEmpty() {
		for (Measure m : measures) if (!m.isEmpty()) return false;
		return true;
	}
	public Measure measure(int i) { return i >= 0 && i < measures.size() ? measures.get(i) : null; }

	/** Append a measure, inheriting the previous one's tempo/time. */
	public Measure addMeasure() {
		// Returns null at the cap, so callers must check before using the result.
		if (measures.size() >= MAX_MEASURES) return null;
		Measure prev = measures.isEmpty() ? null : measures.get(measures.size() - 1);
		Measure m = prev == null ? new Measure() : new Measure(prev.tempo(), prev.time());
		measures.add(m);
		return m;
	}

	/** Decode path: append a freshly-parsed measure (capped at MAX_MEASURES). */
	void addLoadedMeasure(Measure m) {
		if (m != null && measures.size() < MAX_MEASURES) measures.add(m);
	}

	public void removeMeasure(int i) {
		if (i >= 0 && i < measures.size()) measures.remove(i);
	}

	public int noteCount() {
		int n = 0;
		for (Measure m : measures) n += m.noteCount();
		return n;
	}

	/** Total written length in ticks at each measure's own tempo. */
	public int ticks() {
		int t = 0;
		for (Measure m : measures) t += m.ticks();
		return t;
	}

	/** Total strain the measures would cost performed end-to-end. */
	public float strainCost() {
		float total = 0f;
		// Every measure is costed in the score's single scale.
		for (Measure m : measures) total += m.strainCost(scale);
		return total;
	}

	/** Whether every measure's tempo is allowed at {@code tier}. */
	public boolean playableAtTier(int tier) {
		for (Measure m : measures) if (!Notation.Tempo.allowedAtTier(m.tempo(), tier)) return false;
		return true;
	}

	/** Index of the first measure whose tempo isn't allowed at {@code tier}, or -1. */
	public int firstUnplayableMeasure(int tier) {
		for (int i = 0; i < measures.size(); i++) {
			if (!Notation.Tempo.allowedAtTier(measures.get(i).tempo(), tier)) return i;
		}
		return -1;
	}

	/** Deep copy. */
	public Score copy() {
		Score s = new Score(name);
		s.scale = scale;
		// Adds directly, skipping the cap, which the source score already obeys.
		for (Measure m : measures) s.measures.add(m.copy());
		return s;
	}
}
