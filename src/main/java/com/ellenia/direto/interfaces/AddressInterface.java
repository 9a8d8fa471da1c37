package com.ellenia.direto.interfaces;

/**
 * An address screen that reports the chosen address to its parent.
 */
public interface AddressInterface {
    /**
     * ZipCodeFragment holds the parent weakly and drops choices made before this call.
     */
    public void setParent(AddressParentInterface parent);
}
