/*
 * Maps a payment method key to the drawable resource for its icon.
 */
package com.ellenia.direto.utils;

import com.ellenia.toshiroSushi.R;

public class PaymentMethodUtil {
    /**
     * Matching is exact and case-sensitive, so "visa" gets pay_visa while "Visa" falls to the
     * default. A null key throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static int getPaymentMethodIcon(String paymentMethod) {
        switch (paymentMethod) {
            case "alelo":
                return R.drawable.pay_alelo;
            case "amex":
                return R.drawable.pay_amex;
            case "banrisul":
                return R.drawable.pay_banrisul;
            case "diners":
                return R.drawable.pay_diners;
            case "money":
                return R.drawable.pay_money;
            case "discover":
                return R.drawable.pay_discover;
            case "elo":
                return R.drawable.pay_elo;
            case "greencard_refeicao":
                return R.drawable.pay_greencard_refeicao;
            case "maestro":
                return R.drawable.pay_maestro;
            case "mastercard":
                return R.drawable.pay_mastercard;
            case "rede":
                return R.drawable.pay_rede;
            case "sodexo":
                return R.drawable.pay_sodexo;
            case "ticket":
                return R.drawable.pay_ticket;
            case "visa":
                return R.drawable.pay_visa;
            case "vr":
                return R.drawable.pay_vr;
            case "visa-electron":
                return R.drawable.pay_visa_electron;
            case "hipercard":
                return R.drawable.pay_hipercard;
            // Any unknown key, including an empty string, gets pay_default instead of an error, so
            // a new method shows a generic icon until a case is added.
            default:
                return R.drawable.pay_default;
        }
    }
}
