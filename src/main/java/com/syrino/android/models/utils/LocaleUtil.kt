/*
 * Reads locales from the app's resources or from the system, and formats amounts in minor units.
 * formatCurrency uses the app's effective locale for separators and symbol placement, and the
 * currency's own fraction digits for scale.
 */
package com.syrino.android.models.utils

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.syrino.android.contexts.MBApplication
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Locale helpers: the language the app shows (sent to the server), the phone's own language, and
 * money formatting.
 */
object LocaleUtil
{
    private const val ENGLISH = "en"

    /**
     * The locale the app's resources are configured with; it can differ from the phone's when the
     * app runs in another language.
     */
    @JvmStatic
    fun getEffectiveLocale(): Locale
    {
        // Before the application has resources, the JVM default locale is used.
        val resources = MBApplication.getResource() ?: return Locale.getDefault()
        // The first locale of the app's configuration, or the default if that list is empty.
        return ConfigurationCompat.getLocales(resources.configuration)[0] ?: Locale.getDefault()
    }

    /**
     * e.g. "en-US"; sent as the Accept-Language of every request.
     */
    @JvmStatic
    fun getEffectiveLanguageTag(): String = getEffectiveLocale().toLanguageTag()

    /**
     * The phone's own first locale, whatever the app shows.
     */
    @JvmStatic
    fun getPhoneLocaleTag(): String
    {
        // Resources.getSystem holds the system configuration, so in-app language changes do not
        // affect it.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()
        return locale.toLanguageTag()
    }

    @JvmStatic
    fun isEnglish(): Boolean = getEffectiveLocale().language == ENGLISH

    /**
     * Formats an amount given in the currency's smallest unit (cents for USD, yen for JPY), e.g.
     * formatCurrency("usd", 1050, true, true) gives "$10.50 USD" in an English locale.
     *
     * @param includeSymbol prefixes the currency symbol ("$10.50"), else only the number ("10.50")
     * @param includeCurrency appends the upper-case currency code
     */
    @JvmStatic
    fun formatCurrency(currencyCode: String, amount: Int, includeSymbol: Boolean, includeCurrency: Boolean): String
    {
        // Locale.ROOT keeps uppercasing stable in every locale, and trimming turns " usd" into
        // "USD".
        val code = currencyCode.trim().uppercase(Locale.ROOT)
        val currency = try
        {
            Currency.getInstance(code)
        }
        catch (e: IllegalArgumentException)
        {
            // An unknown code leaves currency null. The amount is then formatted as a plain number
            // with 2 digits.
            null
        }

        // Currencies without minor units report -1, which becomes 0. For example, JPY gives 0
        // digits, so 1050 shows as 1,050.
        val fractionDigits = currency?.defaultFractionDigits?.coerceAtLeast(0) ?: 2
        // An exact scaled value: 1050 with 2 digits is 10.50, with no floating-point rounding.
        val value = BigDecimal.valueOf(amount.toLong(), fractionDigits)

        // The symbol is shown only for a known currency, since an unknown code has no symbol.
        val format = if (includeSymbol && currency != null) NumberFormat.getCurrencyInstance(getEffectiveLocale())
                     else NumberFormat.getNumberInstance(getEffectiveLocale())
        // The format's currency is set to the given code, so the symbol is that currency's and not
        // the one tied to the locale.
        currency?.let { format.currency = it }
        // The minimum and maximum are fixed to the same count, so 1000 cents shows as 10.00, not
        // 10.
        format.minimumFractionDigits = fractionDigits
        format.maximumFractionDigits = fractionDigits

        val text = format.format(value)
        // The code is appended even when Java does not know the currency, as long as it is not
        // blank after trimming.
        return if (includeCurrency && code.isNotEmpty()) "$text $code" else text
    }
}
