/*
 * Holds a customer's payment choices for an order and flattens them into the key-value map sent
 * with a request. The setters fill the fields one at a time, and toRequestMap reads them all at
 * once, so it reflects only what was set before the call. A Google Pay token, when set, takes
 * priority over any card. Otherwise, a card with an id is sent as a stored card, and a card
 * without an id is sent with its full number, expiry and cvc.
 */
package com.ellenia.direto.model;

import android.support.v4.util.ArrayMap;

public class PaymentOrder {

    public Long id;
    private String name;
    private Double requiredChange;
    private Boolean noNeedChange;
    private String type = "delivery";
    private Card card;

    /**
     * Sent as save_card. It stays 1 unless setSaveCard is called, and setSaveCard does not check
     * the value.
     */
    private int saveCard = 1;
    /**
     * When this is non-null, toRequestMap ignores the card field entirely.
     */
    private String googlePayToken;

    /**
     * Builds a new ArrayMap on each call and returns it typed as Object. The id, name, type and
     * save_card keys are always present, even when their values are null.
     */
    public final Object toRequestMap() {
        ArrayMap<Object, Object> paymentOrderData = new ArrayMap<>();

        paymentOrderData.put("id", id);
        paymentOrderData.put("name", name);
        // Goes through the getter, so an unset value is sent as 0.0 rather than null.
        paymentOrderData.put("required_change", getRequiredChange());
        // The key is added only when the flag is true. Both false and null leave it out.
        if (getNoNeedChange()) {
            paymentOrderData.put("no_need_change", getNoNeedChange());
        }
        paymentOrderData.put("type", type);
        paymentOrderData.put("save_card", saveCard);

        if (googlePayToken != null) {
            paymentOrderData.put("google_pay_token", googlePayToken);
            // A token counts as a new card with an empty cards_id. For example, a token plus a
            // card gives new_card 1 and no holder_name.
            paymentOrderData.put("new_card", 1);
            paymentOrderData.put("cards_id", "");
        } else {
            if (card != null) {
                paymentOrderData.put("holder_name", card.holderName);

                // A card with id 42 gives new_card 0 and cards_id 42. A card with a null id gives
                // new_card 1 and an empty cards_id.
                paymentOrderData.put("new_card", card.id != null ? 0 : 1);
                paymentOrderData.put("cards_id", card.id == null ? "" : card.id);


                ArrayMap<Object, Object> cardData = new ArrayMap<>();

                // A card without an id is new, so its full data is sent
                if (card.id == null) {
                    cardData.put("cvc", card.cvc);
                    cardData.put("exp_month", card.expMonth);
                    cardData.put("exp_year", card.expYear);
                    // Spaces are stripped, so "4111 1111 1111 1111" is sent as "4111111111111111".
                    cardData.put("number", card.number.replaceAll(" ", ""));

                    paymentOrderData.put("card", cardData);
                }

                // For a stored card, this is the only way the card key is added, and it holds just
                // billing_address. For a new card, the same map is already under card, so the
                // second put replaces it with itself.
                if (card.billingAddress != null) {
                    cardData.put("billing_address", card.billingAddress.toMap(null));
                    paymentOrderData.put("card", cardData);
                }

            }
        }


        return paymentOrderData;
    }


    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Double getRequiredChange() {
        Double requiredChange = this.requiredChange;
        return requiredChange != null ? requiredChange : (double) 0;
    }

    public final void setRequiredChange(Double requiredChange) {
        this.requiredChange = requiredChange;
    }

    /**
     * Text that is exactly one non-digit character is cleared and gives 0.0, as does empty text.
     * Anything else goes to Double.parseDouble, so "12.50" gives 12.5 and "R$ 10" throws
     * NumberFormatException. Null text throws NullPointerException at replaceAll.
     */
    public final void setRequiredChangeFromText(String text) {
        text = text.replaceAll("^[^\\d]$", "");

        if (text.isEmpty()) {
            requiredChange = 0.0;
        } else {
            requiredChange = Double.parseDouble(text);
        }

    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setCard(Card card) {
        this.card = card;
    }

    public final void setSaveCard(int saveCard) {
        this.saveCard = saveCard;
    }

    /**
     * Null reads as false, and this result decides whether toRequestMap adds no_need_change.
     */
    public final Boolean getNoNeedChange() {
        Boolean noNeedChange = this.noNeedChange;
        return noNeedChange != null ? noNeedChange : false;
    }

    public final void setNoNeedChange(Boolean noNeedChange) {
        this.noNeedChange = noNeedChange;
    }

    public final void setGooglePayToken(String googlePayToken) {
        this.googlePayToken = googlePayToken;
    }
}
