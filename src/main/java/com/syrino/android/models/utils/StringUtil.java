/*
 * Static text helpers. They load Android string and plural resources and fill their {n} and {name}
 * placeholders, with values for the named ones taken from app config, the current and intermediate
 * communities, and the current user. Other helpers shorten numbers, split on spaces outside
 * quotes, clean control characters, newlines and spaces, join and truncate strings, and check
 * characters and email addresses. Resource text and filled templates both pass through
 * HtmlUtil.convertMetaHtml as their last step.
 */
package com.syrino.android.models.utils;

import androidx.core.util.PatternsCompat;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.SiloData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StringUtil
{
    public static final String DOT = ".";
    public static final String SPACE = " ";
    public static final String EMPTY = "";
    public static final String COMMA = ",";
    public static final String COLON = ":";
    public static final String DASH = "-";
    public static final String SLASH = "/";
    public static final String QUOTE = "\"";
    public static final String NULL = "null";
    public static final String NEW_LINE = "\n";
    public static final String PLUS = "+";
    public static final String AMPERSAND = "&";
    public static final String AT_SYMBOL = "@";
    public static final String POUND_SYMBOL = "#";
    public static final String CIRCLE_BULLET = "\u2022";

    public static final int MAX_EMAIL_LENGTH = 254;

    /**
     * minifyNumber prints numbers below this unchanged.
     */
    public static final int MAX_NUMBER_WITHOUT_MINIFY = 1000;

    public enum SiloPart
    {
        SINGULAR,
        PLURAL,
        INDEFINITE,
        POSSESSIVE
    }

    /**
     * Only converts meta HTML; placeholders stay as written, unlike getStringTemplate.
     */
    public static String getString(int resId)
    {
        return HtmlUtil.convertMetaHtml(MBApplication.getResource().getString(resId));
    }

    public static String getStringTemplate(int resId, Object... args)
    {
        return formatTemplate(MBApplication.getResource().getString(resId), args);
    }

    /**
     * getQuantityString picks the plural form for count but inserts nothing; getPluralTemplate
     * fills placeholders.
     */
    public static String getPlural(int resId, int count)
    {
        return HtmlUtil.convertMetaHtml(MBApplication.getResource().getQuantityString(resId, count));
    }

    public static String getPluralTemplate(int resId, int count, Object... args)
    {
        return formatTemplate(MBApplication.getResource().getQuantityString(resId, count), args);
    }

    /**
     * A null part throws NullPointerException from the switch.
     */
    public static String getSiloPart(SiloData silo, SiloPart part)
    {
        switch (part)
        {
            case SINGULAR:
                return silo.name;
            case PLURAL:
                return silo.pluralName;
            case INDEFINITE:
                return silo.indefiniteArticleName;
            case POSSESSIVE:
                return silo.possessivePluralName;
            default:
                return StringUtil.EMPTY;
        }
    }

    /**
     * Each token is either a run starting with a non-quote character up to the next whitespace, or
     * a quoted stretch up to the nearest closing quote. Quote characters are then stripped. For
     * example, foo "bar baz" qux gives [foo, bar baz, qux], and a"b gives ab.
     */
    public static String[] splitQuoteSensitive(String s)
    {
        List<String> parts = new ArrayList<>();
        Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(s);
        while (m.find())
        {
            parts.add(m.group(1).replace("\"", ""));
        }

        return parts.toArray(new String[parts.size()]);
    }

    public static boolean isAnyNotBlank(String... strings)
    {
        for (String string : strings)
        {
            if (StringUtils.isNotBlank(string))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * \p{C} covers tabs and newlines as well, so "a\nb" becomes "ab" rather than "a b". U+FFFC is
     * not in category C, hence the separate replace.
     */
    public static String removeJunk(String s)
    {
        // removes other things that may be in the text (zero-width joiners, etc.)
        String newString = s.replaceAll("\\p{C}", "");

        newString = newString.replace("\uFFFC", "");

        return newString.trim();
    }

    /**
     * Single whitespace characters survive and nothing is trimmed. For example, "a\n\nb" becomes
     * "a  b", which collapses to "a b". "\r\n" becomes "\r " and then a single space.
     */
    public static String minifySpaces(String s)
    {
        String newString = s.replace(HtmlUtil.getBreaks(1), StringUtil.SPACE);

        newString = newString.replace(StringUtil.NEW_LINE, StringUtil.SPACE);

        newString = newString.replaceAll("[\\s]{2,}", StringUtil.SPACE);

        return newString;
    }

    public static String removeNewlines(String str)
    {
        return replaceNewlines(str, StringUtil.EMPTY);
    }

    /**
     * Blank input, including null, returns empty rather than newStr. \r\n is tried before \n, so a
     * CRLF yields one replacement; a lone \r stays. newStr is a regex replacement, so $ and
     * backslash in it are read as group references or escapes.
     */
    public static String replaceNewlines(String str, String newStr)
    {
        if (StringUtils.isBlank(str))
        {
            return StringUtil.EMPTY;
        }
        return str.replaceAll("(\r\n|" + StringUtil.NEW_LINE + ")", newStr);
    }

    public static String minifyNumber(int number)
    {
        return minifyNumber(number, null);
    }

    /**
     * The exponent is the floor of log base 1000, and every int from 1000 up gives 1 to 3, within
     * "KMB". For example, 1500 gives exponent 1 and 1.5, so "1.5K"; 2345678 gives "2.3M"; 2000
     * gives "2K" because "#.#" drops ".0". A null mode keeps DecimalFormat's HALF_EVEN.
     */
    public static String minifyNumber(int number, RoundingMode roundingMode)
    {
        if (number < MAX_NUMBER_WITHOUT_MINIFY)
        {
            return StringUtil.EMPTY + number;
        }

        int exponent = (int)(Math.log(number) / Math.log(1000));
        DecimalFormat format = new DecimalFormat("#.#");
        if (roundingMode != null)
        {
            format.setRoundingMode(roundingMode);
        }

        return String.format("%s%c", format.format(number / Math.pow(1000, exponent)), "KMB".charAt(exponent - 1));
    }

    /**
     * Caps from above only, with no marker: (150, 99) gives "99".
     */
    public static String limitNumber(int number, int max)
    {
        if (number > max)
        {
            return String.valueOf(max);
        }
        return String.valueOf(number);
    }

    public static String toStringOrNullText(Object obj)
    {
        return obj == null ? NULL : obj.toString();
    }

    public static String addNewlines(String... strings)
    {
        return combineStrings(StringUtil.NEW_LINE, strings);
    }

    /**
     * Each string gets the separator in front, then the first separator is cut off. For example,
     * ("-", "a", "b") goes from "-a-b" to "a-b". A null separator means none, a null element
     * appends "null", and no strings give "".
     */
    public static String combineStrings(String separator, String... strings)
    {
        StringBuilder sb = new StringBuilder();
        if (separator == null) separator = EMPTY;

        for (String str : strings)
        {
            sb.append(separator);
            sb.append(str);
        }

        if (sb.length() > 0)
        {
            sb.delete(0, separator.length());
        }

        return sb.toString();
    }

    /**
     * The rest of the text is lowercased: "hELLO wORLD" becomes "Hello world".
     */
    public static String capFirstLetter(String text)
    {
        if (StringUtils.isBlank(text))
        {
            return StringUtil.EMPTY;
        }
        StringBuilder sb = new StringBuilder(text.toLowerCase());
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        return sb.toString();
    }

    /**
     * The result is exactly maxLength long: "abcdef" with 4 gives "abc…". Concatenation makes a
     * String, so spans are lost. When truncating, maxLength must be at least 1, since
     * subSequence(0, -1) throws.
     */
    public static CharSequence truncateTextWithEllipsis(CharSequence text, int maxLength)
    {
        if(text.length() > maxLength)
        {
            return text.subSequence(0, maxLength - 1) + "\u2026";
        }

        return text;
    }

    /**
     * The cast selects the CharSequence overload; without it this method would call itself.
     */
    public static String truncateTextWithEllipsis(String text, int maxLength)
    {
        return truncateTextWithEllipsis((CharSequence) text, maxLength).toString();
    }

    /**
     * Args fill {0}, {1} and so on by position; for example, "You have {0} new" with "5" gives
     * "You have 5 new". Null values are skipped, so their placeholders stay literally, as do user
     * placeholders when there is no current user. HashMap order is unspecified, so whether
     * placeholder text inside an inserted value also gets replaced can vary.
     */
    public static String formatTemplate(String s, Object... args)
    {
        HashMap<String, Object> variables = new HashMap<>();

        // Parse IDs
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                String id = Integer.toString(i);
                variables.put(id, args[i]);
            }
        }

        variables.put("app.help_link", AppConfig.getHelpPageLink());
        variables.put("app.sub_help_link", AppConfig.getSubscriptionHelpPageLink());

        Community network = Community.current();
        variables.put("network.name", network.getName());
        variables.put("network.link", network.getCommunityLink());
        variables.put("network.purpose", network.getPurpose());
        variables.put("network.sso_name", network.getSSOName());

        variables.put("segment.silo_name", network.getSegmentSiloName());
        variables.put("circle.silo_name", network.getCircleSiloName());
        variables.put("circle.silo_plural", network.getCircleSiloPluralName());
        variables.put("circle.silo_indefinite", network.getCircleSiloIndefiniteArticleName());
        variables.put("circle.silo_possessive", network.getCirclePossessivePluralName());
        variables.put("course.silo_name", network.getCourseSiloName());
        variables.put("course.silo_plural", network.getCourseSiloPluralName());
        variables.put("course.silo_indefinite", network.getCourseSiloIndefiniteArticleName());
        variables.put("course.silo_possessive", network.getCoursePossessivePluralName());

        Community intermediate = Community.intermediate();
        variables.put("intermediate.name", intermediate.getName());
        variables.put("intermediate.link", intermediate.getCommunityLink());
        variables.put("intermediate.purpose", intermediate.getPurpose());
        variables.put("intermediate.sso_name", intermediate.getSSOName());

        Community fallbackIntermediate = Community.intermediate(true);
        variables.put("intermediate.fallback.name", fallbackIntermediate.getName());
        variables.put("intermediate.fallback.link", fallbackIntermediate.getCommunityLink());
        variables.put("intermediate.fallback.purpose", fallbackIntermediate.getPurpose());
        variables.put("intermediate.fallback.sso_name", fallbackIntermediate.getSSOName());

        if (User.hasCurrent())
        {
            variables.put("user.full_name", User.current().getFullName());
            if (User.current().hasLocation())
            {
                variables.put("user.location", User.current().getLocation());
            }
            if (User.current().hasSegment())
            {
                variables.put("user.segment", User.current().getSegmentTitle());
            }
        }

        for (Map.Entry<String, Object> entry : variables.entrySet())
        {
            if (entry.getValue() == null) continue;
            s = s.replace(
                    String.format("{%s}", entry.getKey()),
                    entry.getValue().toString()
            );
        }

        return HtmlUtil.convertMetaHtml(s);
    }

    /**
     * This method will report true only if the char param is something that can be printed to the user.
     */
    public static boolean isPrintableChar(char c)
    {
        // Characters outside any Unicode block, and those in the Specials block, count as
        // unprintable.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return (!Character.isISOControl(c)) &&
                c != '\0' &&
                block != null &&
                block != Character.UnicodeBlock.SPECIALS;
    }

    /**
     * @param email the email address to check
     * @return whether or not the given string is a valid email address
     */
    public static boolean isValidEmailAddress(String email)
    {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @param string a nullable string
     * @return a non-null version of the input string
     */
    public static String getNonNullString(String string)
    {
        return string == null ? StringUtil.EMPTY : string;
    }
}
