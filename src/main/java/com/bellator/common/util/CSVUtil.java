package com.bellator.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for manipulating CSV content strings and files, such as parsing and
 * creation.
 * 
 */
public final class CSVUtil {
	private static final String CSV_SEPARATOR = ",";

	/**
	 * Determines if the CSV line has an odd number of quote tokens (" or &quot;) which
	 * indicates that the current CSV value ends in the next line.
	 * 
	 * @param line the CSV line to check
	 * @return <code>true</code> if the CSV value is incomplete on this line
	 */
	private static boolean isMultiLineEndBegin(String line) {
		// A quote that ends a line with no partner means the value continues on the next line;
		// escaped pairs ("") add two tokens and leave the parity unchanged.
		return StringUtil.getTokenCount(line, "\"") % 2 == 1;
	}

	/**
	 * Attempts to parse a CSV file, returning an array representing each row in
	 * the file, with each row being represented as an array of String values.
	 * 
	 * @param is the input stream of the CSV file
	 * @return the parsed CSV contents
	 * @throws IOException if there is a problem reading the CSV file
	 * @throws ParseException if the CSV file cannot be parsed
	 */
	public static final String[][] parse(InputStream is) throws IOException, ParseException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String record = null;
		List/* <String[]> */recordsList = new ArrayList();

		// Each record may join several physical lines, so this loop counts records rather than
		// lines. An empty stream yields a zero-length array, not null.
		while ((record = readCsvRecord(reader)) != null) {
			// Parse the current CSV string into an array of values and add it to
			// the records list
			recordsList.add(parseCsvLine(record));
		}
		// Create and fill two-dimensional array of records
		String[][] records = new String[recordsList.size()][];

		for (int i = 0; i < recordsList.size(); i++) {
			records[i] = (String[]) recordsList.get(i);
		}

		return records;
	}

	/**
	 * Presents a more convenient interface to {@link #parse(InputStream)} for
	 * {@link File} objects.
	 * 
	 * @param file the non-<code>null</code> CSV file to parse
	 * @return the parsed CSV contents
	 * @throws IOException if there is a problem reading the file
	 * @throws FileNotFoundException if the file does not exist
	 * @throws SecurityException if the file cannot be read/found
	 * @throws ParseException if the CSV contents cannot be parsed
	 */
	public static final String[][] parse(File file) throws IOException, ParseException {
		// parse(InputStream) leaves the stream open, so it is closed here.
		try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
			return parse(is);
		}
	}

	/**
	 * Presents a more convenient interface to {@link #parse(InputStream)} for
	 * string file names.
	 * 
	 * @param file the non-<code>null</code> CSV file to parse
	 * @return the parsed CSV contents
	 * @throws IOException if there is a problem reading the file
	 * @throws FileNotFoundException if the file does not exist
	 * @throws SecurityException if the file cannot be read/found
	 * @throws ParseException if the CSV contents cannot be parsed
	 */
	public static final String[][] parse(String file) throws IOException, ParseException {
		return parse(new java.io.File(file));
	}

	/**
	 * Parses a single line of a CSV file.
	 * 
	 * @param line the CSV line string
	 * @return an array of Strings representing the column values of the CSV line
	 * @throws ParseException if there is a problem parsing the CSV line
	 */
	public static final String[] parseCsvLine(final String line) throws ParseException {
		List csvValues = new ArrayList();
		StringBuffer strbf = new StringBuffer();
		boolean inLiteral = false;
		int curIndex = 0;

		// curIndex is declared outside the loop so the ParseException below can report the
		// position where the line ran out.
		for (; curIndex < line.length(); curIndex++) {
			char curChar = line.charAt(curIndex);

			switch (curChar) {
				case '"':
					if (!inLiteral) {
						inLiteral = true;
					} else {
						// A doubled quote inside a literal is an escaped quote. For example,
						// "a""b" gives a"b. The bounds check stops charAt from reading past the
						// last character.
						boolean literalQuote = curIndex < line.length() - 1 && line.charAt(curIndex + 1) == '"';

						if (literalQuote) {
							// If currently in a literal, then go ahead and
							// append the
							// quote as a literal
							if (inLiteral) {
								strbf.append(curChar);
							} else {
								throw new ParseException("Literal quote (\"\") must be enclosed within single quote (\")", curIndex);
							}

							// We are skipping the next character
							curIndex++;
						} else {
							// A single quote inside a literal closes it. Text after the closing
							// quote is still appended to the same value, so "ab"c gives abc.
							inLiteral = !inLiteral;
						}
					}

					break;
				case ',':
					if (inLiteral) {
						strbf.append(curChar);
					} else {
						// New CSV value
						csvValues.add(StringUtil.trimTail(strbf.toString()));
						strbf.delete(0, strbf.length());
					}

					break;
				case ' ':
				case '\t':
					// Leading spaces and tabs outside quotes are dropped. Once a value has
					// content, inner blanks are kept.
					if (inLiteral || strbf.length() > 0) {
						strbf.append(curChar);
					}

					break;
				default:
					strbf.append(curChar);

					break;
			}
		}

		// If there is an open quote and now end of line, then there is a
		// problem
		if (inLiteral) {
			// An unmatched quote is rejected here, and its offset is the line length.
			throw new ParseException("Invalid CSV line: " + line + ".  Missing \"?", curIndex);
		}

		// Add the last field parsed
		csvValues.add(StringUtil.trimTail(strbf.toString()));

		return stringListToArray(csvValues);
	}

	/**
	 * Reads a CSV record from a {@link BufferedReader}. Generally a CSV record
	 * represents a line in a CSV file, although in some cases a CSV value may
	 * span multiple lines by enclosing it in quotes.
	 * 
	 * @param reader the reader to read
	 * @return the current CSV record
	 * @throws IOException if there is a problem reading the CSV record
	 */
	private static String readCsvRecord(BufferedReader reader) throws IOException {
		String curLine = null;
		StringBuffer curRecord = new StringBuffer();
		boolean isMultiLine = false;

		while ((curLine = reader.readLine()) != null) {
			// A blank line between records is skipped
			if (!isMultiLine && curLine.length() == 0) {
				continue;
			}

			// Are we in a multi-line CSV value?
			if (isMultiLine) {
				// The line break inside the quoted value is kept, as createCsvLine wrote it
				curRecord.append(System.getProperty("line.separator"));

				// If this is an end-quote/multi-line end, then unset flag
				if (isMultiLineEndBegin(curLine)) {
					isMultiLine = false;
				}
			} else {
				// Only the first line of a record can open a multi-line value. Later lines are
				// checked only for the quote that closes it.
				if (curRecord.length() == 0 && isMultiLineEndBegin(curLine)) {
					isMultiLine = true;
				}
			}

			curRecord.append(curLine);

			if (!isMultiLine) {
				break;
			}
		}

		// Returning null at the end of the stream ends parse's loop.
		return curRecord.length() > 0 ? curRecord.toString() : null;
	}

	/**
	 * Transforms a {@link List} of {@link String}'s into an array of
	 * {@link String}'s.
	 * 
	 * @param strings the non-<code>null</code>List of {@link String}'s
	 * @return the {@link String}[] whose elements represent each element in
	 *         <code>strings</code> ordered within the array
	 */
	private static String[] stringListToArray(List strings) {
		String[] values = new String[strings.size()];

		for (int i = 0; i < strings.size(); i++) {
			values[i] = strings.get(i).toString();
		}

		return values;
	}

	/**
	 * Constructs a CSV line from the given values.
	 * 
	 * @param values the values that will comprise the CSV line
	 * @return the CSV representation of <code>values</code>
	 */
	public static final String createCsvLine(String[] values) {
		StringBuffer strbf = new StringBuffer();
		String value = null;

		for (int i = 0; i < values.length; i++) {
			value = values[i];

			if (i > 0) {
				strbf.append(CSV_SEPARATOR);
			}

			// Quoting is needed when a value holds a comma, a quote or the platform line
			// separator. A null element throws NullPointerException here.
			boolean doQuote = value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf(System.getProperty("line.separator")) >= 0;
			// Quotes are doubled whether or not the value is wrapped, so a"b is written as "a""b"
			// and parses back to a"b.
			value = value.replaceAll("\"", "\"\"");

			if (doQuote) {
				strbf.append("\"");
			}

			strbf.append(value);

			if (doQuote) {
				strbf.append("\"");
			}
		}

		return strbf.toString();
	}
}
