package com.lormebex.sdk.passport;

/**
 * Result of a passport action: the action code with its result, or a negative error code.
 */
public interface ActionCallback {
    /**
     * The type of result depends on actionType; a login gives a GumpUser.
     */
    void onActionSucced(int actionType, Object result);

    void onError(int actionType, String errorMessage);
}
