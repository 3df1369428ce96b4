/*
 * Declares an account authorization contract with no behavior of its own. The asynchronous calls
 * report through a listener with cancel, error and success outcomes, while getAuthToken and
 * getFreshAuthToken return a token directly.
 */
package com.action.file.share;

import android.app.Activity;
import android.content.Context;

public interface Authorizer {

    public interface AuthorizationListener<T> {
        void onCanceled();

        void onError(Exception exc);

        void onSuccess(T t);
    }

    public interface AuthorizerFactory {
        Authorizer getAuthorizer(Context context, String str);
    }

    void addAccount(Activity activity, AuthorizationListener<String> authorizationListener);

    void fetchAccounts(AuthorizationListener<String[]> authorizationListener);

    void fetchAuthToken(String str, Activity activity, AuthorizationListener<String> authorizationListener);

    String getAuthToken(String str);

    String getFreshAuthToken(String str, String str2);
}
