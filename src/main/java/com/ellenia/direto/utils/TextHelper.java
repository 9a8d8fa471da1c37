/*
 * Static helpers that format money, percentages, truncated text, and Brazilian CNPJ and CPF
 * numbers. CNPJ formatting falls back to CPF formatting for short inputs.
 */
package com.ellenia.direto.utils;

import android.content.Context;

import com.ellenia.toshiroSushi.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class TextHelper {

    /**
     * Uses the device locale's symbols and layout but the currency whose ISO code is in the
     * currency string resource. The amount always shows two decimals, so 3.5 becomes 3.50 with
     * that currency's symbol. An invalid code makes Currency.getInstance throw.
     */
    public static String formatCurrency(Context context, Double amount) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        Currency currency = Currency.getInstance(context.getString(R.string.currency));
        formatter.setCurrency(currency);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        return formatter.format(amount);
    }

    public static String formatPercent(Context context, Double amount) {
        // The percent format multiplies by 100 and shows up to two decimals with none forced, so
        // 0.125 gives 12.5% and 0.1 gives 10%.
        NumberFormat formatter = NumberFormat.getPercentInstance(Locale.getDefault());
        Currency currency = Currency.getInstance(context.getString(R.string.currency));
        formatter.setCurrency(currency);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        return formatter.format(amount);
    }

    public static String truncate(String text) {
        if (text == null) return null;

        // Texts of 25 characters or fewer come back unchanged. Longer ones keep the first 25 and
        // gain two dots, so a 30-character text becomes 27 characters.
        int limit = 25;
        if (limit >= text.length()) return text;

        return text.substring(0, limit) + "..";
    }

    /**
     * Returns the first argument that is neither null nor empty; with no such argument, or no
     * arguments at all, it returns an empty string.
     */
    public static String firstNonEmpty(String... strings) {
        for (String s : strings) {
            if ((s != null) && (!s.isEmpty()))
                return s;
        }
        return "";
    }

    public static String formatCnpj(String cnpj) {
        // A null input throws NullPointerException here.
        cnpj = cnpj.replaceAll("[^0-9]","");

        // After stripping non-digits, 11 or fewer digits are treated as a CPF; for example,
        // "123.456.789-01" becomes 12345678901 and goes to formatCpf.
        if (cnpj.length() <= 11) return formatCpf(cnpj);

        String rawValue = cnpj.replaceAll("[^0-9]","");
        // Digits are grouped 2.3.3/4-2 and anything past 14 is dropped, so 12345678000195 gives
        // 12.345.678/0001-95. Short input yields only the groups it reaches.
        String part1 = rawValue.substring(0, Math.min(2, rawValue.length()));
        String part2 = "";
        if (rawValue.length() > 2) {
            part2 = rawValue.substring(2, Math.min(5, rawValue.length()));
        }
        String part3 = "";
        if (rawValue.length() > 5) {
            part3 = rawValue.substring(5, Math.min(8, rawValue.length()));
        }
        String part4 = "";
        if (rawValue.length() > 8) {
            part4 = rawValue.substring(8, Math.min(12, rawValue.length()));
        }
        String part5 = "";
        if (rawValue.length() > 12) {
            part5 = rawValue.substring(12, Math.min(14, rawValue.length()));
        }

        String output = "" + part1;
        if (! part2.isEmpty()) {
            output += "." + part2;
        }
        if (! part3.isEmpty()) {
            output += "." + part3;
        }
        if (!part4.isEmpty()) {
            output += "/" + part4;
        }
        if (!part5.isEmpty()) {
            output += "-" + part5;
        }

        return output;
    }

    public static String formatCpf(String cpf) {
        cpf = cpf.replaceAll("[^0-9]","");

        String rawValue = cpf.replaceAll("[^0-9]","");
        // Groups up to 11 digits as 3.3.3-2 and drops any beyond that; 12345678901 gives
        // 123.456.789-01, and 12345 gives 123.45.
        String part1 = rawValue.substring(0, Math.min(3, rawValue.length()));
        String part2 = "";
        if (rawValue.length() > 2) {
            part2 = rawValue.substring(3, Math.min(6, rawValue.length()));
        }
        String part3 = "";
        if (rawValue.length() > 5) {
            part3 = rawValue.substring(6, Math.min(9, rawValue.length()));
        }
        String part4 = "";
        if (rawValue.length() > 8) {
            part4 = rawValue.substring(9, Math.min(11, rawValue.length()));
        }

        String output = "" + part1;
        if (! part2.isEmpty()) {
            output += "." + part2;
        }
        if (! part3.isEmpty()) {
            output += "." + part3;
        }
        if (!part4.isEmpty()) {
            output += "-" + part4;
        }

        return output;
    }
}
