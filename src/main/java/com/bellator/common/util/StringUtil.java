package com.bellator.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides String utilities methods
 */
public class StringUtil extends ObjectUtil {
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    private static final Pattern ESCAPE_PATTERN = Pattern.compile("([^a-zA-Z0-9])");
    private static final Pattern UNDERSCORE_PATTERN = Pattern.compile("[\\s]+");

    // private constructor prevent instantiation
    private StringUtil() {
    }

    /**
     * checks to see if a String is not null and has a non-zero length
     * @param s the String to check
     * @return whether the String is defined
     */
    public static boolean defined(String s) {
        return s!=null && s.length() > 0;
    }

    /**
     * checks to see if a StringBuffer is not null and has a non-zero length
     * @param s the StringBuffer to check
     * @return whether the StringBuffer is defined
     */
    public static boolean defined(StringBuffer s) {
        return s!=null && s.length() > 0;
    }


    /**
     * returns the supplied String with every character that is
     * not a letter or a number escaped with a backslash
     *
     * @param str the String to escape
     * @return the escaped String
     */
    public static String escape(String str) {
        // Every non-alphanumeric character, spaces included, gets a leading backslash. For
        // example, "a.b c" becomes "a\.b\ c".
        return ESCAPE_PATTERN.matcher(str).replaceAll("\\\\$1");
    }

    /**
     * takes the supplied string an replaces every sequence of whitespace
     * with an underscore.  Returns the result.
     */
    public static String underscore(String str) {
        return UNDERSCORE_PATTERN.matcher(str).replaceAll("_");
    }


    /**
     * parses the String argument with the given regex and returns an array of
     * all the matching groups
     * @param regex the regular expression to match against
     * @param valueToMatch the String to parse
     * @return the array of matching groups.  A null value is returned if
     * the regular expression did not match
     * @throws PatternSyntaxException if the regular expression specified is not
     * a valid regular expression
     */
    public static String[] getMatchingGroups(String regex, String valueToMatch) {
        return getMatchingGroups(Pattern.compile(regex), valueToMatch);
    }

    /**
     * parses the String argument with the given pattern and returns an array of
     * all the matching groups
     * @param pattern the pattern to use to match against
     * @param valueToMatch the String to parse
     * @return the array of matching groups.  A null value is returned if
     * the pattern did not match
     */
    public static String[] getMatchingGroups(Pattern pattern, String valueToMatch) {
        String[] groups = null;
        Matcher m = pattern.matcher(valueToMatch);
        if (m.matches()) {
            // A group that did not take part in the match yields null in the array. A pattern with
            // no groups yields an empty array on a match.
            groups = new String[m.groupCount()];
            for (int i=0; i<m.groupCount(); i++) {
                groups[i]=m.group(i+1);
            }
        }
        return groups;
    }


    /**
     * determines how many times the token occurs in the String
     * and returns the number
     * @param str the String to search
     * @param token the String to search for
     * @return the number of times the token occurs
     */
    public static int getTokenCount(String str, String token) {
        int tokenCount=0;
        // initialize the index to the negative length of the token
        // so the first search starts at index 0
        int lastTokenIndex=-token.length();
        // The index is advanced past each match before the next search, so matches do not overlap.
        // "aaaa" with token "aa" counts 2. An empty token gives length 0, so the loop stays at the
        // same index and never ends.
        while ((lastTokenIndex+=token.length()) != -1) {
            if ((lastTokenIndex=str.indexOf(token, lastTokenIndex)) == -1) break;
            tokenCount++;
        }
        return tokenCount;
    }
    /**
     * Splits the given string at the given length and then concatenates each
     * segment with the given delimeter
     * @param str the String to search
     * @param splitLength the number of characters between splits
     * @param delimeter the delimeter to concantenate with
     */
    public static String lengthSplit(String str, int splitLength, String delimeter) {
        StringBuffer strbf = new StringBuffer();
        int stringLength = str.length();
        int endIndex;
        // The loop ends only when currentIndex reaches stringLength exactly. A splitLength of 0
        // never advances and loops forever. For example, "abcde" split at 2 with "-" gives
        // "ab-cd-e".
        for (int currentIndex=0; currentIndex!=stringLength; currentIndex=endIndex) {
            endIndex = (currentIndex+splitLength)<=stringLength?(currentIndex+splitLength):stringLength;
            strbf.append(str, currentIndex, endIndex);
            if (endIndex!=stringLength) {
                strbf.append(delimeter);
            }
        }
        return strbf.toString();
    }



    /**
     * removes html tags and entities from the supplied string
     * @param input the String to remove tags and entities from
     */
    public static String removeHtml(String input) {
        // "&amp;" is decoded after the other entities, so "&amp;lt;" becomes "&lt;" rather than
        // "<". The tag removal only strips simple tags without attributes, such as <b> or </p>.
        return input.replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&#039;", "'")
                    .replaceAll("&#092;", "\\\\")
                    .replaceAll("&amp;", "&")
                    .replaceAll("&nbsp;", " ")
                    .replaceAll("<BR>", " ")
                    .replaceAll("<(\\/)?\\w+>", "")
                    .trim();
    }

    /**
     * searches the supplied String for the supplied Pattern
     * @param inString the String to search in
     * @param pattern the Pattern to match
     * @return the List of (returned) values searched.
     * Could be one of two values:
     * <ol>
     *    <li>a String denoting the matched group 1 if the pattern
     *        has exactly one group</li>
     *     <li>an array of Strings denoting the index i   + 1 matched
     * group for each String</li>
     * </ol>
     * @throws IOException if an IOException is thrown from read operations
     */
    public static List search(String inString, Pattern pattern)
        throws IOException {
        return search(new StringReader(inString), pattern);
    }

    /**
     * searches the supplied Reader for the supplied Pattern
     * @param inReader the Reader to search in
     * @param pattern the Pattern to match
     * @return the List of (returned) values searched.
     * Could be one of two values:
     * <ol>
     *    <li>a String denoting the matched group 1 if the pattern
     *        has exactly one group</li>
     *     <li>an array of Strings denoting the index i   + 1 matched
     * group for each String</li>
     * </ol>
     * @throws IOException if an IOException is thrown from read operations
     */
    public static List search(Reader inReader, Pattern pattern)
        throws IOException {
        ArrayList list = new ArrayList();
        // check to see if the read is a BufferedReader first
        BufferedReader in = (inReader instanceof BufferedReader)?
                            (BufferedReader)inReader:
                            new BufferedReader(inReader);
        String line = null;
        while ((line = in.readLine()) != null) {
            Matcher m = pattern.matcher(line);
            if (m.matches()) {
                // The list mixes element types. Patterns with one group add a String, and other
                // patterns add a String array, so callers must check each element.
                if (m.groupCount()==1) {
                    // only one value to return
                    list.add(m.group(1));
                }
                else {
                    // all groups are matches
                    String[] values = new String[m.groupCount()];
                    // count starts at 1 - so get group number after increment
                    for (int i=0; i<m.groupCount(); i++) {
                        values[i]=m.group(i+1);
                    }
                    list.add(values);
                }
            }
        }
        return list;
    }

    /**
     * This method takes the supplied string,
     * matches against the supplied pattern, and replaces the
     * subgroups of the pattern.  The subgroup number as the key
     * of the Map and the value is the replacement value.
     *
     * @param inString the String to replace
     * @param pattern the Pattern to match
     * @param replacementValues the List of Maps of keys denoting subgroup
     * numbers and values denoting replacement values.  Each entry in the
     * list is a group of values for each subsequent match (if there is more
     * than one)
     * @return the replaced String
     * @throws IOException if an IOException occurs
     */
    public static String searchAndReplace(String inString, Pattern pattern,
                                         List<Map<Integer,String>> replacementValues) throws IOException {
        return searchAndReplace(new StringReader(inString), pattern,
                                replacementValues);
    }

    /**
     * This method takes the supplied Reader,
     * matches against the supplied pattern, and replaces the
     * subgroups of the pattern.  The subgroup number as the key
     * of the Map and the value is the replacement value.
     *
     * @param inReader the Reader supplying the String to replace
     * @param pattern the Pattern to match
     * @param replacementValues the List of Maps of keys denoting subgroup
     * numbers and values denoting replacement values.  One Map for each desired
     * match to replace
     * @return the replaced String
     * @throws IOException if an IOException occurs
     */
    public static String searchAndReplace(Reader inReader, Pattern pattern,
                                          List<Map<Integer,String>> replacementValues) throws IOException {
        // check to see if the read is a BufferedReader first
        BufferedReader in = (inReader instanceof BufferedReader)?
                            (BufferedReader)inReader:
                            new BufferedReader(inReader);

        StringWriter strOut = new StringWriter();
        BufferedWriter out = new BufferedWriter(strOut);

        int matchCount=0;
        String line = null;
        while ((line = in.readLine()) != null) {
            Matcher m = pattern.matcher(line);
            if (m.matches()) {
                // get the group index to map to the replacement group
                StringBuilder newLine = new StringBuilder(line);
                // The Nth matching line uses the Nth map. More matching lines than maps throws
                // IndexOutOfBoundsException.
                Map<Integer,String> newValues = replacementValues.get(matchCount);
                // Each group is replaced at its own span, the last first, so the spans of the
                // groups before it stay where the match found them.
                List<Integer> groupValues = new ArrayList<Integer>(newValues.keySet());
                groupValues.sort((a, b) -> m.start(b) - m.start(a));
                for (int groupIndex : groupValues) {
                    newLine.replace(m.start(groupIndex), m.end(groupIndex),
                                    newValues.get(groupIndex));
                }
                out.write(newLine.toString());
                ++matchCount;
            }
            else {
                out.write(line);
            }
            // A line separator is written after every line, including the last, so the output
            // always ends with one even if the input did not.
            out.newLine();
        }
        // flush the writer and return the accumulated output
        out.flush();
        return strOut.getBuffer().toString();
    }

    /**
     * splits a string into components based on delimeter
     *
     * @param string the string to split
     * @param delimeter the delimiter value to split on
     * @return an array of Strings which component strings of the parsed whole
     */
    public static String[] split(String string, String delimeter) {
        List components = new ArrayList();
        String currentString = string;
        int index;
        while (currentString.length() > 0 && (index = currentString.indexOf(delimeter)) >= 0) {
            // An empty delimiter takes one character as the component
            String component = currentString.substring(0, delimeter.length() == 0 ? 1 : index);
            components.add(component);
            // The Math.max guard moves an empty delimiter forward by one character, so the input
            // is split into single characters and the final component is "". For example,
            // split("a,,b", ",") gives ["a", "", "b"].
            currentString = currentString.substring(index + Math.max(delimeter.length(), 1));
        }
        components.add(currentString);

        String[] values = new String[components.size()];
        for (int i = 0; i < components.size(); i++) {
            values[i] = (String)components.get(i);
        }

        return values;
    }


    /**
     * Trims the string of any leading or trailing whitespace.
     * If start is greater than end, trailing whitespace is trimmed,
     * otherwise leading whitespace is trimmed.
     * @param str the String to trim
     * @param start the value compared with end to select the direction
     * @param end the value compared with start to select the direction
     * @return the trimmed String
     */
    private static String trim(String str, int start, int end) {
        if (str.length() == 0) {
            return str;
        }
        // The direction is chosen only by comparing start and end. Their values are not used as
        // indices.
        boolean isDesc = start > end;
        StringBuffer strbf = new StringBuffer();
        boolean textStarted = false;
        int index = isDesc ? str.length()-1 : 0;
        do {
            char charAt = str.charAt(index);
            // skip whitespace until the first non-whitespace character is found
            if (textStarted || !Character.isWhitespace(charAt)) {
                if (isDesc) {
                    // backward iteration
                    strbf.insert(0, charAt);
                }
                else {
                    // forward iteration
                    strbf.append(charAt);
                }
                textStarted = true;
            }
            index = isDesc ? index-1 : index+1;
        } while ((!isDesc || index >= 0) && index != str.length());
        return strbf.toString();
    }


    /**
     * trims the leading whitespace from the supplied String
     * @param str the String to trim
     * @return the trimmed String
     */
    public static String trimHead(String str) {
        return trim(str, 0, str.length());
    }


    /**
     * trims the trailing whitespace from the supplied String
     * @param str the String to trim
     * @return the trimmed String
     */
    public static String trimTail(String str) {
        return trim(str, str.length(), 0);
    }


    /**
     * prepends a String prefix to all the values in the array,
     * returning a new array of prepended values
     * @param values the array of String values to prepend to
     * @param prefix the String prefix to prepend to all the values in the array
     * @return a new array of prepended values
     */
    public static String[] appendPrefixToAll(String[] values, String prefix) {
        String[] newValues = new String[values.length];
        for (int i=0; i<values.length; i++) {
            newValues[i]=prefix+values[i];
        }
        return newValues;
    }


    /**
     * appends a String suffix to all the values in the array,
     * returning a new array of appended values
     * @param values the array of String values to append to
     * @param suffix the String suffix to add to all the values in the array
     * @return a new array of appended values
     */
    public static String[] appendSuffixToAll(String[] values, String suffix) {
        String[] newValues = new String[values.length];
        for (int i=0; i<values.length; i++) {
            newValues[i]=values[i]+suffix;
        }
        return newValues;
    }


    /**
     * Returns the raw bytes of this String instance in the UTF-8 character set
     * @param str the String to return the raw bytes of
     * @return the raw bytes for this String in UTF-8
     */
    public static byte[] getBytes(String str) {
        return str.getBytes(UTF8_CHARSET);
    }

    /**
     * creates a new String from the supplied raw bytes
     * assuming UTF-8 character set
     * @param bytes the raw bytes to create a String from
     * @return the created String
     */
    public static String newString(byte[] bytes) {
        return new String(bytes, UTF8_CHARSET);
    }

    public static String removeNonUtf8Characters(String s) {
        // Encoding to UTF-8 and decoding again replaces unpaired surrogates with '?'. NUL
        // characters are then removed. A null input is returned as null.
        return s != null ? new String(s.getBytes(UTF8_CHARSET), UTF8_CHARSET).replace("\0", "") : s;
    }
}
