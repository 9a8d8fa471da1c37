package com.ellenia.direto.interfaces;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Receives the credential the Smart Lock flow found.
 */
public interface CredentialListener {
    /**
     * Set on the host activity through LoginActivityInterface.setCredentialListener.
     */
    public void onCredentialReceived(Credential credential);
}
