package com.ellenia.direto.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ellenia.direto.utils.InputMask;

/**
 * Masked field whose mask is chosen at run time (CPF, telephone, card number...). It starts
 * with InputMask.DoNothing, which keeps the text as typed; a new mask formats the text at once.
 */
public class GenericMaskedInput extends MaskedInput {

    /**
     * The starting mask, so removeMask and applyMask have one to call before setInputMask is used.
     */
    private InputMask inputMask = new InputMask.DoNothing();

    public GenericMaskedInput(Context context) {
        super(context);
    }

    public GenericMaskedInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericMaskedInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputMask getInputMask() {
        return inputMask;
    }

    public void setInputMask(InputMask inputMask) {
        this.inputMask = inputMask;
        // Reformats what the field already holds, such as text typed before this mask was chosen.
        applyMask();
    }

    @Override
    public String removeMask(String text) {
        return inputMask.clean(text);
    }

    @Override
    public String applyMask(String text) {
        return inputMask.format(text);
    }
}
