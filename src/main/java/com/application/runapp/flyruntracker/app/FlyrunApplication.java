/*
 * Application subclass holding one process-wide ready flag, false at startup, read and written
 * through its accessors; onCreate adds nothing beyond super.
 */
package com.application.runapp.flyruntracker.app;

import android.app.Application;

public class FlyrunApplication extends Application {
    private boolean ready = false;

    public boolean getReady(){
        return ready;
    }

    public void setReady(boolean ready){
        this.ready = ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
