package com.welmenex.parnian.data;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ir.draberex.TextReshaper;

/**
 * Readers for the book's asset formats. Page and index text is a single-byte code page
 * (windows-1256), so one byte is one character and the marker bytes stay single bytes.
 */
public final class CryptoUtil
{
	/**
	 * One byte per character, so a byte offset in a page is also its character offset.
	 */
	private static final Charset PAGE_CHARSET = Charset.forName("windows-1256");

	/**
	 * Returns the next line without its line end, or null at the end of the stream.
	 */
	public static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c = in.read();
		// An empty line still returns "", so only a stream already at its end gives null.
		if (c == -1)
			return null;
		while (c != -1 && c != '\n')
		{
			// Windows line ends lose their '\r': "a\r\n" reads as "a".
			if (c != '\r')
				line.write(c);
			c = in.read();
		}
		return line.toString("UTF-8");
	}

	/**
	 * Returns the next value separated by white space, or null at the end of the stream.
	 */
	public static String readValue(InputStream in) throws IOException
	{
		StringBuilder value = new StringBuilder();
		int c = in.read();
		while (c != -1 && Character.isWhitespace(c))
			c = in.read();
		while (c != -1 && !Character.isWhitespace(c))
		{
			// Each byte becomes one char as it is, with no charset decoding.
			value.append((char) c);
			c = in.read();
		}
		// Null only when nothing but white space was left.
		return value.length() == 0 ? null : value.toString();
	}

	/**
	 * Decodes bytes start..end, both inclusive; end is clamped to the buffer.
	 */
	public static String decode(byte[] data, int start, int end)
	{
		// Example: on 10 bytes, decode(data, 4, 20) reads bytes 4 to 9, six characters.
		end = min(end, data.length - 1);
		return end < start ? "" : new String(data, start, end - start + 1, PAGE_CHARSET);
	}

	/**
	 * Decodes as above, then converts the text for the text mode as BaseActivity.convertText
	 * does: 2 reshapes, 3 reverses each line and keeps the lines in order, any other value leaves
	 * it unchanged.
	 */
	public static String decode(byte[] data, int start, int end, int textMode)
	{
		String text = decode(data, start, end);
		if (textMode == 2)
			return TextReshaper.reshape(text).toString();
		if (textMode == 3)
		{
			// The limit -1 keeps trailing empty lines, so a final newline survives the reversal.
			String[] lines = text.split("\n", -1);
			for (int i = 0; i < lines.length; i++)
				lines[i] = new StringBuffer(lines[i]).reverse().toString();
			return TextUtils.join("\n", lines);
		}
		return text;
	}

	/**
	 * Maps what a Persian keyboard types to the letters that decode gives, so typed words match
	 * stored ones.
	 */
	public static String normalize(String text)
	{
		return text.replace('\u06CC', '\u064A');
	}

	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String digest(String text)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the hash as positive, and the zero padding keeps leading zero bytes,
			// so the result is always 32 digits.
			return String.format("%032x", new BigInteger(1, hash));
		}
		catch (NoSuchAlgorithmException | IOException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}

	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}
}
