/*
 * Keeps the language and tone system as static state that every window reads, and turns letters,
 * accidentals and step numbers into names for the current tone system.
 */
package harmony;

/**
 * The chosen language and tone system, and the names of notes and keys in that tone system.
 */
public class Translation {

	/**
	 * How notes and keys are named: DUR and DUR12 with H and "is"/"es", MAJOR and MAJOR12 with B
	 * and "#"/"b"; the "12" systems number the octave (C4 is middle C), the others mark it as
	 * Helmholtz did (c' is middle C).
	 */
	public enum ToneSystem {
		DUR, DUR12, MAJOR, MAJOR12
	}

	/**
	 * Selects the resource folder harmony/resources/<language>/ that the windows read their texts
	 * from.
	 */
	private static String language = "en";
	private static ToneSystem toneSystem = ToneSystem.MAJOR12;

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		Translation.language = language;
	}

	public static ToneSystem getToneSystem() {
		return toneSystem;
	}

	public static void setToneSystem(ToneSystem toneSystem) {
		Translation.toneSystem = toneSystem;
	}

	/**
	 * The name of a letter (0 = C ... 6 = B/H) with its accidental (sharps above 0, flats below),
	 * without an octave.
	 */
	private static String name(int letter, int accidental) {
		if (toneSystem == ToneSystem.MAJOR || toneSystem == ToneSystem.MAJOR12) {
			// The letter char joins the repeated sign as a String, so two sharps on C give C##.
			return "CDEFGAB".charAt(letter) + (accidental > 0 ? "#" : "b").repeat(Math.abs(accidental));
		}
		String name = "CDEFGAH".charAt(letter) + (accidental > 0 ? "is" : "es").repeat(Math.abs(accidental));
		// The replacements give the German forms: Ees becomes Es, Aes becomes As, Hes becomes B,
		// and Heses becomes Bes.
		return name.replace("Ees", "Es").replace("Aes", "As").replace("Hes", "B");
	}

	/**
	 * The name of a note; step is the octave of its letter times 7 plus the letter.
	 */
	public static String noteName(int step, int accidental) {
		int octave = Math.floorDiv(step, 7);
		String name = name(step - 7 * octave, accidental);
		if (toneSystem == ToneSystem.DUR12 || toneSystem == ToneSystem.MAJOR12) {
			return name + octave;
		}
		// Octave 3 gives the bare small letter, h for step 27, and each octave above adds a prime;
		// octave 2 keeps the capital, and each octave below adds a comma.
		if (octave >= 3) {
			return name.toLowerCase() + "'".repeat(octave - 3);
		}
		return name + ",".repeat(2 - octave);
	}

	/**
	 * The name of a key with the given tonic.
	 */
	public static String keyName(int letter, int accidental, boolean minor) {
		String name = name(letter, accidental);
		if (toneSystem == ToneSystem.MAJOR || toneSystem == ToneSystem.MAJOR12) {
			return name + (minor ? " minor" : " major");
		}
		return minor ? name.toLowerCase() + " moll" : name + " dur";
	}
}
