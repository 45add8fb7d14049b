/*
 * Default failure callbacks for asynchronous Facebook requests. Each of the four error hooks logs
 * the exception message under the "Facebook" tag and prints its stack trace. The success callback
 * is left to concrete subclasses, which may also override any of these hooks.
 */
package com.priralio.cgames.sns.facebook;

import com.priralio.cgames.util.MLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Skeleton base class for RequestListeners, providing default error handling.
 * Applications should handle these error conditions.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    /**
     * The state argument is ignored here; a subclass that needs it must override the hook.
     */
    public void onFacebookError(FacebookError e, final Object state) {
    	MLog.e("Facebook", e.getMessage());
        e.printStackTrace();
    }
    
    public void onFileNotFoundException(FileNotFoundException e,
                                        final Object state) {
    	MLog.e("Facebook", e.getMessage());
        e.printStackTrace();
    }
    
    public void onIOException(IOException e, final Object state) {
    	MLog.e("Facebook", e.getMessage());
        e.printStackTrace();
    }
    
    public void onMalformedURLException(MalformedURLException e,
                                        final Object state) {
    	MLog.e("Facebook", e.getMessage());
        e.printStackTrace();
    }
    
}
