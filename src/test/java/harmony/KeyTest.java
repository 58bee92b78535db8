/*
 * Checks Key and Translation without windows, using write and voice with no previous chord.
 */
package harmony;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The naming and voicing rules.
 */
public class KeyTest {

	@After
	public void restore() {
		Translation.setToneSystem(Translation.ToneSystem.MAJOR12);
	}

	private static String solve(Key key, String functions, boolean threeVoices) {
		return key.write(functions, key.voice(functions, threeVoices, null));
	}

	@Test
	public void notesAreNamedInEachToneSystem() {
		Translation.setToneSystem(Translation.ToneSystem.DUR12);
		// Step 34 is octave 4, letter 6, so it is H4, or B4 with a flat; step 28 with two sharps
		// is Cisis4.
		assertEquals("H4 B4 Es4 As3 Fis3 Cisis4 Des2", String.join(" ", Translation.noteName(34, 0), Translation.noteName(34, -1),
				Translation.noteName(30, -1), Translation.noteName(26, -1), Translation.noteName(24, 1), Translation.noteName(28, 2), Translation.noteName(15, -1)));
		Translation.setToneSystem(Translation.ToneSystem.DUR);
		// In DUR, octave 3 is the bare small letter: step 27 gives h, step 35 gives c'' and step 7
		// gives C,.
		assertEquals("ces' c'' h C C,", String.join(" ", Translation.noteName(28, -1), Translation.noteName(35, 0),
				Translation.noteName(27, 0), Translation.noteName(14, 0), Translation.noteName(7, 0)));
		Translation.setToneSystem(Translation.ToneSystem.MAJOR);
		assertEquals("bb c##' F#,", String.join(" ", Translation.noteName(27, -1), Translation.noteName(28, 2), Translation.noteName(10, 1)));
		Translation.setToneSystem(Translation.ToneSystem.MAJOR12);
		assertEquals("Bb2 C##4", Translation.noteName(20, -1) + " " + Translation.noteName(28, 2));
	}

	@Test
	public void keysAreListedAndNamed() {
		List<Key> keys = Key.getKeys();
		assertEquals(26, keys.size());
		assertEquals("C major A minor Eb minor", keys.get(0) + " " + keys.get(1) + " " + new Key(-6, true));
		Translation.setToneSystem(Translation.ToneSystem.DUR);
		assertEquals("Fis dur a moll es moll B dur", new Key(6, false) + " " + keys.get(1) + " " + new Key(-6, true) + " " + new Key(-2, false));
	}

	@Test
	public void chordsAreVoicedWithTheLeastMovement() {
		assertEquals("T: C3 C4 E4 G4\nS: F3 C4 F4 A4\nD: G3 B3 D4 G4\nT: C3 C4 E4 G4", solve(new Key(0, false), "TSDT", false));
		// Three voices leave the root to the bass alone, so the upper voices hold only the third
		// and fifth.
		assertEquals("T: C3 G3 E4\nS: F3 A3 C4\nD: G3 B3 D4\nT: C3 G3 E4", solve(new Key(0, false), "TSDT", true));
		Translation.setToneSystem(Translation.ToneSystem.DUR);
		assertEquals("D: g h d' g'", solve(new Key(0, false), "TSD", false).split("\n")[2]);
	}

	@Test
	public void notesAreSpelledFromTheScale() {
		// A minor raises its leading tone to G#, and F# major spells its dominant C# E# G#.
		assertEquals("D: E3 B3 E4 G#4", solve(new Key(0, true), "D", false));
		assertEquals("D: C#3 C#4 E#4 G#4", solve(new Key(6, false), "D", false));
	}
}
