/*
 * Does the key's arithmetic on steps and semitone pitches, where pitch 48 is C4: pitch turns a
 * step into a pitch, below and nearest find the step of a letter near a pitch, and voice builds
 * each chord from these, bass first. write and toString name the results through Translation, with
 * accidentals from accidental.
 */
package harmony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A major or minor key, made from its key signature (six flats to six sharps) and its mode. It
 * spells and voices the chords of the functions T (degree I), S (IV) and D (V); minor keys use
 * the harmonic minor. A note is a step: the octave of its letter times 7 plus the letter (0 = C),
 * its accidental taken from the key's scale.
 */
public class Key {

	private static final int[] SEMITONES = {0, 2, 4, 5, 7, 9, 11};
	/**
	 * Each row assigns the chord tones, by index into tones, to the upper voices; the six rows
	 * cover every order of root, third and fifth, and THREE_VOICES covers the two orders of third
	 * and fifth.
	 */
	private static final int[][] FOUR_VOICES = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
	private static final int[][] THREE_VOICES = {{0, 1}, {1, 0}};

	private final int signature;
	private final boolean minor;

	/**
	 * The signature counts sharps above 0 and flats below.
	 */
	public Key(int signature, boolean minor) {
		this.signature = signature;
		this.minor = minor;
	}

	/**
	 * All 26 keys, C major and A minor first.
	 */
	public static List<Key> getKeys() {
		List<Key> keys = new ArrayList<>();
		for (int i = 0; i <= 12; i++) {
			keys.add(new Key(i <= 6 ? i : 6 - i, false));
			keys.add(new Key(i <= 6 ? i : 6 - i, true));
		}
		return keys;
	}

	private int tonic() {
		// Each sharp moves the tonic a fifth, four letters, up and each flat moves it down; minor
		// adds five letters. Signature -1 gives floorMod(-4, 7) = 3, F, and signature 0 minor
		// gives 5, A.
		return Math.floorMod(signature * 4 + (minor ? 5 : 0), 7);
	}

	/**
	 * The accidental of a letter in the key's scale, the leading tone of a minor key raised.
	 */
	private int accidental(int letter) {
		int sharpOrder = (letter * 2 + 1) % 7;
		// sharpOrder is the letter's place among F C G D A E B, and flats run the other way from
		// B: signature 2 sharpens F (0) and C (1), while signature -1 flattens only B (6 - 6 = 0).
		int accidental = signature > 0 ? (sharpOrder < signature ? 1 : 0) : (6 - sharpOrder < -signature ? -1 : 0);
		return minor && letter == (tonic() + 6) % 7 ? accidental + 1 : accidental;
	}

	private int pitch(int step) {
		int letter = Math.floorMod(step, 7);
		return 12 * Math.floorDiv(step, 7) + SEMITONES[letter] + accidental(letter);
	}

	/**
	 * The step of the letter that sounds at the pitch or nearest below it.
	 */
	private int below(int letter, int pitch) {
		return 7 * Math.floorDiv(pitch - SEMITONES[letter] - accidental(letter), 12) + letter;
	}

	/**
	 * The step of the letter nearest to the pitch, on a tie the lower.
	 */
	private int nearest(int letter, int pitch) {
		int step = below(letter, pitch);
		// For example nearest(4, 52) in C major: below gives G3 at 43, nine semitones off, while
		// G4 at 55 is three off, so G4 is returned.
		return pitch(step + 7) - pitch < pitch - pitch(step) ? step + 7 : step;
	}

	/**
	 * Voices a row of functions (T, S, D) in four voices or three: the bass takes the root from C3
	 * up to B3, the upper voices the tones of the chord with the least total movement from the
	 * chord before; the first chord moves from the previous one, or from C4 E4 G4 when it is null.
	 */
	public List<int[]> voice(String functions, boolean threeVoices, int[] previous) {
		List<int[]> chords = new ArrayList<>();
		for (char function : functions.toCharArray()) {
			int root = tonic() + new int[] {0, 3, 4}["TSD".indexOf(function)];
			int[] tones = threeVoices ? new int[] {root + 2, root + 4} : new int[] {root, root + 2, root + 4};
			int[] best = null;
			int leastMovement = Integer.MAX_VALUE;
			for (int[] order : threeVoices ? THREE_VOICES : FOUR_VOICES) {
				int[] chord = new int[tones.length + 1];
				// Pitch 47 caps the bass at the root's step sounding at or below it; the bass is
				// fixed per chord and left out of the movement.
				chord[0] = below(root % 7, 47);
				int movement = 0;
				for (int voice = 0; voice < tones.length; voice++) {
					// previous must hold as many voices as this chord; only its upper voices, from
					// index 1, are read.
					int from = previous == null ? new int[] {48, 52, 55}[voice] : pitch(previous[voice + 1]);
					chord[voice + 1] = nearest(tones[order[voice]] % 7, from);
					movement += Math.abs(pitch(chord[voice + 1]) - from);
				}
				if (movement < leastMovement) {
					best = chord;
					leastMovement = movement;
				}
			}
			chords.add(best);
			previous = best;
		}
		return chords;
	}

	/**
	 * One line a chord: the function, a colon, the notes from the bass up.
	 */
	public String write(String functions, List<int[]> chords) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chords.size(); i++) {
			// The clone leaves the caller's chord in voice order; sorting the steps puts the bass
			// first.
			int[] chord = chords.get(i).clone();
			Arrays.sort(chord);
			text.append(i > 0 ? "\n" : "").append(functions.charAt(i)).append(':');
			for (int step : chord) {
				text.append(' ').append(Translation.noteName(step, accidental(step % 7)));
			}
		}
		return text.toString();
	}

	@Override
	public String toString() {
		return Translation.keyName(tonic(), accidental(tonic()), minor);
	}
}
