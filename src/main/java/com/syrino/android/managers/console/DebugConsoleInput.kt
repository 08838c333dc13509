/*
 * Parses the line once, in the constructor. split breaks it into words, the first word becomes
 * command, and the rest are sorted into arguments and the two flag sets. The query members only
 * read those results.
 */
package com.syrino.android.managers.console

/**
 * One line typed into the debug console, split on white space (text in double quotes stays one
 * word): the first word is the command, "-abc" gives the short flags a, b and c, "--name" the long
 * flag name, and every other word is an argument, in order.
 *
 * For example `pref --string "user name" Ana` is the command "pref" with the long flag "string"
 * and the arguments "user name" and "Ana".
 */
class DebugConsoleInput(val line: String)
{
    val command: String
    val arguments: List<String>
    /**
     * Flags are sets, so order and repeats are lost: -aa gives the single flag a.
     */
    private val shortFlags: Set<Char>
    private val longFlags: Set<String>

    init
    {
        val words = split(line)
        command = words.firstOrNull().orEmpty()

        val arguments = mutableListOf<String>()
        val shortFlags = mutableSetOf<Char>()
        val longFlags = mutableSetOf<String>()
        for (word in words.drop(1))
        {
            when
            {
                // Quotes are stripped before this check, so a quoted --x still counts as a long
                // flag.
                word.startsWith("--") && word.length > 2 -> longFlags.add(word.substring(2))
                // A dash followed by a digit stays an argument, so -5 or -1.5 reach commands as
                // values; a lone dash is an argument too.
                word.startsWith("-") && word.length > 1 && !word[1].isDigit() -> word.substring(1).forEach { shortFlags.add(it) }
                else -> arguments.add(word)
            }
        }
        this.arguments = arguments
        this.shortFlags = shortFlags
        this.longFlags = longFlags
    }

    val hasFlags: Boolean get() = shortFlags.isNotEmpty() || longFlags.isNotEmpty()

    val hasArguments: Boolean get() = arguments.isNotEmpty()

    val argumentsCount: Int get() = arguments.size

    fun hasShortFlag(flag: Char): Boolean = flag in shortFlags

    fun hasLongFlag(flag: String): Boolean = flag in longFlags

    /** Whether the short flag or the long flag was given. */
    fun hasFlag(shortFlag: Char, longFlag: String): Boolean = hasShortFlag(shortFlag) || hasLongFlag(longFlag)

    /** Whether the short flag (one letter) or the long flag was given. */
    fun hasFlag(shortFlag: String, longFlag: String): Boolean = hasFlag(shortFlag) || hasLongFlag(longFlag)

    /** Whether the short flag (one letter) was given. */
    fun hasFlag(shortFlag: String): Boolean = shortFlag.length == 1 && hasShortFlag(shortFlag[0])

    private fun split(line: String): List<String>
    {
        val words = mutableListOf<String>()
        val word = StringBuilder()
        var inQuotes = false
        var hasWord = false
        for (char in line)
        {
            when
            {
                // A quote toggles quoting and is dropped, but it still marks a word as started. So
                // two quotes alone yield an empty word, and a"b c"d yields ab cd.
                char == '"' -> { inQuotes = !inQuotes; hasWord = true }
                char.isWhitespace() && !inQuotes ->
                {
                    if (hasWord) words.add(word.toString())
                    word.setLength(0)
                    hasWord = false
                }
                else -> { word.append(char); hasWord = true }
            }
        }
        // With an unclosed quote, the rest of the line ends up in this last word.
        if (hasWord) words.add(word.toString())
        return words
    }
}
