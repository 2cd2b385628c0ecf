package ir.draberex;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UProperty;
import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Joins Arabic and Persian letters into their presentation forms, for displays that draw each
 * letter in its isolated form. ICU shapes the Arabic letters; the letters that Persian adds
 * (peh, tcheh, jeh, keheh, gaf, farsi yeh), which ICU leaves as they are, get their forms here.
 */
public class TextReshaper {

	private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.TEXT_DIRECTION_LOGICAL);
	private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
	/** The isolated form of each letter above; final, initial and medial follow it. */
	private static final char[] ISOLATED = { '\uFB56', '\uFB7A', '\uFB8A', '\uFB8E', '\uFB92', '\uFBFC' };

	public static CharSequence reshape(CharSequence text) {
		String source = text.toString();
		try {
			char[] shaped = SHAPING.shape(source).toCharArray();
			// i walks the source and j the shaped text; they drift apart once ICU merges two
			// letters into one.
			for (int i = 0, j = 0; j < shaped.length; i++, j++) {
				// a lam-alef ligature stands for two letters
				if (shaped[j] >= '\uFEF5' && shaped[j] <= '\uFEFC')
					i++;
				int letter = PERSIAN.indexOf(source.charAt(i));
				if (letter >= 0) {
					boolean joinsBefore = joins(source, i, -1, true);
					// Only dual-joining letters connect forward; a right-joining one such as jeh
					// never gets an initial or medial form.
					boolean joinsAfter = joiningType(source.charAt(i)) == UCharacter.JoiningType.DUAL_JOINING
							&& joins(source, i, 1, false);
					// Example: a tcheh joined on both sides becomes U+FB7A + 3 = U+FB7D.
					shaped[j] = (char) (ISOLATED[letter] + (joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0)));
				}
			}
			return new String(shaped);
		} catch (ArabicShapingException ex) {
			// On a shaping error the text comes back unshaped.
			return text;
		}
	}

	private static int joiningType(char c) {
		return UCharacter.getIntPropertyValue(c, UProperty.JOINING_TYPE);
	}

	/**
	 * Whether the nearest letter in the given direction, past any marks, joins towards position
	 * i: one before must join on both sides, one after may join on its right only.
	 */
	private static boolean joins(String text, int i, int step, boolean before) {
		// Marks are skipped; reaching either end of the text means no join.
		for (i += step; i >= 0 && i < text.length(); i += step) {
			int type = joiningType(text.charAt(i));
			if (type != UCharacter.JoiningType.TRANSPARENT)
				return type == UCharacter.JoiningType.DUAL_JOINING || type == UCharacter.JoiningType.JOIN_CAUSING
						|| (!before && type == UCharacter.JoiningType.RIGHT_JOINING);
		}
		return false;
	}
}
