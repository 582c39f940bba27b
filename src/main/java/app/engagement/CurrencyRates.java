/*
 * Holds currency rates in static, mutable fields shared by the whole process: code and rate pairs,
 * an untyped config and the base code, which starts as USD.
 */
package app.engagement;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's currency rates for multi-currency prices, against its base currency.
 */
public class CurrencyRates {
    public static List<CurrencyRate> rates = new ArrayList<>();
    public static Object rateConfig;
    public static String baseCurrencyCode = "USD";

    public static class CurrencyRate {
        public String currencyCode;
        public Double rate;
    }
}
