package com.ellenia.direto.interfaces;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Contract of an activity that hosts the Smart Lock login flow (LoginActivityDelegate). The
 * implementer must be a FragmentActivity.
 */
public interface LoginActivityInterface {
    public void startCredentialRequest();

    /**
     * Hands over the credential of a user who just signed up, to be saved.
     */
    public void onCredentialSaved(Credential credential);

    public void setCredentialListener(CredentialListener listener);

    /**
     * Paired with isLoading, which returns the value last set here.
     */
    public void setLoading(boolean isLoading);

    public boolean isLoading();

    /**
     * Paired with isAlreadyShowedGoogleLoginDialog, so the Google login dialog can be checked
     * before it is shown again.
     */
    public void markGoogleLoginDialogShown();

    public boolean isAlreadyShowedGoogleLoginDialog();

    /**
     * Called when saving a credential has ended, whatever the outcome.
     */
    public void onCredentialFlowFinished();

    public void disableAutoSignIn();
}
