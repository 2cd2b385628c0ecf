package ir.draberex;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Joins Arabic and Persian letters into their presentation forms, for displays that draw each
 * letter in its isolated form.
 */
public class TextReshaper {

	private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.TEXT_DIRECTION_LOGICAL);

	public static CharSequence reshape(CharSequence text) {
		try {
			return SHAPING.shape(text.toString());
		} catch (ArabicShapingException ex) {
			return text;
		}
	}
}
