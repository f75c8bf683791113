/*
 * Stand-in for the class that the img.ly photo-editor SDK's build plugin generates into the app's
 * package (ly.img.android is not served): the event base that BuildConfig's processor extends.
 */
package com.galvidor;

public class IMGLYEvents {
    private final Object stateHandler;

    public IMGLYEvents(Object stateHandler) {
        this.stateHandler = stateHandler;
    }

    public Object getStateHandler() {
        return stateHandler;
    }
}
