// Stand-in for Connect SDK's com.connectsdk.service.capability.listeners.ResponseListener (the
// library is not served): the answer of one command, success or error.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
